/*
 * An image view that, once a nonzero coefficient is set, pads all four sides by that fraction of
 * its smaller measured side and measures again so the image fits inside the padding.
 */
package com.talvotro.motorcar.LogotipWidget;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageLogotip extends AppCompatImageView
{
	/**
	 * Fraction of the smaller side used as padding; the default 0 leaves the padding as the layout
	 * set it.
	 */
	private double coefficient = 0;
	
    public ImageLogotip(Context context)
    {
        super(context);
    }
    public ImageLogotip(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public ImageLogotip(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * The size read here comes from this pass, because super.onMeasure runs first.
     * Example: 400x300 with 0.1 gives 30 px on every side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(coefficient != 0){
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			int s = (int) ((width > height) ? height * coefficient : width * coefficient);
			// Re-pads and re-measures only when some side differs, so a pass whose padding already
			// matches measures once.
			if(s != getPaddingLeft() || s != getPaddingTop()
					|| s != getPaddingRight() || s != getPaddingBottom()){
				setPadding(s,s,s,s);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
    }

	public void setMyCoaff(double coaff)
	{
		this.coefficient = coaff;
	}
	
}
