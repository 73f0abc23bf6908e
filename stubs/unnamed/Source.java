package unnamed;

/**
 * Stand-in for the licensing library's policy type.
 */
public interface Source {
}
