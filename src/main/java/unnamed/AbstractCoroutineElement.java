/*
 * Abstract BaseElement subclass that also implements DelayScheduler; neither constructor sets any
 * state.
 */
package unnamed;

public abstract class AbstractCoroutineElement extends BaseElement
  implements DelayScheduler{
  public AbstractCoroutineElement() {}

  public AbstractCoroutineElement(Cipher marker) {}
}
