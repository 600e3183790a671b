/*
 * Lets the shared MyMethods.editMode flag decide, on each touch, whether the children of this
 * percent layout get the event.
 */
package com.talvotro.motorcar.SupportClass;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talvotro.motorcar.MyMethods;

/**
 * While MyMethods.editMode is set, returning true keeps every touch from reaching the children.
 */
public class BottonFrame extends PercentRelativeLayout {
    public long lastEventTime;

    public BottonFrame(Context paramContext) {
        super(paramContext);
    }

    public BottonFrame(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public BottonFrame(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Returning true makes the framework cancel the child's gesture and send later events to this
     * layout's inherited onTouchEvent. The flag is read again on each call, so toggling it affects
     * the next event.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        if (MyMethods.editMode) {
            return true;
        } else {
            return false;
        }
    }
}
