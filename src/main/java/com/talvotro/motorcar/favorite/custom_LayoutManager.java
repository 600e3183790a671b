/*
 * Lays out RecyclerView items between two smooth curves, so that each item's cross-axis extent and
 * scale follow the distance between the curves at its place along the scroll axis. rebuildPaths
 * turns primaryWeights and secondaryWeights into two Paths by feeding one point per weight to
 * addCurveSegment, then wraps them in PathMeasures that the other methods sample. The first
 * addView after the view has a size builds those paths and fits scaleFactor, scales and itemSize
 * so the first maxVisibleItems items fill the axis. layoutDecoratedWithMargins and both scroll
 * methods then place and rescale attached children from the curves. The layoutCompleted flag, set
 * by onLayoutCompleted and cleared by detachAndScrapAttachedViews unless host.layoutLocked is set,
 * switches layout between stacking children against their neighbours and rescaling them in place.
 */
package com.talvotro.motorcar.favorite;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget3.PointPosition;

import java.util.ArrayList;

import app.launcher.FavoritesFragment;

public class custom_LayoutManager extends LinearLayoutManager {
    /**
     * primaryPath gives each item's near cross-axis edge (left when vertical, top when horizontal)
     * and secondaryPath its far edge; both run the full scroll axis, from 0 to the view's height
     * or width.
     */
    public Path primaryPath;
    public Path secondaryPath;
    /**
     * Null until rebuildPaths runs; layoutDecoratedWithMargins falls back to plain layout while
     * primaryMeasure is null, and addView treats either being null as paths not yet built.
     */
    public PathMeasure primaryMeasure = null;
    public PathMeasure secondaryMeasure = null;
    /**
     * Countdown for addCurveSegment, set to the weight count before each curve; the start point
     * never goes through addCurveSegment, so the count reaches 1 exactly on the call carrying the
     * last point.
     */
    public int pointsLeft;
    /**
     * Three-point window of the curve being built; rebuildPaths sets prevPoint to the start point
     * and nulls the other two before each curve, and both curves reuse these fields.
     */
    public PointPosition prevPoint, currPoint, nextPoint;
    /**
     * One weight per curve point; fewer than two in either list makes rebuildPaths replace both
     * lists with defaults.
     */
    public ArrayList<Float> primaryWeights = new ArrayList<>(); // Веса первой кривой
    public ArrayList<Float> secondaryWeights = new ArrayList<>(); // Веса второй кривой
    /**
     * Earlier view size; only the vertical branch of rebuildPaths reads it, and only when both
     * values and the current size are nonzero.
     */
    public int oldWidth = 0;
    public int oldHeight = 0;
    public float correct = 1.0f; // Поправка на соотношение сторон
    /**
     * Number of slots the scroll axis is divided into; item sizes start at axis length /
     * maxVisibleItems, and scales gets this many entries.
     */
    public int maxVisibleItems = 5;
    /**
     * addView lowers it from 1 in steps of 0.01; item sizes are divided by it, so values below 1
     * enlarge items.
     */
    public float scaleFactor = 1f; // 1.0 = без изменений
    /**
     * addView's fitting sets it to axis length / maxVisibleItems / scaleFactor, truncated to int;
     * it starts at 0.
     */
    public int itemSize = 0; // Размер элемента по оси scroll (высота для p==1, ширина для p==0)
    /**
     * While false, layoutDecoratedWithMargins stacks children against their neighbours; once true
     * it only rescales them in place, and getItemSize divides by scaleFactor.
     */
    public boolean layoutCompleted = false; // Флаг завершения layout
    /**
     * Indexed by adapter position; layoutDecoratedWithMargins reads it for positions below
     * maxVisibleItems, so addView's fitting must have created it before the first curve-based
     * layout.
     */
    public ArrayList<Float> scales; // Список масштабов для первых maxVisibleItems элементов
    /**
     * Divisor for tangent lengths: a larger value gives shorter control handles and a tighter
     * curve. The first addCurveSegment call of each curve uses whatever value is left from earlier
     * calls, 5 before any curve is built.
     */
    public float tension = 5;

