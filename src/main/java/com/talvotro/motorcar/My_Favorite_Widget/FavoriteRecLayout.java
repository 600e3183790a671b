package com.talvotro.motorcar.My_Favorite_Widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

public class FavoriteRecLayout extends RecyclerView
{
	// Padding as a fraction of the smaller side; 0 leaves the padding untouched
	private double coefficient;
	
	public FavoriteRecLayout(Context context)
	{
		super(context);
		coefficient = 0.0;
	}

	public FavoriteRecLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		coefficient = 0.0;
	}

	public FavoriteRecLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		coefficient = 0.0;
	}

	/**
	 * Reads the size from this pass, since super runs first.
	 * Example: 200x500 with 0.2 gives 40 px padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (coefficient != 0 )
		{
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			int s = (int) ((width > height) ? height * coefficient : width * coefficient);
			if (s != getPaddingLeft() || s != getPaddingTop()
					|| s != getPaddingRight() || s != getPaddingBottom())
			{
				setPadding(s, s, s, s);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	public void setMyCoaff(double coaff)
	{
		this.coefficient = coaff;
	}
}
