/*
 * Handles the keypad's confirm key. When the keypad has a host, it evaluates the typed expression
 * to a number and passes that number, the dialog's input argument and its tag to the dialog's
 * result listener. It then dismisses the dialog. If evaluation or parsing fails, the amount stays
 * 0 instead of aborting.
 */
package com.lorsaza.gphone.aCurrency;

import android.view.View;

import unnamed.ExpressionEvaluator;
import unnamed.NumberInputDialog;

public class ConfirmAmountClickListener implements View.OnClickListener {
    public final aDigitKeyBoard board;

    public ConfirmAmountClickListener(aDigitKeyBoard board) {
        this.board = board;
    }

    @Override
    public void onClick(View view) {
        NumberInputDialog.NumberInputHost host;
        if (board.host != null) {
            // Assumes the keypad's host is a number-input dialog host.
            host = (NumberInputDialog.NumberInputHost) board.host;
            NumberInputDialog.ResultListener listener = (NumberInputDialog.ResultListener) host.dialog.getInputListener();
            if (listener != null) {
                String expression = host.dialog.inputField.getText().toString();
                double amount = 0;
                try {
                    CurrencyApplication app = CurrencyApplication.getInstance2();
                    // The evaluator is created on first use and stored on the application, so
                    // later confirms reuse it.
                    if (app.numberParser == null) {
                        app.numberParser = new ExpressionEvaluator();
                    }
                    amount = Double.parseDouble(app.numberParser.evaluate(expression));
                } catch (Exception ignored) {
                }
                listener.onNumberEntered(amount, host.dialog.getArguments().getString(NumberInputDialog.KEY_INPUT), host.dialog.getTag());
            }
            // The dialog is dismissed even when no result listener is set.
            host.dialog.dismiss();
        }
    }
}
