package app.gesture;

import android.view.GestureDetector;

/**
 * Gesture listener of a map view (kind 2: custom_map_yandex). The view feeds it every touch
 * event; the view's own dispatchTouchEvent already marks the touch time
 * (MapFragment.lastUpdateTime) and holds the pager, and MapKit handles the map gestures itself.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final Object target;
    public final int kind;

    public GestureListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
