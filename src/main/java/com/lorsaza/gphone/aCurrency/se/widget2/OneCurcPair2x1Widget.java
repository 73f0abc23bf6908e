/*
 * Two-by-one cell variant of the one-pair widget, naming its layout, preview and title resources
 * and sizing itself as cell size times span.
 */
package com.lorsaza.gphone.aCurrency.se.widget2;

import android.content.Context;

import com.lorsaza.gphone.aCurrency.R;

public class OneCurcPair2x1Widget extends BaseOneCurcPairWidget {
	public OneCurcPair2x1Widget(WidgetBundle info) {
		super(info);
	}

	/**
	 * Two cells wide by one high. getWidth() and getHeight() below return the same sizes as these static forms.
	 */
	public static int getCellWidthSpan(Context ctx) {
		// With a 100 px cell width this yields 200 px.
		return getCellWidth(ctx) * 2;
	}

	public static int getCellHeightSpan(Context ctx) {
		return getCellHeight(ctx) * 1;
	}

	@Override
	public final int getLayoutId() {
		// The layout must hold the four view ids that refreshRates fills.
		return R.layout.se_widget2_one_curc_pair_2x1;
	}

	@Override
	public final int getWidth() {
		return getCellWidth(mContext) * 2;
	}

	@Override
	public final int getHeight() {
		return getCellHeight(mContext) * 1;
	}

	@Override
	public final int getPreviewUri() {
		return R.drawable.se_widget2_one_curc_pair_2x1_preview;
	}

	@Override
	public final int getName() {
		return R.string.se_widget2_2x1_name;
	}
}
