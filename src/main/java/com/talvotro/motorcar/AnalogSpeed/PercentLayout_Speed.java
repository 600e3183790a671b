/*
 * Measures a percent-based layout at twice the height it is offered, keeping the width spec as
 * given.
 */
package com.talvotro.motorcar.AnalogSpeed;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.util.Log;

public class PercentLayout_Speed extends PercentRelativeLayout {

    public PercentLayout_Speed(Context context) {
        super(context);
    }
    public PercentLayout_Speed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PercentLayout_Speed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {


        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the size is read and the mode is dropped. An offered 150 px at most becomes exactly
        // 300 px, and an unspecified spec with size 0 gives height 0.
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        Log.i("PercentLayout_Speed", "originalHeight "+originalHeight);

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(originalHeight*2, MeasureSpec.EXACTLY));
    }
}
