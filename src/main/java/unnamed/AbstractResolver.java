/*
 * An abstract binding that defers to another binding. callWith passes the callback to the
 * completer of whatever getBinding returns. A binding that resolves to itself throws
 * CyclicReferenceException instead of recursing.
 */
package unnamed;

public abstract class AbstractResolver extends BindingBase implements Deferred2 {
    public AbstractResolver(Object value, Class owner, String name2, String signature, int flags) {
        super(value, owner, name2, signature, flags);
    }

    public Binding asReference() {
        return this;
    }

    public Object callWith(Object callback) {
        return getCompleter().complete(callback);
    }

    public Deferred2.Completer getCompleter() {
        final Binding binding = this.getBinding();
        if (binding == this) {
            throw new CyclicReferenceException();
        } else {
            return ((Deferred2) ((ReferenceImpl) binding)).getCompleter();
        }
    }
}
