/*
 * Base for ad loaders that passes the loader parameters and cap on to BaseLoader. It also keeps an
 * application-level context, a personalization flag, retry, request and error state, and the class
 * of whichever context created it.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class AdLoader extends BaseLoader {
    public final Context appContext;
    public final boolean personalized;
    public int retryCount;
    public AdRequestInfo request;
    public LoadAdError loadError;
    public LoadState state;
    public ArrayList<Integer> historyIds;
    public final Class<?> contextClass;

    public AdLoader(Context context, boolean personalized, int cap, LoaderParams loaderParams) {
        super(loaderParams, cap);

        // When the passed context reports no application context, BaseApplication.getInstance() is
        // used instead. Only the caller context's class is stored, not the context itself.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = BaseApplication.getInstance();
        }

        this.contextClass = context.getClass();
        this.appContext = appContext;
        this.personalized = personalized;
    }

    public static final class LoadState {
        /**
         * This is a WeakReference, so the state alone does not keep the loader reachable.
         */
        public WeakReference<AdLoader> owner;
        public ResultRunnable<Object> payload;
        public ResultRunnable<AdResult> callback;
    }
}
