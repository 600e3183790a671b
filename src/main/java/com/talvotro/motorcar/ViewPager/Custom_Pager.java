package com.talvotro.motorcar.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main-screen pager. Children that take a drag for themselves set one of the static flags
 * while their finger is down (a map or a favourites drag: r0; a scrolled list: isScrolling; the
 * equalizer slider: pagingLocked; the edit buttons: swipeLocked; a widget resize: resizeInProgress)
 * and the pager does not page while any of them is set.
 * <p>
 * In the other direction the pager publishes its own drag: touchBlocked is set while a finger
 * drags the pages and gestureBlocked until the pages have settled, so the page layout drops its
 * long press and swipe gestures meanwhile.
 */
public class Custom_Pager extends ViewPager {
    public static boolean r0 = false;
    public static boolean isScrolling = false;
    public static boolean pagingLocked = false;
    public static boolean swipeLocked = false;
    public static boolean resizeInProgress = false;
    public static boolean touchBlocked = false;
    public static boolean gestureBlocked = false;

    public Custom_Pager(Context context) {
        super(context);
        init();
    }

    public Custom_Pager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                touchBlocked = state == SCROLL_STATE_DRAGGING;
                gestureBlocked = state != SCROLL_STATE_IDLE;
            }
        });
    }

    private static boolean pagingHeld() {
        return r0 || isScrolling || pagingLocked || swipeLocked || resizeInProgress;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingHeld()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingHeld()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
