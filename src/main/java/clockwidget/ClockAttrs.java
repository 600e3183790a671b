/*
 * Exposes one public static array of three integer ids and no other state.
 */
package clockwidget;

public abstract class ClockAttrs {
    // Attribute resource ids
    public static final int[] attrs = new int[]{2130969186, 2130969284, 2130969604};
}
