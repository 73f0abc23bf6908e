/*
 * Chooses a ReflectionFactory once, at class load. It uses an instance of
 * kotlin.reflect.jvm.internal.ReflectionFactoryImpl when that class loads and casts, and a plain
 * ReflectionFactory otherwise.
 */
package unnamed;

import java.util.Objects;

/**
 * Utility methods and factories related to Java reflection.
 */
public class Reflection {
    public static final ReflectionFactory reflectionFactory;
    public static final TypedMarker[] emptyArray = new TypedMarker[0];

    static {
        ReflectionFactory factory = null;
        try {
            factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
        }
        reflectionFactory = factory != null ? factory : new ReflectionFactory();
    }

    /**
     * Only checks that the factory exists; the result is always a new JavaClassReference for
     * jClass.
     */
    public static TypedMarker createKotlinClass(Class jClass) {
        Objects.requireNonNull(reflectionFactory);
        return new JavaClassReference(jClass);
    }
}
