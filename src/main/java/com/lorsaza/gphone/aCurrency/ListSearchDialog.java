/*
 * Shows the rate set's names, sorted, in a list with a text box that narrows them as the user
 * types. Tapping a row hands the chosen name and the dialog's request code to the callback, then
 * closes the dialog. The inner adapter keeps the full list, the visible subset and a map from
 * visible rows to full-list indices. Because of that map, a row's item id is always its index in
 * items, whether or not a filter is active. A match is the typed text, lowercased, found anywhere
 * in a name or in its note. showWithSelection clears any filter and scrolls to a given name before
 * showing.
 */
package com.lorsaza.gphone.aCurrency;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import unnamed.AppUtil;
import unnamed.BaseDialog;
import unnamed.RateSet;

public final class ListSearchDialog extends BaseDialog {
    /**
     * Receives the picked name together with the requestCode set on the dialog.
     */
    public interface SelectionCallback {
        void onSelected(String name, int rc);
    }

    /**
     * Sorted names, the same array as rateSet.sortedKeys rather than a copy; the binary search in
     * showWithSelection depends on this order.
     */
    public String[] items;
    public SelectionCallback listener;
    /**
     * Passed back unchanged to the listener, so one callback can tell its callers apart.
     */
    public int requestCode;
    public ListView listView;
    public TextView filterInput;

