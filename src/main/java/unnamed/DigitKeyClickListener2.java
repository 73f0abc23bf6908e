/*
 * Click listener for a keyboard's 2 key: each click asks aDigitKeyBoard to insert the text 2 into
 * the keyboard it was built with.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

public class DigitKeyClickListener2 implements View.OnClickListener {
	public final aDigitKeyBoard keyBoard;

	public DigitKeyClickListener2(aDigitKeyBoard keyBoard) {
		this.keyBoard = keyBoard;
	}

	@Override
	public void onClick(View view) {
		aDigitKeyBoard.insertText(keyBoard, "2");
	}
}
