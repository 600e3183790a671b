/*
 * A PercentFrameLayout that records where the last touch was lifted, in static fields shared by
 * every instance, so other code can read the tap position afterwards.
 */
package com.talvotro.motorcar.ViewPager;

import android.content.Context;
import android.support.percent.PercentFrameLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BasePercentFrameLayout extends PercentFrameLayout {
    /**
     * Static, so the values come from whichever instance last saw ACTION_UP, relative to that
     * view's own left and top.
     */
    public static int lastTouchX;
    public static int lastTouchY;
    public BasePercentFrameLayout(Context context) {
        super(context);
    }

    public BasePercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePercentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP updates the fields; every event is still passed to the superclass, so
        // dispatch itself is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastTouchX = (int) ev.getX();
            lastTouchY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }
}
