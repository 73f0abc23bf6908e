/*
 * Adds a modal multiple-choice mode to ListView for screens hosted by a Sherlock activity. The
 * requested mode is kept in a field of its own, while the base list runs in plain multiple-choice,
 * and a contextual action mode is started through the host activity on the first check or long
 * press. Long presses pass through a wrapper that calls doLongPress before any app listener, and
 * action-mode callbacks pass through a MultiChoiceModeWrapper. actionMode and checkedItemCount are
 * shared with that wrapper, which resets them when the mode ends and finishes the mode once the
 * count is back to zero.
 */
package com.actionbarsherlock.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.ActionMode$Callback;

public class SherlockListView extends ListView {
   /**
    * One past CHOICE_MODE_MULTIPLE; the base class never receives this value, because
    * setChoiceMode hands it CHOICE_MODE_MULTIPLE instead.
    */
   public static final int CHOICE_MODE_MULTIPLE_MODAL_COMPAT = ListView.CHOICE_MODE_MULTIPLE + 1;

   private int choiceMode;
   private SherlockListView$MultiChoiceModeWrapper choiceModeListener;
   private SherlockListView$OnItemLongClickListenerWrapper longClickListenerWrapper;
   ActionMode actionMode;
   /**
    * Moves by one on each setItemChecked call in the multiple modes; the wrapper sets it back to
    * zero and ends the mode when it reaches zero.
    */
   int checkedItemCount;

   @TargetApi(11)
   final void updateOnScreenCheckedViews() {
      final int first = this.getFirstVisiblePosition();
      final int count = this.getChildCount();
      final boolean useActivated = getContext().getApplicationInfo().targetSdkVersion >= 11;
      for (int i = 0; i < count; ++i) {
         final View child = this.getChildAt(i);
         // Children map to adapter positions by offset: with first visible position 10, child 2
         // shows position 12.
         final int position = first + i;

         if (child instanceof Checkable) {
            ((Checkable) child).setChecked(getCheckedItemPositions().get(position));
         }
         else if (useActivated) {
            child.setActivated(getCheckedItemPositions().get(position));
         }
      }
   }

   public SherlockListView(final Context context) {
      super(context);
      this.init(context);
   }

   public SherlockListView(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      this.init(context);
   }

   public SherlockListView(final Context context, final AttributeSet attrs, final int defStyle) {
      super(context, attrs, defStyle);
      this.init(context);
   }

   /* package */boolean doLongPress(View view, int position, long id) {
      // In the modal mode a long press is always reported as handled, even when a mode is already
      // running or none could be started, so the app's long-click listener is skipped; in other
      // modes the app's listener is tried.
      final boolean handled;
      if (this.choiceMode == SherlockListView.CHOICE_MODE_MULTIPLE_MODAL_COMPAT) {
         if ((this.actionMode == null) && ((this.actionMode = this.startActionMode(this.choiceModeListener)) != null)) {
            // Change item state to checked before the CAB is shown.
            this.setItemChecked(position, true);
         }
         handled = true;
      }
      else {
         handled = false;
      }

      return handled;
   }

   @Override
   public int getChoiceMode() {
      return this.choiceMode;
   }

   /* package */void init(final Context context) {
      if (context instanceof SherlockActivity || context instanceof SherlockFragmentActivity) {
         // Installs the long-click wrapper even with no app listener, so long presses reach
         // doLongPress from the start.
         this.setOnItemLongClickListener(null);
      }
      else {
         throw new IllegalStateException("This view must be hosted in a SherlockActivity or SherlockFragmentActivity");
      }
   }

   @Override
   public boolean performItemClick(final View view, final int position, final long id) {
      boolean handle = this.choiceMode != AbsListView.CHOICE_MODE_NONE;

      // In the modal mode with no running action mode, a click falls through to the base handling
      // as an ordinary click.
      if (handle && (this.choiceMode == AbsListView.CHOICE_MODE_MULTIPLE || (this.choiceMode == SherlockListView.CHOICE_MODE_MULTIPLE_MODAL_COMPAT && this.actionMode != null))) {
         final boolean newValue = !this.getCheckedItemPositions().get(position);
         this.setItemChecked(position, newValue);
         if (this.actionMode != null) {
            this.choiceModeListener.onItemCheckedStateChanged(this.actionMode, position, id, newValue);
         }
         // multiple choice clicks are consumed here without the default handling
         return false;
      }
      if (this.choiceMode == AbsListView.CHOICE_MODE_SINGLE) {
         final boolean newValue = !this.getCheckedItemPositions().get(position);
         this.setItemChecked(position, newValue);
         this.updateOnScreenCheckedViews();
      }

      handle |= super.performItemClick(view, position, id);

      return handle;
   }

