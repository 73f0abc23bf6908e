/*
 * Base for objects that turn one value into another; toString joins the simple class name and the
 * tag from Base64Encoder.hexIdentity.
 */
package unnamed;

public abstract class Transformer {

    public abstract Object transform(Object source);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Base64Encoder.hexIdentity(this);
    }
}
