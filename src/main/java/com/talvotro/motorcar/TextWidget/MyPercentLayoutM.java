/*
 * Percent-based relative layout that can give itself equal padding on all four sides, sized as a
 * fraction of its smaller measured side, so that its children are measured inside that margin.
 * setMyCoaff stores the fraction, and onMeasure applies it after the normal measure pass,
 * measuring a second time when the padding changes.
 */
package com.talvotro.motorcar.TextWidget;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;

public class MyPercentLayoutM extends PercentRelativeLayout {

    /**
     * Fraction of the smaller measured side used as padding. It is set only through setMyCoaff and
     * read on every measure pass, so a new value takes effect at the next measure.
     */
    private double coefficient = 0.0;

    public MyPercentLayoutM(Context context) {
        super(context);
    }

    public MyPercentLayoutM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPercentLayoutM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A coefficient of 0 leaves the padding as it is. The sizes read here come from this
        // measure pass because super.onMeasure has already run.
        if(coefficient != 0) {
            int padding;
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            // The smaller side is the base: a 400 by 200 layout with coefficient 0.1 gets 20 px of
            // padding on every side.
            if(width > height)
            {
                padding = (int) (height * coefficient);
            }
            else
            {
                padding = (int) (width * coefficient);
            }
            // Padding is reset and the children are measured again only when some side differs, so
            // once the padding matches, later passes skip the second measure.
            if (padding != getPaddingLeft() || padding != getPaddingTop()
                    || padding != getPaddingRight() || padding != getPaddingBottom()) {
                setPadding(padding, padding, padding, padding);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }


    public void setMyCoaff(double coef) {
        coefficient = coef;
    }
}
