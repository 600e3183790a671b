/*
 * Draws a corner by resetting the edge path, then adding one straight line to (size × percent, 0).
 */
package app.theme2;

import shape.CornerShape;

public final class SinePathTransformer extends CornerShape {
   @Override
   public final void drawCorner(EdgePath path, float percent, float size) {
      path.reset(percent * size, 180.0F, 90.0F);
      double percentValue = percent;
      double sizeValue = (double)size;
      // sin 90° is 1 and sin 0° is 0, so percent 0.5 and size 20 give x 10 and y 0.
      double sinRight = Math.sin(Math.toRadians(90.0F));
      float x = (float)(sinRight * sizeValue * percentValue);
      double sinZero = Math.sin(Math.toRadians(0.0F));
      path.lineTo(x, (float)(sinZero * sizeValue * percentValue));
   }
}
