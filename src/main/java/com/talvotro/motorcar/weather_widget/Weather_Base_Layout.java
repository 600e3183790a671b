package com.talvotro.motorcar.weather_widget;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;

/**
 * Pads all four sides by the same fraction of the shorter side.
 */
public class Weather_Base_Layout extends PercentRelativeLayout {

    private double coefficient = 0;

    public Weather_Base_Layout(Context context) {
        super(context);
    }

    public Weather_Base_Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Weather_Base_Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A coefficient of 0 leaves the padding untouched.
        if (coefficient != 0) {
            // These are the sizes from this pass, since super.onMeasure has already run. For
            // example, 400x300 with 0.05 gives 15 px on each side.
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            int min_side;
            if (width > height ){
                min_side = height;
            }else{
                min_side = width;
            }

            int padding = (int) (min_side * coefficient);
            // Measure again so this pass measures the children inside the new padding.
            if (padding != getPaddingLeft() || padding != getPaddingTop()
                    || padding != getPaddingRight() || padding != getPaddingBottom()) {
                setPadding(padding, padding, padding, padding);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void setMyCoaff(double coaff){
        coefficient = coaff;
    }
}