    public ListSearchDialog(Context context, RateSet rateSet) {
        super(context, 0, true, true);
        setContentView(R.layout.search_list_dlg);
        // sortedKeys is built once from the entry keys and cached on the rate set, so later
        // dialogs reuse it; when the set is not valid, items stays null.
        if (rateSet.valid) {
            if (rateSet.sortedKeys == null) {
                rateSet.sortedKeys = rateSet.entries.keySet().toArray(new String[0]);
                Arrays.sort(rateSet.sortedKeys);
            }
            items = rateSet.sortedKeys;
        }
        // With no names the dialog closes at once, and listView and filterInput stay null, which
        // showWithSelection checks before using them.
        if (items == null) {
            dismiss();
            return;
        }

        listView = findViewById(R.id.search);
        listView.setAdapter(new ItemAdapter(getContext(), rateSet, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The item id, not the position, indexes items, because under a filter
                    // getItemId maps a visible row back to the full list: if only the second and
                    // fourth names match, row 1 has id 3.
                    listener.onSelected(ListSearchDialog.this.items[(int) id], requestCode);
                }
                dismiss();
            }
        });
        // Lets setFilterText below drive the adapter's Filter.
        listView.setTextFilterEnabled(true);
        listView.requestFocus();

        filterInput = findViewById(R.id.filter);
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box clears the filter so every name shows again.
                String filter = s.toString();
                if (filter.length() > 0) {
                    listView.setFilterText(filter);
                } else {
                    listView.clearTextFilter();
                }
            }
        });
        Window window = getWindow();
        if (window != null) {
            // Resizes the dialog when the soft keyboard opens, so the list shrinks instead of
            // being covered.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Shows the dialog scrolled to selection; a null selection, an unknown name or a missing list
     * falls back to the first row.
     */
    public final void showWithSelection(String selection) {
        int pos = 0;
        if (selection != null && items != null) {
            // This only works because items is sorted, as the constructor ensures; a miss returns
            // a negative insertion point, which is reset to 0.
            pos = Arrays.binarySearch(items, selection);
            if (pos < 0) {
                pos = 0;
            }
        }
        if (listView != null) {
            // The filter is cleared first, and the selection waits for that to complete, so that
            // pos, an index into the full list, matches the list rows.
            final int selected = pos;
            listView.clearTextFilter();
            ((Filterable) listView.getAdapter()).getFilter().filter(null,
                    new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            listView.setSelection(selected);
                        }
                    });
        }
        if (filterInput != null) {
            // Clearing the box also fires afterTextChanged, which clears the list filter once
            // more.
            filterInput.setText(null);
        }
        show();
    }

    /**
     * Adapter that also filters. visibleItems is what the list shows, allItems is the unfiltered
     * list once filtering has started, and matchIndices maps visible rows back to the full list.
     */
    public final class ItemAdapter extends BaseAdapter implements Filterable {
        public final RateSet source;
        public final LayoutInflater inflater;
        public final ItemFilter filter;
        /**
         * Rows currently shown; replaced as a whole by each publishResults.
         */
        public ArrayList<String> visibleItems;
        /**
         * Null until the first filter pass copies every name into it; every later pass filters
         * from this copy.
         */
        public ArrayList<String> allItems;
        /**
         * If not all items are visible, this is mapping from visible to all items.
         */
        public ArrayList<Integer> matchIndices;

        /**
         * Copies the names into a mutable list so filtering can later swap in other lists without
         * touching items.
         */
        public ItemAdapter(Context context, RateSet rateSet, String[] items) {
            source = rateSet;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int len = items.length;
            visibleItems = new ArrayList<String>(len);
            for (int i = 0; i < len; ++i) {
                visibleItems.add(items[i]);
            }
            allItems = null;
            matchIndices = null;
            filter = new ItemFilter();
        }

        @Override
        public final int getCount() {
            return visibleItems.size();
        }

        @Override
        public final long getItemId(int position) {
            // Example: with matchIndices [1, 3], position 1 gives id 3; with no filter, position 1
            // gives id 1.
            return matchIndices != null ? matchIndices.get(position).intValue() : position;
        }

        @Override
        public Object getItem(int position) {
            return visibleItems.get(position);
        }

        @Override
        @SuppressLint("InflateParams")
        public final View getView(int position, View view, ViewGroup viewGroup) {
            ItemViewHolder holder;
            // A new row is inflated only when no recycled view is given; recycled rows carry their
            // holder in the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_search, null);

                holder = new ItemViewHolder();
                holder.title = view.findViewById(R.id.title);
                holder.info = view.findViewById(R.id.info);
                holder.icon = view.findViewById(R.id.icon);

                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
                // A recycled view with no holder is returned unchanged, without binding this
                // position.
                if (holder == null) {
                    return view;
                }
            }

            String name = visibleItems.get(position);
            holder.title.setText(name);
            holder.info.setText(source.getNote(name));
            // The icon drawable is looked up by the name itself.
            Drawable d = AppUtil.getDrawableByName(getContext(), name);
            holder.icon.setBackgroundDrawable(d);

            return view;
        }

        @Override
        public final Filter getFilter() {
            return filter;
        }

        public final class ItemFilter extends Filter {
            @Override
            public final Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();
                // The first pass runs before any publishResults, so visibleItems still holds every
                // name at this point.
                if (allItems == null) {
                    // lazy initialize
                    allItems = new ArrayList<String>(visibleItems);
                }

                final ArrayList<String> list = allItems;
                final int count = list.size();

                // A null or empty constraint means no filter; otherwise the text is lowercased
                // with the default locale, as each name is below.
                final String prefixString = (constraint != null && constraint.length() != 0)
                        ? constraint.toString().toLowerCase()
                        : null;

                if (prefixString != null) {
                    final ArrayList<String> newValues = new ArrayList<String>(count);
                    final ArrayList<Integer> newIndices = new ArrayList<Integer>(count);

                    for (int i = 0; i < count; i++) {
                        final String value = list.get(i);
                        boolean match = false;
                        final String valueText = value.toLowerCase();

                        // Example: typing "Do" keeps any name or note containing "do" in any case,
                        // at any position; the note is checked only when the name misses.
                        if (valueText.contains(prefixString)) {
                            match = true;
                        } else {
                            final String note = source.getNote(value);
                            if (null != note
                                    && note.toLowerCase(Locale.getDefault()).contains(prefixString)) {
                                match = true;
                            }
                        }

                        if (match) {
                            newValues.add(value);
                            // Records the full-list index so getItemId can map this row back.
                            newIndices.add(i);
                        }
                    }

                    // Update count
                    results.count = newValues.size();
                    // Names and indices travel together in one array because FilterResults holds a
                    // single value.
                    results.values = new Object[] {
                            newValues, newIndices
                    };
                } else {
                    // no filter
                    results.count = count;
                    // A null index list tells getItemId that rows are plain full-list positions.
                    results.values = new Object[] {
                            list, null
                    };
                }

                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            public final void publishResults(CharSequence constraint,
                    Filter.FilterResults results) {
                // Runs on the UI thread after performFiltering and replaces both lists together,
                // so rows and ids stay consistent.
                final Object[] contents = (Object[]) results.values;
                if (contents != null) {
                    // Save the filtered results.
                    visibleItems = (ArrayList<String>) contents[0];
                    matchIndices = (ArrayList<Integer>) contents[1];
                }
                // With no matches the data set is marked invalid instead of changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    public static final class ItemViewHolder {
        public TextView title;
        public TextView info;
        public ImageView icon;
    }
}
