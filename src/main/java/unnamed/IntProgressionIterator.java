package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an arithmetic progression from first to last in steps of step, and stops when it returns
 * last. last must therefore be reachable from first by whole steps, which the IntRange constructor
 * arranges.
 */
public final class IntProgressionIterator implements Iterator {
    public final int step;
    public final int last;
    public boolean hasNext;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean hasElements = false;
        boolean inRange;
        if (step > 0) {
            inRange = first <= last;
        } else {
            inRange = first >= last;
        }

        if (inRange) {
            hasElements = true;
        }

        this.hasNext = hasElements;
        // For an empty progression, next is parked at last and hasNext is false. nextInt then sees
        // value == last and throws NoSuchElementException instead of returning it.
        this.next = !this.hasNext ? this.last : first;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public Object next() {
        return this.nextInt();
    }

    /**
     * Returns the current value. On reaching last it clears hasNext, so last is returned exactly
     * once; otherwise it advances by step. For example, 0..9 with step 3 yields 0, 3, 6, 9 and
     * then stops.
     */
    public final int nextInt() {
        int value = this.next;
        if (value == last) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            hasNext = false;
        } else {
            this.next += this.step;
        }

        return value;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
