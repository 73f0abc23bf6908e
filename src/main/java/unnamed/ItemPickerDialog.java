/*
 * Shows a dialog that lists string-array items, one TextView row each, and reports the tapped
 * position to an ItemSelectListener. Callers set title and icon, and the items and listener
 * through setItems, before the dialog is created. onCreate applies title and icon to the same
 * title view and then wires up the adapter and the click handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public final class ItemPickerDialog extends BaseDialog {
    public String title;
    public Drawable icon;
    public String[] items;
    public ItemSelectListener listener;

    public interface ItemSelectListener {
        void onItemSelected(ItemPickerDialog dlg, int position);
    }

    public ItemPickerDialog(Context context) {
        super(context, 2131231163, true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(2131493000);

        if (title != null) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
        if (icon != null) {
            final TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        final ListView lst = (ListView) findViewById(android.R.id.list);
        lst.setAdapter(new ItemAdapter(getContext()));
        // The listener is called without a null check, so setItems must have supplied one before
        // any tap.
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(ItemPickerDialog.this, position);
            }
        });
    }

    /**
     * Loads the items from a string-array resource and returns this, so calls can be chained.
     */
    public ItemPickerDialog setItems(int resId, ItemSelectListener listener) {
        this.items = getContext().getResources().getStringArray(resId);
        this.listener = listener;
        return this;
    }

    public final class ItemAdapter extends BaseAdapter {
        public final LayoutInflater inflater;

        public ItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // items must be set before the list asks for its count; otherwise this throws
            // NullPointerException.
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(2131493001, parent, false);
            }

            // The root of the row layout has to be a TextView. A recycled convertView is reused as
            // it is, and only its text is replaced.
            final TextView txt = (TextView) convertView;
            txt.setText(items[position]);
            return convertView;
        }
    }
}
