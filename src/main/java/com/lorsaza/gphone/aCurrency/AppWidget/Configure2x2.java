/*
 * Configuration screen for a 2x2 home-screen widget. It reads the widget id from the launching
 * intent and loads that widget's saved settings into config. The user can then pick base and
 * target currencies, swap them, choose colors, toggle the swapped flag and pick a gallery entry,
 * which stores a value from sizes in config.time. Every edit writes into the shared config and
 * then calls refreshLabels or updateGallery to redraw the labels and previews. Saving stores
 * config, redraws the widget and returns RESULT_OK; leaving any other way keeps the
 * RESULT_CANCELED set at start.
 */
package com.lorsaza.gphone.aCurrency.AppWidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.ListSearchDialog;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.util.Objects;

import unnamed.AdHolder;
import unnamed.AppUtil;
import unnamed.RateSet;

public final class Configure2x2 extends blBaseGgFrgWnd implements 
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, ConfigColorDlgFrg.ColorsConfirmListener,
		ListSearchDialog.SelectionCallback {
    public Gallery gallery;
    public View saveButton;
    public View hintView;
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Indexed by gallery position: position i stores sizes[i] in config.time, and updateGallery
     * maps a stored value back to its position by searching this array.
     */
    public static int[] sizes = new int[] { 2560, 2816, 3072, 768, 3328, 3584, 512, 256, 1024 };
    public static boolean[] sizeEnabled = new boolean[] { false, false, false, true, false, false, true, true, true };
    /**
     * Working copy of this widget's settings; every handler edits it in place, and it is only
     * persisted when the save button is pressed.
     */
    public WidgetPrefs.WidgetConfig config;
    public boolean highDensity;
    /**
     * Created on the first currency pick and reused afterwards; its listener and request code are
     * reset before each show.
     */
    public ListSearchDialog loader;

    /**
     * fc true edits the base currency (request code 0) and false the target (request code 1); the
     * dialog opens on the current code and reports the pick back through onSelected.
     */
    public static void setListMode(Configure2x2 cx2, boolean fc) {
        if (null == cx2.loader) {
            cx2.loader = new ListSearchDialog(cx2, CurrencyApplication.getInstance2().getSessionState());
        }
        ListSearchDialog ui1 = cx2.loader;
        ui1.listener = cx2;
        ui1.requestCode = fc ? 0 : 1;
        ui1.showWithSelection(fc ? cx2.config.baseCurrency : cx2.config.targetCurrency);
    }

    @Override
    public final void onCreate(Bundle hg) {
        super.onCreate(hg);

        // Set first so that any exit before save, including the finish for a missing id, reports a
        // cancelled configuration to the widget host.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.widget_2x2_config_new);
        SetSupportActionBar(R.id.toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
        }

        // In landscape the previews are the landscape bitmaps (mask 2) instead of the portrait ones.
        highDensity = !CurrencyWidgetRenderer.isPortrait(this);

        // Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // Loads stored settings for this id; 1024 is passed as a default, the same fallback that
        // onItemSelected and loadPreview use for an out-of-range position.
        config = WidgetPrefs.loadConfig(this, widgetId, 1024);

        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new ImageAdapter(this));

        // What to do when the picture is clicked
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);

        if (Build.VERSION.SDK_INT < 28) {
            gallery.setUnselectedAlpha(0.25f);
        }

        // Fills the labels from the loaded config and asks to re-render the previews and select
        // the stored entry.
        refreshLabels(true);

        findViewById(R.id.widget_1x2_base_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListMode(Configure2x2.this, true);
            }
        });

        findViewById(R.id.widget_1x2_target_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListMode(Configure2x2.this, false);
            }
        });

        findViewById(R.id.swap_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exchanges the two codes in config only; the labels and previews are then redrawn
                // from the new values.
                String str = config.baseCurrency;
                config.baseCurrency = config.targetCurrency;
                config.targetCurrency = str;
                refreshLabels(false);
            }
        });

        saveButton = findViewById(R.id.button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrencyApplication app = CurrencyApplication.getInstance2();
                Objects.requireNonNull(app);
                Context context = v.getContext();
                RateSet rs = app.getSessionState();
                // Stamps the config with the session rate set's update time before saving, so the
                // stored config carries the time of the rates in use.
                config.updatedAt = rs.updateTime;
                WidgetPrefs.saveConfig(context, config);

                // It is time for the widget drawing code to happen.
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Draws the widget at once from the in-memory config, then also requests a regular
                // update for this id.
                Provider2x2.updateWidget(context, appWidgetManager, widgetId, config, false);

                Provider2x2.requestUpdate(context, widgetId);

                // The host expects the widget id back in the OK result; without RESULT_OK here the
                // earlier RESULT_CANCELED would stand.
                Intent ret = new Intent();
                ret.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(RESULT_OK, ret);
                finish();
            }
        });

        findViewById(R.id.pick_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the color dialog with the current background and text colors; the chosen
                // pair comes back through onConfirm.
                ConfigColorDlgFrg.show(Configure2x2.this, config.color, config.textColor, false);
            }
        });

        hintView = findViewById(R.id.hint);

        CheckBox swapped = (CheckBox) findViewById(R.id.swapped);
        swapped.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox shows the inverse of config.swapped: checked means swapped is
                // false.
                config.swapped = !isChecked;
                updateGallery(false);
            }
        });
        // Applies the stored flag inverted, matching the listener above; the listener only runs if
        // this changes the checked state.
        swapped.setChecked(!config.swapped);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Maps the gallery position to its sizes value, e.g. position 3 stores 768; any other
        // position falls back to 1024.
        config.time = (position >= 0 && position < sizes.length) ? sizes[position] : 1024;
        Objects.requireNonNull(CurrencyApplication.getInstance2());
        saveButton.setEnabled(true);
        hintView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
        saveButton.setEnabled(false);
        hintView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onConfirm(int brg, int fnt) {
        // Stores the background and text colors from the dialog and redraws, which also refreshes
        // the gallery previews.
        config.color = brg;
        config.textColor = fnt;
        refreshLabels(false);
    }

    /**
     * The pick from ListSearchDialog: request code 0 is the base currency, 1 the target.
     */
    @Override
    public final void onSelected(String code, int rc) {
        if (rc == 0) {
            config.baseCurrency = code;
        } else {
            config.targetCurrency = code;
        }
        refreshLabels(false);
    }

    @Override
    public AdHolder CreateAdManager() {
        return null;
    }

    /**
     * Supplies one ImageView preview for each entry in sizes; items and ids are just their
     * positions.
     */
    public class ImageAdapter extends BaseAdapter {
        public Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final int getCount() {
            return sizes.length;
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int i, View v, ViewGroup vg) {
            ImageView imageView;
            // Reuses a recycled view when the gallery gives one, otherwise creates a new
            // ImageView.
            if (v == null) {
                imageView = new ImageView(context);
            }
            else {
                imageView = (ImageView) v;
            }

            imageView.setBackgroundResource(R.drawable.widget_1x2_preview_selector);

            // The position is kept in the tag because loadPreview reads it back to choose the
            // sizes value to render.
            imageView.setTag(i);

            loadPreview(imageView);

            return imageView;
        }
    }

    /**
     * Renders the preview for the entry stored in the view's tag with the current config. It
     * passes mask 2 in landscape and 1 otherwise, and shows the first non-null bitmap of the two
     * returned.
     */
    public final void loadPreview(ImageView iv) {
        int idx = (Integer) iv.getTag();
        // Same fallback as onItemSelected: a tag outside sizes renders as 1024.
        int time = (idx >= 0 && idx < sizes.length) ? sizes[idx] : 1024;

        Bitmap[] bm = CurrencyWidgetRenderer.renderBitmaps(this, time
            , config.baseCurrency, config.targetCurrency, config.rate, config.color, config.textColor, config.swapped, null, false, 
            false, highDensity ? 2 : 1);
        try {
            if (null != bm[0]) {
                iv.setImageBitmap(bm[0]);
            }
            else if (null != bm[1]) {
                iv.setImageBitmap(bm[1]);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Shows each currency code with the drawable named after it above the text, then passes the
     * flag on to updateGallery.
     */
    public final void refreshLabels(boolean updateGallery) {
        TextView target = (TextView) findViewById(R.id.widget_1x2_base);
        target.setText(config.baseCurrency);
        target.setCompoundDrawablesWithIntrinsicBounds(null, AppUtil.getDrawableByName(this, config.baseCurrency), null, null);

        target = (TextView) findViewById(R.id.widget_1x2_target);
        target.setText(config.targetCurrency);
        target.setCompoundDrawablesWithIntrinsicBounds(null, AppUtil.getDrawableByName(this, config.targetCurrency), null, null);

        updateGallery(updateGallery);
    }

    /**
     * With true, each gallery child now attached is re-rendered in place; with false, the adapter
     * is notified so the gallery rebuilds its views through getView.
     */
    public final void updateGallery(boolean recreateImage) {
        if (recreateImage) {
            int cnt = gallery.getChildCount();
            for (int idx = 0; idx < cnt; idx ++) {
                loadPreview((ImageView) gallery.getChildAt(idx));
            }
        }
        else {
            ((ImageAdapter) gallery.getAdapter()).notifyDataSetChanged();
        }

        // Selects the first position whose sizes value equals config.time, e.g. 768 gives position
        // 3; a value not in sizes leaves position 0.
        int selection = 0;
        int time = config.time;

        for (int idx = 0; idx < sizes.length; idx ++) {
            if (sizes[idx] == time) {
                selection = idx;
                break;
            }
        }

        // Once the gallery reports this selection, onItemSelected writes sizes[selection] back to
        // config.time, so an unknown stored value becomes sizes[0].
        gallery.setSelection(selection);
    }
}
