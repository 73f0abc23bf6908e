package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

/**
 * Click handler that always inserts "8" into the given keyboard, whatever view was clicked.
 */
public class DigitKeyClickListener8 implements View.OnClickListener {
    public final aDigitKeyBoard board;

    public DigitKeyClickListener8(aDigitKeyBoard board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        aDigitKeyBoard.insertText(board, "8");
    }
}
