/*
 * Extends the osmdroid map view so that touches update shared state and the map can be drawn in
 * the shape of a widget bitmap. On each touch down it stores the uptime in
 * MapFragment.lastUpdateTime and sets Custom_Pager.r0. Up or cancel clears r0, and every event
 * then goes on to the map unchanged. When drawing its children it checks up to ten ancestors for
 * one tagged "maket" and finds the BitmapImageView tagged "widget" inside it. It then draws the
 * map through a DST_IN paint, so the map keeps only the pixels where that bitmap is opaque;
 * without the container or the bitmap it draws normally.
 */
package com.talvotro.motorcar.Navigation;

import org.osmdroid.views.MapView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.map.MapFragment;

import com.talvotro.motorcar.ViewPager.Custom_Pager;

import app.widget3.BitmapImageView;

public class MyMapView extends MapView {

    private final Paint paint = new Paint();
    /**
     * Source region of the widget bitmap under the map: the map's offset from the widget image
     * plus the map's width and height, reused on each masked draw.
     */
    public final Rect rect3 = new Rect();
    /**
     * Destination region, always the map's own bounds from (0,0).
     */
    public final Rect rect2 = new Rect();
    /**
     * DST_IN multiplies the alpha of the map pixels already in the layer by the bitmap's alpha, so
     * transparent parts of the bitmap cut the map away.
     */
    public final Paint maskPaint;

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Masking strips the pointer index; extra fingers arrive as ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP and change no state here.
        int actionMasked = ev.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
            {
                MapFragment.lastUpdateTime = SystemClock.uptimeMillis();
                Log.i("Widget_Base_onCreate343", "ACTION_DOWN");
                Custom_Pager.r0 = true;
            }
            break;

            case MotionEvent.ACTION_UP:
            {
                Custom_Pager.r0 = false;
                Log.i("Widget_Base_onCreate343", "ACTION_UP");
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            {
                Custom_Pager.r0 = false;
                Log.i("Widget_Base_onCreate343", "ACTION_CANCEL");
            }
            break;
        }

        // The switch only updates shared state, so the result is always the map's own dispatch
        // result.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void dispatchDraw(Canvas canvas)
    {
        ViewGroup parent;
        // x and y start at this view's position in its parent and gain each ancestor's offset on
        // the way up, ending as the map's offset from the widget image.
        int x = getLeft();
        int y = getTop();
        Bitmap bitmap_image = null;
        ViewGroup view = null;
        // Walk up to the "maket" container and take the widget's bitmap to use as a mask
        for (int i = 0;i < 10;i++)
        {
            Object next;
            if (view == null) {
                next = getParent();
            }
            else {
                next = view.getParent();
            }
            if (!(next instanceof ViewGroup)) break;
            parent = (ViewGroup) next;

            view = parent;

            // Example: a map at (20,30) in a layout at (5,5) inside the container, with the widget
            // at (10,10), gives x = 20+5-10 = 15 and y = 30+5-10 = 25; the container's own offset
            // is never added.
            if ((view.getTag() != null) && (view.getTag().equals("maket")))
            {
                BitmapImageView imageView_frame = view.findViewWithTag("widget");
                // Without a widget view the walk stops with no bitmap, and the map draws unmasked.
                if (imageView_frame == null) break;
                bitmap_image = imageView_frame.getBitmap();
                x -= imageView_frame.getLeft();
                y -= imageView_frame.getTop();
                break;
            } else {
                x += view.getLeft();
                y += view.getTop();
            }
        }
        
        if (bitmap_image != null)
        {
            rect3.left = x;
            rect3.top = y;
            int width = getWidth();
            rect3.right = x + width;
            int height = getHeight();
            rect3.bottom = y + height;

            rect2.left = 0;
            rect2.top = 0;
            int width_layout = getWidth();
            rect2.right = width_layout;
            int height_layout = getHeight();
            rect2.bottom = height_layout;

            // Drawing into a separate layer lets DST_IN affect only the map's pixels and not what
            // is already on the canvas beneath; restore then composites the masked layer back.
            canvas.saveLayer(null,null, 31);
            super.dispatchDraw(canvas);
            canvas.drawBitmap(bitmap_image, rect3, rect2, maskPaint);
            canvas.restore();
        }
        else
        {
            super.dispatchDraw(canvas);
        }
    }
}
