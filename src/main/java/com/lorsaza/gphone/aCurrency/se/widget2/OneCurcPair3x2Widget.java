package com.lorsaza.gphone.aCurrency.se.widget2;

import android.content.Context;

import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.StringRes;
import unnamed.WidgetInfo;

public class OneCurcPair3x2Widget extends BaseOneCurcPairWidget {
	public OneCurcPair3x2Widget(WidgetInfo info) {
		super(info);
	}

	public static int getCellWidthSpan(Context ctx) {
		return getCellWidth(ctx) * 3;
	}

	public static int getCellHeightSpan(Context ctx) {
		return getCellHeight(ctx) * 2;
	}

	/**
	 * Must match the spans above: three cells wide by two high, as g() and h() also return.
	 */
	@Override
	public final int getLayoutId() {
		return LayoutRes.se_widget2_one_curc_pair_3x2;
	}

	@Override
	public final int g() {
		return getCellWidth(h) * 3;
	}

	@Override
	public final int h() {
		return getCellHeight(h) * 2;
	}

	@Override
	public final int i() {
		return DrawableRes.se_widget2_one_curc_pair_3x2_preview;
	}

	@Override
	public final int j() {
		return StringRes.se_widget2_3x2_name;
	}
}
