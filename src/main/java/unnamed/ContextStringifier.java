/*
 * A single shared fold step used by CombinedContext.toString: it takes the text so far and the
 * next element, and returns the text with that element added.
 */
package unnamed;

/**
 * Joins the elements of a context into a comma separated text.
 */
@SuppressWarnings({"ConstantConditions", "Convert2Lambda"})
public final class ContextStringifier extends FunctionImpl implements FoldOperation {
    public static final ContextStringifier INSTANCE;

    @Override
    public Object invoke(Object v1, Object v2) {
        String acc = (String)v1;
        CoroutineContext.Element element = (CoroutineContext.Element)v2;
        // An empty accumulator means this is the first element, so no separator is added: folding
        // A then B from "" gives "A", then "A, B".
        if (acc.length() == 0) {
            return element.toString();
        }
        return acc + ", " + element;
    }

    static {
        ContextStringifier instance = new ContextStringifier();
        INSTANCE = instance;
    }

    public ContextStringifier() {
        super(2);
    }
}
