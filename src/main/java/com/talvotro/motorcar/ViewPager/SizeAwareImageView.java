/*
 * An AppCompatImageView that, after each measure pass, logs the drawable's on-screen size by
 * applying the image matrix's scale to its intrinsic size. It also logs every draw and
 * construction through the one-argument constructor.
 */
package com.talvotro.motorcar.ViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

// Выводит в лог фактические размеры изображения после масштабирования
public class SizeAwareImageView extends AppCompatImageView {

    /**
     * Reused buffer for the matrix's nine entries, so onMeasure does not allocate each pass.
     */
    private float[] matrixValues = new float[9];

    public SizeAwareImageView(Context context) {
        super(context);
        Log.i("SizeAwareImageView", "SizeAwareImageView");
    }

    public SizeAwareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeAwareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("SizeAwareImageView", "onDraw");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Matrix matrix = getImageMatrix();
        matrix.getValues(matrixValues);
        // Only the scale entries are read; translation and skew do not affect the logged size.
        float kx = matrixValues[Matrix.MSCALE_X];
        float ky = matrixValues[Matrix.MSCALE_Y];

        Drawable d = getDrawable();
        // Without a drawable there is nothing to size, so nothing is logged.
        if (d == null) {
            return;
        }
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();

        // For example, a 200x100 drawable with both scales 0.5 gives actW 100 and actH 50; a
        // drawable without an intrinsic size reports -1, giving a negative result.
        int actW = Math.round(width * kx);
        int actH = Math.round(height * ky);
        Log.i("SizeAwareImageView", "actW " + actW + " |actH| " + actH);
    }
}
