package com.sonyericsson.extras.liveware.extension.util.registration;

import java.util.List;

/** Stand-in for the SmartExtension library's host application record (RegistrationAdapter). */
public class HostApplicationInfo {
    private final int controlApiVersion;
    private final List<DeviceInfo> devices;

    public HostApplicationInfo(int controlApiVersion, List<DeviceInfo> devices) {
        this.controlApiVersion = controlApiVersion;
        this.devices = devices;
    }

    public int getControlApiVersion() {
        return controlApiVersion;
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }
}
