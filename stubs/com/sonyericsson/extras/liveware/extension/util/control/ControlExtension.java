package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Stand-in for the SmartExtension library's control: a full screen of the watch, driven by the
 * extension service on the host's requests. showBitmap hands the screen to the host package as
 * the ACTION_SHOW_IMAGE broadcast.
 */
public abstract class ControlExtension {
    public static final String ACTION_SHOW_IMAGE = "com.sonyericsson.extras.aef.control.SHOW_IMAGE";
    /** The Bitmap of ACTION_SHOW_IMAGE. */
    public static final String EXTRA_IMAGE = "image";

    protected final Context mContext;
    protected final String mHostAppPackageName;

    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    public void onResume() {
    }

    public void onTouch(int type, int x, int y) {
    }

    protected void showBitmap(Bitmap bitmap) {
        mContext.sendBroadcast(new Intent(ACTION_SHOW_IMAGE).setPackage(mHostAppPackageName)
                .putExtra("aea_package_name", mContext.getPackageName()).putExtra(EXTRA_IMAGE, bitmap));
    }
}
