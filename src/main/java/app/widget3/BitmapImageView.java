/*
 * An image view that draws its image into an offscreen 8-bit alpha bitmap instead of onto the
 * screen canvas. onSizeChanged allocates the bitmap and its canvas for each non-zero size, onDraw
 * clears the bitmap and redraws into it, and getBitmap hands out the latest result.
 */
package app.widget3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class BitmapImageView extends AppCompatImageView {
    public Bitmap bitmap;
    public Canvas bitmapCanvas;

    public BitmapImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (getWidth() != 0) {
            if (getHeight() != 0) {
                // Clearing to 0 removes the previous frame, because drawing only adds to what the
                // bitmap already holds.
                this.bitmap.eraseColor(0);
                super.onDraw(this.bitmapCanvas);
            }
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width != 0) {
            if (height != 0) {
                // ALPHA_8 keeps only alpha at one byte per pixel, so a 200×100 view needs 20,000
                // bytes.
                this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
                this.bitmapCanvas = new Canvas(this.bitmap);
            }
        }
    }
}
