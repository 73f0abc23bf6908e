/*
 * Click handler that inserts the text "00" into the bound keyboard through its static insertText
 * helper, adding both digits in one press.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

public class DoubleZeroKeyListener implements View.OnClickListener {
	public final aDigitKeyBoard keyboard;

	public DoubleZeroKeyListener(final aDigitKeyBoard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onClick(final View v) {
		aDigitKeyBoard.insertText(this.keyboard, "00");
	}
}
