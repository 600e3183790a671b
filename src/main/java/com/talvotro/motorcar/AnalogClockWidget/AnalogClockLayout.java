package com.talvotro.motorcar.AnalogClockWidget;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;

/**
 * Constraint layout forced to a square, with equal padding on all sides. The padding is sizeRatio
 * times the shorter side.
 */
public class AnalogClockLayout extends ConstraintLayout {
    private double sizeRatio = 0;

	public AnalogClockLayout(Context context) {
		super(context);
	}

	public AnalogClockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnalogClockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Padding uses the size from this measure pass, since super.onMeasure has already run.
        // With ratio 0.1, a 300x200 view gets 20 px on every side.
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
            if (childPadding != getPaddingLeft() || childPadding != getPaddingTop()
                    || childPadding != getPaddingRight() || childPadding != getPaddingBottom()) {
                this.setPadding(childPadding, childPadding, childPadding, childPadding);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // shrink to a square with the smaller measured side
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int maxWidth = height;
        int maxHeight = width;

        // With 300x200 this gives 200x200. The last measure then hands children exact square
        // specs.
        if (width > maxWidth) {
            maxHeight = maxWidth;
        } else {
            maxWidth = maxHeight;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Takes effect on the next measure. 0 turns padding off.
     */
    public void setMyCoaff(double myCoaff) {
        sizeRatio = myCoaff;
    }

}
