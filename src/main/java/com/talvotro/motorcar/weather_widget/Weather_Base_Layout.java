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

        // A coefficient of 0 leaves the padding untouched.
        if (coefficient != 0) {
            // These are the sizes from the previous pass, since super.onMeasure has not run yet;
            // on the first pass they are 0, giving 0 padding. For example, 400x300 with 0.05 gives
            // 15 px on each side.
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            int min_side;
            if (width > height ){
                min_side = height;
            }else{
                min_side = width;
            }

            int padding = (int) (min_side * coefficient);
            // Set before measuring so this pass measures the children inside the new padding.
            setPadding(padding, padding, padding, padding);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMyCoaff(double coaff){
        coefficient = coaff;
    }
}
