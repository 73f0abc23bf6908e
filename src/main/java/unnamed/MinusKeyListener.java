/*
 * Click listener that types a minus sign into its aDigitKeyBoard through the keyboard's static
 * insertText.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

public class MinusKeyListener implements View.OnClickListener {
	public final aDigitKeyBoard board;

	public MinusKeyListener(aDigitKeyBoard pad) {
		this.board = pad;
	}

	@Override
	public void onClick(View v) {
		aDigitKeyBoard.insertText(this.board, "-");
	}
}
