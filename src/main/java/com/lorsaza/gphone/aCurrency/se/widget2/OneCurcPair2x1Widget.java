package com.lorsaza.gphone.aCurrency.se.widget2;

import android.content.Context;

import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.StringRes;
import unnamed.WidgetInfo;

public class OneCurcPair2x1Widget extends BaseOneCurcPairWidget {
	public OneCurcPair2x1Widget(WidgetInfo info) {
		super(info);
	}

	/**
	 * Two cells wide by one high. g() and h() below return the same sizes as these static forms.
	 */
	public static int getCellWidthSpan(Context ctx) {
		return getCellWidth(ctx) * 2;
	}

	public static int getCellHeightSpan(Context ctx) {
		return getCellHeight(ctx) * 1;
	}

	@Override
	public final int getLayoutId() {
		return LayoutRes.se_widget2_one_curc_pair_2x1;
	}

	@Override
	public final int g() {
		return getCellWidth(h) * 2;
	}

	@Override
	public final int h() {
		return getCellHeight(h) * 1;
	}

	@Override
	public final int i() {
		return DrawableRes.se_widget2_one_curc_pair_2x1_preview;
	}

	@Override
	public final int j() {
		return StringRes.se_widget2_2x1_name;
	}
}
