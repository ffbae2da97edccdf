/*
 * Inclusive int progression with a non-zero step, iterated through IntProgressionIterator. The
 * constructor moves last onto the last value actually reachable from first by whole steps, so
 * iteration ends exactly at last.
 */
package unnamed;

import java.util.Iterator;

public final class IntRange implements Iterable {
    /**
     * Shared empty range: first 1 is greater than last 0, so isEmpty is true.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);
    public final boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    /**
     * Two empty ranges are equal whatever their bounds; otherwise equality needs matching first,
     * last and step.
     */
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
                IntRange range = (IntRange)other;
                if (this.first != range.first || this.last != range.last || this.step != range.step) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Every empty range hashes to -1, which keeps hashCode consistent with equals treating all
        // empty ranges as equal.
        return this.isEmpty() ? -1 : (this.first * 31 + this.last) * 31 + this.step;
    }

    public String toString() {
        return this.first + ".." + this.last;
    }
    public final int first;
    public final int last;
    public final int step;

    /**
     * Rejects a step of 0, and a step of Integer.MIN_VALUE because negating it in the descending
     * branch would overflow. When start equals endInclusive, or the range runs against the step,
     * endInclusive is kept as given.
     */
    public IntRange(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        } else if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        } else {
            this.first = start;
            if (step > 0) {
                // Align the last element so it is reachable from start by the step.
                if (start < endInclusive) {
                    int lastMod = endInclusive % step;
                    if (lastMod < 0) {
                        lastMod += step;
                    }
                    int startMod = start % step;
                    if (startMod < 0) {
                        startMod += step;
                    }
                    // The residues are normalised to 0..step-1 so that negative bounds give the
                    // same result. For example, start 0, end 10, step 3: lastMod 1, startMod 0,
                    // rem 1, so last becomes 9 and the values are 0, 3, 6, 9.
                    int rem = (lastMod - startMod) % step;
                    if (rem < 0) {
                        rem += step;
                    }
                    endInclusive -= rem;
                }
            } else {
                if (step >= 0) {
                    throw new IllegalArgumentException("Step is zero.");
                }

                // Descending case, mirrored: start 10, end 0, step -3 gives magnitude 3, startMod
                // 1, lastMod 0, rem 1, so last rises to 1 and the values are 10, 7, 4, 1.
                if (start > endInclusive) {
                    int magnitude = -step;
                    int startMod = start % magnitude;
                    if (startMod < 0) {
                        startMod += magnitude;
                    }
                    int lastMod = endInclusive % magnitude;
                    if (lastMod < 0) {
                        lastMod += magnitude;
                    }
                    int rem = (startMod - lastMod) % magnitude;
                    if (rem < 0) {
                        rem += magnitude;
                    }
                    endInclusive += rem;
                }
            }

            this.last = endInclusive;
            this.step = step;
        }
    }


    /**
     * Each call returns a fresh iterator starting at first.
     */
    public Iterator iterator() {
        return (Iterator)(new IntProgressionIterator(this.first, this.last, this.step));
    }
}
