/*
 * Dialog button listener that closes the given activity on any button.
 */
package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.content.DialogInterface;

public class FinishActivityOnClick implements DialogInterface.OnClickListener {
	public final Activity activity;

	public FinishActivityOnClick(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
