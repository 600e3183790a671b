package app.launcher;

import helpers.IntentFactory;
import app.widget3.PointPosition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView clipped to an outline bounded by two smoothed curves. leftValues and rightValues
 * hold fractions of the view size, adjusted by scale.
 */
public final class CurvedRecyclerView extends RecyclerView {

    public ArrayList rightValues;
    public ArrayList leftValues;
    public float scale;
    // 0: the curves run along the height, otherwise along the width
    public int invertir;
    public int imageWidth;
    public int imageHeight;
    public Path clipPath;
    public FavoritesFragment callback;
    public PointPosition currentPoint, prevPoint, startPoint;
    public int remainingSegments;
    public float tension;
    public float itemScale;

    public CurvedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paint the children.
     */
    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }


    /**
     * Each call takes one point in order. startPoint must already be set, and prevPoint and
     * currentPoint must be null before the first call. The first call stores prevPoint and its
     * tangent, and draws only when it is also the last point. Each later call draws a cubic from
     * startPoint to prevPoint, with control arms along each end's tangent divided by tension. The
     * point passed in only steers the tangent at prevPoint.
     */
    public final void addCurveSegment(PointF point, Path path) {
        remainingSegments--;
        if (prevPoint == null) {
            prevPoint = new PointPosition(point, 1);
            prevPoint.offsetX = (prevPoint.x - startPoint.x) / tension;
            prevPoint.offsetY = (prevPoint.y - startPoint.y) / tension;
            if (remainingSegments == 1)
                path.lineTo(point.x, point.y);
            return;
        }

        if (currentPoint == null) {
            currentPoint = new PointPosition(point, 1);
        } else {
            startPoint = prevPoint;
            prevPoint = currentPoint;
            currentPoint = new PointPosition(point, 1);
        }

        // A larger tension gives shorter control arms and a flatter curve. Up to 3 values use 2.6.
        // Otherwise the count is used, capped at 5: 4 values give 4, and 8 values give 5.
        if (leftValues.size() <= 3)
            tension = 2.6f;
        else
            tension = Math.min(leftValues.size(), 5);

        prevPoint.offsetX = (currentPoint.x - startPoint.x) / tension;
        prevPoint.offsetY = (currentPoint.y - startPoint.y) / tension;

        path.cubicTo(startPoint.x + startPoint.offsetX,
                startPoint.y + startPoint.offsetY,
                prevPoint.x - prevPoint.offsetX,
                prevPoint.y - prevPoint.offsetY,
                prevPoint.x,
                prevPoint.y);

        // remainingSegments starts at the list size, and index 0 makes no call, so it reaches 1 on
        // the last point. The final cubic to currentPoint is drawn then. With only two values the
        // single call draws a straight segment to that point instead.
        if (remainingSegments == 1) {
            currentPoint.offsetX = (currentPoint.x - prevPoint.x) / tension;
            currentPoint.offsetY = (currentPoint.y - prevPoint.y) / tension;
            path.cubicTo(prevPoint.x + prevPoint.offsetX,
                    prevPoint.y + prevPoint.offsetY,
                    currentPoint.x,
                    currentPoint.y,
                    currentPoint.x,
                    currentPoint.y);
        }
    }

    /**
     * Builds the path to cut to the bitmap rectangle.
     * Les x et les y sont inversés quand invertir != 0, le code étant le même pour les deux cas.
     */
    public final void buildPath() {
        /**
         * calcul de scale
         */
        if (invertir == 0) {
            if (leftValues.isEmpty() || rightValues.isEmpty())
                return;
            // scale is the image aspect over the view aspect. An image 1000x500 (2.0) in an
            // 800x800 view (1.0) gives 2.0. It is recomputed only when all four sizes are
            // non-zero. Otherwise the last value stays, which starts as the float default 0.
            if (imageWidth != 0 && imageHeight != 0 && this.getWidth() != 0 && getHeight() != 0)
                scale = ((float) imageWidth / (float) imageHeight) / ((float) this.getWidth() / getHeight());


            /**
             * points de la courbe a gauche
             */
            clipPath = new Path();


            PointF point1;

            // This is half of one band, in integer division. A height of 600 with 4 values gives
            // bands of 150 and an offset of 75, so inner points sit at y = 150*i + 75. The first
            // and last points are pinned to the top and bottom edges instead.
            int OFFSET = (getHeight() / leftValues.size()) / 2;


            this.remainingSegments = leftValues.size();
            // Build the path
            currentPoint = null;
            prevPoint = null;


            for (int i = 0; i < leftValues.size(); i++) {

                if (i == leftValues.size() - 1 && i != 0) {
                    point1 = new PointF();
                    point1.x = (int) ((float) leftValues.get(i)
                            * (float) getWidth()
                            * scale);
                    point1.y = (int) getHeight();
                    addCurveSegment(point1, clipPath);

                } else if (i == 0) {
                    clipPath.moveTo((float) leftValues.get(0)
                            * (float) this.getWidth()
                            * scale, 0);
                    point1 = new PointF();
                    point1.x = (int) ((float) leftValues.get(i)
                            * (float) getWidth()
                            * scale);
                    point1.y = (int) 0;
                    startPoint = new PointPosition(point1, 1);
                } else {
                    point1 = new PointF();
                    point1.x = (int) ((float) leftValues.get(i)
                            * (float) getWidth()
                            * scale);
                    point1.y = (int) ((getHeight() / leftValues.size()) * i)
                            + OFFSET;
                    addCurveSegment(point1, clipPath);
                }
            }
            /**
             * Add points on the bottom line.
             */


            clipPath.lineTo((int) ((1.0 - (1.0 - (Float) IntentFactory.itemFromEnd(1, rightValues)) * scale) * getWidth()),
                    getHeight());

            /**
             * points de la courbe a droite
             */

            OFFSET = (getHeight() / rightValues.size()) / 2;

            this.remainingSegments = rightValues.size();

            // Build the path
            currentPoint = null;
            prevPoint = null;
            // The right curve runs from the last index to the first, bottom to top. That keeps the
            // outline a single loop that close() can finish.
            for (int i = rightValues.size() - 1; i >= 0; i--) {

                if (i == 0) {
                    point1 = new PointF();
                    point1.x = (int) ((1.0 - (1.0 - (float) rightValues.get(i)) * scale) * getWidth());
                    point1.y = 0;
                    addCurveSegment(point1, clipPath);
                } else if (i == rightValues.size() - 1) {

                    point1 = new PointF();
                    point1.x = (int) ((1.0 - (1.0 - (float) rightValues.get(i)) * scale) * getWidth());
                    point1.y = getHeight();
                    startPoint = new PointPosition(point1, 1);
                } else {
                    point1 = new PointF();
                    point1.x = (int) ((1.0 - (1.0 - (float) rightValues.get(i)) * scale) * getWidth());
                    point1.y = (int) ((getHeight() / rightValues.size()) * i)
                            + OFFSET;
                    addCurveSegment(point1, clipPath);
                }
            }

            // Close the path.
            clipPath.close();


        } else {

            /**
             * calcul de scale
             */

            if (leftValues.isEmpty() || rightValues.isEmpty())
                return;
            // Same steps as above with the axes swapped. The curves run left to right along the
            // top and bottom.
            if (imageWidth != 0 && imageHeight != 0 && this.getWidth() != 0 && getHeight() != 0)
                scale = ((float) imageWidth / (float) imageHeight) / ((float) this.getWidth() / getHeight());


            /**
             * points de la courbe en haut
             */
            clipPath = new Path();


            PointF point1;

            int OFFSET = (getWidth() / leftValues.size()) / 2;


            this.remainingSegments = leftValues.size();
            // Build the path
            currentPoint = null;
            prevPoint = null;


            for (int i = 0; i < leftValues.size(); i++) {

                if (i == leftValues.size() - 1 && i != 0) {
                    point1 = new PointF();
                    point1.x = getWidth();
                    point1.y = (int) ((float) leftValues.get(i)
                            * (float) getHeight()
                            * scale);
                    addCurveSegment(point1, clipPath);

                } else if (i == 0) {
                    clipPath.moveTo(0, (float) leftValues.get(0)
                            * (float) this.getHeight()
                            * scale);
                    point1 = new PointF();
                    point1.x = 0;
                    point1.y = (int) ((float) leftValues.get(i)
                            * (float) getHeight()
                            * scale);
                    startPoint = new PointPosition(point1, 1);
                } else {
                    point1 = new PointF();
                    point1.x = (int) ((getWidth() / leftValues.size()) * i)
                            + OFFSET;
                    point1.y = (int) ((float) leftValues.get(i)
                            * (float) getHeight()
                            * scale);
                    addCurveSegment(point1, clipPath);
                }
            }
            /**
             * Add the point on the right edge.
             */


            clipPath.lineTo(getWidth(),
                    (int) ((1.0 - (1.0 - (Float) IntentFactory.itemFromEnd(1, rightValues)) * scale) * getHeight()));

            /**
             * points de la courbe en bas
             */

            OFFSET = (getWidth() / rightValues.size()) / 2;

            this.remainingSegments = rightValues.size();

            // Build the path
            currentPoint = null;
            prevPoint = null;
            for (int i = rightValues.size() - 1; i >= 0; i--) {

                if (i == 0) {
                    point1 = new PointF();
                    point1.x = 0;
                    point1.y = (int) ((1.0 - (1.0 - (float) rightValues.get(i)) * scale) * getHeight());
                    addCurveSegment(point1, clipPath);
                } else if (i == rightValues.size() - 1) {

                    point1 = new PointF();
                    point1.x = getWidth();
                    point1.y =
                            (int) ((1.0 - (1.0 - (float) rightValues.get(i)) * scale) * getHeight());
                    startPoint = new PointPosition(point1, 1);
                } else {
                    point1 = new PointF();
                    point1.x = (int) ((getWidth() / rightValues.size()) * i)
                            + OFFSET;
                    point1.y =
                            (int) ((1.0 - (1.0 - (float) rightValues.get(i)) * scale) * getHeight());
                    addCurveSegment(point1, clipPath);
                }
            }

            // Close the path.
            clipPath.close();
        }
    }

    /**
     * Paint the canvas.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // With either list empty the view draws unclipped. buildPath also returns early in that
        // case and leaves clipPath unchanged.
        if (leftValues.isEmpty() || rightValues.isEmpty())
            super.onDraw(canvas);
        else {
            // The path is built once and reused on later draws. Only onSizeChanged rebuilds it, so
            // changing the values or image size needs buildPath to run again.
            if (clipPath == null) {
                this.buildPath();
            }
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
        }
    }

    /**
     * The size have changed.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.buildPath();

        // Reload the layout when the size changes from an earlier non-zero size.
        if (oldw != 0 && oldh != 0 && w != 0 && h != 0) {
            this.callback.reloadLayout();

        }
    }
}
