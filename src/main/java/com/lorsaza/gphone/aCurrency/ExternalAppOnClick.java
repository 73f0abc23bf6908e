/*
 * Dialog button listener that opens the app's market page from the given activity, whichever
 * button was pressed.
 */
package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.content.DialogInterface;

import unnamed.SplashActivity;

public class ExternalAppOnClick implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ExternalAppOnClick(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplashActivity.openMarketPage(activity);
    }
}
