/*
 * Click handler for the keyboard's paste key: reads the primary clip from the system clipboard and
 * passes its text to aDigitKeyBoard.insertText.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

/**
 * Paste key: types the clipboard's text at the cursor, or over the selection.
 */
public class PasteKeyClickListener implements View.OnClickListener {
	public final aDigitKeyBoard keyBoard;

	public PasteKeyClickListener(aDigitKeyBoard keyBoard) {
		this.keyBoard = keyBoard;
	}

	@Override
	public void onClick(View view) {
		ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		// A null clip or a clip with no items leaves the keyboard unchanged.
		if (clip != null && clip.getItemCount() > 0) {
			// Only the first item is used; coerceToText gives a text form even for an item holding
			// a URI or intent.
			aDigitKeyBoard.insertText(keyBoard, clip.getItemAt(0).coerceToText(view.getContext()).toString());
		}
	}
}
