package com.sonyericsson.extras.liveware.extension.util.registration;

/** Stand-in for the SmartExtension library's display record: its size in pixels. */
public class DisplayInfo {
    private final int width;
    private final int height;

    public DisplayInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean sizeEquals(int width, int height) {
        return this.width == width && this.height == height;
    }
}
