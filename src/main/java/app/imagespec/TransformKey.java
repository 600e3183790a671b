package app.imagespec;

import java.util.Arrays;

import enumsupport.UnboxedEnums;

/**
 * Tagged value: {@link #mode} selects the case, {@link #key} is only
 * compared for the first case.
 */
public final class TransformKey {

    /** Unboxed case tag. */
    public int mode;

    /** Payload of the first case. */
    public TransformValue key;

    /** Shared instance with mode 2. */
    public static final TransformKey FIT;

    /** Shared instance with mode 3. */
    public static final TransformKey FILL;

    /** Shared instance with mode 4. */
    public static final TransformKey STRETCH;

    // class init — FIT
    static {
        // FIT, FILL and STRETCH keep key null, and equals compares them by mode alone.
        TransformKey k = new TransformKey();
        k.mode = 2;
        FIT = k;
    }

    // class init — FILL
    static {
        TransformKey k = new TransformKey();
        k.mode = 3;
        FILL = k;
    }

    // class init — STRETCH
    static {
        TransformKey k = new TransformKey();
        k.mode = 4;
        STRETCH = k;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (other == null) return false;
        if (!(other instanceof TransformKey)) return false;
        TransformKey o = (TransformKey) other;
        if (mode != o.mode) {
            return false;
        }
        // only the first case carries a payload
        switch (UnboxedEnums.ordinal(mode)) {
            case 0: {
                // Requires a non-null key unless both keys are null, because a null key against a
                // non-null key throws NullPointerException.
                return key == o.key || key.equals(o.key);
            }
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int hashCode() {
        // key enters the hash in every case, so instances that are equal only by mode hash alike
        // only while their keys match.
        return Arrays.hashCode(new Object[]{UnboxedEnums.box(mode), key});
    }

    @Override
    public String toString() {
        return UnionSerializers.TRANSFORM_KEY.serialize(false, this);
    }
}
