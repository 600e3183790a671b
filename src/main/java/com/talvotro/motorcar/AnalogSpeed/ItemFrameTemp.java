/*
 * Pads a frame layout evenly by a fraction of its smaller measured side and measures it again when
 * that padding changes. setMyCoaff sets the fraction, and zero leaves the frame's own measure
 * untouched.
 */
package com.talvotro.motorcar.AnalogSpeed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ItemFrameTemp extends FrameLayout {
    private double sizeRatio = 0;

	public ItemFrameTemp(Context context) {
		super(context);
	}

	public ItemFrameTemp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemFrameTemp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the size from this measure pass, since super.onMeasure has already run. With ratio
        // 0.05, a 400x240 view gets 12 px.
        if (sizeRatio != 0) {
            int oldWidth = this.getMeasuredWidth();
            int oldHeight = this.getMeasuredHeight();

            int childSize = 0;
            if (oldWidth > oldHeight) {
                childSize = oldHeight;
            } else {
                childSize = oldWidth;
            }

            int childPadding = (int) (childSize * sizeRatio);
            // Re-measures only when some side differs. Later passes that find the padding already
            // set skip setPadding and the second measure, which would otherwise ask for a new
            // layout on every pass.
            if (childPadding != getPaddingLeft() || childPadding != getPaddingTop()
                    || childPadding != getPaddingRight() || childPadding != getPaddingBottom()) {
                this.setPadding(childPadding, childPadding, childPadding, childPadding);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Nothing here requests a new layout, so the value is used from the next measure pass.
     */
    public void setMyCoaff(double myCoaff) {
        sizeRatio = myCoaff;
    }

}
