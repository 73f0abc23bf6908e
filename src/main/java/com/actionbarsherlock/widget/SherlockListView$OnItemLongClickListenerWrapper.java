package com.actionbarsherlock.widget;

import android.view.View;
import android.widget.AdapterView;

class SherlockListView$OnItemLongClickListenerWrapper implements AdapterView.OnItemLongClickListener {
   private AdapterView.OnItemLongClickListener             wrapped;
   final SherlockListView listView;

   SherlockListView$OnItemLongClickListenerWrapper(final SherlockListView listView) {
      this.listView = listView;
   }

   @Override
   public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
      // This evaluates as doLongPress || (wrapped != null && wrapped call). The app listener
      // is reached only when doLongPress returns false.
      return this.listView.doLongPress(view, position, id) || (this.wrapped != null && this.wrapped.onItemLongClick(parent, view, position, id));
   }

   public void setWrapped(final AdapterView.OnItemLongClickListener wrapped) {
      this.wrapped = wrapped;
   }
}
