/*
 * Image view that, inside a "maket" container holding a "widget" BitmapImageView, draws the
 * matching region of that widget's bitmap instead of drawing itself directly. Its own image is
 * first rendered into an off-screen buffer that backs the paint's repeating shader, and the widget
 * bitmap region under the view is then drawn with that paint. The buffer is rebuilt whenever the
 * size changes. The view falls back to ordinary drawing when no widget bitmap is found.
 */
package app.widget3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public final class ClippedImageView extends AppCompatImageView
{
    public final Paint paint;
    public final Rect srcRect;
    public final Rect dstRect;

    /**
     * Off-screen buffer sized to the view, and the canvas that draws into it; both stay null until
     * the first non-zero size or draw.
     */
    public Bitmap bitmap;
    public Canvas canvas;

    public ClippedImageView(Context context)
    {
        this(context, null);
    }

    public ClippedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.paint = new Paint();
        this.srcRect = new Rect();
        this.dstRect = new Rect();
    }

    /**
     * Needs a non-zero width and height, since Bitmap.createBitmap throws otherwise, so callers
     * check this first. Each call replaces the buffer and the shader.
     */
    public final void initBuffers()
    {
        this.bitmap = Bitmap.createBitmap(
                getWidth(),
                getHeight(),
                Bitmap.Config.ARGB_8888
        );

        this.canvas = new Canvas(this.bitmap);

        BitmapShader shader = new BitmapShader(
                this.bitmap,
                Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT
        );

        this.paint.setShader(shader);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Skips a zero size, for which no bitmap can be created.
        if (w != 0 && h != 0) {
            initBuffers();
        }
    }

    @Override
    public final void onDraw(final Canvas canvas)
    {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        int offsetX = getLeft();
        int offsetY = getTop();

        View child = null;
        View parent = null;

        // Walk up to the "maket" container, summing this view's offset on the way
        for (int i = 0; i < 10; i++) {
            if (parent == null) {
                parent = (ViewGroup) getParent();
            } else if (parent.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) parent.getParent();
            }

            // The container's own position is not added, so the summed offset ends up relative to
            // the "maket" container.
            if (parent.getTag() != null && parent.getTag().equals("maket")) {
                child = parent.findViewWithTag("widget");
                break;
            }

            offsetX += parent.getLeft();
            offsetY += parent.getTop();
        }

        Bitmap androidAutoBitmap = null;

        if (child != null) {
            BitmapImageView widgetView = (BitmapImageView) child;

            androidAutoBitmap = widgetView.getBitmap();

            // Makes the offset relative to the widget view. For a view at 10 px in a parent at 30
            // px within the container, with the widget at 5 px, offsetX is 10 + 30 - 5 = 35.
            offsetX -= widgetView.getLeft();
            offsetY -= widgetView.getTop();
        }

        if (androidAutoBitmap != null) {
            if (this.canvas == null) {
                initBuffers();
            }

            // Clears the previous frame so the buffer holds only the current image.
            this.bitmap.eraseColor(Color.TRANSPARENT);

            // The image itself goes into the shader bitmap; the widget bitmap is drawn through it
            super.onDraw(this.canvas);

            // Takes a view-sized region of the widget bitmap at the computed offset and draws it
            // at the view's origin.
            this.srcRect.left = offsetX;
            this.srcRect.top = offsetY;
            this.srcRect.right = getWidth() + offsetX;
            this.srcRect.bottom = getHeight() + offsetY;
            this.dstRect.left = 0;
            this.dstRect.top = 0;
            this.dstRect.right = getWidth();
            this.dstRect.bottom = getHeight();

            canvas.drawBitmap(
                    androidAutoBitmap,
                    this.srcRect,
                    this.dstRect,
                    this.paint
            );
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        ViewGroup parent = null;
        BitmapImageView child = null;

        for (int i = 0; i < 10; i++) {
            if (parent == null) {
                parent = (ViewGroup) getParent();
            } else if (parent.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) parent.getParent();
            }

            if (parent.getTag() != null && parent.getTag().equals("maket")) {
                child = (BitmapImageView) parent.findViewWithTag("widget");
                break;
            }
        }

        if (child != null) {
            // Uses a hardware layer when the widget source exists. Otherwise it uses software
            // rendering below API 28 (P) and keeps the default layer type from then on.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
}
