package app.imagespec;

/**
 * Image encode format.
 */
public enum ImageFormat {
    /**
     * The trailing comments record ordinals, so append new values instead of reordering.
     */
    JPEG,  // 0
    PNG;   // 1
}
