package unnamed;

/**
 * Stub class. Instance creation or method invocation for
 * this class will cause an exception
 */
public class StubHolder {
    /**
     * Private and always throws, so even reflective construction fails.
     */
    private StubHolder(final Object... param){
        throw new IllegalStateException("Failed to new a instance");
    }

    @SuppressWarnings("unused")
    private static Object invoke(final Object... param){
        throw new IllegalStateException("Failed to invoke the method");
    }
}
