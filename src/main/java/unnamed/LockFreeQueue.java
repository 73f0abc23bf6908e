/*
 * Keeps a chain of Segment objects, with _cur pointing at the current one; the first Segment is
 * built with 8 and bufferingEnabled. Each operation retries on _cur. When the segment can't serve
 * the call, the operation moves _cur to cur.next() with a compare-and-set through updater.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue<E> {
    private volatile Object _cur;

    public static final AtomicReferenceFieldUpdater updater =
        AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur");

    public LockFreeQueue(boolean bufferingEnabled) {
        _cur = new Segment<E>(8, bufferingEnabled);
    }

    public final int size() {
        return ((Segment<E>)_cur).size();
    }

    public final boolean addLast(E node) {
        while (true) {
            Segment<E> cur = (Segment<E>)_cur;
            switch (cur.addLast(node)) {
                case 0:
                    return true; // added fine
                case 1:
                    Segment<E> next = cur.next();
                    // Spins until this thread advances _cur or sees that another thread has
                    // already moved it off cur. In both cases the outer loop retries on the new
                    // segment.
                    while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {
                    }
                    continue; // retry on the next one
                // Code 2 ends the add with false instead of advancing to the next segment.
                case 2:
                    return false;
            }
        }
    }

    public final E removeFirst() {
        while (true) {
            Segment<E> cur = (Segment<E>)_cur;

            Object obj = cur.pollHead();
            // Only the EMPTY sentinel moves on to the next segment; any other value is returned as
            // the element.
            if (obj != Segment.EMPTY) {
                return (E)obj;
            }

            Segment<E> next = cur.next();
            while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {
            }
        }
    }

    public final void close() {
        while (true) {
            Segment<E> cur = (Segment<E>)_cur;

            // Returns once a segment's close succeeds; otherwise it moves on to the next segment
            // and tries again.
            if (cur.close())
                return;

            Segment<E> next = cur.next();
            while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {
            }
        }
    }
}
