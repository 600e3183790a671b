/*
 * A percent relative layout that takes a share of the size its parent offers, dividing either the
 * width or the height by a set divisor, and measures with both sides exact.
 */
package com.talvotro.motorcar.My_Favorite_Widget;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;

public class Item_Rec_layout extends PercentRelativeLayout
{
	private int divisor;
	private int mode;

	public Item_Rec_layout(Context context)
	{
		super(context);
	}

	public Item_Rec_layout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public Item_Rec_layout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Until this is called, mode is 0 and neither side is divided.
	 */
	public void setSplit(int split,int mode) {
		this.divisor=split;
		this.mode = mode;	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// mode 1 splits the width, mode 2 splits the height
		if(mode == 1){
			// Example: 900 px offered with divisor 3 gives an exact width of 300.
			width=width/divisor;
		}else 
		if(mode == 2){
			height=height/divisor;
		}
		
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
