/*
 * Frame layout that, once a nonzero coefficient is set, derives its own padding from its measured
 * size: left and right get the smaller dimension times the coefficient, top and bottom three times
 * that, and the children are then measured again inside the new padding.
 */
package com.talvotro.motorcar.PlayerWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Equalizer_frame extends FrameLayout {


    //Конструкторы вендора
    public Equalizer_frame(Context context) {
        super(context);


    }
    public Equalizer_frame(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public Equalizer_frame(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    private double myCoaff = 0f;

    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The default of zero leaves whatever padding the layout gave untouched.
        if(myCoaff != 0f){
            // These are sizes from this measure pass, because super.onMeasure has already run.
            final int paddingLeft = getMeasuredWidth(), paddingTop = getMeasuredHeight();
            int padding;
            // For example, 400 by 200 with coefficient 0.1 gives 20 on the sides and 60 on top and
            // bottom.
            if(paddingLeft > paddingTop)
                padding  = (int)(paddingTop * myCoaff);
            else
                padding  = (int)(paddingLeft * myCoaff);

            // The second measure runs only when padding actually changes, so later passes with a
            // stable size skip it.
            if (padding != getPaddingLeft() || padding*3 != getPaddingTop()
                    || padding != getPaddingRight() || padding*3 != getPaddingBottom()) {
                setPadding (padding, padding*3, padding, padding*3);;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
    public void setMyCoaff(double myCoaff){
        this.myCoaff = myCoaff;
    }
}
