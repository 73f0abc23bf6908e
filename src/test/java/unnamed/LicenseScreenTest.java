/*
 * Runs the licence screen under Robolectric with a billing store that sells none of the offers.
 * The screen opens unpaid with both offers disabled, and the purchase list dialog shows the
 * empty-licences text. A subscribe attempt ends with no pending flow, no running flow and no
 * purchase, and pro stays off. Each step idles the main looper so that delayed UI updates land
 * before the checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.playbilling.PlayBillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LicenseScreenTest {
    /**
     * Advances the paused main looper by 500 ms of fake time, which runs any posted or delayed
     * tasks that fall due within it.
     */
    private static void settle() {
        // updateUi redraws 150 ms after each billing answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static LicenseActivity open() {
        // Runs whatever is already queued on the main looper before the activity is built.
        settle();
        // setup drives the activity through create, start and resume; the settle after it runs the
        // redraws those steps schedule.
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void opensUnpaidWithTheOffersAndAnEmptyLicenceList() {
        LicenseActivity activity = open();
        assertFalse(CurrencyApplication.getInstance2().proEnabled);
        assertEquals(View.VISIBLE, activity.contentView.getVisibility());
        assertEquals(View.GONE, activity.subscriptionListText.getVisibility());
        // the store sells none of the offers, so none can be bought
        assertFalse(activity.subscribeYearlyButton.isEnabled());
        assertFalse(activity.lifetimeButton.isEnabled());

        // show commits the fragment transaction asynchronously, so settle runs it before
        // getLatestDialog looks for the dialog.
        new LicenseActivity.PurchaseListDialog().show(activity.getSupportFragmentManager(), "list");
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.lic_txt_empty_licenses), message.getText().toString());
    }

    @Test
    public void purchaseAttemptLeavesItUnpaid() {
        LicenseActivity activity = open();
        // The test expects subscribe to return true for the yearly subscription id; the checks
        // below show that the attempt left nothing behind.
        assertTrue(activity.billingFragment.subscribe("y1_2022_100_subs", BillingClient.SkuType.SUBS));
        settle();
        PlayBillingHelper helper = PlayBillingHelper.getInstance();
        assertNull(helper.pendingFlow);
        assertFalse(helper.billingManager.flowRunning);
        assertTrue(helper.queryPurchases().isEmpty());
        assertFalse(CurrencyApplication.getInstance2().proEnabled);
        assertEquals(View.VISIBLE, activity.contentView.getVisibility());
    }
}
