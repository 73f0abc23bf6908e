/*
 * Picks ModernDelegate or LegacyDelegate from the platform API level, which SdkInt reads once by
 * reflection.
 */
package unnamed;

import java.lang.reflect.Field;

public class SdkAwareFactory extends BaseFactory {

    @Override
    public ApiDelegate createDelegate() {
        final boolean min24;

        // An unknown level counts as 24 or above: level 23 gives LegacyDelegate, while level 24 or
        // a null level gives ModernDelegate.
        if ((null == SdkInt.SDK_INT) || (SdkInt.SDK_INT.intValue() >= 24)) {
            min24 = true;
        } else {
            min24 = false;
        }

        return min24 ? new ModernDelegate() : new LegacyDelegate();
    }

    public static final class SdkInt {
        public static final Integer SDK_INT;

        static {
            Integer sdk;

            try {
                // Reflection lets this class load where android.os.Build is absent. A failed
                // lookup, a value that is not an Integer, or a level of zero or less all leave
                // SDK_INT null.
                final Class<?> cls = Class.forName("android.os.Build$VERSION");
                final Field classField = cls.getField("SDK_INT");
                final Object objectVal = classField.get(null);
                sdk = (objectVal instanceof Integer) ? (Integer)objectVal : null;
            } catch (Throwable t) {
                sdk = null;
            }

            if ((null == sdk) || (sdk.intValue() <= 0)) {
                sdk = null;
            }

            SDK_INT = sdk;
        }
    }
}
