/*
 * Declares an abstract task type that adds no members to AbstractSignal.
 */
package unnamed;

public abstract class AbstractTask extends AbstractSignal {}
