package com.sonyericsson.extras.liveware.extension.util.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;

/**
 * Stand-in for the SmartExtension library's SmartWatch 2 widget: one placed instance, whose
 * content is a layout of the extension's that the host fills with the given texts. showLayout
 * and sendToHostApp hand it on to the host package as broadcasts.
 */
public abstract class BaseWidget {
    public static final String ACTION_SHOW_LAYOUT = "com.sonyericsson.extras.aef.widget.SHOW_LAYOUT";
    /** The layout id of ACTION_SHOW_LAYOUT, its Bundle[] of texts and the instance id. */
    public static final String EXTRA_LAYOUT = "layout";
    public static final String EXTRA_LAYOUT_DATA = "layout_data";

    /** What the extension service creates a widget with. */
    public static class WidgetBundle {
        final Context context;
        final String hostAppPackageName;
        final int instanceId;

        public WidgetBundle(Context context, String hostAppPackageName, int instanceId) {
            this.context = context;
            this.hostAppPackageName = hostAppPackageName;
            this.instanceId = instanceId;
        }
    }

    protected final Context mContext;
    private final String hostAppPackageName;
    private final int instanceId;

    public BaseWidget(WidgetBundle bundle) {
        mContext = bundle.context;
        hostAppPackageName = bundle.hostAppPackageName;
        instanceId = bundle.instanceId;
    }

    public void onCreate() {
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

    public abstract int getWidth();

    public abstract int getHeight();

    /** A drawable resource id. */
    public abstract int getPreviewUri();

    /** A string resource id. */
    public abstract int getName();

    protected void showLayout(int layoutId, Bundle[] layoutData) {
        sendToHostApp(new Intent(ACTION_SHOW_LAYOUT).putExtra(EXTRA_LAYOUT, layoutId).putExtra(EXTRA_LAYOUT_DATA, layoutData));
    }

    protected void sendToHostApp(Intent intent) {
        mContext.sendBroadcast(intent.setPackage(hostAppPackageName).putExtra(ExtensionService.EXTRA_INSTANCE_ID, instanceId));
    }

    protected void scheduleRepeatingRefresh(long triggerAt, long interval, String key) {
        ExtensionService.scheduleRefresh(mContext, key, hostAppPackageName, instanceId, triggerAt, interval, this::onScheduledRefresh);
    }

    protected void cancelScheduledRefresh(String key) {
        ExtensionService.cancelRefresh(mContext, key, hostAppPackageName, instanceId);
    }
}
