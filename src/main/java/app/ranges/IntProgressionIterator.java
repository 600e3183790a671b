/*
 * Yields start, start+step and so on up to end, with hasRemaining recording whether end is still
 * to be returned. The loop stops only when next equals end, so end must be reachable from start in
 * whole steps.
 */
package app.ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator {
    public final int step;
    public final int end;
    public boolean hasRemaining;
    public int next;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean inRange = false;
        // A step pointing away from end gives an empty iterator; for example, start 5, end 1 and
        // step 1 yields nothing.
        if ((step > 0) ? start <= end : start >= end) {
            inRange = true;
        }
        this.hasRemaining = inRange;
        this.next = inRange ? start : end;
    }

    public final int nextInt() {
        int i = this.next;
        // end is returned exactly once: the flag is cleared, and any further call throws.
        if (i == this.end) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }
            this.hasRemaining = false;
        } else {
            this.next = this.step + i;
        }

        return i;
    }

    @Override
    public final boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(this.nextInt());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
