/*
 * Keypad handler that passes ")" to aDigitKeyBoard.insertText with its keyboard on every click,
 * whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

public class CloseParenClickListener implements View.OnClickListener {
	public final aDigitKeyBoard keyBoard;

	public CloseParenClickListener(aDigitKeyBoard keyBoard) {
		this.keyBoard = keyBoard;
	}

	@Override
	public void onClick(View view) {
		aDigitKeyBoard.insertText(keyBoard, ")");
	}
}
