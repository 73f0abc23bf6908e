/*
 * On-screen calculator keypad that edits a text field supplied by its owner. In the constructor,
 * each key in the inflated layout gets its own click listener, and the OK key's listener evaluates
 * the field and reports the result to the host dialog. The owner sets the inputField and host
 * fields after construction; while inputField is null, insertText does nothing. setLocked disables
 * the four operator keys and both bracket keys and removes their focus. Digits, point, double
 * zero, delete, copy, paste and OK stay usable, so the field can be limited to plain numbers.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import unnamed.DigitKeyClickListener1;
import unnamed.PointKeyClickListener;
import unnamed.DivideKeyClickListener;
import unnamed.CloseParenClickListener;
import unnamed.CopyKeyClickListener;
import unnamed.PasteKeyClickListener;
import unnamed.DigitKeyClickListener2;
import unnamed.DigitKeyClickListener3;
import unnamed.DigitKeyClickListener4;
import unnamed.DigitKeyClickListener5;
import unnamed.DigitKeyClickListener6;
import unnamed.DigitKeyClickListener7;
import unnamed.DigitKeyClickListener9;
import unnamed.DigitKeyClickListener0;
import unnamed.DigitKeyClickListener8;
import unnamed.DeleteKeyClickListener;
import unnamed.DoubleZeroKeyListener;
import unnamed.MinusKeyListener;
import unnamed.OpenParenClickListener;
import unnamed.PlusKeyClickListener;
import unnamed.StarKeyClickListener;

public final class aDigitKeyBoard extends FrameLayout {
    /**
     * Whether the operator and bracket keys are disabled; it matches the buttons only when changed
     * through setLocked.
     */
    public boolean locked;
    public EditText inputField;
    /**
     * Set by the owner. The confirm key does nothing while it is null and expects it to be a
     * number-input dialog host otherwise.
     */
    public DigitKeyBoardHost host;

    /**
     * Marker type with no methods; users cast the host to a concrete type.
     */
    public interface DigitKeyBoardHost {
    }

    public aDigitKeyBoard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.a_digit_key_board, this, true);
        locked = false;
        findViewById(R.id.OneButton).setOnClickListener(new DigitKeyClickListener1(this));
        findViewById(R.id.ThreeButton).setOnClickListener(new DigitKeyClickListener3(this));
        findViewById(R.id.TwoButton).setOnClickListener(new DigitKeyClickListener2(this));
        findViewById(R.id.FourButton).setOnClickListener(new DigitKeyClickListener4(this));
        findViewById(R.id.FiveButton).setOnClickListener(new DigitKeyClickListener5(this));
        findViewById(R.id.SixButton).setOnClickListener(new DigitKeyClickListener6(this));
        findViewById(R.id.SevenButton).setOnClickListener(new DigitKeyClickListener7(this));
        findViewById(R.id.EightButton).setOnClickListener(new DigitKeyClickListener8(this));
        findViewById(R.id.NineButton).setOnClickListener(new DigitKeyClickListener9(this));
        findViewById(R.id.ZeroButton).setOnClickListener(new DigitKeyClickListener0(this));
        findViewById(R.id.PointButton).setOnClickListener(new PointKeyClickListener(this));
        findViewById(R.id.DoubleZeroButton).setOnClickListener(new DoubleZeroKeyListener(this));
        findViewById(R.id.DelButton).setOnClickListener(new DeleteKeyClickListener(this));
        findViewById(R.id.PlusButton).setOnClickListener(new PlusKeyClickListener(this));
        findViewById(R.id.MinusButton).setOnClickListener(new MinusKeyListener(this));
        findViewById(R.id.MultiplyButton).setOnClickListener(new StarKeyClickListener(this));
        findViewById(R.id.DivideButton).setOnClickListener(new DivideKeyClickListener(this));
        findViewById(R.id.OBButton).setOnClickListener(new OpenParenClickListener(this));
        findViewById(R.id.CBButton).setOnClickListener(new CloseParenClickListener(this));
        findViewById(R.id.CopyButton).setOnClickListener(new CopyKeyClickListener(this));
        findViewById(R.id.PasteButton).setOnClickListener(new PasteKeyClickListener(this));
        findViewById(R.id.OKButton).setOnClickListener(new ConfirmAmountClickListener(this));
        // Applies the initial unlocked state to the operator and bracket buttons once they are
        // wired up.
        setLocked(locked);
    }

    /**
     * Inserts text at the caret, or replaces the selected range with it. A backwards selection is
     * normalized with min and max, so selecting from 5 back to 2 still replaces 2..5.
     */
    public static void insertText(aDigitKeyBoard keyBoard, String text) {
        if (keyBoard.inputField == null) {
            return;
        }
        final int startIndex = keyBoard.inputField.getSelectionStart();
        final int endIndex = keyBoard.inputField.getSelectionEnd();
        // A negative selection index means the field has no cursor, so nothing is inserted.
        if (startIndex < 0 || endIndex < 0) {
            return;
        }
        // Example with no selection: a caret at 2 in "123" and text "4" give "1243".
        if (startIndex == endIndex) {
            keyBoard.inputField.getText().insert(startIndex, text);
        } else {
            final int minIndex = Math.min(startIndex, endIndex);
            final int sel = Math.max(startIndex, endIndex);
            keyBoard.inputField.getText().replace(minIndex, sel, text);
            // The cursor lands after the inserted text; replacing 2..5 with "7" puts it at 3.
            // For "00" it lands after both zeros.
            keyBoard.inputField.setSelection(minIndex + text.length());
        }
    }

    /**
     * Only the four operator keys and two bracket keys change, and all six ids must exist in the
     * layout.
     */
    public final void setLocked(boolean locked) {
        this.locked = locked;
        findViewById(R.id.PlusButton).setEnabled(!locked);
        findViewById(R.id.PlusButton).setFocusable(!locked);
        findViewById(R.id.MinusButton).setEnabled(!locked);
        findViewById(R.id.MinusButton).setFocusable(!locked);
        findViewById(R.id.MultiplyButton).setEnabled(!locked);
        findViewById(R.id.MultiplyButton).setFocusable(!locked);
        findViewById(R.id.DivideButton).setEnabled(!locked);
        findViewById(R.id.DivideButton).setFocusable(!locked);
        findViewById(R.id.OBButton).setEnabled(!locked);
        findViewById(R.id.OBButton).setFocusable(!locked);
        findViewById(R.id.CBButton).setEnabled(!locked);
        findViewById(R.id.CBButton).setFocusable(!locked);
    }
}
