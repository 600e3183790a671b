/*
 * A percent relative layout that measures once, shrinks to the largest box of ratio ratioX:ratioY
 * that fits that first size, then measures again with both sides exact.
 */
package com.talvotro.motorcar.My_Favorite_Widget;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;

public class ItemPercentLayout extends PercentRelativeLayout
{
	private int ratioX = 1, ratioY = 1;

	public ItemPercentLayout(Context context)
	{
		super(context);
	}

	public ItemPercentLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ItemPercentLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setRatio(int coff_w, int coff_h) {
		this.ratioX = coff_w;
		this.ratioY= coff_h;	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float value;
		int widthSize = getMeasuredWidth();  
		int heightSize = getMeasuredHeight();		
		// Example with ratio 2:1 and a 400x100 first pass: nHeight is 100*2=200 and nWidth is
		// 400/2=200, and since 400 > 200 the first branch gives height 200 and width 100.
		value= heightSize * (float)ratioX / (float)ratioY;		
		int nHeight = (int) value;		
		value = widthSize * (float)ratioY / (float)ratioX;
		int nWidth = (int)value ;		
		int width, height;
		if (widthSize > nHeight) 
		{
			height = nHeight;
			value = (float)nHeight * ratioY / ratioX;	
			width = (int)value;
		}
		else
		{
			width = nWidth;
			value = (float)nWidth * ratioX / ratioY;
			height = (int) value;			
		}
		// The first spec, which sets the width, takes the value held in height, so the example
		// ends 200 wide and 100 tall.
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY));
	}
}
