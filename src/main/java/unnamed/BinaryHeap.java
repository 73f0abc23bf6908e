/*
 * Array-backed min-heap of nodes ordered by compareTo, with the smallest at slot 0. Each node
 * stores its own slot index and a back-reference to its heap, and swap keeps that index in sync on
 * every move. add appends a node and sifts it up, while removeAt fills the gap with the last node
 * and sifts it up or down. Only poll is synchronized.
 */
package unnamed;

import java.util.Arrays;

public class BinaryHeap<T extends HeapNode & Comparable<? super T>> {
    private volatile int _size = 0;
    public T[] items;

    public final T poll() {
        synchronized (this) {
            if (_size > 0) {
                return removeAt(0);
            } else {
                return null;
            }
        }
    }

    public final T peek() {
        T[] arr = this.items;
        if (arr == null) {
            return null;
        }
        // Needs no size check when empty, because removeAt nulls each slot it vacates, so slot 0
        // holds null.
        return arr[0];
    }

    public final T removeAt(int index) {
        T[] a = this.items;
        int lastIndex = _size - 1;
        _size = lastIndex;
        // When the removed node is already last, nothing moves; otherwise the last node fills the
        // gap and the removed node ends up in slot _size.
        if (index < _size) {
            swap(index, lastIndex);
            // For example, index 4 gives parent 1; moving up from 4 to 1 needs no sift down, since
            // the heap held below the parent.
            int parent = (index - 1) / 2;
            if (index > 0 && ((Comparable) a[index]).compareTo(a[parent]) < 0) {
                swap(index, parent);
                siftUp(parent);
            } else {
                while (true) {
                    int left = (index * 2) + 1;
                    if (left >= _size) {
                        break;
                    }
                    T[] current = this.items;
                    int right = left + 1;
                    // Picks the smaller child. A tie keeps the left child, and a node equal to
                    // that child stays put.
                    if (right < _size && ((Comparable) current[right]).compareTo(current[left]) < 0) {
                        left = right;
                    }
                    if (((Comparable) a[index]).compareTo(a[left]) <= 0) {
                        break;
                    }
                    swap(index, left);
                    index = left;
                }
            }
        }
        // By now the removed node sits in the freed last slot. It is detached from the heap and
        // its index set to -1.
        T node = a[this._size];
        node.setHeap(null);
        node.setIndex(-1);
        a[this._size] = null;
        return node;
    }

    public final boolean isEmpty() {
        return _size == 0;
    }

    public final void swap(int i, int j) {
        T[] a = this.items;
        T tmpI = a[i];
        T tmpJ = a[j];
        a[i] = tmpJ;
        a[j] = tmpI;
        tmpJ.setIndex(i);
        tmpI.setIndex(j);
    }

    public final void siftUp(int i) {
        while (i > 0) {
            T[] arr = this.items;
            // For example, i=5 gives parent 2, and i=6 also gives 2.
            int parent = (i - 1) / 2;
            if (((Comparable) arr[parent]).compareTo(arr[i]) > 0) {
                swap(i, parent);
                i = parent;
            } else {
                return;
            }
        }
    }

    public final void add(T node) {
        ((TaskQueue.HeapNodeImpl) node).setHeap(this);
        if (this.items == null) {
            items = (T[]) new HeapNode[4];
        } else {
            int i = this._size;
            HeapNode[] arr = this.items;
            if (i >= arr.length) {
                // The array doubles when full: 4 nodes in 4 slots grow to 8.
                items = (T[]) Arrays.copyOf(arr, this._size * 2);
            }
        }
        int index = _size;
        _size = index + 1;
        items[index] = node;
        ((TaskQueue.HeapNodeImpl) node).index = index;
        siftUp(index);
    }
}
