/*
 * Copies the keyboard's input field text as a plain-text clip with no label, and ignores clicks
 * while no field is attached.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

/**
 * Copy key: puts the field's text on the clipboard.
 */
public class CopyKeyClickListener implements View.OnClickListener {
	public final aDigitKeyBoard keyBoard;

	public CopyKeyClickListener(aDigitKeyBoard keyBoard) {
		this.keyBoard = keyBoard;
	}

	@Override
	public void onClick(View view) {
		if (keyBoard.inputField == null) {
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// The whole text is copied, not only the selection, and it replaces the current primary
		// clip.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, keyBoard.inputField.getText().toString()));
	}
}
