package unnamed;

/**
 * Stand-in for the licensing library's callback: told whether the licence check allowed the app.
 */
public interface LicenseCallback {
    enum ErrorCode {
        INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, INVALID_PUBLIC_KEY
    }

    /** The licence is confirmed. */
    void onReady();

    /** The licence is not confirmed; retry tells that the answer may change later. */
    void onResult(boolean retry);

    void onError(ErrorCode error);
}
