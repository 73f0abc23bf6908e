/*
 * A configuration screen for a currency widget. The user picks a base and a target currency, a
 * text color, a swap mode and one of ten preview layouts for the widget id passed in the launching
 * intent. Every choice edits the shared config object and then calls refreshLabels or
 * refreshGallery. Both rebind the gallery previews through bindItemView, so the previews show
 * rates from the session RateSet. The ok button saves the config, queues a WidgetUpdater and
 * returns RESULT_OK with the widget id; any other exit keeps the RESULT_CANCELED set in onCreate.
 */
package com.lorsaza.gphone.aCurrency.AppWidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.ListSearchDialog;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import unnamed.AdHolder;
import unnamed.AppUtil;
import unnamed.DelayedPoster;
import unnamed.MainThreadDispatcher;
import unnamed.RateSet;

public final class Configure1x1 extends blBaseGgFrgWnd 
    implements AdapterView.OnItemSelectedListener,
    AdapterView.OnItemClickListener, ConfigColorDlgFrg.ColorsConfirmListener,
    ListSearchDialog.SelectionCallback {

	public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	public Gallery gallery;
	public WidgetPrefs.WidgetConfig config;
	public View hintView;
	public View confirmButton;
	public ListSearchDialog previewHelper;
	
	/**
	 * Maps a gallery position to the value stored in config.time, for example position 0 gives 10
	 * and position 5 gives 3. Index i matches layoutIds[i], so both arrays must keep the same
	 * length and order.
	 */
	public static int[] sizeOrder = new int[] {
		10,
		11,
		12,
		13,
		14,		
		3,
		1,
		2,
		0,
		4
	};
	
	/**
	 * One preview layout per gallery position. getCount returns this array's length, so a new
	 * layout also needs a matching sizeOrder entry.
	 */
	public static int[] layoutIds = new int[] {
		R.layout.widget_currency_time_none_4x2x2,
		R.layout.widget_currency_time_none12,
		R.layout.widget_currency_time_none13,
		R.layout.widget_currency_time_none14,
		R.layout.widget_currency_time_none15,
		R.layout.widget_currency_time_slogan_4x2x2,
		R.layout.widget_currency_time_slogan12,
		R.layout.widget_currency_time_slogan13,
		R.layout.widget_currency_time_slogan14,
		R.layout.widget_currency_time_slogan15
	};
	
	public static boolean[] visibleFlags = new boolean[] {
			false, false, false, false, false, true, true, true, true, true
	};

	/**
	 * Adapter whose items are plain gallery positions. Each view is a LinearLayout frame that
	 * wraps one inflated preview and is tagged with that preview's layout id.
	 */
	public class GalleryAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public Context context;

		public GalleryAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return layoutIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int layoutId = layoutIds[position];
			View view = convertView;
			if (view == null || (Integer)view.getTag() != layoutId) {
				// recreate view only when the layout id changes
				LinearLayout frame = new LinearLayout(context);
				view = frame;
				// The preview is inflated with attachToRoot false and added by hand, so it keeps
				// its own layout params. It is made non-clickable so that it does not take the tap
				// itself.
				View child = inflater.inflate(layoutId, frame, false);
				child.setClickable(false);
				frame.addView(child);
				view.setTag(layoutId);
			}
			view.setBackgroundResource(R.drawable.gal_item_bg);
			// Rebinding also runs for reused frames, so every returned preview reflects the
			// current config.
			bindItemView(view);
			return view;
		}
	}
	
	/**
	 * Creates one ListSearchDialog per activity on first use and reuses it afterwards. The
	 * listener and requestCode are set again on every call, so onSelected can tell a base pick (0)
	 * from a target pick (1). The dialog opens on the currency being replaced.
	 */
	public static void showPreview(Configure1x1 context, boolean base) {
		if (context.previewHelper == null) {
			context.previewHelper = new ListSearchDialog(context,
					CurrencyApplication.getInstance2().getSessionState());
		}
		ListSearchDialog helper = context.previewHelper;
		helper.listener = context;
		helper.requestCode = base ? 0 : 1;
		helper.showWithSelection(base ? context.config.baseCurrency
				: context.config.targetCurrency);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set first so that backing out, or finishing early, reports the widget setup as cancelled
		// to the host.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widget_currency_config1x1);
		
		SetSupportActionBar(R.id.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar!=null) actionBar.setDisplayHomeAsUpEnabled(false);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		
		config = WidgetPrefs.loadConfig(this, widgetId, 4);
				
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new GalleryAdapter(this));
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
		// Below API 28 the items that are not selected are dimmed to a quarter of full opacity.
		if (Build.VERSION.SDK_INT < 28) {
			gallery.setUnselectedAlpha(0.25f);
		}
		// Fills the currency labels, binds the previews and selects the gallery item that matches
		// config.time.
		refreshLabels(true);
		
		findViewById(R.id.base_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreview(Configure1x1.this, true);
			}
		});
		findViewById(R.id.target_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreview(Configure1x1.this, false);
			}
		});
		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				// Swaps base and target in the config; refreshLabels(false) then rebuilds every
				// preview through the adapter.
				String tmp = config.baseCurrency;
				config.baseCurrency = config.targetCurrency;
				config.targetCurrency = tmp;

				refreshLabels(false);
			}
		});
		
		confirmButton = findViewById(R.id.ok_button);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				CurrencyApplication app = CurrencyApplication.getInstance2();
				Context context = v.getContext();
				RateSet data = app.getSessionState();
				// The saved config carries the session's rate update time.
				config.updatedAt = data.updateTime;
				WidgetPrefs.saveConfig(context, config);
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				Context appContext = context.getApplicationContext();
				DelayedPoster poster = MainThreadDispatcher.INSTANCE;
				WidgetUpdater updater = new WidgetUpdater(appContext, manager, widgetId, false);
				// The update is queued on the dispatcher's handler with zero delay instead of
				// running inside the click. It uses the application context, which stays valid
				// after this activity finishes.
				poster.handler.postDelayed(updater, 0L);
				
				// The host expects the widget id back in the RESULT_OK data.
				Intent widget3x2Intent = new Intent();
				widget3x2Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				setResult(RESULT_OK, widget3x2Intent);
                finish();
			}
		});
		
		findViewById(R.id.color).setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				ConfigColorDlgFrg.show(Configure1x1.this, 0, config.textColor, true);
			}
		});
		
		hintView = findViewById(R.id.hint);
		
		CheckBox autoUpdateCb = (CheckBox) findViewById(R.id.auto_rotate_cb);
		autoUpdateCb.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {						
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means not swapped. In that case the second preview value shows the rate
				// change instead of the reverse rate.
				config.swapped = !isChecked;
				refreshGallery(false);
			}
		});
		// The listener is already attached, so if this call changes the checkbox state, the
		// listener fires and refreshes the gallery once.
		autoUpdateCb.setChecked(!config.swapped);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Positions outside the array fall back to 4. For example, position 8 stores 0.
		config.time = (position >= 0 && position < sizeOrder.length) ? sizeOrder[position] : 4;
		CurrencyApplication app = CurrencyApplication.getInstance2();
		confirmButton.setEnabled(true);
		hintView.setVisibility(View.INVISIBLE);
	}

	public void onNothingSelected(AdapterView<?> adapterView) {
		// With nothing selected, the ok button is disabled, so the config cannot be saved without
		// a chosen layout.
		confirmButton.setEnabled(false);
		hintView.setVisibility(View.INVISIBLE);
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
	}

	/**
	 * Fills one preview from the current config. It sets both flags and puts the base-to-target
	 * rate in the first value. The second value is either the reverse rate formatted in the base
	 * currency (when swapped) or the rate change. It works on a frame or on its inflated child,
	 * because findViewById searches the whole subtree.
	 */
	public final void bindItemView(View frame) {
		WidgetPrefs.WidgetConfig config = this.config;
		Context context = frame.getContext();
		ImageView iv = (ImageView) frame.findViewById(R.id.appWidget2FromFlag);		
		iv.setImageDrawable(AppUtil.getDrawableByName(context, config.baseCurrency));
		
		iv = (ImageView) frame.findViewById(R.id.appWidget2ToFlag);
		iv.setImageDrawable(AppUtil.getDrawableByName(context, config.targetCurrency));
		
		RateSet data = CurrencyApplication.getInstance2().getSessionState();
		// Symbol display and fraction digits are read from the app preferences on every bind.
		boolean displaySymbol = PrefActivity.isShowCurrencySymbol(context);
		int digits = PrefActivity.getMaxFractionDigits(context);
		String s = RateSet.formatAmount(
				config.targetCurrency,
				data.getRate(config.baseCurrency, config.targetCurrency),
				displaySymbol, digits);
		TextView item = (TextView) frame.findViewById(R.id.appWidgetFromValue);		
		item.setText(s);
		item.setTextColor(config.textColor);
		
		if (config.swapped) {
			s = RateSet.formatAmount(
				config.baseCurrency,
				data.getRate(config.targetCurrency, config.baseCurrency),
				displaySymbol, digits);
		} else {
			s = RateSet.formatChange(
					data.getChange(config.baseCurrency, config.targetCurrency));
		}		
		item = (TextView) frame.findViewById(R.id.appWidgetToValue);
		item.setText(s);
		item.setTextColor(config.textColor);		
	}

	public final void refreshLabels(boolean withAnimation) {
		TextView tv = (TextView) findViewById(R.id.base);
		tv.setText(config.baseCurrency);
		Drawable d = AppUtil.getDrawableByName(this, config.baseCurrency);
		tv.setCompoundDrawablesWithIntrinsicBounds(null,
				d, null, null);
		tv = (TextView) findViewById(R.id.target);
		tv.setText(config.targetCurrency);
		tv.setCompoundDrawablePadding(4);
		tv.setCompoundDrawablesWithIntrinsicBounds(null,
				AppUtil.getDrawableByName(this, config.targetCurrency), null, null);
				
		refreshGallery(withAnimation);
	}
	
	/**
	 * true rebinds only the children currently shown, without going through the adapter; false
	 * calls notifyDataSetChanged, so the gallery asks getView for its items again. In both cases
	 * the selection then moves to positionOf(config.time), or to position 0 when that time is not
	 * in sizeOrder.
	 */
	public final void refreshGallery(boolean withAnimation) {
		if (withAnimation) {
			// rebind the visible items in place
			for (int i = 0, cc = gallery.getChildCount(); i < cc; ++i) {
				ViewGroup frame = (ViewGroup) gallery.getChildAt(i);					
				if (frame == null) {
					continue;
				}
				View child = frame.getChildAt(0);
				bindItemView(child);
			}
		} else {
			((GalleryAdapter)gallery.getAdapter()).notifyDataSetChanged();			
		}
		
		// select the item matching the configured layout
		gallery.setSelection(Math.max(0, positionOf(config.time)));
	}

	/** The gallery position whose sizeOrder entry is time, or -1. */
	static int positionOf(int time) {
		// Linear scan over the ten entries; for example, time 3 returns 5.
		for (int i = 0; i < sizeOrder.length; ++i) {
			if (sizeOrder[i] == time) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onConfirm(int currencyId, int pickedColor) {
		// Only the picked color is stored. It reaches the previews through the rebuild in
		// refreshLabels.
		config.textColor = pickedColor;
		refreshLabels(false);
	}

	/**
	 * The pick from ListSearchDialog: request code 0 is the base currency, 1 the target.
	 */
	@Override
	public void onSelected(String code, int rc) {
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
}
