/*
 * Three-by-two cell variant of the one-pair widget, with the same rendering but its own layout,
 * preview and title, sized as cell size times span.
 */
package com.lorsaza.gphone.aCurrency.se.widget2;

import android.content.Context;

import com.lorsaza.gphone.aCurrency.R;

public class OneCurcPair3x2Widget extends BaseOneCurcPairWidget {
	public OneCurcPair3x2Widget(WidgetBundle info) {
		super(info);
	}

	public static int getCellWidthSpan(Context ctx) {
		// With a 100 px cell width this yields 300 px.
		return getCellWidth(ctx) * 3;
	}

	public static int getCellHeightSpan(Context ctx) {
		// With an 80 px cell height this yields 160 px.
		return getCellHeight(ctx) * 2;
	}

	/**
	 * Must match the spans above: three cells wide by two high, as getWidth() and getHeight() also return.
	 */
	@Override
	public final int getLayoutId() {
		return R.layout.se_widget2_one_curc_pair_3x2;
	}

	@Override
	public final int getWidth() {
		return getCellWidth(mContext) * 3;
	}

	@Override
	public final int getHeight() {
		return getCellHeight(mContext) * 2;
	}

	@Override
	public final int getPreviewUri() {
		return R.drawable.se_widget2_one_curc_pair_3x2_preview;
	}

	@Override
	public final int getName() {
		return R.string.se_widget2_3x2_name;
	}
}