   @Override
   public void setChoiceMode(final int choiceMode) {
      this.choiceMode = choiceMode;
      // Setting the field to null here as well covers the case where finishing does not reach the
      // wrapper's reset, which runs only while an app listener is set.
      if (this.actionMode != null) {
         this.actionMode.finish();
         this.actionMode = null;
      }
      if (this.choiceMode != AbsListView.CHOICE_MODE_NONE) {
         final int effectiveChoiceMode;
         if (choiceMode == SherlockListView.CHOICE_MODE_MULTIPLE_MODAL_COMPAT) {
            effectiveChoiceMode = AbsListView.CHOICE_MODE_MULTIPLE;
            this.clearChoices();
            this.checkedItemCount = 0;
            this.setLongClickable(true);

            this.updateOnScreenCheckedViews();
            this.requestLayout();
            this.invalidate();
         }
         else {
            effectiveChoiceMode = choiceMode;
         }
         super.setChoiceMode(effectiveChoiceMode);
      }
   }

   @Override
   public void setItemChecked(final int position, final boolean value) {
      if (this.choiceMode != AbsListView.CHOICE_MODE_NONE) {

         final SparseBooleanArray checkedItemPositions = this.getCheckedItemPositions();
         if (value && (this.choiceMode == SherlockListView.CHOICE_MODE_MULTIPLE_MODAL_COMPAT) && (this.actionMode == null)) {
            this.actionMode = this.startActionMode(this.choiceModeListener);
         }

         if (this.choiceMode == AbsListView.CHOICE_MODE_MULTIPLE || this.choiceMode == SherlockListView.CHOICE_MODE_MULTIPLE_MODAL_COMPAT) {
            checkedItemPositions.put(position, value);
            if (value) {
               ++this.checkedItemCount;
            }
            else {
               --this.checkedItemCount;
            }
            if (this.actionMode != null) {
               // Needs an adapter; the id is looked up only to notify the listener, which may end
               // the mode when the count reaches zero.
               final long id = this.getAdapter().getItemId(position);
               this.choiceModeListener.onItemCheckedStateChanged(this.actionMode, position, id, value);
            }
         }
         else {
            // Single mode keeps at most one entry: checking any row, or unchecking the row that is
            // checked, empties the array first; unchecking some other row leaves it as is.
            if (value || this.isItemChecked(position)) {
               checkedItemPositions.clear();
            }
            if (value) {
               checkedItemPositions.put(position, value);
            }
         }

         this.requestLayout();
         this.invalidate();
      }
   }

   /**
    * Sets a new listener to be invoked when an item is long pressed in this list in
    * multi-choice mode. This is meant for
    * {@link #CHOICE_MODE_MULTIPLE_MODAL_COMPAT} mode.
    *
    * @param listener listener implementation to be associated with the listener
    */
   public void setMultiChoiceModeListener(final SherlockListView$MultiChoiceModeListenerCompat listener) {
      // One wrapper is created on the first call and reused; later calls only swap the listener it
      // forwards to, so a mode started with this wrapper sees the new listener.
      if (this.choiceModeListener == null) {
         this.choiceModeListener = new SherlockListView$MultiChoiceModeWrapper(this);
      }
      this.choiceModeListener.setWrapped(listener);
   }

   @Override
   public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener l) {
      // The base class always gets the wrapper; the app's listener, or null, is stored inside it
      // and is tried only after doLongPress.
      if (this.longClickListenerWrapper == null) {
         this.longClickListenerWrapper = new SherlockListView$OnItemLongClickListenerWrapper(this);
      }
      this.longClickListenerWrapper.setWrapped(l);
      super.setOnItemLongClickListener(this.longClickListenerWrapper);
   }

   /**
    * Starts an action mode through the hosting Sherlock activity, or returns the
    * one that is already running.
    *
    * @throws IllegalStateException if the view is not hosted in a SherlockActivity
    *             or SherlockFragmentActivity
    */
   public ActionMode startActionMode(final ActionMode$Callback listener) {
      ActionMode actionMode;

      // Reusing the running mode means repeated calls from doLongPress or setItemChecked start at
      // most one mode at a time.
      if (this.actionMode != null) {
         actionMode = this.actionMode;
      }
      else {
         final Context context = this.getContext();
         if (context instanceof SherlockActivity) {
            this.actionMode = ((SherlockActivity) this.getContext()).startActionMode(listener);
            actionMode = this.actionMode;
         }
         else if (context instanceof SherlockFragmentActivity) {
            this.actionMode = ((SherlockFragmentActivity) context).startActionMode(listener);
            actionMode = this.actionMode;
         }
         else {
            throw new IllegalStateException("This view must be hosted in a SherlockActivity or SherlockFragmentActivity");
         }
      }

      return actionMode;
   }
}
