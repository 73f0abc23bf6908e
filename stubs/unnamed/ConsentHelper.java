package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad-consent service (Google's User Messaging Platform), which is not here: every
 * update finds that no consent is required.
 */
public final class ConsentHelper {
    /** Consent status codes: unknown, not required, required, obtained. */
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;

    public interface ConsentCallback {
        void onStatus(int status);

        void onError(String msg);
    }

    private static int status = UNKNOWN;

    public static int getConsentStatus() {
        return status;
    }

    public static void requestConsentUpdate(Activity activity, boolean debug, ConsentCallback callback) {
        status = NOT_REQUIRED;
        callback.onStatus(status);
    }
}
