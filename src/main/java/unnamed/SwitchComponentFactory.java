/*
 * One Firebase ComponentFactory class that serves several registrations, choosing its behaviour
 * from a kind number fixed at construction along with a target object.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.crashlytics.CrashlyticsRegistrar;

public final class SwitchComponentFactory implements ComponentFactory {
    public final int kind;
    public final Object target;

    /**
     * Argument order is target then kind; for kinds other than 0 and 1 the target must be a
     * CrashlyticsRegistrar or create fails with a ClassCastException.
     */
    public SwitchComponentFactory(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    // kinds 0 and 1 hand out the stored instance, any other kind builds through the registrar
    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (this.kind) {
            case 0:
                return this.target;
            case 1:
                return this.target;
            default:
                return CrashlyticsRegistrar.鰝((CrashlyticsRegistrar) this.target, componentContainer);
        }
    }
}
