/*
 * Question dialog with the app's alert style. show creates a new instance and passes the title,
 * message, both button texts and the tag to the inherited showQuestion, returning its result;
 * onCreate applies MyAlertDialogStyle.
 */
package com.lorsaza.gphone.aCurrency.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.aCurrencyPro.R;
import com.lorsaza.gphone.base.gab.frg.blGgQuestionDlgFrg;

public final class MyQuestionDlgFrg extends blGgQuestionDlgFrg {
	public static MyQuestionDlgFrg show(FragmentActivity activity, String title, String message,
			String positiveBtnTxt, String negativeBtnTxt, String tag) {
		MyQuestionDlgFrg frg = new MyQuestionDlgFrg();
		return showQuestion(activity, title, message, positiveBtnTxt, negativeBtnTxt, tag, frg);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.initDialog(savedInstanceState, R.style.MyAlertDialogStyle);
	}
}
