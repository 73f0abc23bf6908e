/*
 * Decides whether Facebook audience network ads may load through the Google mediation adapters.
 * Each canShow*Ad entry point asks canShowAd. On a negative answer it reports a no-fill failure to
 * its own callback or listener and returns false, so the caller can stop. canShowAd refuses below
 * API 17 and otherwise defers to isPlacementReady, which consults AdFilter only for non-empty
 * placement IDs. Two helpers serve native ads: one picks a display name, the other trims a
 * clickable-view list.
 */
package com.google.ads.mediation.facebook;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.AdFilter;

final class MyFacebookAdExt {

    private static final HashMap<String, Boolean> resultCache = new HashMap<>();

    /**
     * Set once by initialize and never reset; reads and writes happen under the class monitor.
     */
    private static boolean initialized;

    /**
     * Only flips the initialized flag under the class lock; later calls from canShowAd see it set
     * and return at once.
     */
    private static void initialize() {
        synchronized (MyFacebookAdExt.class) {
            if (MyFacebookAdExt.initialized) {
                return;
            }
            MyFacebookAdExt.initialized = true;
        }
    }

    /**
     *
     * 获取广告商名称，为空时返回广告标题
     *
     * @param nativeAd        广告实例
     * @return 广告商名称或广告标题
     */
    static String getAdvertiserNameOrHeadline(final NativeAd nativeAd) {
        String advertiserName = nativeAd.getAdvertiserName();
        // Falls back only on null, so an empty advertiser name is returned as is rather than
        // replaced by the headline.
        return advertiserName != null ? advertiserName : nativeAd.getAdHeadline();
    }

    /**
     * Changes viewList only when viewMap holds a view under key "2002" or "3002", keeping just
     * views registered under the fixed key set below. Example: map {"2002": a, "1001": b} and list
     * [a, b] leave list [a].
     */
    static void removeUnlistedViews(final Map<String, View> viewMap, final ArrayList<View> viewList) {
        View view = null;
        // First pass only detects either trigger key; the found view serves as a flag and is not
        // used afterwards.
        Iterator<Map.Entry<String, View>> it = viewMap.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry<String, View> candidate = it.next();
            String key = candidate.getKey();
            if (key.equals("2002") || key.equals("3002")) {
                view = candidate.getValue();
                break;
            }
        }
        if (view == null) {
            return;
        }

        for (Map.Entry<String, View> entry : viewMap.entrySet()) {
            String entryKey = entry.getKey();
            if (
                    !entryKey.equals("2002")
                            && !entryKey.equals("2003")
                            && !entryKey.equals("2009")
                            && !entryKey.equals("1098")
                            && !entryKey.equals("3002")
                            && !entryKey.equals("3003")
                            && !entryKey.equals("3005")
                            && !entryKey.equals("3011")
            ) {
                // ArrayList.remove(Object) drops the first equal element and ignores views absent
                // from the list; viewMap itself is not modified.
                viewList.remove(entry.getValue());
            }
        }
    }

    /**
     * Checks if the provide placement ID can show an ad
     *
     * @param context     the Android context
     * @param placementId the audiences network placement id
     * @return can show ad
     */
    private static boolean canShowAd(final Context context, final String placementId) {
        initialize();
        // Below API 17 every placement is refused before the placement ID or AdFilter is looked
        // at.
        if (Build.VERSION.SDK_INT < 17) {
            return false;
        }
        // Inverted because a true from isPlacementReady means suppression, which makes canShowAd
        // return false.
        return !isPlacementReady(context, placementId);
    }

    static boolean canShowRewardedAd(final Context context, final String placementId, final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        // On false the callback has already received the NO_FILL failure, so the caller only needs
        // to stop loading.
        if (!canShowAd(context, placementId)) {
            mediationAdLoadCallback.onFailure("FacebookRtbRewardedAd no ads to show, NO_FILL.");
            return false;
        }
        return true;
    }

    static boolean canShowBannerAd(final Context context, final String placementId, final MediationBannerAdapter mediationBannerAdapter, final MediationBannerListener mediationBannerListener) {
        // Same gate as the rewarded path, but failure goes through the banner listener as
        // AdRequest.ERROR_CODE_NO_FILL.
        if (!canShowAd(context, placementId)) {
            mediationBannerListener.onAdFailedToLoad(mediationBannerAdapter, AdRequest.ERROR_CODE_NO_FILL);
            return false;
        }
        return true;
    }

    static boolean canShowInterstitialAd(final Context context, final String placementId, final MediationInterstitialAdapter mediationInterstitialAdapter, final MediationInterstitialListener mediationInterstitialListener) {
        // Interstitial variant of the same gate, reporting NO_FILL against the given adapter.
        if (!canShowAd(context, placementId)) {
            mediationInterstitialListener.onAdFailedToLoad(mediationInterstitialAdapter, AdRequest.ERROR_CODE_NO_FILL);
            return false;
        }
        return true;
    }

    static boolean canShowNativeAd(final Context context, final String placementId, final MediationNativeAdapter mediationNativeAdapter, final MediationNativeListener mediationNativeListener) {
        // Native variant of the same gate, reporting NO_FILL against the given adapter.
        if (!canShowAd(context, placementId)) {
            mediationNativeListener.onAdFailedToLoad(mediationNativeAdapter, AdRequest.ERROR_CODE_NO_FILL);
            return false;
        }
        return true;
    }

    /**
     * Checks whether ads for a non-empty placement ID are to be suppressed
     *
     * @param context     the Android context
     * @param placementId the audiences network placement id
     * @return true if the placement ID is set and ads are suppressed
     */
    private static boolean isPlacementReady(final Context context, final String placementId) {
        // A null or empty ID returns false before AdFilter is consulted, so canShowAd allows the
        // ad on API 17 and above.
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        // A true answer here is what makes every canShow*Ad call report NO_FILL for this context.
        if (AdFilter.shouldSuppress(context)) {
            return true;
        }
        return false;
    }
}
