/*
 * Kotlin-style runtime check that an object is a function of a required arity. A non-null object
 * must implement TypedMarker2, and its arity comes either from FunctionWithArity.arity() or from
 * which fixed-arity interface it implements, 0 through 22. A mismatch throws a ClassCastException
 * that names the object's class and the expected function type. Null passes unchecked.
 */
package unnamed;

public class CastChecks {
    // Throws if obj is non-null and not a function object of the required arity.
    public static Object checkCast(Object obj, int requiredArity) {
        if (obj != null) {
            // The value -1 stays for objects without TypedMarker2 or any listed interface; such an
            // object fails unless requiredArity is also -1.
            int checkArity = -1;
            if (obj instanceof TypedMarker2) {
                // Tested first, so an object's own arity() wins even if it also implements a
                // fixed-arity interface.
                if (obj instanceof FunctionWithArity) {
                    checkArity = ((FunctionWithArity) obj).arity();
                } else if (obj instanceof ResultCompute) {
                    checkArity = 0;
                } else if (obj instanceof ActivityAction) {
                    checkArity = 1;
                } else if (obj instanceof FoldOperation) {
                    checkArity = 2;
                } else if (obj instanceof TriFunction) {
                    checkArity = 3;
                } else if (obj instanceof Invoker4) {
                    checkArity = 4;
                } else if (obj instanceof Function5) {
                    checkArity = 5;
                } else if (obj instanceof Function6) {
                    checkArity = 6;
                } else if (obj instanceof Function7) {
                    checkArity = 7;
                } else if (obj instanceof Function8) {
                    checkArity = 8;
                } else if (obj instanceof Function9) {
                    checkArity = 9;
                } else if (obj instanceof TenParamFunction) {
                    checkArity = 10;
                } else if (obj instanceof Function11) {
                    checkArity = 11;
                } else if (obj instanceof Function12) {
                    checkArity = 12;
                } else if (obj instanceof Function13) {
                    checkArity = 13;
                } else if (obj instanceof Function14) {
                    checkArity = 14;
                } else if (obj instanceof Function15) {
                    checkArity = 15;
                } else if (obj instanceof Function16) {
                    checkArity = 16;
                } else if (obj instanceof Function17) {
                    checkArity = 17;
                } else if (obj instanceof Function18) {
                    checkArity = 18;
                } else if (obj instanceof Function19) {
                    checkArity = 19;
                } else if (obj instanceof Function20) {
                    checkArity = 20;
                } else if (obj instanceof Function21) {
                    checkArity = 21;
                } else if (obj instanceof Function22) {
                    checkArity = 22;
                } else {
                    checkArity = -1;
                }
            }
            // Example: an object implementing ActivityAction gets arity 1, so checkCast(obj, 1)
            // returns it and checkCast(obj, 2) throws.
            if (!(obj instanceof TypedMarker2) || checkArity != requiredArity) {
                String functionName = StringBuilderFactory.functionName("kotlin.jvm.functions.Function", requiredArity);
                String name = obj.getClass().getName();
                ClassCastException cce = new ClassCastException(name + " cannot be cast to " + functionName);
                // The exception goes to Equality.annotate with this class's name before it is
                // thrown.
                Equality.annotate(cce, CastChecks.class.getName());
                throw cce;
            }
        }
        // The same reference comes back unchanged.
        return obj;
    }
}
