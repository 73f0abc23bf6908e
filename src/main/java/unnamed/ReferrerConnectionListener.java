/*
 * Install referrer callback: on a successful connection it reads the referrer details and passes
 * the referrer string, click and install-begin times and install version to
 * InstallReferrer.INSTANCE.storeReferrer.
 */
package unnamed;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/** Stores the install referrer once the store's referrer service answers, then disconnects. */
public class ReferrerConnectionListener implements InstallReferrerStateListener {
    public final InstallReferrerClient client;

    public ReferrerConnectionListener(InstallReferrerClient client) {
        this.client = client;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Any other response code stores nothing but still reaches endConnection below.
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                ReferrerDetails details = client.getInstallReferrer();
                InstallReferrer.INSTANCE.storeReferrer(BaseApplication.getInstance(), details.getInstallReferrer(),
                        details.getReferrerClickTimestampSeconds(), details.getInstallBeginTimestampSeconds(),
                        details.getInstallVersion());
            } catch (RemoteException e) {
                // A failed remote call is logged through BaseApplication.logException, and no
                // referrer is stored.
                BaseApplication.logException(e, "install referrer", false);
            }
        }
        // Runs on every path, so the connection is always ended once setup has reported back.
        client.endConnection();
    }

    /**
     * A disconnect is ignored and no reconnect is tried.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
