/*
 * Each time the fragment starts, the AlertDialog's positive, neutral and negative buttons are
 * disabled, and after 3000 ms a handler message re-enables only those that were enabled before. A
 * subclass can re-enable them sooner by calling enableButtons. The Handler is created in onAttach
 * and dropped in onDetach, which also cancels a pending re-enable.
 */
package com.lorsaza.gphone.aCurrency;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.lorsaza.gphone.aCurrency.base.MyBaseDlgFrg;

/** Dialog fragment whose buttons stay disabled for a short delay after the dialog is shown. */
public abstract class DelayEnableBtnsDlgFrg extends MyBaseDlgFrg {
    /**
     * Message id for the delayed re-enable, so removeMessages cancels only that message.
     */
    private static final int MSG_ENABLE_BTNS = 100;

    /**
     * Enabled state read in onStart, so a button the dialog had already disabled stays disabled
     * after the delay.
     */
    private boolean positiveWasEnabled;
    private boolean neutralWasEnabled;
    private boolean negativeWasEnabled;
    private Button positiveButton;
    private Button neutralButton;
    private Button negativeButton;
    private Handler delayHandler;

    /**
     * Removing the pending message first means an early call is not repeated when the delay
     * expires; buttons that were absent in onStart stay null and are skipped.
     */
    protected final void enableButtons() {
        if (delayHandler != null) delayHandler.removeMessages(MSG_ENABLE_BTNS);
        if (positiveButton != null && positiveWasEnabled) positiveButton.setEnabled(true);
        if (neutralButton != null && neutralWasEnabled) neutralButton.setEnabled(true);
        if (negativeButton != null && negativeWasEnabled) negativeButton.setEnabled(true);
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        // Reused across attaches; it is cleared only when onDetach runs.
        if (delayHandler == null) {
            delayHandler = new Handler() {
                @Override
                public final void handleMessage(Message msg) {
                    switch (msg.what) {
                    case MSG_ENABLE_BTNS:
                        enableButtons();
                        break;
                    }
                }
            };
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && (dialog instanceof AlertDialog)) {
            final AlertDialog alertDlg = (AlertDialog) dialog;

            positiveButton = alertDlg.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveWasEnabled = positiveButton.isEnabled();
                if (positiveWasEnabled) positiveButton.setEnabled(false);
            }

            neutralButton = alertDlg.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (neutralButton != null) {
                neutralWasEnabled = neutralButton.isEnabled();
                if (neutralWasEnabled) neutralButton.setEnabled(false);
            }

            negativeButton = alertDlg.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negativeButton != null) {
                negativeWasEnabled = negativeButton.isEnabled();
                if (negativeWasEnabled) negativeButton.setEnabled(false);
            }

            // onAttach runs before onStart, so the handler is expected to exist here.
            delayHandler.sendEmptyMessageDelayed(MSG_ENABLE_BTNS, 3000L);
        }
    }

    @Override
    public final void onDetach() {
        if (delayHandler != null) {
            // Removing the message before dropping the handler stops a queued re-enable from
            // running after detach.
            delayHandler.removeMessages(MSG_ENABLE_BTNS);
            delayHandler = null;
        }
        super.onDetach();
    }
}
