/*
 * View that draws byte data through a pluggable renderer: setData stores the array and requests a
 * redraw, and onDraw hands it with the view's size to the current renderer, so a renderer must be
 * set before non-null data arrives.
 */
package com.talvotro.motorcar.PlayerWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class Layout_equalizer extends View {

    //Конструкторы вендора
    public Layout_equalizer(Context context) {
        super(context);
    }

    public Layout_equalizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Layout_equalizer(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    private EqualizerRenderer renderer;
    private byte[] waveform;


    public void setData(byte[] bytes) {
        // The caller's array is kept as is, not copied.
        waveform = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveform == null) {
            return;
        }
        renderer.draw(canvas, waveform, getWidth(), getHeight());
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is only the padding, so wrap content shrinks to it while exact or
        // bounded specs decide the size.
        int w = resolveSizeAndState(getPaddingLeft() + getPaddingRight() , widthMeasureSpec, 0);
        int h = resolveSizeAndState(getPaddingBottom() + getPaddingTop() , heightMeasureSpec, 0);

        setMeasuredDimension(w, h);
    }

    public void setCurrentRenderer(EqualizerRenderer toSet) {
    this.renderer = toSet;
    }
}
