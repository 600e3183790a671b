package app.imagespec;

import java.util.Arrays;

import common.CropValue;

import enumsupport.UnboxedEnums;

/**
 * Tagged value: {@link #mode} selects the case; the first case compares
 * {@link #source}, the second compares {@link #crop}.
 */
public final class CropSpec {

    /** Unboxed case tag. */
    public int mode;

    /** Payload of the first case. */
    public NamedSource source;

    /** Payload of the second case. */
    public CropValue crop;

    /** Singleton FIT_WIDTH (mode=3). */
    public static final CropSpec FIT_WIDTH;
    // class init — FIT_WIDTH
    static {
        // The singletons leave source and crop null, and equals matches them by mode alone.
        CropSpec spec = new CropSpec();
        spec.mode = 3;
        FIT_WIDTH = spec;
    }

    /** Singleton FIT_HEIGHT (mode=4). */
    public static final CropSpec FIT_HEIGHT;
    // class init — FIT_HEIGHT
    static {
        CropSpec spec = new CropSpec();
        spec.mode = 4;
        FIT_HEIGHT = spec;
    }

    /** Singleton CUSTOM (mode=5). */
    public static final CropSpec CUSTOM;
    // class init — CUSTOM
    static {
        CropSpec spec = new CropSpec();
        spec.mode = 5;
        CUSTOM = spec;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (other == null) return false;
        if (!(other instanceof CropSpec)) return false;
        CropSpec o = (CropSpec) other;
        if (mode != o.mode) {
            return false;
        }
        switch (UnboxedEnums.ordinal(mode)) {
            case 0:
                // source must be non-null unless both are null. A null source against a non-null
                // one throws NullPointerException.
                return source == o.source || source.equals(o.source);
            case 1:
                // The same null rule applies to crop.
                return crop == o.crop || crop.equals(o.crop);
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int hashCode() {
        // Both payloads enter the hash, so equal instances must also agree on the field that
        // equals ignores for their case.
        return Arrays.hashCode(new Object[]{UnboxedEnums.box(mode), source, crop});
    }

    @Override
    public String toString() {
        return UnionSerializers.CROP_SPEC.serialize(false, this);
    }
}
