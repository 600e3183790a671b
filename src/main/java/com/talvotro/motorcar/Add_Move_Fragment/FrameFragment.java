/*
 * FrameLayout that remembers where the latest touch passed through its interception step, and
 * takes every touch for itself while MoveState.frameIntercept is set.
 */
package com.talvotro.motorcar.Add_Move_Fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameFragment extends FrameLayout {
    private float touchX;
    private float touchY;

    public FrameFragment(Context context) {
        super(context);
    }

    public FrameFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public float[] getXY() {
        // A new array is built on each call, so callers cannot change the stored coordinates
        // through it.
        return new float[]{this.touchX, this.touchY};
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Recorded before the intercept decision, so the position is kept even when the event goes
        // on to a child.
        this.touchX = event.getX();
        this.touchY = event.getY();
        return MoveState.frameIntercept ? true : super.onInterceptTouchEvent(event);
    }
}
