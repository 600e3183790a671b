/*
 * Turns presses on its child buttons into small resize steps for the skin or module element being
 * edited. Each child gets this class as its touch listener in addView. On a press, onTouch finds
 * the active Skin_Layout inside the sibling play_fadeIn container, sizes a step to 1% of that
 * layout's parent, maps the button id to an edge handle and a direction, and sends the handle a
 * synthetic DOWN and MOVE through handleTouch. Holding the button starts repeatTask after 300 ms,
 * which repeats the step every 100 ms on Handler h. Release or cancel clears h, sends an UP to the
 * handle and resets the shared fields to their defaults.
 */
package com.talvotro.motorcar.SupportClass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;


public class helper_button_resize extends ConstraintLayout implements View.OnTouchListener {

    public helper_button_resize(Context context, AttributeSet attrs) {super(context, attrs);}

    /**
     * skin, targetView and pressedId describe the press in progress; repeatTask reads them, and a
     * release sets them back to null and 0.
     */
    public Skin_Layout skin;
    public View targetView;
    /**
     * Bound to the main looper, so repeated steps run on the UI thread alongside the touch events.
     */
    public final Handler h = new Handler(Looper.getMainLooper());
    /**
     * Step sizes in pixels, w horizontal and m vertical; 2 until a press computes them from the
     * layout's size, and reset to 2 on release.
     */
    public int w = 2, m = 2;
    public int pressedId = 0;

