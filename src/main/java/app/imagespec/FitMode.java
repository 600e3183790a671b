package app.imagespec;

/**
 * Image fit mode.
 */
public enum FitMode {
    /**
     * The trailing comments record ordinals, so append new values instead of reordering.
     */
    STRICT,           // 0
    BESTFIT,          // 1
    FITONE_BESTFIT;   // 2
}
