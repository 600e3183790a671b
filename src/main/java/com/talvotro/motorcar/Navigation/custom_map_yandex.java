/*
 * Wraps the Yandex MapKit MapView so that each touch is first shown to a GestureDetector built on
 * GestureListener. The event then updates the same shared state as the other map views before
 * reaching the map. A touch down stores the uptime in MapFragment.lastUpdateTime and sets
 * Custom_Pager.r0, and up or cancel clears r0.
 */
package com.talvotro.motorcar.Navigation;

import app.gesture.GestureListener;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.map.MapFragment;
import app.map.MapInterface;

import com.talvotro.motorcar.ViewPager.Custom_Pager;
import com.yandex.mapkit.mapview.MapView;

public class custom_map_yandex extends MapView {

    public MapInterface listener;
    public final GestureDetector gestureDetector;

    public custom_map_yandex(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(new GestureListener(this, 2));
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev)
    {
        int actionMasked = ev.getActionMasked();

        // The detector sees every event, moves included, and its result is ignored, so it never
        // stops the map from getting the event.
        gestureDetector.onTouchEvent(ev);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
            {
                MapFragment.lastUpdateTime = SystemClock.uptimeMillis();
                Custom_Pager.r0 = true;
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                Custom_Pager.r0 = false;
            }
            break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stores the given MapInterface in the public listener field, replacing any earlier one.
     */
    public void set_interface(MapInterface l)
    {
        listener = l;
    }
}
