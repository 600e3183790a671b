/*
 * An inclusive int range over IntProgression's first, last and step, adding membership, equality
 * and hashing in which every empty range counts as the same value.
 */
package app.ranges;

public final class IntRange extends IntProgression {
    /**
     * Empty because first 1 is greater than last 0 with a positive step.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    public final boolean contains(int value) {
        if (this.step > 0 ? value < this.first || value > this.last : value > this.first || value < this.last) {
            return false;
        }
        // The subtraction is done in long so it cannot overflow: value 2147483647 with first -1
        // gives 2147483648. With 1..9 step 2, 5 matches because (5-1)%2 is 0, and 4 does not.
        return ((long) value - this.first) % this.step == 0;
    }

    @Override
    public final boolean equals(Object other) {
        // Any two empty ranges are equal whatever their bounds. Otherwise first, last and step are
        // compared.
        return other instanceof IntRange && (this.isEmpty() && ((IntRange)other).isEmpty() || this.first == ((IntRange)other).first && this.last == ((IntRange)other).last && this.step == ((IntRange)other).step);
    }

    @Override
    public final int hashCode() {
        // All empty ranges hash to -1, matching equals, which treats them as equal.
        return this.isEmpty() ? -1 : (this.first * 31 + this.last) * 31 + this.step;
    }

    @Override
    public final boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public final String toString() {
        // The step is left out, so ranges that differ only in step print the same.
        StringBuilder builder = new StringBuilder();
        builder.append(this.first);
        builder.append("..");
        builder.append(this.last);
        return builder.toString();
    }
}
