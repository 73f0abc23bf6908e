package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SmartExtension library's lookup of host applications. The host is not here: it
 * names its API version and display sizes in its requests to the extension service, which records
 * them here.
 */
public class RegistrationAdapter {
    private static final Map<String, HostApplicationInfo> hosts = new HashMap<>();

    public static void putHost(String packageName, int apiVersion, int[] displaySizes) {
        List<DisplayInfo> displays = new ArrayList<>();
        for (int i = 0; i + 1 < displaySizes.length; i += 2) {
            displays.add(new DisplayInfo(displaySizes[i], displaySizes[i + 1]));
        }
        List<DeviceInfo> devices = new ArrayList<>();
        devices.add(new DeviceInfo(displays));
        synchronized (hosts) {
            hosts.put(packageName, new HostApplicationInfo(apiVersion, devices));
        }
    }

    /** A host that has named nothing has API version 1 and no device. */
    public static HostApplicationInfo getHostApplication(Context context, String packageName) {
        synchronized (hosts) {
            HostApplicationInfo info = hosts.get(packageName);
            return info != null ? info : new HostApplicationInfo(1, new ArrayList<DeviceInfo>());
        }
    }
}
