/*
 * Holds the shared, copyable settings behind a ShapedDrawable: shape, tints, tint mode, stroke
 * tint, radius, alpha, scale, rotation, translation, insets and paint style. newDrawable builds a
 * ShapedDrawable from this state. The copy constructor gives a new drawable its own state to
 * change.
 */
package app.theme2;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import overlay.OverlayProvider;

public class DrawableState extends Drawable.ConstantState {
   public ShapeModel shape;
   public ColorStateList tint = null;
   public ColorStateList tintList = null;
   public ColorStateList strokeTint = null;
   /**
    * SRC_IN is the mode a new state starts with; the copy constructor overwrites it with the
    * source's mode.
    */
   public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
   public float radius;
   public OverlayProvider bitmapState;
   public Rect bounds = null;
   public float scaleX;
   public float scaleY;
   public int alpha;
   public float rotation;
   public float translationX;
   public int insetTop;
   public int insetLeft;
   public Paint.Style style;

   /**
    * Starts with scale 1, alpha 255, no rotation, translation or insets, FILL_AND_STROKE style and
    * no tints or bounds. radius is left at 0.
    */
   public DrawableState(ShapeModel shapeModel) {
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.alpha = 255;
      this.rotation = 0.0F;
      this.translationX = 0.0F;
      this.insetTop = 0;
      this.insetLeft = 0;
      this.style = Paint.Style.FILL_AND_STROKE;
      this.shape = shapeModel;
      this.bitmapState = null;
   }

   @Override
   public final int getChangingConfigurations() {
      // Reports 0, so no configuration change is declared as affecting this state.
      return 0;
   }

   @Override
   public Drawable newDrawable() {
      ShapedDrawable drawable = new ShapedDrawable(this);
      // Marks the drawable as built from this state.
      drawable.createdFromState = true;
      return drawable;
   }

   /**
    * The shape, bitmapState and tint lists are shared by reference with the source, so both states
    * point at the same objects.
    */
   public DrawableState(DrawableState source) {
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.alpha = 255;
      this.rotation = 0.0F;
      this.translationX = 0.0F;
      this.insetTop = 0;
      this.insetLeft = 0;
      // These defaults are all overwritten below by the source's values.
      this.style = Paint.Style.FILL_AND_STROKE;
      this.shape = source.shape;
      this.bitmapState = source.bitmapState;
      this.radius = source.radius;
      this.tint = source.tint;
      this.tintList = source.tintList;
      this.tintMode = source.tintMode;
      this.strokeTint = source.strokeTint;
      this.alpha = source.alpha;
      this.scaleX = source.scaleX;
      this.insetLeft = source.insetLeft;
      this.scaleY = source.scaleY;
      this.rotation = source.rotation;
      this.translationX = source.translationX;
      this.insetTop = source.insetTop;
      this.style = source.style;
      if (source.bounds != null) {
         // bounds gets its own Rect, so moving one state's bounds leaves the source's unchanged. A
         // null source bounds stays null.
         this.bounds = new Rect(source.bounds);
      }

   }
}
