/*
 * Shows a dialog with a label, a text field and a digit keyboard for entering a number that starts
 * from a double argument. show packs the value, the input tag and the label into the arguments.
 * onCreate turns the value, or text saved before recreation, into currentText. onCreateView then
 * puts that text into the field and connects the keyboard to the field and to this dialog.
 * getInputListener casts the hosting activity to ResultListener, whose onNumberEntered takes a
 * value, an input tag and extra text.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;
import com.lorsaza.gphone.aCurrency.base.MyBaseDlgFrg;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.text.DecimalFormat;

public final class NumberInputDialog extends MyBaseDlgFrg {
	public static final String KEY_VALUE;
	public static final String KEY_INPUT;
	public static final String KEY_DISPLAY_TEXT;
	public static final String KEY_SAVED_VALUE;
	public String currentText;
	public DecimalFormat decimalFormat;
	public EditText inputField;

	static {
		// Argument keys carry the full class name as a prefix so they cannot collide with other
		// keys in the same bundle.
		String name = NumberInputDialog.class.getName();
		KEY_VALUE = name + "v";
		KEY_INPUT = name + "i";
		KEY_DISPLAY_TEXT = name + "di";
		KEY_SAVED_VALUE = name + "vs";
	}

	public static boolean show(final FragmentActivity sender, double value, String inputTag, String displayText, String dialogTag) {
		FragmentManager fragmentMgr = sender.getSupportFragmentManager();
		// A fragment already under this tag means the dialog is showing; returns true without
		// opening a second one.
		if (fragmentMgr.findFragmentByTag(dialogTag) == null) {
			// Returns false without showing when the base window class reports the sender as
			// invalid.
			if (blBaseGgFrgWnd.IsWndInvalid(sender)) {
				return false;
			}
			NumberInputDialog dialog = new NumberInputDialog();
			Bundle args = new Bundle();
			args.putDouble(KEY_VALUE, value);
			args.putString(KEY_INPUT, inputTag);
			args.putString(KEY_DISPLAY_TEXT, displayText);
			dialog.setArguments(args);
			return showFragment(sender, dialog, fragmentMgr, dialogTag);
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the text being edited so a recreated dialog shows it instead of the original
		// value.
		outState.putString(KEY_SAVED_VALUE, inputField.getText().toString());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(2131493038, container);

		TextView textView = (TextView) ViewUtils.findView(view, 2131296457);
		textView.setText(getArguments().getString(KEY_DISPLAY_TEXT));

		inputField = (EditText) ViewUtils.findView(view, 2131296455);
		// currentText was set in onCreate, which runs before onCreateView.
		inputField.setText(currentText);
		// Selecting everything lets the first key typed replace the shown value.
		inputField.selectAll();

		CurrencyApplication mApp = CurrencyApplication.getInstance2();
		{
			aDigitKeyBoard digitKeyBoard = (aDigitKeyBoard) ViewUtils.findView(view, 2131296456);
			if (mApp.getClass() == null) {
				throw null;
			}
			digitKeyBoard.setLocked(false);
			// The keyboard edits this field and reaches the dialog through the host object.
			digitKeyBoard.inputField = inputField;
			digitKeyBoard.host = new NumberInputHost(this);
		}

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initDialog(savedInstanceState, 2131886422);
		setStyle(1, 2131886423);

		// Up to five decimals with no trailing zeros: 3.0 shows as 3, 12.50 as 12.5 and 1.1234567
		// as 1.12346.
		decimalFormat = new DecimalFormat("0.#####");

		if (savedInstanceState != null) {
			currentText = savedInstanceState.getString(KEY_SAVED_VALUE);
		}
		// The argument value becomes the text only when nothing was restored from saved state.
		if (currentText == null) {
			double value = getArguments().getDouble(KEY_VALUE);
			currentText = decimalFormat.format(value);
		}
	}

	public ResultListener getInputListener() {
		// Throws ClassCastException if the hosting activity does not implement ResultListener.
		return (ResultListener) getActivity();
	}

	/**
	 * The keyboard's host: OK reads the field and the listener through it.
	 */
	public static final class NumberInputHost implements aDigitKeyBoard.DigitKeyBoardHost {
		public final NumberInputDialog dialog;

		public NumberInputHost(NumberInputDialog dialog) {
			this.dialog = dialog;
		}
	}

	public interface ResultListener{
		void onNumberEntered(double value, String inputTag, String extraData);
	}
}
