/*
 * One class serves two callback roles: as a critical section it runs upload bookkeeping chosen by
 * kind, and as a consent-update failure listener it logs and forwards the form error. Receiver and
 * argument are untyped and are cast only when used, so each instance must be built with the types
 * its role expects or a ClassCastException follows. Both critical-section paths return null.
 */
package unnamed;

import android.app.Activity;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class ConsentUpdateHandler implements ConsentInformation.OnConsentInfoUpdateFailureListener, SynchronizationGuard.CriticalSection {
    public final int kind;

    public final Object receiver;

    public final Object argument;

    @Override
    public Object execute() {
        switch (this.kind) {
            // With kind 1 the argument Iterable goes to uploader.轛.驩; every other kind treats the
            // argument as a Map.
            case 1:
                Uploader uploader = (Uploader) this.receiver;
                Iterable iterable = (Iterable) this.argument;
                uploader.轛.驩(iterable);
                return null;
            default:
                Uploader uploader2 = (Uploader) this.receiver;
                Map map = (Map) this.argument;
                Objects.requireNonNull(uploader2);
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // Each entry's key is passed as the string and its Integer value as the count,
                    // under the INVALID_PAYLOD reason; a null value fails on unboxing. Example:
                    // {"a"=3} makes one call with 3 and "a".
                    uploader2.籔.ゼ(((Integer) entry.getValue()).intValue(), LogEventDropped.Reason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    public ConsentUpdateHandler(Object receiver, Object argument, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // Receiver is the Activity used for logging, and argument is the callback that receives
        // the formatted message.
        Activity activity = (Activity) this.receiver;
        ConsentHelper.ConsentCallback consentCallback = (ConsentHelper.ConsentCallback) this.argument;
        ConsentHelper consentHelper = ConsentHelper.NONE;
        String formErrorMessage = ConsentHelper.formErrorMessage(formError);
        Log2.log(activity, "update consent info err: " + formErrorMessage);
        consentCallback.onError(formErrorMessage);
    }
}
