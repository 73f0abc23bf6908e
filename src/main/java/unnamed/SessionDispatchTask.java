/*
 * Four untyped fields are filled by two constructors with different types, and each interface
 * method casts them back to the types its own constructor stored. The Uploader constructor pairs
 * with execute, and the session constructor pairs with handle. Calling the method that does not
 * match the constructor throws ClassCastException.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class SessionDispatchTask implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler {
    public final Object target;
    public final Object payload;
    public final Object transportContext;
    public final long timestamp;

    @Override
    public Object execute() {
        final Uploader uploader = (Uploader) this.target;
        final Iterable events = (Iterable) this.payload;
        final TransportContext context = (TransportContext) this.transportContext;
        final long delay = this.timestamp;
        uploader.轛.鹺(events);
        uploader.轛.虌(context, uploader.钀.鰝() + delay);
        return null;
    }

    /**
     * timestamp holds a relative delay here, not an absolute time.
     */
    public SessionDispatchTask(Uploader uploader, Iterable events, TransportContext context, long delay) {
        this.target = uploader;
        this.payload = events;
        this.transportContext = context;
        this.timestamp = delay;
    }

    /**
     * sessionId and eventId are stored as target and payload, matching the casts in handle.
     */
    public SessionDispatchTask(String sessionId, String eventId, long timestamp, StaticSessionData staticSessionData) {
        this.target = sessionId;
        this.payload = eventId;
        this.timestamp = timestamp;
        this.transportContext = staticSessionData;
    }

    @Override
    public void handle(Provider provider) {
        // Forwards the stored session data unchanged, together with the Provider supplied at
        // handling time.
        CrashlyticsNativeComponentDeferredProxy.鸄((String) this.target, (String) this.payload, this.timestamp,
                (StaticSessionData) this.transportContext, provider);
    }
}
