/*
 * Shows a colour picker dialog with a hex text field, and reports the chosen colour or a cancel to
 * whoever opened it. showDialog puts the initial colour and alpha choice into the arguments, and
 * sets a target fragment when opened from a fragment. onCreateDialog builds the views and restores
 * any saved colour. Picker changes flow through onColorChanged into the panel and hex field, and
 * hex edits flow back into the picker. The OK and Cancel buttons read the picker and call
 * ColorPickerCallbacks.
 */
package unnamed;

import afzkl.development.colorpickerview.view.ColorPanelView;
import afzkl.development.colorpickerview.view.ColorPickerView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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

import java.util.Locale;

public class ColorPickerDialog extends BaseActivity implements ColorPickerView.OnColorChangedListener {
	public static final String ARG_INITIAL_COLOR=StringUtils.withSuffix(ColorPickerDialog.class.getName(), ".oc");
	public static final String ARG_SHOW_ALPHA=StringUtils.withSuffix(ColorPickerDialog.class.getName(), ".sab");
	public static final String STATE_CURRENT_COLOR=StringUtils.withSuffix(ColorPickerDialog.class.getName(), ".nc");

	/**
	 * Returns false when the argument is neither a FragmentActivity nor a Fragment, or when its
	 * window is judged invalid. Returns true without adding a second dialog when one with
	 * dialogTag is already present. Otherwise it returns what showFragment returns.
	 */
	public static boolean showDialog(Object fragmentOrActivity, String dialogTag, int initialColor, boolean withAlpha) {
		FragmentActivity activity;
		Fragment fragment;
		if(fragmentOrActivity instanceof FragmentActivity) {
			activity=(FragmentActivity)fragmentOrActivity;
			fragment=null;
		} else if(fragmentOrActivity instanceof Fragment) {
			fragment=(Fragment)fragmentOrActivity;
			activity=null;
		} else return false;

		FragmentManager fm=activity!=null? activity.getSupportFragmentManager():fragment.鷜();
		if(fm.findFragmentByTag(dialogTag)!=null) return true;
		if(BaseActivity2.IsWndInvalid(activity!=null? activity:fragment.getActivity())) return false;

		ColorPickerDialog f=new ColorPickerDialog();
		Bundle args=new Bundle();
		args.putInt(ARG_INITIAL_COLOR, initialColor);
		args.putBoolean(ARG_SHOW_ALPHA, withAlpha);
		f.setArguments(args);
		// The target fragment, when set, gets the button callbacks instead of the activity.
		if(fragment!=null) f.setTargetFragment(fragment, 0);
		return showFragment(fragmentOrActivity, f, fm, dialogTag);
	}

	public interface ColorPickerCallbacks {
		void onColorSelected(ColorPickerDialog dialog, int color);
		void onColorCancelled(ColorPickerDialog dialog);
	}

	public EditText hexEditText;
	public ColorPickerView colorPicker;
	public ColorPanelView oldColorPanel;
	@Override
	@SuppressLint("InflateParams")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args=getArguments();
		if(args==null) throw new IllegalStateException("Fragment "+this+" does not have any arguments.");

		int initialColor=args.getInt(ARG_INITIAL_COLOR);
		boolean showAlphaSlider=args.getBoolean(ARG_SHOW_ALPHA);
		int currentColor;
		// After recreation the saved colour replaces the argument colour, and the initial colour
		// is used if the key is missing.
		if(savedInstanceState!=null) currentColor=savedInstanceState.getInt(STATE_CURRENT_COLOR, initialColor);
		else currentColor=initialColor;

