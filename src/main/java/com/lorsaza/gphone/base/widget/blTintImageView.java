/*
 * An image view that can be checked and tints its image to follow its drawable state. setChecked
 * calls refreshDrawableState, which calls onCreateDrawableState, where state_checked is added.
 * drawableStateChanged then picks a color for the new state from tintList and applies it with
 * setColorFilter. tintList is read from index 0 of DeviceStateUtils.STYLE_ATTRS.
 */
package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.DeviceStateUtils;

public class blTintImageView extends AppCompatImageView implements Checkable {
	public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public boolean mChecked;
	public ColorStateList tintList;

	public blTintImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, DeviceStateUtils.STYLE_ATTRS, 0, 0);
		// Null when the attribute is absent, and then no color filter is ever set.
		this.tintList = array.getColorStateList(0);
		array.recycle();
	}

	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		boolean populated = super.dispatchPopulateAccessibilityEvent(event);
		if (!populated) {
			// Sets the checked flag only when super left the event unpopulated.
			event.setChecked(this.mChecked);
		}

		return populated;
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();

		if (this.tintList != null) {
			int[] stateSet = getDrawableState();
			// Falls back to color 0 when no entry in tintList matches the current states.
			int color = this.tintList.getColorForState(stateSet, 0);
			setColorFilter(color);
		}
	}

	public boolean isChecked() {
		return this.mChecked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so that merging state_checked fits in the returned array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	public void setChecked(boolean checked) {
		// Skips the refresh when the value does not change.
		if (this.mChecked != checked) {
			this.mChecked = checked;
			refreshDrawableState();
		}
	}

	public void toggle() {
		setChecked(!this.mChecked);
	}
}
