/*
 * Image view that can mask its picture with a nine-patch: the nine-patch gets a destination-in
 * transfer mode, and each draw paints the image and then the nine-patch into an offscreen layer,
 * so only image pixels under the nine-patch's opaque areas remain.
 */
package com.talvotro.motorcar.PlayerWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.NinePatchDrawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

public class Image_Album extends androidx.appcompat.widget.AppCompatImageView {

    public Image_Album(Context context) {
        super(context);
    }

    public Image_Album(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Image_Album(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private NinePatchDrawable ninePatch;


    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("Image_Album", "getLeft() "+ getLeft());
        if(ninePatch != null){
            // Drawing into a separate layer keeps the mask from also cutting away what the parent
            // already drew beneath this view.
            canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG );
            super.onDraw(canvas);
            // Bounds are reset on every draw so the mask stretches to the current canvas size.
            ninePatch.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
            ninePatch.draw(canvas);
            canvas.restore();
        }
        else{
            super.onDraw(canvas);
        }
    }


    public void setNinePath(NinePatchDrawable ninePatched){
        this.ninePatch = ninePatched;
        // Passing null turns the mask off, and onDraw then draws the image plainly.
        if(ninePatch != null)
            ninePatch.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }
}
