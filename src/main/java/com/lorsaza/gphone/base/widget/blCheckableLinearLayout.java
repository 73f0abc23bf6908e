/*
 * A LinearLayout that implements Checkable. Its checked flag adds state_checked to the drawable
 * state, is set on accessibility events that the superclass left unfinished, and survives
 * instance-state saving through SavedState. setChecked refreshes the drawable state only when the
 * value actually changes, and toggle goes through setChecked.
 */
package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class blCheckableLinearLayout extends LinearLayout implements Checkable {

  /**
   * Starts unchecked and changes only through setChecked, toggle or state restore.
   */
  public boolean checked = false;

  public blCheckableLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    boolean populated = super.dispatchPopulateAccessibilityEvent(event);
    // The checked flag is added only when the superclass did not report the event as fully
    // populated.
    if (!populated) {
      event.setChecked(checked);
    }
    return populated;
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // The extra slot is where mergeDrawableStates writes state_checked; without it the array has
    // no room for the added state.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked())
      return mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    else
      return drawableState;
  }

  public static final int[] CHECKED_STATE_SET = {
      android.R.attr.state_checked
  };

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    SavedState ss = (SavedState) state;
    // The superclass state is restored first, and then the flag, which refreshes the drawable
    // state if it differs.
    super.onRestoreInstanceState(ss.getSuperState());
    setChecked(ss.checked);
    requestLayout();
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    ss.checked = isChecked();
    return ss;
  }

  @Override
  public void setChecked(boolean checked) {
    // Setting the same value again does nothing, so no needless drawable-state refresh happens.
    if (this.checked != checked) {
      this.checked = checked;
      refreshDrawableState();
    }
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }

  public static class SavedState extends View.BaseSavedState {
    public boolean checked;

    public SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      // Stored as 1 or 0; the Parcel constructor reads it back in the same order, after the
      // superclass data.
      out.writeInt(checked ? 1 : 0);
    }

    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

    /**
     * Used only by CREATOR; any value other than 1 reads as unchecked.
     */
    private SavedState(Parcel in) {
      super(in);
      checked = in.readInt() == 1;
    }
  }
}
