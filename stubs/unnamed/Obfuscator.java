package unnamed;

/**
 * Stand-in for the licensing library's obfuscator type.
 */
public interface Obfuscator {
}
