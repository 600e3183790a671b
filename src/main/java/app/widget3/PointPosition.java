/*
 * Holds a fixed x and y copied from a PointF, plus mutable offsets that start at zero.
 */
package app.widget3;

import android.graphics.PointF;

public final class PointPosition {
    public float offsetX;
    public float offsetY;
    public final float x;
    public final float y;

    public PointPosition(PointF point, int mode) {
        // Every mode branch copies the same two coordinates.
        switch (mode) {
            case 1:
                this.x = point.x;
                this.y = point.y;
                return;
            case 2:
                this.x = point.x;
                this.y = point.y;
                return;
            default:
                this.x = point.x;
                this.y = point.y;
                return;
        }
    }
}
