/*
 * An empty subclass that adds no members to its parent class.
 */
package unnamed;

public class ScopedBase extends ReviewPromptBase {}
