/*
 * Click handler that inserts the text "000" into its aDigitKeyBoard through the static insertText
 * helper on every click.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

/**
 * Insert 3 x 0s when users press 000 button.
 */
public class KeypadClickListener implements View.OnClickListener {
    public final aDigitKeyBoard board;

    public KeypadClickListener(aDigitKeyBoard board) {
        this.board = board;
    }

    @Override
	public void onClick(View v) {
        aDigitKeyBoard.insertText(board, "000");
    }

}
