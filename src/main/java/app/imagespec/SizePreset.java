/*
 * Nine image size presets, each ordinal matching the trailing comment on its constant.
 */
package app.imagespec;

/**
 * Image size preset.
 */
public enum SizePreset {
    W32H32,      // 0
    W64H64,      // 1
    W128H128,    // 2
    W256H256,    // 3
    W480H320,    // 4
    W640H480,    // 5
    W960H640,    // 6
    W1024H768,   // 7
    W2048H1536;  // 8
}