		Context context=getContext();
		ViewGroup view=(ViewGroup)LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null, false);
		ColorPanelView newColorPanel=(ColorPanelView)ViewUtils.findViewOrThrow(view, R.id.color_panel_new);
		newColorPanel.setColor(initialColor);
		oldColorPanel=(ColorPanelView)ViewUtils.findViewOrThrow(view, R.id.color_panel_old);
		oldColorPanel.setColor(currentColor);

		colorPicker=(ColorPickerView)ViewUtils.findViewOrThrow(view, R.id.color_picker_view);
		colorPicker.setOnColorChangedListener(this);
		colorPicker.setAlphaSliderVisible(showAlphaSlider);

		hexEditText=(EditText)ViewUtils.findViewOrThrow(view, R.id.color_picker_hex);
		hexEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			/**
			 * Parses the text in the hex edittext and sets the new color to the
			 * {@link ColorPickerView}.
			 */
			@Override
			public void afterTextChanged(Editable s) {
				String c=s.toString();
				if(!TextUtils.isEmpty(c)) {
					try {
						int newColor;
						// In this branch up to eight digits are kept with their alpha byte, and
						// six or fewer digits get an opaque alpha, so "80FF00" becomes 0xFF80FF00.
						// Parsing as a long lets values such as "FF000000" through before the int
						// cast. Bad hex, or more than 16 digits, throws NumberFormatException and
						// the colour stays as it was.
						if(colorPicker.అ) {
							newColor=(int)(Long.parseLong(c, 16)&0xFFFFFFFFL);
							if(c.length()<=6) newColor=0xff000000|newColor;
						} else {
							// Only the low 24 bits are used and the picker's current alpha is
							// kept, so "80FF00" over 0x40000000 gives 0x4080FF00.
							newColor=(int)(Long.parseLong(c, 16)&0x00FFFFFF);
							newColor=(colorPicker.getColor()&0xff000000)|newColor;
						}
						// onColorChanged rewrites this text, which fires this watcher again, and
						// setColor is skipped when the parsed colour already matches.
						if(newColor!=colorPicker.getColor()) colorPicker.setColor(newColor);
					} catch(NumberFormatException e) {/* Do nothing */}
				}
			}
		});

		colorPicker.setColor(currentColor, true);  // the other two update called from there
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Goes to the target fragment if one is set, otherwise to the attached activity.
				// Either one must implement ColorPickerCallbacks for the cast. With no target and
				// no activity, nothing is reported.
				int selectedColor=colorPicker.getColor();
				Fragment target=getTargetFragment();
				if(target!=null) ((ColorPickerCallbacks)target).onColorSelected(ColorPickerDialog.this, selectedColor);
				else {
					FragmentActivity activity=getActivity();
					if(activity!=null) ((ColorPickerCallbacks)activity).onColorSelected(ColorPickerDialog.this, selectedColor);
				}
			}
		});
		// Cancel routes the same way as OK.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Fragment target=getTargetFragment();
				if(target!=null) ((ColorPickerCallbacks)target).onColorCancelled(ColorPickerDialog.this);
				else {
					FragmentActivity activity=getActivity();
					if(activity!=null) ((ColorPickerCallbacks)activity).onColorCancelled(ColorPickerDialog.this);
				}
			}
		});
		return builder.create();
	}

	@Override
	public void 襮(Bundle savedInstanceState) {
		try {
			鐬=true;
		} catch(Throwable e) {}
		// Stretches the window to the parent's width while its height follows the content.
		final Window w=getDialog().getWindow();
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		w.setAttributes(w.getAttributes());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreateDialog reads this back, so a selection in progress survives recreation.
		outState.putInt(STATE_CURRENT_COLOR, colorPicker.getColor());
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		setStyle(savedInstanceState, R.style.AppTheme_Dialog_RegularDialog);
	}

	/**
	 * "%08X" turns 0xFF80FF00 into "FF80FF00", and the other branch masks off alpha to print
	 * "80FF00".
	 */
	public void onColorChanged(int color) {
		oldColorPanel.setColor(color);
		if(colorPicker.అ) hexEditText.setText(String.format(Locale.US, "%08X", color));
		else hexEditText.setText(String.format(Locale.US, "%06X", color&0x00FFFFFF));
	}
}
