/*
 * Small static int helpers built around a fixed 1 to 12 table. The checked helpers raise
 * NullPointerException on zero through throw null.
 */
package util;

public abstract class Ints {
    public static final int[] SEQUENCE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    public static Integer decrementOrNull(int i) {
        // For example, 5 gives 4 and 0 gives null.
        return i == 0 ? null : Integer.valueOf(i - 1);
    }

    public static boolean isEqual(int i, int other) {
        // zero is rejected
        if (i == 0) {
            throw null;
        }
        return i == other;
    }

    public static StringBuilder builderFrom(String str) {
        return new StringBuilder().append(str);
    }

    public static int decrement(int value) {
        // zero is rejected
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    public static int[] copyPrefix(int count) {
        int[] result = new int[count];
        // For example, count 3 yields {1, 2, 3}. A count above 12 makes arraycopy throw, and a
        // negative count fails at allocation.
        System.arraycopy(SEQUENCE, 0, result, 0, count);
        return result;
    }
}
