package com.sonyericsson.extras.liveware.extension.util.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;

/**
 * Stand-in for the SmartExtension library's SmartWatch widget: one image per host. The extension
 * service calls the on* methods on the host's requests; showBitmap hands the image to the host
 * package as the ACTION_SHOW_IMAGE broadcast.
 */
public abstract class WidgetExtension {
    public static final String ACTION_SHOW_IMAGE = "com.sonyericsson.extras.aef.widget.SHOW_IMAGE";
    /** The Bitmap of ACTION_SHOW_IMAGE. */
    public static final String EXTRA_IMAGE = "image";

    protected final Context mContext;
    protected final String mHostAppPackageName;

    public WidgetExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    public void onStartRefresh() {
    }

    public void onStopRefresh() {
    }

    public void onScheduledRefresh() {
    }

    public void onTouch(int type, int x, int y) {
    }

    public void onDestroy() {
    }

    protected void showBitmap(Bitmap bitmap) {
        mContext.sendBroadcast(new Intent(ACTION_SHOW_IMAGE).setPackage(mHostAppPackageName)
                .putExtra("aea_package_name", mContext.getPackageName()).putExtra(EXTRA_IMAGE, bitmap));
    }

    protected void scheduleRepeatingRefresh(long triggerAt, long interval, String key) {
        ExtensionService.scheduleRefresh(mContext, key, mHostAppPackageName, -1, triggerAt, interval, this::onScheduledRefresh);
    }

    protected void cancelScheduledRefresh(String key) {
        ExtensionService.cancelRefresh(mContext, key, mHostAppPackageName, -1);
    }
}
