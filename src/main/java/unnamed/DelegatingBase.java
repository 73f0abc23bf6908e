/*
 * Serializable base for bindings that hand work to a delegate built by a subclass's
 * createDelegate. The delegate is created on the first getDelegate call and cached in a transient
 * field, so after deserialization it is rebuilt on next access. createAdapter turns the target
 * class into a declaration container.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public abstract class DelegatingBase implements Binding, Serializable {
    public final Object marker;
    public final Class targetType;
    public final String path;
    public final boolean isRaw;
    public final String altPath;
    public transient Binding cachedDelegate;

    public static class UnsetMarker implements Serializable {
        public static final UnsetMarker INSTANCE = new UnsetMarker();
    }

    public DelegatingBase(Object initialTarget, Class targetType, String path, String altPath, boolean isRaw) {
        this.marker = initialTarget;
        this.targetType = targetType;
        this.path = path;
        this.altPath = altPath;
        this.isRaw = isRaw;
    }

    public abstract Binding createDelegate();

    /**
     * The no-argument form stores the shared UnsetMarker and leaves targetType null, so
     * createAdapter then returns null.
     */
    public DelegatingBase() {
        this.marker = UnsetMarker.INSTANCE;
        this.targetType = null;
        this.path = null;
        this.altPath = null;
        this.isRaw = false;
    }

    public DeclarationContainer createAdapter() {
        Class targetType = this.targetType;
        if (targetType == null) {
            return null;
        }
        if (this.isRaw) {
            // In raw mode Reflection.factory must be set or requireNonNull throws; the package
            // reference gets an empty name.
            Objects.requireNonNull(Reflection.factory);
            return new PackageRef(targetType, "");
        }
        return Reflection.createKotlinClass(targetType);
    }

    public Binding getDelegate() {
        // No lock is taken, so concurrent first calls can each invoke createDelegate.
        Binding binder = this.cachedDelegate;
        if (binder == null) {
            binder = createDelegate();
            this.cachedDelegate = binder;
        }
        return binder;
    }
}
