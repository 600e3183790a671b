/*
 * A constraint container for a widget's module views that makes most added children focusable with
 * a focus-state background and, in edit mode, outlines every child. The outlines appear only when
 * the parent widget frame is the one selected, which is tested by comparing the parent's
 * element-key tag (set to the widget id by WidgetFragment2) with SaveLoad_Service.sharedCount.
 */
package app.widget5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.widget3.ClippedImageView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.playerwidget.SeekArc;

import androidx.core.content.ContextCompat;

public final class WidgetBaseLayout extends ConstraintLayout {
 public final Paint borderPaint;

 /**
  * Both constructors build the same 2-pixel stroke paint that dispatchDraw uses for the outlines.
  */
 public WidgetBaseLayout(Context context) {
   super(context);
   Paint paint = new Paint();
   this.borderPaint = paint;
   paint.setColor(-7829368);
   paint.setStrokeWidth(2.0F);
   paint.setStyle(Paint.Style.STROKE);
 }

 public WidgetBaseLayout(Context context, AttributeSet attrs) {
   super(context, attrs);
   Paint paint = new Paint();
   this.borderPaint = paint;
   paint.setColor(-7829368);
   paint.setStrokeWidth(2.0F);
   paint.setStyle(Paint.Style.STROKE);
 }

 // Outlines every child while the parent widget is the one being edited
 @Override
 public final void dispatchDraw(Canvas canvas) {
   // Children are drawn first so the outlines land on top of them; child edges are in this
   // layout's own coordinates, so each rectangle matches the child's laid-out bounds.
   super.dispatchDraw(canvas);
   if (MyMethods.editMode && SaveLoad_Service.sharedCount != 0) {
     ConstraintLayout parent = (ConstraintLayout)this.getParent();
     if (parent != null && parent.getTag(R.id.tag_element_key) != null && parent.getTag(R.id.tag_element_key).equals(SaveLoad_Service.sharedCount)) {
       int count = this.getChildCount();

       for(int i = 0; i < count; ++i) {
         View child = this.getChildAt(i);
         canvas.drawRect((float)child.getLeft(), (float)child.getTop(), (float)child.getRight(), (float)child.getBottom(), this.borderPaint);
       }
     }
   }
 }

 @Override
 public final void onViewAdded(View view) {
   super.onViewAdded(view);
   // Guidelines and the listed texture, clipped image and slider types are left alone; any other
   // child becomes focusable and its background is replaced by a drawable that has only the one
   // listed state, so the colour shows only in that state.
   if (!(view instanceof Guideline) && !(view instanceof TextureView) && !(view instanceof ClippedImageView) && !(view instanceof SeekBar) && !(view instanceof SeekArc)) {
     view.setFocusable(true);
     int focusColor = ContextCompat.getColor(view.getContext(), 2131099812);
     StateListDrawable drawable = new StateListDrawable();
     drawable.addState(new int[]{16842908}, new ColorDrawable(focusColor));
     view.setBackground(drawable);
     // requestFocusOnAdd is a one-shot flag: the first eligible view added after it is set takes
     // focus and clears the flag.
     if (MyMethods.requestFocusOnAdd) {
       view.requestFocus();
       MyMethods.requestFocusOnAdd = false;
     }

   }
 }
}
