/*
 * Numeric entry dialog for one currency, where an on-screen digit keyboard types into an edit
 * field. When the keyboard reports done, the text is parsed and sent to the host activity together
 * with the currency id and the fragment tag. onCreate prepares the starting text, taking it from
 * saved state if present, before onCreateView puts it into the field. onSaveInstanceState keeps
 * the edited text so a recreated dialog resumes from it.
 */
package com.lorsaza.gphone.aCurrency.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;
import com.lorsaza.gphone.aCurrency.base.MyBaseDlgFrg;
import com.lorsaza.gphone.aCurrencyPro.R;

import java.text.DecimalFormat;

import unnamed.NumParser;
import unnamed.Prefs;
import unnamed.ViewUtils;
import unnamed.WndUtils;

public final class NumInputDlgFrg extends MyBaseDlgFrg {
	private static final String classKey = NumInputDlgFrg.class.getName();
	private static final String valueKey = classKey + "v";
	private static final String currencyIdKey = classKey + "i";
	private static final String displayNameKey = classKey + "di";
	private static final String editedValueKey = classKey + "vs";

	/**
	 * Returns true without adding anything when a fragment with this tag already exists, false
	 * when the window is invalid, and otherwise the result of showFragment.
	 */
	public static boolean show(FragmentActivity activity, double value, String curId,
			String displayName, String tag) {
		FragmentManager fragMgr = activity.getSupportFragmentManager();
		if (fragMgr.findFragmentByTag(tag) != null) {
			return true;
		}
		if (WndUtils.IsWndInvalid(activity)) {
			return false;
		}

		NumInputDlgFrg frg = new NumInputDlgFrg();
		Bundle args = new Bundle();
		args.putDouble(valueKey, value);
		args.putString(currencyIdKey, curId);
		args.putString(displayNameKey, displayName);
		frg.setArguments(args);

		return showFragment(activity, frg, fragMgr, tag);
	}

	private DecimalFormat decimalFormat;

	private String initialText;

	private EditText valueEdit;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.num_input_dlg_frg, parent);

		TextView idTv = (TextView) ViewUtils.findView(layout, R.id.cur_id);
		String displayName = getArguments().getString(displayNameKey);
		idTv.setText(displayName);

		valueEdit = (EditText) ViewUtils.findView(layout, R.id.crid_edit);
		valueEdit.setText(initialText);
		valueEdit.selectAll();
		Prefs prefs = Prefs.getInstance();
		aDigitKeyBoard keyboard = (aDigitKeyBoard) ViewUtils.findView(layout, R.id.crid_keyboard);
		keyboard.setDecimalEnabled(prefs.hasDecimal() && !prefs.noDecimal);
		keyboard.inputView = valueEdit;

		keyboard.listener = new aDigitKeyBoard.OnDoneListener() {
			@Override
			public void onDigitDone() {
				InputConfirmListener listener = (InputConfirmListener) getActivity();
				if (listener != null) {
					String text = valueEdit.getText().toString();
					// If parsing throws, the exception is swallowed and dvalue stays 0, so
					// unparsable text is confirmed as zero.
					double dvalue = 0;
					try {
						Prefs ins = Prefs.getInstance();
						// The parser is kept on the Prefs singleton and created on first use, so
						// later dialogs reuse it.
						if (ins.numParser == null) {
							ins.numParser = new NumParser();
						}
						dvalue = ins.numParser.parse(text);
					} catch (Exception e) {
					}
					Bundle args = getArguments();
					String curId = args.getString(currencyIdKey);
					// getTag() returns the tag given to show, which lets one activity tell several
					// input dialogs apart.
					listener.onInputConfirmed(dvalue, curId, getTag());
				}
				// Runs even when there is no listener activity, so the dialog closes after every
				// done.
				dismiss();
			}
		};

		return layout;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_TITLE, R.style.MyNumInputDialogStyle);

		// The pattern keeps at most five decimal places and drops trailing zeros: 3.0 shows as
		// "3", 12.50 as "12.5", and 1.1234567 as "1.12346".
		decimalFormat = new DecimalFormat("0.#####");

		if (savedInstanceState != null) {
			initialText = savedInstanceState.getString(editedValueKey);
		}
		// Falls back to formatting the argument value when there is no saved state or no saved
		// text.
		if (initialText == null) {
			Bundle args = getArguments();
			double dvalue = args.getDouble(valueKey);
			initialText = decimalFormat.format(dvalue);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(editedValueKey, valueEdit.getText().toString());
	}

	public interface InputConfirmListener {
		void onInputConfirmed(double value, String curId, String tag);
	}
}
