/*
 * Dialog button listener that runs the given confirm callback for whichever button is pressed. A
 * null callback makes the click do nothing.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.DialogInterface;

public class ConfirmCallbackOnClick implements DialogInterface.OnClickListener {
    public final CurrencyApplication.ConfirmCallback callback;

    public ConfirmCallbackOnClick(CurrencyApplication.ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onConfirmed();
        }
    }
}
