/*
 * Callback contract that takes the four edge coordinates left, top, right and bottom.
 */
package app.widget3;

public interface SizeChangeListener {
    void onBoundsChanged(int left, int top, int right, int bottom);
}