    /**
     * Repeats the nudge of the held button (pressedId) on targetView, one step every 100 ms, until
     * the release removes it.
     */
    public final Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            // A release clears these fields, so a tick that still runs after it does nothing and
            // does not repost.
            if (targetView == null || skin == null || pressedId == 0) return;
            float dx = 0, dy = 0;
            // Down and up buttons move the bottom or top handle by m, right and left buttons move
            // a side handle by w; e.g. resize_left_left gives dx = -w.
            if (pressedId == R.id.resize_bottom_down || pressedId == R.id.resize_top_down) dy = m;
            else if (pressedId == R.id.resize_bottom_up || pressedId == R.id.resize_top_up) dy = -m;
            else if (pressedId == R.id.resize_left_right || pressedId == R.id.resize_right_right) dx = w;
            else if (pressedId == R.id.resize_left_left || pressedId == R.id.resize_right_left) dx = -w;
            // Each tick is a fresh DOWN at (0, 0) followed by a MOVE at (dx, dy), so every step is
            // a self-contained drag of one step length.
            long downTime = SystemClock.uptimeMillis();
            MotionEvent touchEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
            skin.handleTouch(targetView, touchEvent);
            MotionEvent moveEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_MOVE, dx, dy, 0);
            skin.handleTouch(targetView, moveEvent);
            // Reposts itself; apart from the guard above, only removeCallbacksAndMessages on
            // release or detach ends the chain.
            h.postDelayed(this, 100);
        }
    };

    /**
     * The other addView overloads and layout inflation all go through this three-argument form, so
     * every child button gets this listener.
     */
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnTouchListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {// Called every time the view get remove from view system
        super.onDetachedFromWindow();
        // Drops a pending or repeating step so the handler stops driving the skin once this view
        // is gone.
        h.removeCallbacksAndMessages(null);
    }

    public boolean onTouch(View v, MotionEvent event) {
        final int id = v.getId();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The resize target lives in a sibling: the play_fadeIn container is looked up
                // from this view's parent.
                View parent = (ViewGroup) getParent();
                if (parent != null) {
                    View container = parent.findViewById(R.id.play_fadeIn);
                    if (container != null) {

                        // Same rule as the desktop panel: a nonzero errorCount picks the module
                        // layout, otherwise a nonzero sharedCount picks the skin layout; with both
                        // zero skin stays null and the press does nothing.
                        if (SaveLoad_Service.errorCount != 0) {
                            skin = container.findViewById(R.id.layout_module);
                        } else if (SaveLoad_Service.sharedCount != 0) {
                            skin = container.findViewById(R.id.layout_skin);
                        }
                        if (skin != null) {

                            parent = (ViewGroup) skin.getParent();
                            if (parent != null) {
                                // A step is 1% of the layout's parent and at least 2 px: a width
                                // of 1080 gives w = 10, while a width of 150 gives 1, which is
                                // raised to 2. A zero size, as before layout, keeps the previous
                                // value.
                                int MS12 = 0, MW12 = 0;
                                MW12 = parent.getWidth();
                                if (MW12 != 0) {
                                    MS12 = MW12/100;
                                    if (MS12 < 2) MS12 = 2;
                                    w = MS12;
                                }

                                MS12 = parent.getHeight();
                                if (MS12 != 0) {
                                    MW12 = MS12/100;
                                    if (MW12 < 2) MW12 = 2;
                                    m = MW12;
                                }

                                // Each button id fixes the handle and the direction, and the first
                                // step is sent at once, so a short tap still moves the edge by one
                                // step.
                                switch (id) {
                                    case R.id.resize_bottom_down:
                                        pressedId = R.id.resize_bottom_down;
                                        targetView = skin.findViewById(R.id.handle_bottom);
                                        if (targetView != null) {
                                            long downTime = SystemClock.uptimeMillis();
                                            long downEvent = SystemClock.uptimeMillis();
                                            // DOWN at (0, 0), then MOVE at (0, m): the handle sees
                                            // a drag of m pixels downward.
                                            MotionEvent touchEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_DOWN, 0, 0, 0);
                                            skin.handleTouch(targetView, touchEvent);
                                            MotionEvent moveEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_MOVE, 0.0f, (float) m, 0);
                                            skin.handleTouch(targetView, moveEvent);
                                        }
                                        break;

                                    case R.id.resize_bottom_up:
                                        pressedId = R.id.resize_bottom_up;
                                        targetView = skin.findViewById(R.id.handle_bottom);
                                        if (targetView != null) {
                                            long downTime = SystemClock.uptimeMillis();
                                            long downEvent = SystemClock.uptimeMillis();
                                            MotionEvent touchEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_DOWN, 0, 0, 0);
                                            skin.handleTouch(targetView, touchEvent);
                                            MotionEvent moveEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_MOVE, 0, (float) -m, 0);
                                            skin.handleTouch(targetView, moveEvent);
                                        }
                                        break;

                                    // The side buttons work the same way on the x axis with step
                                    // w: the _left buttons move their handle by -w and the _right
                                    // buttons by +w.
                                    case R.id.resize_left_left:
                                        pressedId = R.id.resize_left_left;
                                        targetView = skin.findViewById(R.id.handle_left);
                                        if (targetView != null) {
                                            long downTime = SystemClock.uptimeMillis();
                                            long downEvent = SystemClock.uptimeMillis();
                                            MotionEvent touchEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_DOWN, 0, 0, 0);
                                            skin.handleTouch(targetView, touchEvent);
                                            MotionEvent moveEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_MOVE, (float) -w, 0, 0);
                                            skin.handleTouch(targetView, moveEvent);
                                        }
                                        break;

                                    case R.id.resize_left_right:
                                        pressedId = R.id.resize_left_right;
                                        targetView = skin.findViewById(R.id.handle_left);
                                        if (targetView != null) {
                                            long downTime = SystemClock.uptimeMillis();
                                            long downEvent = SystemClock.uptimeMillis();
                                            MotionEvent touchEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_DOWN, 0, 0, 0);
                                            skin.handleTouch(targetView, touchEvent);
                                            MotionEvent moveEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_MOVE, (float) w, 0, 0);
                                            skin.handleTouch(targetView, moveEvent);
                                        }
                                        break;

                                    case R.id.resize_right_left:
                                        pressedId = R.id.resize_right_left;
                                        targetView = skin.findViewById(R.id.handle_right);
                                        if (targetView != null) {
                                            long downTime = SystemClock.uptimeMillis();
                                            long downEvent = SystemClock.uptimeMillis();
                                            MotionEvent touchEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_DOWN, 0, 0, 0);
                                            skin.handleTouch(targetView, touchEvent);
                                            MotionEvent moveEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_MOVE, (float) -w, 0, 0);
                                            skin.handleTouch(targetView, moveEvent);
                                        }
                                        break;

                                    case R.id.resize_right_right:
                                        pressedId = R.id.resize_right_right;
                                        targetView = skin.findViewById(R.id.handle_right);
                                        if (targetView != null) {
                                            long downTime = SystemClock.uptimeMillis();
                                            long downEvent = SystemClock.uptimeMillis();
                                            MotionEvent touchEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_DOWN, 0, 0, 0);
                                            skin.handleTouch(targetView, touchEvent);
                                            MotionEvent moveEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_MOVE, (float) w, 0, 0);
                                            skin.handleTouch(targetView, moveEvent);
                                        }
                                        break;

                                    case R.id.resize_top_down:
                                        pressedId = R.id.resize_top_down;
                                        targetView = skin.findViewById(R.id.handle_top);
                                        if (targetView != null) {
                                            long downTime = SystemClock.uptimeMillis();
                                            long downEvent = SystemClock.uptimeMillis();
                                            MotionEvent touchEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_DOWN, 0, 0, 0);
                                            skin.handleTouch(targetView, touchEvent);
                                            MotionEvent moveEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_MOVE, 0, (float) m, 0);
                                            skin.handleTouch(targetView, moveEvent);
                                        }
                                        break;

                                    case R.id.resize_top_up:
                                        pressedId = R.id.resize_top_up;
                                        targetView = skin.findViewById(R.id.handle_top);
                                        if (targetView != null) {
                                            long downTime = SystemClock.uptimeMillis();
                                            long downEvent = SystemClock.uptimeMillis();
                                            MotionEvent touchEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_DOWN, 0, 0, 0);
                                            skin.handleTouch(targetView, touchEvent);
                                            MotionEvent moveEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_MOVE, 0, (float) -m, 0);
                                            skin.handleTouch(targetView, moveEvent);
                                        }
                                        break;
                                }

                                // Holding past 300 ms hands over to repeatTask; if the id matches
                                // none of the eight cases or the handle is missing, targetView is
                                // null and nothing is scheduled.
                                if (targetView != null && skin != null) h.postDelayed(repeatTask, 300);
                            }
                        }
                    }

                }
                // Returning true for DOWN keeps this listener as the receiver of the button's
                // later UP or CANCEL, whether or not a skin was found.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (targetView != null && skin != null) {
                    // Pending repeats are removed before the UP, so no step lands after the handle
                    // has been released.
                    h.removeCallbacksAndMessages(null);
                    long downTime = SystemClock.uptimeMillis();
                    long downEvent = SystemClock.uptimeMillis();
                    MotionEvent touchEvent = MotionEvent.obtain(downTime, downEvent, MotionEvent.ACTION_UP, 0, 0, 0);
                    skin.handleTouch(targetView, touchEvent);
                }
                // Resetting here makes the next press recompute everything, and a stray repeatTask
                // run exits on its guard.
                targetView = null;
                skin = null;
                w = 2;
                m = 2;
                pressedId = 0;
                return true;
        }
        return true;
    }
}
