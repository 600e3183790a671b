/*
 * Immutable value key made of a label and two ints. Equality, hash and text all come from
 * toValues, whose order is first, second, label.
 */
package app.widget2;

import java.util.Arrays;

public final class ItemKey {

    public final int first;
    public final int second;
    public final String label;

    public ItemKey(String label, int first, int second) {
        this.first = first;
        this.second = second;
        this.label = label;
    }

    public final Object[] toValues() {
        return new Object[] {
            first,
            second,
            label
        };
    }

    @Override
    public final boolean equals(Object obj) {
        // Two keys are equal only when they have the same class and equal arrays; the ints compare
        // by value after boxing, and two null labels count as equal.
        if (obj == null || getClass() != obj.getClass()) return false;
        if (ItemKey.class == obj.getClass()) {
            boolean result = Arrays.equals(this.toValues(), ((ItemKey) obj).toValues());
            return result;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = Arrays.hashCode(this.toValues());
        // Adds the class hash to the array hash, so equal keys still always share a hash.
        result = 31 * result + ItemKey.class.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        Object[] key = this.toValues();
        // The three fixed names pair with toValues by position: ItemKey("x", 1, 2) prints as
        // ItemKey[a=1, b=2, c=x].
        String names = "a;b;c";
        // Split names from semicolon separated list
        final int DEFAULT_TOKEN_COUNT = names.length() == 0 ? 0 : 3;
        String[] fieldNames = new String[DEFAULT_TOKEN_COUNT];
        if (DEFAULT_TOKEN_COUNT > 0) fieldNames = names.split(";");
        int count = fieldNames.length;
        StringBuilder sb = new StringBuilder();
        sb.append(ItemKey.class.getSimpleName());
        sb.append("[");
        for (int i = 0; i < count; i++){
            sb.append(fieldNames[i]).append("=").append(key[i]);
            if (i != count - 1) sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }
}
