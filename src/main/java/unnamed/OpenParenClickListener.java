/*
 * Click listener that inserts an opening parenthesis into its aDigitKeyBoard through the static
 * insertText, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

public class OpenParenClickListener implements View.OnClickListener {
    public final aDigitKeyBoard keyBoard;

    public OpenParenClickListener(aDigitKeyBoard aDigitKeyBoard) {
        this.keyBoard = aDigitKeyBoard;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        aDigitKeyBoard.insertText(this.keyBoard, "(");
    }
}