    /**
     * Inflation constructor; it leaves host null, so host must be assigned before scrolling or
     * scrapping, which both read it.
     */
    public custom_LayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds a smooth curve through points fed one at a time, keeping a sliding window prevPoint,
     * currPoint, nextPoint in fields. The caller must set prevPoint and reset currPoint, nextPoint
     * and pointsLeft before the first call. The first call only records currPoint and draws
     * nothing, unless it carries the last point, which is then joined by a straight line. Each
     * later call draws the segment prevPoint to currPoint.
     */
    public final void addCurveSegment(PointF point, Path primaryPath) {
        // With three weights pointsLeft starts at 3: the middle point brings it to 2 and the last
        // to 1, which triggers the closing segment below. With two weights the last point arrives
        // while currPoint is still null, giving the straight line.
        pointsLeft--;

        // The recorded point's tangent is the chord from prevPoint over tension; it is recomputed
        // on the next call once the following point is known.
        if (currPoint == null) {
            currPoint = new PointPosition(point, 2);
            currPoint.offsetX = (currPoint.x - prevPoint.x) / tension;
            currPoint.offsetY = (currPoint.y - prevPoint.y) / tension;
            // Кривая из двух точек: соединяем прямой
            if (pointsLeft == 1) {
                primaryPath.lineTo(currPoint.x, currPoint.y);
            }
        } else {
            // The second call fills the window; each later call shifts it by one point, dropping
            // the oldest.
            if (nextPoint == null) {
                nextPoint = new PointPosition(point, 2);
            } else {
                prevPoint = currPoint;
                currPoint = nextPoint;
                nextPoint = new PointPosition(point, 2);
            }
            // Tension comes from the primaryWeights count for either curve: 2.6 for up to three
            // weights, otherwise the count capped at 5, so four weights give 4 and eight give 5.
            if (primaryWeights.size() <= 3) {
                tension = 2.6f;
            } else {
                tension = Math.min(primaryWeights.size(), 5);
            }
            // currPoint's tangent is the chord from its predecessor to its successor over tension;
            // prev (0, 0), next (100, 200) and tension 2.6 give an offset of about (38.5, 76.9).
            currPoint.offsetX = (nextPoint.x - prevPoint.x) / tension;
            currPoint.offsetY = (nextPoint.y - prevPoint.y) / tension;

            // The first handle follows prevPoint's tangent forward and the second follows
            // currPoint's backward; an interior point keeps the offset it got as currPoint, so its
            // handles on both sides are collinear and the curve has no kink there.
            float controlX1 = prevPoint.x + prevPoint.offsetX;
            float controlY1 = prevPoint.y + prevPoint.offsetY;

            float controlX2 = currPoint.x - currPoint.offsetX;
            float controlY2 = currPoint.y - currPoint.offsetY;

            primaryPath.cubicTo(controlX1, controlY1, controlX2, controlY2, currPoint.x, currPoint.y);

            // Последнюю точку обрабатываем особо, чтобы не потерять её
            if (pointsLeft == 1) { // Проверяем, осталась ли одна точка
                // The closing segment starts along currPoint's tangent and uses nextPoint itself
                // as its second handle, so the curve ends exactly at the last point.
                nextPoint.offsetX = (nextPoint.x - currPoint.x) / tension;
                nextPoint.offsetY = (nextPoint.y - currPoint.y) / tension;

                // Соединяем
                primaryPath.cubicTo(currPoint.x + currPoint.offsetX, currPoint.y + currPoint.offsetY, nextPoint.x, nextPoint.y, nextPoint.x, nextPoint.y);
            }
        }
    }
    /**
     * Called at the end of a layout pass; the flag switches layoutDecoratedWithMargins to
     * rescale-in-place and makes getItemSize divide by scaleFactor, until
     * detachAndScrapAttachedViews clears it.
     */
    @Override
    public final void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        layoutCompleted = true;
    }
    /**
     * Takes decorated bounds, as read by getDecoratedTop and its siblings; the scroll methods
     * place children through it rather than through layoutDecoratedWithMargins.
     */
    public final void layoutWithDecor(View child, int left, int top, int right, int bottom) {
        // Decor insets of the child shrink the rectangle on all four sides.
        child.layout(left + getLeftDecorationWidth(child),
                top + getTopDecorationHeight(child),
                right - getRightDecorationWidth(child),
                bottom - getBottomDecorationHeight(child));
    }
    /**
     * Linear scan of attached children; -1 when the view is not attached, which makes the
     * neighbour lookups ask for indexes -2 and 0.
     */
    private int indexOfChildView(View child) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == child) return i;
        }
        return -1;
    }
    /**
     * Axis length over maxVisibleItems, further divided by scaleFactor once a layout pass has
     * completed; height 1000, five items and scaleFactor 0.8 give 200 before and 250 after.
     */
    public final float getItemSize() {
        if (getOrientation() == 1) { // вертикальная ориентация
            if (layoutCompleted) return (getHeight() / (float) maxVisibleItems) / scaleFactor;
            else return getHeight() / (float) maxVisibleItems;
        } else {
            if (layoutCompleted) return (getWidth() / (float) maxVisibleItems) / scaleFactor;
            else return getWidth() / (float) maxVisibleItems;
        }
    }
    /**
     * Replaces the rectangle LinearLayoutManager computes with one derived from the two curves and
     * scales the child to the gap between them; the vertical and horizontal branches mirror each
     * other.
     */
    @Override
    public final void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
        // A measure pass at zero size (no curves built yet) places the child without scaling.
        if (primaryMeasure == null) {
            super.layoutDecoratedWithMargins(child, left, top, right, bottom);
            return;
        }
        if (getOrientation() == 1) { // вертикальная ориентация
            // First pass: the child is forced to itemSize along the axis, re-measured and stacked
            // right after the previous attached child.
            if (!layoutCompleted) {
                // Базовое позиционирование между соседями
                ((RecyclerView.LayoutParams) child.getLayoutParams()).height = itemSize;
                measureChildWithMargins(child, 0, 0);
                int childIndex = indexOfChildView(child);
                View prevChild = getChildAt(childIndex - 1);
                View nextChild = getChildAt(childIndex + 1);
                // A missing neighbour counts as 0, and 0 also marks an unknown edge: a child with
                // a following neighbour but no usable previous edge is placed one itemSize before
                // that neighbour.
                int prevPosition = prevChild != null ? getDecoratedBottom(prevChild) : 0;
                int nextPosition = nextChild != null ? getDecoratedTop(nextChild) : 0;
                if (prevPosition == 0 && nextChild != null) {
                    prevPosition = nextPosition - itemSize;
                }
                // Without a following neighbour, the first maxVisibleItems adapter positions take
                // itemSize times their fitted slot scale, matching addView's fitting; later
                // positions take a full itemSize.
                if (nextPosition == 0) {
                    if (getPosition(child) < maxVisibleItems) {
                        nextPosition = (int) (prevPosition + itemSize * scales.get(getPosition(child)));
                    } else {
                        nextPosition = prevPosition + itemSize;
                    }
                }
                // Half the gap plus its midpoint equals nextPosition: prev 200 and next 400 give
                // 100 + 300 = 400.
                float gapSize = nextPosition - prevPosition;
                float gapCenterY = gapSize / 2f + (nextPosition + prevPosition) / 2f;
                // An axis coordinate c maps to length * c / (height + gapSize) on each curve, the
                // same fraction of each curve's own length; height 1000, gap 200 and length 1000
                // put c = 400 at about 333.
                float distanceA = primaryMeasure.getLength() / (getHeight() + gapSize) * gapCenterY;
                float[] posA = new float[2]; // точка на primaryPath
                primaryMeasure.getPosTan(distanceA, posA, null);
                float distanceB = secondaryMeasure.getLength() / (getHeight() + gapSize) * gapCenterY;
                float[] posB = new float[2];
                secondaryMeasure.getPosTan(distanceB, posB, null);
                // The scale is the horizontal gap between the curves as a fraction of the view
                // width: posA.x 100 and posB.x 640 in a 1080-wide view give 0.5.
                float scale = (posB[0] - posA[0]) / getWidth(); // визуальный scale
                // Применяем scale
                child.setScaleX(scale);
                child.setScaleY(scale);
                // With the pivot on the left edge, setScaleX shrinks the child toward posA, the
                // left side of its rectangle.
                child.setPivotX(0f); // сброс pivot, чтобы не влиял
                // Позиционирование
                int scaledHeight = (int) (itemSize * scale);
                // Across, the child spans posA to posB; along the axis it starts at prevPosition
                // and is itemSize times the scale long, so consecutive children abut.
                int childLeft = (int) posA[0];
                int childTop = (int) (prevPosition);
                int childRight = (int) posB[0];
                int childBottom = (int) (childTop + scaledHeight);

                // Вызываем родительский layout
                super.layoutDecoratedWithMargins(child, childLeft, childTop, childRight, childBottom);
            } else {
                // Второй блок layout (layoutCompleted == true)
                int childTop = getDecoratedTop(child);
                int childBottom = getDecoratedBottom(child);

                // Вычисляем позицию центра текущего дочернего элемента
                float childSize = childBottom - childTop;
                // Same curve mapping, taken at the child's current decorated bounds, so gapCenterY
                // here equals its decorated bottom.
                float gapCenterY = (childSize / 2f) + ((childTop + childBottom) / 2f);
                float distanceA = primaryMeasure.getLength() / (getHeight() + childSize) * gapCenterY;
                float[] posA = new float[2];
                primaryMeasure.getPosTan(distanceA, posA, null);
                float distanceB = secondaryMeasure.getLength() / (getHeight() + childSize) * gapCenterY;
                float[] posB = new float[2];
                secondaryMeasure.getPosTan(distanceB, posB, null);
                // Only the scale changes in this pass; the rectangle passed in is kept, so
                // children do not move.
                float scale = (posB[0] - posA[0]) / getWidth();

                // Применяем scale
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setPivotX(0f); // сброс pivot

                // Вызываем родительский layout с исходными координатами
                super.layoutDecoratedWithMargins(child, left, top, right, bottom);
            }
        } else {
            // Horizontal mirror: width takes the place of height, the curves give top and bottom,
            // and the scale is their vertical gap over the view height.
            if (!layoutCompleted) {
                // Базовое позиционирование между соседями
                ((RecyclerView.LayoutParams) child.getLayoutParams()).width = itemSize;
                measureChildWithMargins(child, 0, 0);
                int childIndex = indexOfChildView(child);
                View prevChild = getChildAt(childIndex - 1);
                View nextChild = getChildAt(childIndex + 1);
                int prevPosition = prevChild != null ? getDecoratedRight(prevChild) : 0;
                int nextPosition = nextChild != null ? getDecoratedLeft(nextChild) : 0;
                if (prevPosition == 0 && nextChild != null) {
                    prevPosition = nextPosition - itemSize;
                }
                if (nextPosition == 0) {
                    if (getPosition(child) < maxVisibleItems) {
                        nextPosition = (int) (prevPosition + itemSize * scales.get(getPosition(child)));
                    } else {
                        nextPosition = prevPosition + itemSize;
                    }
                }
                float gapSize = nextPosition - prevPosition;
                // Though named Y, this is a horizontal coordinate; as in the vertical branch it
                // equals nextPosition.
                float gapCenterY = gapSize / 2f + (nextPosition + prevPosition) / 2f;
                float distanceA = primaryMeasure.getLength() / (getWidth() + gapSize) * gapCenterY;
                float[] posA = new float[2]; // точка на primaryPath
                primaryMeasure.getPosTan(distanceA, posA, null);
                float distanceB = secondaryMeasure.getLength() / (getWidth() + gapSize) * gapCenterY;
                float[] posB = new float[2];
                secondaryMeasure.getPosTan(distanceB, posB, null);
                float scale = (posB[1] - posA[1]) / getHeight(); // визуальный scale
                // Применяем scale
                child.setScaleX(scale);
                child.setScaleY(scale);
                // With the pivot on the top edge, setScaleY shrinks the child toward posA.
                child.setPivotY(0f); // сброс pivot, чтобы не влиял
                // Позиционирование
                int scaledWidth = (int) (itemSize * scale);
                // Along the axis the child starts at prevPosition and is itemSize times the scale
                // wide; across, it spans posA to posB.
                int childLeft = prevPosition;
                int childTop = (int) (posA[1]);
                int childRight = childLeft + (int) (scaledWidth);
                int childBottom = (int) (posB[1]);
                // Вызываем родительский layout
                super.layoutDecoratedWithMargins(child, childLeft, childTop, childRight, childBottom);
            } else {
                // Второй блок layout (layoutCompleted == true)
                int childLeft = getDecoratedLeft(child);
                int childRight = getDecoratedRight(child);

                // Вычисляем позицию центра текущего дочернего элемента
                float childSize = childRight - childLeft;
                // Mapping at the child's current decorated bounds, so gapCenterY equals its
                // decorated right edge; the passed rectangle is kept.
                float gapCenterY = (childSize / 2f) + ((childLeft + childRight) / 2f);
                float distanceA = primaryMeasure.getLength() / (getWidth() + childSize) * gapCenterY;
                float[] posA = new float[2];
                primaryMeasure.getPosTan(distanceA, posA, null);
                float distanceB = secondaryMeasure.getLength() / (getWidth() + childSize) * gapCenterY;
                float[] posB = new float[2];
                secondaryMeasure.getPosTan(distanceB, posB, null);
                float scale = (posB[1] - posA[1]) / getHeight();

                // Применяем scale
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setPivotY(0f); // сброс pivot

                // Вызываем родительский layout с исходными координатами
                super.layoutDecoratedWithMargins(child, left, top, right, bottom);
            }
        }
    }
    /**
     * Builds the curves on the first attach after the view has a size, then fits scaleFactor so
     * that the first maxVisibleItems scaled items overflow the axis.
     */
    @Override
    public final void addView(View child, int position) {
        super.addView(child, position);
        // While the view has no size nothing is built, and a later addView retries.
        if ((primaryMeasure == null || secondaryMeasure == null) && getWidth() != 0 && getHeight() != 0) { // Пути ещё не построены
            rebuildPaths();
            // Fitting runs only while scaleFactor is still 1 and inside the null-measure check, so
            // it follows a fresh build of the paths.
            if (scaleFactor == 1f) {
                if (getOrientation() == 1) { // вертикальная ориентация
                    // The slot length below is an integer: height 1000 with five items gives 200.
                    scaleFactor = 1.0f;
                    // Подбираем scaleFactor
                    int itemHeight = getHeight() / maxVisibleItems;
                    int nextPosition1 = 0;
                    scales = new ArrayList<Float>();
                    // Инициализация масштабов
                    for (int i = 0; i < maxVisibleItems; i++) {
                        scales.add(1f);
                    }

                    // Each pass walks the first maxVisibleItems slots, scaling each by the curves
                    // at its position and summing the scaled lengths; on overflow itemSize is
                    // fixed and the method returns, else scaleFactor drops by 0.01 and the next
                    // pass reuses this pass's scales. After 1000 passes without overflow itemSize
                    // keeps its old value.
                    for (int i = 0; i < 1000; i++) { // Предел итераций
                        nextPosition1 = 0;
                        // Прогоняем последовательность для первых maxVisibleItems элементов
                        for (int j = 0; j < maxVisibleItems; j++) {
                            // With slot scale 1 and scaleFactor 1 this is the slot's far edge,
                            // nextPosition1 + itemHeight, like gapCenterY in
                            // layoutDecoratedWithMargins; the slot's scale comes from the previous
                            // pass.
                            float gapCenterY = itemHeight / 2f + (nextPosition1 + (int) (scales.get(j) * itemHeight / scaleFactor + nextPosition1)) / 2f;

                            // The mapping divides by height + itemHeight, the unscaled slot, not
                            // by the slot's scaled length.
                            float distanceA = primaryMeasure.getLength() / (getHeight() + itemHeight) * gapCenterY;
                            float[] posA = new float[2]; // точка на primaryPath
                            primaryMeasure.getPosTan(distanceA, posA, null);
                            float distanceB = secondaryMeasure.getLength() / (getHeight() + itemHeight) * gapCenterY;
                            float[] posB = new float[2];
                            secondaryMeasure.getPosTan(distanceB, posB, null);

                            float scale = (posB[0] - posA[0]) / getWidth(); // визуальный scale
                            scales.set(j, scale);
                            // The compound assignment truncates the running sum to int at every
                            // step.
                            nextPosition1 += itemHeight * scale / scaleFactor;
                        }
                        // Элементы заняли всю высоту
                        if (getHeight() < nextPosition1) {
                            // Straight default curves give scale 1: at scaleFactor 1 five slots of
                            // 200 sum to 1000, not above 1000, so the pass fails; at 0.99 each
                            // adds 202.02, truncating to 202, 404, 606, 808, 1010, which overflows
                            // and sets itemSize to (int)(200 / 0.99) = 202.
                            itemSize = (int) (getHeight() / maxVisibleItems / scaleFactor); // Сохраняем размер элемента
                            return;
                        }
                        // Lowering scaleFactor lengthens every slot in the next pass, so the sum
                        // grows until it passes the axis length.
                        scaleFactor -= 0.01f; // Корректируем scaleFactor
                    }
                } else {
                    // Horizontal mirror of the fitting: slots along the width, scale from the
                    // curves' vertical gap over the view height, and overflow of the width ends
                    // the search.
                    scaleFactor = 1.0f;
                    // Подбираем scaleFactor
                    int itemWidth = getWidth() / maxVisibleItems;
                    int nextPosition = 0;
                    scales = new ArrayList<Float>();
                    // Инициализация масштабов
                    for (int i = 0; i < maxVisibleItems; i++) {
                        scales.add(1f);
                    }
                    for (int i = 0; i < 1000; i++) { // Предел итераций
                        nextPosition = 0;
                        // Прогоняем последовательность для первых maxVisibleItems элементов
                        for (int j = 0; j < maxVisibleItems; j++) {
                            float gapCenterX = itemWidth / 2f + (nextPosition + (int) (scales.get(j) * itemWidth / scaleFactor + nextPosition)) / 2f;

                            float distanceA = primaryMeasure.getLength() / (getWidth() + itemWidth) * gapCenterX;
                            float[] posA = new float[2]; // точка на primaryPath
                            primaryMeasure.getPosTan(distanceA, posA, null);
                        float distanceB = secondaryMeasure.getLength() / (getWidth() + itemWidth) * gapCenterX;
                            float[] posB = new float[2];
                        secondaryMeasure.getPosTan(distanceB, posB, null);

                        float scale = (posB[1] - posA[1]) / getHeight(); // визуальный scale
                            scales.set(j, scale);
                        nextPosition += itemWidth * scale / scaleFactor;
                        }
                        // Элементы заняли всю ширину
                        if (getWidth() < nextPosition) {
                            // As in the vertical case, height or width is divided by
                            // maxVisibleItems as integers first, then by scaleFactor, and the
                            // result is truncated.
                            itemSize = (int) (getWidth() / maxVisibleItems / scaleFactor); // Сохраняем размер элемента
                            return;
                        }
                        scaleFactor -= 0.01f; // Корректируем scaleFactor
                    }
                }
            }
        }
    }
    /**
     * Supplies recyclerView to both scroll methods and layoutLocked to
     * detachAndScrapAttachedViews.
     */
    public FavoritesFragment host;
    public custom_LayoutManager(FavoritesFragment host) {
        super(host.getContext(), RecyclerView.VERTICAL, false); // вертикальная ориентация
        this.host = host;
    }

    // Перед прокруткой пересчитываем масштаб и позицию видимых элементов по кривым
    @Override
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrolling toward later positions: children are restacked from first to last, each
        // starting where the previous one ended.
        if (dy > 0) {
            int previousEdge = 0; // Нижняя граница предыдущего элемента
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null) {
                    int top = getDecoratedTop(child);
                    int bottom = getDecoratedBottom(child);
                    float childSize = bottom - top;
                    // As in layoutDecoratedWithMargins, gapCenterY equals the child's decorated
                    // bottom.
                    float gapCenterY = childSize / 2f + (top + bottom) / 2f;
                    float distanceA = primaryMeasure.getLength() / (getHeight() + childSize) * gapCenterY;
                    float[] posA = new float[2];
                    primaryMeasure.getPosTan(distanceA, posA, null);
                    float distanceB = secondaryMeasure.getLength() / (getHeight() + childSize) * gapCenterY;
                    float[] posB = new float[2];
                    secondaryMeasure.getPosTan(distanceB, posB, null);
                    float scale = (posB[0] - posA[0]) / getWidth();
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    int scaledHeight = (int) (child.getMeasuredHeight() * scale);
                    // previousEdge 0 means no child placed yet: the first child keeps its own top
                    // and bottom, and each later one starts at the previous bottom and is its
                    // measured height times its new scale tall.
                    if (previousEdge != 0) {
                        bottom = scaledHeight + previousEdge;
                    } else {
                        previousEdge = top;
                    }
                    // Coordinates are decorated bounds, matching the getDecoratedTop and
                    // getDecoratedBottom reads above; cross-axis edges come straight from the
                    // curves.
                    layoutWithDecor(child, (int) posA[0], previousEdge, (int) posB[0], bottom);
                    previousEdge = bottom;
                }
            }
        } else {
            int previousEdge = 0; // Верхняя граница следующего элемента
            // Scrolling back: children are restacked from last to first; the first index is one
            // past the last child, and a null there is skipped by the check below.
            for (int i = getChildCount(); i >= 0; i--) {
                View child = getChildAt(i);
                if (child != null) {
                    int top = getDecoratedTop(child);
                    int bottom = getDecoratedBottom(child);
                    float childSize = bottom - top;
                    float gapCenterY = childSize / 2f + (top + bottom) / 2f;
                    float distanceA = primaryMeasure.getLength() / (getHeight() + childSize) * gapCenterY;
                    float[] posA = new float[2];
                    primaryMeasure.getPosTan(distanceA, posA, null);
                    float distanceB = secondaryMeasure.getLength() / (getHeight() + childSize) * gapCenterY;
                    float[] posB = new float[2];
                    secondaryMeasure.getPosTan(distanceB, posB, null);
                    float scale = (posB[0] - posA[0]) / getWidth();
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    int scaledHeight = (int) (child.getMeasuredHeight() * scale);
                    if (previousEdge != 0) {
                        // Each child ends at the top of the one placed before it and is its
                        // measured height times its scale tall; the first one visited keeps its
                        // own bottom.
                        top = previousEdge - scaledHeight;
                    } else {
                        previousEdge = bottom;
                    }
                    layoutWithDecor(child, (int) posA[0], top, (int) posB[0], previousEdge);
                    // Read back after layout, so the next child ends exactly at this child's
                    // decorated top.
                    previousEdge = getDecoratedTop(child);
                }
            }
        }
        host.recyclerView.getScrollState();
        // super then offsets these freshly placed children by dy and fills any gap with new views.
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    // Перед прокруткой пересчитываем масштаб и позицию видимых элементов по кривым
    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Shared by both directions; 0 again means no child placed yet.
        int previousEdge = 0; // Граница соседнего, уже размещённого элемента
        if (dx > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null) {
                    int left = getDecoratedLeft(child);
                    int right = getDecoratedRight(child);
                    float childSize = right - left;
                    float gapCenterX = childSize / 2f + (left + right) / 2f;
                    float distanceA = primaryMeasure.getLength() / (getWidth() + childSize) * gapCenterX;
                    float[] posA = new float[2];
                    primaryMeasure.getPosTan(distanceA, posA, null);
                    float distanceB = secondaryMeasure.getLength() / (getWidth() + childSize) * gapCenterX;
                    float[] posB = new float[2];
                    secondaryMeasure.getPosTan(distanceB, posB, null);
                    float scale = (posB[1] - posA[1]) / getHeight();
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    int scaledWidth = (int) (child.getMeasuredWidth() * scale);
                    // The first child keeps its own left and right; each later one starts at the
                    // previous right edge and is its measured width times its scale wide.
                    if (previousEdge != 0) {
                        right = previousEdge + scaledWidth;
                        left = previousEdge;
                    }
                    // Top and bottom come from the curves; left and right are decorated bounds.
                    layoutWithDecor(child, left, (int) posA[1], right, (int) posB[1]);
                    previousEdge = right;
                }
            }
        } else {
            // Scrolling back: right to left, starting one past the last child, where the null
            // check skips the missing view.
            for (int i = getChildCount(); i >= 0; i--) {
                View child = getChildAt(i);
                if (child != null) {
                    int left = getDecoratedLeft(child);
                    int right = getDecoratedRight(child);
                    float childSize = right - left;
                    float gapCenterX = childSize / 2f + (left + right) / 2f;
                    float distanceA = primaryMeasure.getLength() / (getWidth() + childSize) * gapCenterX;
                    float[] posA = new float[2];
                    primaryMeasure.getPosTan(distanceA, posA, null);
                    float distanceB = secondaryMeasure.getLength() / (getWidth() + childSize) * gapCenterX;
                    float[] posB = new float[2];
                    secondaryMeasure.getPosTan(distanceB, posB, null);
                    float scale = (posB[1] - posA[1]) / getHeight();
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    int scaledWidth = (int) (child.getMeasuredWidth() * scale);
                    if (previousEdge != 0) {
                        // Each child ends at the left edge of the one placed before it; the first
                        // one visited keeps its own right edge.
                        left = previousEdge - scaledWidth;
                    } else {
                        previousEdge = right;
                    }
                    layoutWithDecor(child, left, (int) posA[1], previousEdge, (int) posB[1]);
                    // Read back after layout, so the next child ends exactly at this child's
                    // decorated left edge.
                    previousEdge = getDecoratedLeft(child);
                }
            }
        }
        host.recyclerView.getScrollState();
        // super then offsets the re-placed children by dx and fills any gap.
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
    /**
     * Unless host.layoutLocked is set, a layout pass starts from scratch: layoutCompleted is
     * cleared and all children are removed before scrapping, so the following fill attaches views
     * anew through addView and places them with the neighbour-based first pass.
     */
    @Override
    public final void detachAndScrapAttachedViews(RecyclerView.Recycler recycler) {
        if (!host.layoutLocked)
        {
            layoutCompleted = false;
            // Removes from the highest index down so the remaining indexes stay valid.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) != null) {
                    removeViewAt(i);
                }
            }
        }
        // With layoutLocked set, children are scrapped as usual and layoutCompleted keeps its
        // value.
        super.detachAndScrapAttachedViews(recycler);
    }

    /**
     * Recomputes both curves from the weights and the current size and replaces both measures.
     * Each curve gets one point per weight: the first pinned to the start of the scroll axis, the
     * last to its end, interior points evenly spaced.
     */
    public final void rebuildPaths() {
        // Fewer than two weights in either list replaces both with new three-point defaults that
        // put primaryPath on the near edge and secondaryPath on the far edge, so every item gets
        // scale 1.
        if (primaryWeights.size() < 2 || secondaryWeights.size() < 2) {
            primaryWeights = new ArrayList<>();
            primaryWeights.add(0f);
            primaryWeights.add(0f);
            primaryWeights.add(0f);
            secondaryWeights = new ArrayList<>();
            secondaryWeights.add(1f);
            secondaryWeights.add(1f);
            secondaryWeights.add(1f);
        }
        if (getOrientation() == 1) { // вертикальная ориентация
            primaryPath = new Path();
            secondaryPath = new Path();
            if (oldWidth != 0 && oldHeight != 0 && getWidth() != 0 && getHeight() != 0) {
                // The old aspect ratio over the new: 400x800 (0.5) turning into 800x400 (2) gives
                // 0.25; with any size 0, correct keeps its earlier value, 1 at first.
                correct = (float) oldWidth / oldHeight / ((float) getWidth() / getHeight());
            }
            Log.i("Update_Pathfff", "correct " + correct);
            // Interior points sit at i slots of height / n plus half a slot, n being the weight
            // count of the curve built in this loop: height 1000 and four weights give y 0, 375,
            // 625, 1000.
            int primaryOffset = getHeight() / secondaryWeights.size() / 2;
            pointsLeft = secondaryWeights.size();
            currPoint = nextPoint = null;
            for (int i = 0; i < secondaryWeights.size(); i++) {
                if (i == secondaryWeights.size() - 1) {
                    PointF point = new PointF();
                    // correct scales the distance from the right edge: weight 0.9 in a 1000-wide
                    // view gives x 900 at correct 1 and 950 at correct 0.5.
                    point.x = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * getWidth());
                    point.y = getHeight();
                    addCurveSegment(point, secondaryPath);
                } else if (i == 0) {
                    secondaryPath.moveTo((int) ((1.0 - (1.0 - secondaryWeights.get(0)) * correct) * getWidth()), 0);
                    PointF point = new PointF();
                    point.x = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * getWidth());
                    point.y = 0;
                    prevPoint = new PointPosition(point, 2);
                } else {
                    PointF point = new PointF();
                    point.x = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * getWidth());
                    point.y = (getHeight() / secondaryWeights.size() * i) + primaryOffset;
                    addCurveSegment(point, secondaryPath);
                }
            }
            int secondaryOffset = getHeight() / primaryWeights.size() / 2;
            pointsLeft = primaryWeights.size();
            currPoint = nextPoint = null;
            for (int i = 0; i < primaryWeights.size(); i++) {
                if (i == primaryWeights.size() - 1) {
                    PointF point = new PointF();
                    // correct scales the distance from the left edge: weight 0.1, width 1000 and
                    // correct 0.5 give x 50.
                    point.x = (int) (primaryWeights.get(i) * getWidth() * correct);
                    point.y = getHeight();
                    addCurveSegment(point, primaryPath);
                } else if (i == 0) {
                    primaryPath.moveTo(primaryWeights.get(0) * getWidth() * correct, 0);
                    PointF point = new PointF();
                    point.x = (int) (primaryWeights.get(i) * getWidth() * correct);
                    point.y = 0;
                    prevPoint = new PointPosition(point, 2);
                } else {
                    PointF point = new PointF();
                    point.x = (int) (primaryWeights.get(i) * getWidth() * correct);
                    point.y = (getHeight() / primaryWeights.size() * i) + secondaryOffset;
                    addCurveSegment(point, primaryPath);
                }
            }
            float startYP = secondaryWeights.get(0);
            float startXP = primaryWeights.get(0);
            float endYP = secondaryWeights.get(secondaryWeights.size()-1);
            float endXP = primaryWeights.get(primaryWeights.size()-1);

            // Replacing the measures makes later layout and scroll calls sample the new curves,
            // and addView then treats the paths as built.
            primaryMeasure = new PathMeasure(primaryPath, false);
            primaryMeasure.setPath(primaryPath, false); // явно сбрасываем путь
            secondaryMeasure = new PathMeasure(secondaryPath, false);
            secondaryMeasure.setPath(secondaryPath, false); // явно сбрасываем путь
        } else {
            // The horizontal branch does not recompute correct; it uses the value left in the
            // field.
            primaryPath = new Path();
            secondaryPath = new Path();
            int primaryOffset = getWidth() / primaryWeights.size() / 2;
            pointsLeft = primaryWeights.size();
            currPoint = nextPoint = null;
            for (int i = 0; i < primaryWeights.size(); i++) {
                if (i == primaryWeights.size() - 1) {
                    PointF point = new PointF();
                    point.x = getWidth();
                    // The weight gives the y coordinate here, scaled from the top edge; secondary
                    // weights are scaled back from the bottom edge.
                    point.y = (int) (primaryWeights.get(i) * getHeight() * correct);
                    addCurveSegment(point, primaryPath);
                } else if (i == 0) {
                    primaryPath.moveTo(0, primaryWeights.get(0) * getHeight() * correct);
                    PointF point = new PointF();
                    point.x = 0;
                    point.y = (int) (primaryWeights.get(i) * getHeight() * correct);
                    prevPoint = new PointPosition(point, 2);
                } else {
                    PointF point = new PointF();
                    // Interior x positions follow the same spacing as the vertical y positions:
                    // width 1000 and four weights give 375 and 625.
                    point.x = (int) ((getWidth() / primaryWeights.size() * i) + primaryOffset);
                    point.y = (int) (primaryWeights.get(i) * getHeight() * correct);
                    addCurveSegment(point, primaryPath);
                }
            }
            int secondaryOffset = getWidth() / secondaryWeights.size() / 2;
            pointsLeft = secondaryWeights.size();
            currPoint = nextPoint = null;
            for (int i = 0; i < secondaryWeights.size(); i++) {
                if (i == secondaryWeights.size() - 1) {
                    PointF point = new PointF();
                    point.x = getWidth();
                    point.y = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * getHeight());
                    addCurveSegment(point, secondaryPath);
                } else if (i == 0) {
                    secondaryPath.moveTo(0, (int) ((1.0 - (1.0 - secondaryWeights.get(0)) * correct) * getHeight()));
                    PointF point = new PointF();
                    point.x = 0;
                    point.y = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * getHeight());
                    prevPoint = new PointPosition(point, 2);
                } else {
                    PointF point = new PointF();
                    point.x = (int) ((getWidth() / secondaryWeights.size() * i) + secondaryOffset);
                    point.y = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * getHeight());
                    addCurveSegment(point, secondaryPath);
                }
            }
            float startYP = secondaryWeights.get(0);
            float startXP = primaryWeights.get(0);
            float endYP = secondaryWeights.get(secondaryWeights.size()-1);
            float endXP = primaryWeights.get(primaryWeights.size()-1);
            primaryMeasure = new PathMeasure(primaryPath, false);
            primaryMeasure.setPath(primaryPath, false); // явно сбрасываем путь
            secondaryMeasure = new PathMeasure(secondaryPath, false);
            secondaryMeasure.setPath(secondaryPath, false); // явно сбрасываем путь
        }
    }

    /**
     * Keeps the caller's lists by reference, rebuilds the curves when the view has a size, then
     * resizes, re-measures and re-lays out each attached child at its current decorated bounds so
     * the new curves take effect without a new layout pass.
     */
    public final void updateWeights(ArrayList<Float> primaryWeights, ArrayList<Float> secondaryWeights) {
        this.primaryWeights = primaryWeights;
        this.secondaryWeights = secondaryWeights;
        // Without a size the curves stay as they were; the new weights take effect at the next
        // rebuildPaths.
        if (getWidth() != 0 && getHeight() != 0) {
            rebuildPaths();
        }
        for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null) {
                    // Same size rule as addView's fitting: height 1000, five items and scaleFactor
                    // 0.99 give 1000 / 5 = 200, then 202.
                    if (getOrientation() == 1) {
                        ((RecyclerView.LayoutParams) child.getLayoutParams()).height = (int) (getHeight() / maxVisibleItems / scaleFactor);
                    } else {
                        ((RecyclerView.LayoutParams) child.getLayoutParams()).width = (int) (getWidth() / maxVisibleItems / scaleFactor);
                    }
                    measureChildWithMargins(child, 0, 0);
                    // Since layoutCompleted is normally true after a pass, this usually only
                    // rescales the child in place at the new curves.
                    layoutDecoratedWithMargins(child, getDecoratedLeft(child), getDecoratedTop(child), getDecoratedRight(child), getDecoratedBottom(child));
                }
        }
    }
}
