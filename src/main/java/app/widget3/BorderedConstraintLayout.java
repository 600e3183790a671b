/*
 * Container that draws a gray outline over its children while the app is in edit mode.
 * LayoutFactory creates it for layouts under a "fragment_base" parent and tags it "maket", the tag
 * ClippedImageView searches for.
 */
package app.widget3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SupportClass.preview_layout;

public final class BorderedConstraintLayout extends ConstraintLayout {
    public final Paint borderPaint;

    public BorderedConstraintLayout(Context context)
    {
        super(context);
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.GRAY);
        this.borderPaint.setStrokeWidth(2);
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    // Outlines the container in edit mode, except inside the preview
    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (MyMethods.editMode && !(this.getParent() instanceof preview_layout)) {
            // A 2 px stroke centred on a rect inset by 2 stays inside the bounds; a 100x50 view
            // gets the rect (2,2,98,48).
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
        }
    }
}
