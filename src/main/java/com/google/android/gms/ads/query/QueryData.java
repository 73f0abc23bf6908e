/*
 * Generates query data for an ad request by loading a signal generator through zzayx and passing
 * it a zzauu built from the ad unit id, a format label and a zzuj. generate first wraps the
 * configuration in zzapj and reads the context from its 躗 field. It wraps that context for the
 * remote calls, then picks the format and the request from the runtime subclass of that field. The
 * callback goes to the generator wrapped in zzapl, and each caught failure calls
 * onFailure("Internal Error.") before generate ends. A QueryData instance holds a zzxx and exposes
 * its 躗 string through getQuery.
 */
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzapj;
import com.google.android.gms.internal.ads.zzapl;
import com.google.android.gms.internal.ads.zzauo;
import com.google.android.gms.internal.ads.zzaus;
import com.google.android.gms.internal.ads.zzaut;
import com.google.android.gms.internal.ads.zzauu;
import com.google.android.gms.internal.ads.zzayx;
import com.google.android.gms.internal.ads.zzayz;
import com.google.android.gms.internal.ads.zzuj;
import com.google.android.gms.internal.ads.zzxx;

/** Encapsulates query information. */
public class QueryData {
    /**
     * Set only by the constructor; getQuery reads its 躗 value.
     */
    private zzxx queryInfo;
    
    public QueryData(zzxx queryInfo) {
        this.queryInfo = queryInfo;
    }
    
    /**
     * Loads the dynamite signal generator and asks it to generate query data for the ad unit and
     * ad format described by the {@link QueryDataConfiguration}. The result is delivered to the
     * {@link QueryDataGenerationCallback}; failures are reported with "Internal Error.".
     *
     * @param configuration A configuration containing parameters needed to generate request token.
     * @param callback A callback that receives the generated query data or the failure
     */
    public static void generate(
            QueryDataConfiguration configuration,
            QueryDataGenerationCallback callback) {

        zzapj configurationHolder = new zzapj(configuration);

        // This one context is used both to load the generator and, once wrapped, as the object
        // sent with both generator calls.
        Context applicationContext = configurationHolder.躗.getContext();
        IObjectWrapper obj = ObjectWrapper.wrap(applicationContext);

        zzauo signalGenerator;
        // Any of the three caught exceptions during loading or creation reports one failure and
        // returns, so no signal request is built.
        try {
            signalGenerator =
                    ((zzaut)
                                    zzayx.躗(
                                            applicationContext,
                                            "com.google.android.gms.ads.DynamiteSignalGeneratorCreatorImpl",
                                            zzaus::躗))
                            .躗(obj);
        } catch (zzayz | RemoteException | NullPointerException e) {
            callback.onFailure("Internal Error.");
            return;
        }

        String adUnitId = configurationHolder.躗.getAdUnitId();

        // Stays "UNKNOWN" when the runtime type matches none of the four configuration subclasses.
        String adFormat = "UNKNOWN";
        if (configurationHolder.躗 instanceof BannerQueryDataConfiguration) {
            adFormat = "BANNER";
        } else if (configurationHolder.躗 instanceof InterstitialQueryDataConfiguration) {
            adFormat = "INTERSTITIAL";
        } else if (configurationHolder.躗 instanceof NativeQueryDataConfiguration) {
            adFormat = "NATIVE";
        } else if (configurationHolder.躗 instanceof RewardedQueryDataConfiguration) {
            adFormat = "REWARDED";
        }

        zzuj adRequest;
        // These checks run in the same order as the format checks, so a banner configuration
        // always gets "BANNER" plus the context-and-AdSize zzuj. Any other type gets the plain
        // constructor.
        if (configurationHolder.躗 instanceof BannerQueryDataConfiguration) {
            Context bannerContext = configurationHolder.躗.getContext();
            AdSize adSize = ((BannerQueryDataConfiguration) configurationHolder.躗).getAdSize();
            adRequest = new zzuj(bannerContext, adSize);
        } else if (configurationHolder.躗 instanceof InterstitialQueryDataConfiguration) {
            adRequest = new zzuj();
        } else if (configurationHolder.躗 instanceof NativeQueryDataConfiguration) {
            configurationHolder.躗.getContext();
            adRequest = zzuj.躗();
        } else if (configurationHolder.躗 instanceof RewardedQueryDataConfiguration) {
            adRequest = zzuj.ェ();
        } else {
            adRequest = new zzuj();
        }

        zzauu signalRequest = new zzauu(adUnitId, adFormat, adRequest);

        try {
            // Only RemoteException is caught here, so any other exception thrown by this call
            // reaches the caller of generate.
            signalGenerator.躗(obj, signalRequest, new zzapl(callback));
        } catch (RemoteException e) {
            callback.onFailure("Internal Error.");
        }
    }

    /** Returns the query string. */
    public String getQuery() {
        // Returns the 躗 field of the zzxx given to the constructor; if that was null, this throws
        // NullPointerException.
        return queryInfo.躗;
    }
}
