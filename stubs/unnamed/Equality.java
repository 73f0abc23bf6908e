package unnamed;

/**
 * Stand-in for the licensing library's device limiter type.
 */
public interface Equality {
}
