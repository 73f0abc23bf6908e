package com.sonyericsson.extras.liveware.extension.util.registration;

import java.util.List;

/** Stand-in for the SmartExtension library's accessory record: its displays. */
public class DeviceInfo {
    private final List<DisplayInfo> displays;

    public DeviceInfo(List<DisplayInfo> displays) {
        this.displays = displays;
    }

    public List<DisplayInfo> getDisplays() {
        return displays;
    }
}
