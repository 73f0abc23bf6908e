/*
 * Sits between the list and the app's multi-choice listener, forwarding each action-mode callback
 * to the wrapped listener when one is set and answering false, or doing nothing, when none is.
 * Around those calls it keeps the owning list in step: long-click is switched off once the wrapped
 * listener accepts a new mode. When a mode ends, the list's mode field, checks, count and row
 * views are reset and long-click is restored. After each item change it ends the mode once the
 * list's checked count has fallen to zero.
 */
package com.actionbarsherlock.widget;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

class SherlockListView$MultiChoiceModeWrapper implements SherlockListView$MultiChoiceModeListenerCompat {
   private SherlockListView$MultiChoiceModeListenerCompat wrapped;

   final SherlockListView             listView;

         SherlockListView$MultiChoiceModeWrapper(final SherlockListView listView) {
      this.listView = listView;
   }

   @Override
   public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
      return this.wrapped == null ? false : this.wrapped.onActionItemClicked(mode, item);
   }

   @Override
   public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
      boolean retValue = false;

      if (this.wrapped != null && this.wrapped.onCreateActionMode(mode, menu)) {
         // Otherwise long presses would reach doLongPress again while the mode runs;
         // onDestroyActionMode switches long-click back on.
         this.listView.setLongClickable(false);

         retValue = true;
      }

      return retValue;
   }

   @Override
   public void onDestroyActionMode(final ActionMode mode) {
      if (this.wrapped != null) {
         this.wrapped.onDestroyActionMode(mode);
         this.listView.actionMode = null;
         this.listView.clearChoices();
         this.listView.checkedItemCount = 0;
         this.listView.updateOnScreenCheckedViews();
         this.listView.invalidateViews();
         this.listView.setLongClickable(true);

         this.listView.requestLayout();
         this.listView.invalidate();
      }
   }

   @Override
   public void onItemCheckedStateChanged(final ActionMode mode, final int position, final long id, final boolean checked) {
      if (this.wrapped != null) {
         this.wrapped.onItemCheckedStateChanged(mode, position, id, checked);

         // If there are no items selected we no longer need the selection mode.
         if (this.listView.checkedItemCount == 0) {
            mode.finish();
         }
      }
   }

   @Override
   public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
      return this.wrapped == null ? false : this.wrapped.onPrepareActionMode(mode, menu);
   }

   public void setWrapped(final SherlockListView$MultiChoiceModeListenerCompat wrapped) {
      this.wrapped = wrapped;
   }
}
