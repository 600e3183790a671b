/*
 * Sizes a percent-based layout to the largest box of a set width:height ratio that fits inside its
 * first measurement, then measures its children again at that exact size.
 */
package com.talvotro.motorcar.AnalogSpeed;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;

public class ItemAnalogWidget extends PercentRelativeLayout {

	/**
	 * Both ratio terms default to 1, giving a square until setAspectRatio replaces them.
	 */
	private int aspectWidth = 1;
	private int aspectHeight = 1;

	public ItemAnalogWidget(Context context) {
		super(context);
	}

	public ItemAnalogWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemAnalogWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAspectRatio(int width, int height) {
		aspectWidth = width;
		aspectHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		// With 16:9 in a 320x240 box, newWidth is 426 and newHeight is 180; since 320 is not above
		// 426, the else branch gives 320x180.
		int newWidth = (int) ((float) getMeasuredHeight() * aspectWidth / aspectHeight);
		int newHeight = (int) ((float) w * aspectHeight / aspectWidth);
		if (w > newWidth) {
			newHeight = (int) ((float) newWidth * aspectHeight / aspectWidth);
		} else {
			newWidth = (int) ((float) newHeight * aspectWidth / aspectHeight);
		}
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
	}
}
