/*
 * Shows a dialog with two colour buttons, one for the currency id and one for the exchange rate,
 * seeded from the colours passed to show. Tapping a button opens a ColorPickerDlgFrg tagged for
 * that button, and onColorPicked compares the picker's tag to write the colour back into the
 * matching button. Pressing OK passes both buttons' current fill colours to the host activity
 * through ColorsConfirmListener. When hideCurrency is set, the currency row is removed, but its
 * button colour is still reported on OK.
 */
package com.lorsaza.gphone.aCurrency.AppWidget;

import afzkl.development.colorpickerview.frg.ColorPickerDlgFrg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorsaza.gphone.aCurrency.base.MyBaseDlgFrg;
import com.lorsaza.gphone.aCurrencyPro.R;
import com.lorsaza.gphone.base.widget.blColorBtn;

import unnamed.BaseActivity2;
import unnamed.ViewUtils;

public class ConfigColorDlgFrg extends MyBaseDlgFrg implements ColorPickerDlgFrg.ColorPickedListener {
	/**
	 * Argument keys are the class name plus a short suffix; for example, colorIndexKey is that
	 * name followed by "ci".
	 */
	private static final String baseKey = ConfigColorDlgFrg.class.getName();
	private static final String colorIndexKey = baseKey + "ci";
	private static final String colorValueKey = baseKey + "cv";
	private static final String hideCurrencyKey = baseKey + "nci";

	private View.OnClickListener idBtnClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			// The picker is tagged with pickerIdTag so that onColorPicked can tell which button the
			// returned colour belongs to.
			ColorPickerDlgFrg.show(ConfigColorDlgFrg.this, pickerIdTag,
					currencyIdBtn.fillColor, true);
		}
	};

	private View.OnClickListener valueBtnClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			ColorPickerDlgFrg.show(ConfigColorDlgFrg.this, pickerValueTag,
					exchangeRateBtn.fillColor, true);
		}
	};

	/**
	 * Returns without doing anything if a fragment tagged dlgTag is already attached, so repeated
	 * calls open one dialog, or if the activity window is invalid. Otherwise the three values
	 * travel in the arguments Bundle.
	 */
	public static void show(FragmentActivity activity, int colorIndex, int colorValue,
			boolean hideCurrency) {
		FragmentManager fragMgr = activity.getSupportFragmentManager();
		if (fragMgr.findFragmentByTag(dlgTag) != null) {
			return;
		}
		if (BaseActivity2.IsWndInvalid(activity)) {
			return;
		}

		ConfigColorDlgFrg frg = new ConfigColorDlgFrg();
		Bundle args = new Bundle();
		args.putInt(colorIndexKey, colorIndex);
		args.putInt(colorValueKey, colorValue);
		args.putBoolean(hideCurrencyKey, hideCurrency);
		frg.setArguments(args);

		showFragment(activity, frg, fragMgr, dlgTag);
	}

	private static final String fragTagBase = ConfigColorDlgFrg.class.getName();
	/**
	 * dlgTag is both the tag the dialog is shown under and the duplicate check in show, so the two
	 * uses must agree.
	 */
	private static final String dlgTag = fragTagBase + ".dlg";
	private static final String pickerIdTag = fragTagBase + ".pcid";
	private static final String pickerValueTag = fragTagBase + ".pcvd";

	private blColorBtn currencyIdBtn;
	private blColorBtn exchangeRateBtn;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		Bundle args = getArguments();

		// Colours come from the arguments, not from saved state, so a recreated dialog starts
		// again from the values given to show.
		int colorIndex = args.getInt(colorIndexKey);
		int colorValue = args.getInt(colorValueKey);
		boolean hideCurrency = args.getBoolean(hideCurrencyKey);

		View layout = LayoutInflater.from(activity).inflate(
				R.layout.widget_config_color_dlg_frg, null, false);
		// The currency button is looked up even when hidden, because the OK handler always reads
		// currencyIdBtn.fillColor. When hidden, its colour is never set from colorIndex.
		currencyIdBtn = (blColorBtn) ViewUtils.findView(layout, R.id.currency_id);

		if (hideCurrency) {
			ViewUtils.findView(layout, R.id.currency_id_panel).setVisibility(View.GONE);
		} else {
			currencyIdBtn.shape = 2;
			currencyIdBtn.setFillColor(colorIndex);
			currencyIdBtn.setOnClickListener(idBtnClickListener);
		}

		exchangeRateBtn = (blColorBtn) ViewUtils.findView(layout, R.id.exchange_rate);
		exchangeRateBtn.shape = 2;
		exchangeRateBtn.setFillColor(colorValue);
		exchangeRateBtn.setOnClickListener(valueBtnClickListener);

		return new AlertDialog.Builder(activity).setTitle(R.string.color).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// The host activity must implement ColorsConfirmListener or this cast
						// throws; a null activity skips the callback.
						ColorsConfirmListener listener = (ColorsConfirmListener) getActivity();
						if (listener != null) {
							listener.onConfirm(currencyIdBtn.fillColor, exchangeRateBtn.fillColor);
						}
					}
				}).create();
	}

	@Override
	public final void onColorPicked(ColorPickerDlgFrg dlgFragment, int color) {
		String tag = dlgFragment.getTag();
		// A tag that matches neither picker is ignored, and both buttons stay unchanged.
		if (pickerIdTag.equals(tag)) {
			currencyIdBtn.setFillColor(color);
		} else if (pickerValueTag.equals(tag)) {
			exchangeRateBtn.setFillColor(color);
		}
	}

	public interface ColorsConfirmListener {
		/**
		 * Receives the currency-id button's colour first and the exchange-rate button's colour
		 * second.
		 */
		void onConfirm(int currencyId, int exchangeRate);
	}
}
