/*
 * Shows a color-picking dialog fragment. show() builds it with the starting color and an alpha
 * flag as arguments. onCreateDialog inflates the picker, the old and new color panels and a hex
 * field, and links them: picker changes rewrite the hex text, and hex edits push a parsed color
 * back into the picker. The chosen color survives recreation through saved state. OK delivers it
 * to the target fragment if one was set, otherwise to the host activity, and either must implement
 * ColorPickedListener.
 */
package afzkl.development.colorpickerview.frg;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerView;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorsaza.gphone.base.gab.frg.blBaseGgDlgFrg;

import java.util.Locale;

import unnamed.BaseActivity2;
import unnamed.R;
import unnamed.ViewUtils;

public class ColorPickerDlgFrg extends blBaseGgDlgFrg
		implements ColorPickerView.OnColorChangedListener {

	private static final String TAG = ColorPickerDlgFrg.class.getName();
	/**
	 * Keys are prefixed with the class name so they stay distinct from other entries in the same
	 * bundle.
	 */
	private static final String KEY_OLD_COLOR = TAG + ".oc";
	private static final String KEY_SHOW_ALPHA = TAG + ".sab";
	private static final String KEY_NEW_COLOR = TAG + ".nc";

	private ColorPickerView colorPickerView;
	private ColorPanelView oldColorPanelView;
	private ColorPanelView newColorPanelView;
	private EditText hexEditText;
	/**
	 * Decides whether the hex field shows eight digits with alpha or six RGB digits.
	 */
	private boolean alphaSliderVisible;

	/**
	 * Accepts only a FragmentActivity or Fragment caller; other types or an invalid window return
	 * false, while an already shown dialog under the same tag returns true without adding another.
	 */
	public static boolean show(Object o, String tag, int color, boolean showAlpha) {
			FragmentActivity activity;
			Fragment callerFragment;
			if (o instanceof FragmentActivity) {
				activity = (FragmentActivity)o;
				callerFragment = null;
			} else if (o instanceof Fragment) {
				callerFragment = (Fragment)o;
				activity = null;
			} else {
				return false;
			}

			FragmentManager fm;
			if (activity != null) {
				fm = activity.getSupportFragmentManager();
			}else {
				// A calling fragment uses its parent manager, so the dialog is added beside it
				// rather than inside it.
				fm = callerFragment.getParentFragmentManager();
			}

			if (fm.findFragmentByTag(tag) != null) {
				return true;
			}

			if (BaseActivity2.IsWndInvalid(activity == null ? callerFragment.getActivity():activity))
				return false;

			ColorPickerDlgFrg frg = new ColorPickerDlgFrg();
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_OLD_COLOR, color);
			bundle.putBoolean(KEY_SHOW_ALPHA, showAlpha);
			frg.setArguments(bundle);
			if (callerFragment != null) {
				// The target fragment is how the OK handler finds the caller later; the request
				// code is not read here.
				frg.setTargetFragment(callerFragment, 0);
			}
			return showDialog(o, frg, fm, tag);
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			int oldColor = args.getInt(KEY_OLD_COLOR);
			alphaSliderVisible = args.getBoolean(KEY_SHOW_ALPHA);
			int newColor;
			// After recreation the in-progress color comes back, falling back to the original
			// color if the key is absent.
			if (savedInstanceState != null) {
				newColor = savedInstanceState.getInt(KEY_NEW_COLOR, oldColor);
			} else {
				newColor = oldColor;
			}

			FragmentActivity activity = getActivity();
			ViewGroup ll = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.cpv_dialog_color_picker,
					null, false);
			oldColorPanelView = (ColorPanelView) ll.findViewById(R.id.cpv_color_panel_old);
			oldColorPanelView.setColor(oldColor);
			newColorPanelView = (ColorPanelView)ll.findViewById(R.id.cpv_color_panel_new);
			newColorPanelView.setColor(newColor);
			colorPickerView = (ColorPickerView) ll.findViewById(R.id.cpv_color_picker_view);
			colorPickerView.setOnColorChangedListener(this);
			colorPickerView.setAlphaSliderVisible(alphaSliderVisible);
			hexEditText = (EditText)ViewUtils.findView(ll, R.id.cpv_hex);
			hexEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String hex = s.toString();
					if (TextUtils.isEmpty(hex)) {
						return;
					}
					// Text that is not valid hex, or overflows a long, throws
					// NumberFormatException and is ignored, so half-typed input leaves the picker
					// unchanged.
					try {
						int color;
						if (alphaSliderVisible) {
							// Parsed as a long because eight hex digits can exceed int range; for
							// example "80FF0000" gives 0x80FF0000, and "FF0000" gets forced alpha
							// to become 0xFFFF0000.
							color = (int)(Long.parseLong(hex, 16) & 0xFFFFFFFF);
							// no alpha digits given: treat as fully opaque
							if (hex.length() <= 6) {
								color |= 0xFF000000;
							}
						} else {
							// keep the current alpha, replace only the RGB part
							color = (int)(Long.parseLong(hex, 16) & 0x00FFFFFF);
							// For example, typing "123456" while the picker holds 0x80FFFFFF
							// yields 0x80123456.
							color |= (colorPickerView.getColor() & 0xFF000000);
						}
						// Only a color that differs from the picker's is pushed, avoiding
						// redundant updates while the hex text mirrors the picker.
						if (color != colorPickerView.getColor())
							colorPickerView.setColor(color);
					} catch (NumberFormatException e) {
					}
				}
			});
			// Runs after the listener and text watcher are attached, so any change callback it
			// raises reaches onColorChanged and fills the hex field.
			colorPickerView.setColor(newColor, true);
			return new AlertDialog.Builder(activity)
					.setView(ll)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							int color = colorPickerView.getColor();
							Fragment frg = ColorPickerDlgFrg.this.getTargetFragment();
							if (frg != null) {
								// The cast throws if the target fragment does not implement
								// ColorPickedListener; the activity cast below has the same
								// requirement.
								ColorPickerDlgFrg.ColorPickedListener listener = (ColorPickerDlgFrg.ColorPickedListener)frg;
								listener.onColorPicked(ColorPickerDlgFrg.this, color);
							}else {
								FragmentActivity activity = ColorPickerDlgFrg.this.getActivity();
								if (activity != null) {
									ColorPickerDlgFrg.ColorPickedListener listener = (ColorPickerDlgFrg.ColorPickedListener)activity;
									listener.onColorPicked(ColorPickerDlgFrg.this, color);
								}
							}
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Fragment frg = ColorPickerDlgFrg.this.getTargetFragment();
							if (frg != null) {
								return;
							}
							FragmentActivity activity = ColorPickerDlgFrg.this.getActivity();
							if (activity != null) {
								return;
							}
						}
					})
					.create();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanseState) {
		super.onActivityCreated(savedInstanseState);
		final Window win = getDialog().getWindow();
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the attributes are then
		// reapplied to the window.
		win.setLayout(-1, -2);
		win.setAttributes(win.getAttributes());
	}

	@Override
	public final void onColorChanged(int color) {
		newColorPanelView.setColor(color);
		if (alphaSliderVisible) {
			// For example 0x80FF0000 prints as "80FF0000"; without alpha the mask leaves "FF0000".
			hexEditText.setText(String.format(Locale.US, "%08X", color));
		} else {
			hexEditText.setText(String.format(Locale.US, "%06X", (0xFFFFFF & color)));
		}
	}

	@Override
	public final void onCreate(Bundle bundle) {
		// The dialog theme is applied through the base class before any dialog is created.
		super.initDialog(bundle, R.style.Theme_GAB_AlertDialog);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateDialog as the new color after recreation.
		outState.putInt(KEY_NEW_COLOR, colorPickerView.getColor());
	}

	/**
	 * Implemented by the target fragment or host activity to receive the color chosen on OK.
	 */
	public interface ColorPickedListener {
		void onColorPicked(ColorPickerDlgFrg frg, int color);
	}
}
