/*
 * Adds a panel fragment that shows a recommendation title, a clickable big image and up to two
 * promotional ad cards. show packs the source and app names plus background settings into the
 * arguments and adds the fragment to a container. onCreate builds a PromoAdHelper from those
 * names, and onCreateView uses it to pick two different ads when it can. ShowPanelTask, run by a
 * caller, makes the inflated panel visible.
 */
package com.lorsaza.gphone.base.HouseAds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsaza.gphone.base.frg.blBaseFrg;

import unnamed.AdCardHolder;
import unnamed.AppUtil;
import unnamed.PromoAdHelper;
import unnamed.R;
import unnamed.ViewUtils;

public class HouseNativeAdsPanelFrg extends blBaseFrg implements View.OnClickListener {
	public static HouseNativeAdsPanelFrg show(FragmentActivity activity, int containerId,
			String sourceName, String appName) {
		HouseNativeAdsPanelFrg frg = new HouseNativeAdsPanelFrg();
		Bundle args = new Bundle();
		args.putString("src", sourceName);
		args.putString("app", appName);
		// show always passes no background image and an opaque grey colour, so onCreateView takes
		// the colour branch.
		args.putInt("bgi", 0);
		args.putInt("bgc", 0xFF616161);
		frg.setArguments(args);

		FragmentManager fragMgr = activity.getSupportFragmentManager();
		FragmentTransaction trans = fragMgr.beginTransaction();
		trans.add(containerId, frg);
		AppUtil.commitSafely(activity, trans);

		return frg;
	}

	private PromoAdHelper adLoader;
	private ImageView bigImageView;
	private String sourceName, appName;

	public Runnable onAdReady;
	public View panelView;

	private TextView titleView;

	/**
	 * Asks the loader for a promo. When ignoredAd is given, it asks up to five more times while
	 * the result equals ignoredAd, so at most six calls are made and the result can still be
	 * ignoredAd.
	 */
	private static PromoAdHelper.PromoAd pickAd(
			PromoAdHelper adLoader, PromoAdHelper.PromoAd ignoredAd) {
		PromoAdHelper.PromoAd nextAd = adLoader.getPromo();

		// retry a few times to get an ad other than ignoredAd
		if (ignoredAd != null) {
			int tries = 0;
			while (nextAd.equals(ignoredAd) && tries < 5) {
				nextAd = adLoader.getPromo();
				tries++;
			}
		}

		return nextAd;
	}

	@Override
	public void onClick(View v) {
		// Only the big image registers this listener; its click opens the promo link with the
		// placement "big_image".
		if (v.getId() == R.id.big) {
			PromoAdHelper.openPromoLink(getActivity(), sourceName, appName, "big_image", null);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.had_list_items_panel, container, false);
		panelView = view;
		titleView = (TextView) ViewUtils.findView(view, R.id.panel_title);
		bigImageView = (ImageView) ViewUtils.findView(view, R.id.big);
		titleView.setText(R.string.bl_recommend_you);

		int bgRes = 0, bgColor = 0;
		if (getArguments() != null) {
			bgRes = getArguments().getInt("bgi");
			bgColor = getArguments().getInt("bgc");
		}
		// A background image takes precedence over the colour; with both zero, the view keeps its
		// layout default.
		if (bgRes != 0) {
			bigImageView.setImageResource(bgRes);
		} else if (bgColor != 0) {
			bigImageView.setBackgroundColor(bgColor);
		}
		bigImageView.setOnClickListener(this);

		View card1View = ViewUtils.findView(view, R.id.ad_card1);
		PromoAdHelper.PromoAd ad = pickAd(adLoader, null);
		new AdCardHolder(card1View, sourceName, appName).bind(ad, adLoader, false);

		View card2View = ViewUtils.findView(view, R.id.ad_card2);
		PromoAdHelper.PromoAd ad2 = pickAd(adLoader, ad);
		// If the retries still returned the first ad, the second card is hidden so the same ad is
		// not shown twice.
		if (ad2.equals(ad)) {
			card2View.setVisibility(View.GONE);
		} else {
			new AdCardHolder(card2View, sourceName, appName).bind(ad2, adLoader, false);
		}

		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These defaults remain only when there are no arguments; with arguments, the Bundle
		// values replace them.
		sourceName = "unknown_source";
		appName = "unknown_app";
		if (getArguments() != null) {
			sourceName = getArguments().getString("src");
			appName = getArguments().getString("app");
		}

		// adLoader must exist before onCreateView, which relies on onCreate running first in the
		// fragment lifecycle.
		adLoader = new PromoAdHelper(getActivity(), appName);
	}

	public static final class ShowPanelTask implements Runnable {
		final HouseNativeAdsPanelFrg frg;

		public ShowPanelTask(HouseNativeAdsPanelFrg frg) {
			this.frg = frg;
		}

		@Override
		public final void run() {
			// panelView stays null until onCreateView runs, so running the task earlier does
			// nothing.
			if (frg.panelView != null) {
				frg.panelView.setVisibility(View.VISIBLE);
			}
		}
	}
}
