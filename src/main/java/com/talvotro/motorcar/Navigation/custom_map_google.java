/*
 * Wraps the Google Maps MapView with the same touch bookkeeping and widget-shaped masking as the
 * osmdroid map view. A touch down stores the uptime in MapFragment.lastUpdateTime and sets
 * Custom_Pager.r0, and up or cancel clears r0. Every event is then passed on to the map. While
 * drawing its children it checks up to ten ancestors for the container tagged "maket" and reads
 * the bitmap of its "widget" child. It then draws the map through a DST_IN mask taken from that
 * bitmap at the map's offset.
 */
package com.talvotro.motorcar.Navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.map.MapFragment;

import com.talvotro.motorcar.ViewPager.Custom_Pager;
import com.google.android.gms.maps.MapView;

import app.widget3.BitmapImageView;

public class custom_map_google extends MapView {

    /**
     * Region of the widget bitmap lying under the map, in the bitmap's own coordinates.
     */
    public final Rect clipRect;
    /**
     * Target at (0,0) with the map's width and height, so the cut region is drawn over exactly the
     * map's bounds.
     */
    public final Rect destRect;
    public final Paint maskPaint;

    public custom_map_google(Context context, AttributeSet attrs) {
        // MapView reads the map options from the XML attributes.
        super(context, attrs);

        // A clickable view consumes touches that no child takes in its own onTouchEvent, so it
        // keeps receiving the later events of a gesture that starts on it.
        super.setClickable(true);

        clipRect = new Rect();
        destRect = new Rect();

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
        int actionMasked = ev.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
            {
                MapFragment.lastUpdateTime = SystemClock.uptimeMillis();
                Custom_Pager.r0 = true;
            }
            break;

            case MotionEvent.ACTION_UP:
            // Up and cancel both end the gesture, so they share the branch that clears r0.
            case MotionEvent.ACTION_CANCEL:
            {
                Custom_Pager.r0 = false;
            }
            break;
        }

        // Event handling is left entirely to the map; only shared state changes above.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void dispatchDraw(Canvas canvas)
    {
        ViewGroup parent;
        // The offset starts at this view's place in its parent and grows by each ancestor's
        // position below the "maket" container.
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
            parent = next instanceof ViewGroup ? (ViewGroup) next : null;

            view = parent;

            // A parent that is null or not a ViewGroup means the root was passed without finding
            // "maket", so the walk stops and no mask is applied.
            if (view != null) {
                // Example: a map at (0,40) inside a layout at (8,8) in the container, with the
                // widget at (8,0), yields x = 0+8-8 = 0 and y = 40+8-0 = 48.
                if ((view.getTag() != null) && (view.getTag().equals("maket")))
                {
                    BitmapImageView imageView_frame = view.findViewWithTag("widget");
                    if (imageView_frame == null) break;
                    // A null bitmap leaves bitmap_image null, so drawing falls back to the plain
                    // path.
                    bitmap_image = imageView_frame.getBitmap();
                    x -= imageView_frame.getLeft();
                    y -= imageView_frame.getTop();
                    break;
                } else {
                    x += view.getLeft();
                    y += view.getTop();
                }
            } else break;
        }

        if (bitmap_image != null)
        {
            clipRect.left = x;
            clipRect.top = y;
            int width = getWidth();
            clipRect.right = x + width;
            int height = getHeight();
            clipRect.bottom = y + height;

            destRect.left = 0;
            destRect.top = 0;
            int width_layout = getWidth();
            destRect.right = width_layout;
            int height_layout = getHeight();
            destRect.bottom = height_layout;

            // The map renders into an offscreen layer so that the DST_IN bitmap masks only the
            // map; restore blends the result onto the canvas.
            canvas.saveLayer(null,null, 31);
            super.dispatchDraw(canvas);
            canvas.drawBitmap(bitmap_image, clipRect, destRect, maskPaint);
            canvas.restore();
        }
        else
        {
            super.dispatchDraw(canvas);
        }
    }
}
