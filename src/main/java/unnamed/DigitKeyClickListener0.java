/*
 * Keypad handler for the 0 key that passes "0" to aDigitKeyBoard.insertText with its keyboard on
 * every click.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

public class DigitKeyClickListener0 implements View.OnClickListener {
	public final aDigitKeyBoard keyBoard;

	public DigitKeyClickListener0(aDigitKeyBoard keyBoard) {
		this.keyBoard = keyBoard;
	}

	@Override
	public void onClick(View view) {
		aDigitKeyBoard.insertText(keyBoard, "0");
	}
}
