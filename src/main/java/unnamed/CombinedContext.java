/*
 * Holds a coroutine context as a chain that leans left: each node pairs one element with the
 * context to its left, and the chain ends in a plain element. get walks from the newest element
 * leftward and returns the first match, while fold visits the oldest element first. minusKey drops
 * one key and reuses unchanged nodes. plus folds another context in element by element through
 * CombineFold. equals compares sizes, then looks up each element's key in the other chain.
 */
package unnamed;

import java.io.Serializable;

public final class CombinedContext implements CoroutineContext, Serializable {
    public final CoroutineContext left;
    public final CoroutineContext.Element element;

    public CombinedContext(CoroutineContext left, CoroutineContext.Element element) {
        super();
        this.left = left;
        this.element = element;
    }

    /**
     * Walks in a loop rather than by recursion. For a chain of A, B, C with C newest, C is checked
     * first, then B, and the final left A answers by its own get.
     */
    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        CombinedContext cur = this;
        E e;

        do {
            e = cur.element.get(key);
            if (e != null) {
                return e;
            }

            CoroutineContext next = cur.left;
            if (next instanceof CombinedContext) {
                cur = (CombinedContext)next;
            } else {
                e = next.get(key);
                return e;
            }
        } while (true);
    }

    @Override
    public <R> R fold(R initial, FoldOperation<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        // The left side is folded first, so operation sees elements oldest to newest, and toString
        // lists them in the order they were added.
        R leftAccumulation = this.left.fold(initial, operation);
        return operation.invoke(leftAccumulation, element);
    }

    /**
     * Counts each node's element plus the plain element at the end: two nodes over a final element
     * give 2 + 1 = 3.
     */
    public final int size() {
        int size = 2;
        CombinedContext cur = this;
        do {
            final CoroutineContext next = cur.left;
            cur = next instanceof CombinedContext ? (CombinedContext)next : null;
            if (null == cur)
                break;
            ++size;
        } while (true);

        return size;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CombinedContext) {
                CombinedContext otherCC = (CombinedContext) other;

                // Sizes are compared first because the lookups below only check that each element
                // of this chain is present in the other.
                int otherCCSize = otherCC.size();
                int thisSize = this.size();

                if (otherCCSize == thisSize) {
                    boolean allMatched = true;
                    CombinedContext cur = this;

                    do {
                        CoroutineContext.Element currentElement = cur.element;
                        if (!Equality.areEqual(otherCC.get(currentElement.getKey()), currentElement)) {
                            allMatched = false;
                            break;
                        }

                        CoroutineContext next = cur.left;
                        if (next instanceof CombinedContext) {
                            cur = (CombinedContext)next;
                        } else {
                            // The end of the chain is a plain element, so it is checked by its own
                            // key before the loop stops.
                            CoroutineContext.Element lastCurrentElement = (CoroutineContext.Element)next;
                            allMatched = Equality.areEqual(otherCC.get(lastCurrentElement.getKey()), lastCurrentElement);
                            break;
                        }
                    } while(true);

                    if (allMatched) {
                        return true;
                    }

                    return false;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Recursing down left adds up the hash of every element, so the same elements in any order
        // give the same hash, as equals also ignores order.
        return this.left.hashCode() + this.element.hashCode();
    }

    @Override
    public String toString() {
        final FoldOperation<String, CoroutineContext.Element, String> reduction = ContextStringifier.INSTANCE;
        return "[" + (String)this.fold("", reduction) + "]";
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        final NullContext normalDropContext;

        // If the newest element has the key, dropping it leaves just the left context.
        if (this.element.get(key) != null) {
            return this.left;
        } else {
            final CoroutineContext leftDropResult = left.minusKey(key);

            // Nothing was removed further left, so this node is returned instead of a rebuilt one.
            if (leftDropResult == this.left) {
                return this;
            } else if ((normalDropContext = NullContext.instance) == leftDropResult) {
                return this.element;
            } else {
                return new CombinedContext(leftDropResult, this.element);
            }
        }
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        final CoroutineContext ret;
        final NullContext normalDropContext;

        // Adding the empty context leaves this chain as it is.
        if ((normalDropContext = NullContext.instance) == context) {
            ret = (CombinedContext)this;
        } else {
            final FoldOperation<CoroutineContext, CoroutineContext.Element, CoroutineContext> operation = CombineFold.INSTANCE;
            // Each element of the other context is folded onto this chain through CombineFold.
            ret = context.fold((CoroutineContext)this, operation);
        }

        return ret;
    }
}
