/*
 * Edits the keyboard's attached field and ignores clicks while none is attached.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

/**
 * Del key: removes the selection, or the character before the cursor.
 */
public class DeleteKeyClickListener implements View.OnClickListener {
	public final aDigitKeyBoard keyBoard;

	public DeleteKeyClickListener(aDigitKeyBoard keyBoard) {
		this.keyBoard = keyBoard;
	}

	@Override
	public void onClick(View view) {
		if (keyBoard.inputField == null) {
			return;
		}
		// Ordering the two ends handles a backward selection. With the cursor at 5 and no
		// selection, start becomes 4 and one character goes; at 0 nothing is deleted, and a field
		// reporting -1 fails the start >= 0 check.
		int start = Math.min(keyBoard.inputField.getSelectionStart(), keyBoard.inputField.getSelectionEnd());
		int end = Math.max(keyBoard.inputField.getSelectionStart(), keyBoard.inputField.getSelectionEnd());
		if (start == end && start > 0) {
			start--;
		}
		if (start >= 0 && start < end) {
			keyBoard.inputField.getText().delete(start, end);
		}
	}
}
