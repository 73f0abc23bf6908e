/*
 * Keypad handler for the 1 key; it holds the keyboard it was built with and passes it to the
 * static aDigitKeyBoard.insertText.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

/**
 * Every click inserts "1", whichever view was clicked.
 */
public class DigitKeyClickListener1 implements View.OnClickListener {
    public final aDigitKeyBoard board;

    public DigitKeyClickListener1(aDigitKeyBoard board) {
        this.board = board;
    }

    public void onClick(View v) {
        aDigitKeyBoard.insertText(board, "1");
    }
}
