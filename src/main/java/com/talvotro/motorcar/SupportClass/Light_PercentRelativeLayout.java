/*
 * Draws a black shade of adjustable opacity over the whole layout, children included, after the
 * normal draw has finished.
 */
package com.talvotro.motorcar.SupportClass;

import android.content.Context;
import android.graphics.Canvas;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;

public class Light_PercentRelativeLayout extends PercentRelativeLayout{
    private int alpha = 0;
    private boolean dimmed = false;

    public Light_PercentRelativeLayout(Context paramContext) {
        super(paramContext);
    }

    public Light_PercentRelativeLayout(Context paramContext, AttributeSet paramAttributeSet){
        super(paramContext, paramAttributeSet);
    }

    public Light_PercentRelativeLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt){
        super(paramContext, paramAttributeSet, paramInt);
    }

    public void setDimming(boolean dim, float dimAmount)
    {
        if (dim)
        {
            this.dimmed = true;
            // dimAmount is expected to lie between 0 and 1 and is inverted: 1 gives alpha 0 (no
            // shade), 0.7 gives 76, and 0 gives 255 (solid black).
            this.alpha = ((int)(255.0F - dimAmount * 255.0F));
            invalidate();
        }
        else
        {
            this.alpha = 0;
            invalidate();
            // invalidate only schedules a redraw, so when this runs on the UI thread, clearing
            // dimmed after it still takes effect before the next draw.
            this.dimmed = false;
        }
    }

    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        if (this.dimmed) {
            canvas.drawARGB(this.alpha, 0, 0, 0);
        }
    }
}
