package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK entry point: the SDK is not here, so it has no version.
 */
public class MobileAds {
    /** Starting the SDK loads nothing here. */
    public static void initialize(android.content.Context context) {
    }

    public static String getVersionString() {
        return "";
    }
}
