package com.talvotro.motorcar.favorite;

import D3.s1_2;

import L0.m_2;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.widget3.PointPosition;

import java.util.ArrayList;

import o0.A_2;
import o0.J;
import o0.K_2;
import o0.Q_2;
import o0.W_2;

import app.launcher.FavoritesFragment;

public class custom_LayoutManager extends LinearLayoutManager {
    public Path primaryPath;
    public Path secondaryPath;
    public PathMeasure primaryMeasure = null;
    public PathMeasure secondaryMeasure = null;
    public int pointsLeft;
    public PointPosition prevPoint, currPoint, nextPoint;
    public ArrayList<Float> primaryWeights = new ArrayList<>(); // Веса первой кривой
    public ArrayList<Float> secondaryWeights = new ArrayList<>(); // Веса второй кривой
    public int oldWidth = 0;
    public int oldHeight = 0;
    /**
     * Stays 1 until both the stored size and the current size are non-zero.
     */
    public float correct = 1.0f; // Поправка на соотношение сторон
    public int maxVisibleItems = 5;
    public float scaleFactor = 1f; // 1.0 = без изменений
    /**
     * Stays 0 until the scale search in b succeeds.
     */
    public int itemSize = 0; // Размер элемента по оси scroll (высота для p==1, ширина для p==0)
    public boolean layoutCompleted = false; // Флаг завершения layout
    /**
     * Null until the scale search in b runs; S reads it on its first pass.
     */
    public ArrayList<Float> scales; // Список масштабов для первых maxVisibleItems элементов
    public float tension = 5;

    public custom_LayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds a smooth curve through points fed one at a time, keeping a sliding window prevPoint,
     * currPoint, nextPoint in fields. The caller must set prevPoint and reset currPoint, nextPoint
     * and pointsLeft before the first call. The first call only records currPoint and draws
     * nothing. Each later call draws the segment prevPoint to currPoint.
     */
    public final void addCurveSegment(PointF point, Path primaryPath) {
        pointsLeft--;

        if (currPoint == null) {
            currPoint = new PointPosition(point, 2);
            // On the first call of a curve, tension still holds whatever value the previous curve
            // left, or 5 initially.
            currPoint.offsetX = (currPoint.x - prevPoint.x) / tension;
            currPoint.offsetY = (currPoint.y - prevPoint.y) / tension;
        } else {
            if (nextPoint == null) {
                nextPoint = new PointPosition(point, 2);
            } else {
                prevPoint = currPoint;
                currPoint = nextPoint;
                nextPoint = new PointPosition(point, 2);
            }
            // Tension depends on primaryWeights even while the secondary curve is built, so both
            // curves always share one tension. Three or fewer weights give 2.6; otherwise it is
            // the weight count capped at 5.
            if (primaryWeights.size() <= 3) {
                tension = 2.6f;
            } else {
                tension = Math.min(primaryWeights.size(), 5);
            }
            // Each control offset is the vector between the two neighbours divided by tension. For
            // example, prev (0,0), next (100,200) and tension 5 give an offset of (20,40), so a
            // larger tension keeps the curve closer to the straight chord.
            currPoint.offsetX = (nextPoint.x - prevPoint.x) / tension;
            currPoint.offsetY = (nextPoint.y - prevPoint.y) / tension;

            float controlX1 = prevPoint.x + prevPoint.offsetX;
            float controlY1 = prevPoint.y + prevPoint.offsetY;

            float controlX2 = currPoint.x - currPoint.offsetX;
            float controlY2 = currPoint.y - currPoint.offsetY;

            primaryPath.cubicTo(controlX1, controlY1, controlX2, controlY2, currPoint.x, currPoint.y);

            // Последнюю точку обрабатываем особо, чтобы не потерять её
            if (pointsLeft == 1) { // Проверяем, осталась ли одна точка
                nextPoint.offsetX = (nextPoint.x - currPoint.x) / tension;
                nextPoint.offsetY = (nextPoint.y - currPoint.y) / tension;

                // Соединяем
                primaryPath.cubicTo(currPoint.x + currPoint.offsetX, currPoint.y + currPoint.offsetY, nextPoint.x, nextPoint.y, nextPoint.x, nextPoint.y);
            }
        }
    }
    @Override
    public final void i0(W_2 state) {
        super.i0(state);
        // From here on S takes its second branch and only rescales children.
        layoutCompleted = true;
    }
    public final void layoutWithDecor(View child, int left, int top, int right, int bottom) {
        // Decor insets from the child's layout params shrink the rectangle on all four sides.
        final Rect decorInsets = ((K_2) child.getLayoutParams()).b;
        child.layout(left + decorInsets.left,
                top + decorInsets.top,
                right - decorInsets.right,
                bottom - decorInsets.bottom);
    }
    /**
     * While layout is in progress the raw share is returned. After the first full layout it is
     * divided by scaleFactor, so 1000 over 5 items with a factor of 0.8 gives 250.
     */
    public final float getItemSize() {
        if (p == 1) { // вертикальная ориентация
            if (layoutCompleted) return (o / (float) maxVisibleItems) / scaleFactor;
            else return o / (float) maxVisibleItems;
        } else {
            if (layoutCompleted) return (n / (float) maxVisibleItems) / scaleFactor;
            else return n / (float) maxVisibleItems;
        }
    }
    @Override
    public final void S(View child, int left, int top, int right, int bottom) {
        if (p == 1) { // вертикальная ориентация
            if (!layoutCompleted) {
                // Базовое позиционирование между соседями
                ((K_2) child.getLayoutParams()).height = itemSize;
                T(child);
                View prevChild = v(J.M(child) - 1);
                View nextChild = v(J.M(child) + 1);
                int prevPosition = prevChild != null ? super.z(prevChild) : 0;
                int nextPosition = nextChild != null ? J.F(nextChild) : 0;
                // Zero is used as "no neighbour". If only the following child exists, this one is
                // placed one itemSize above it.
                if (prevPosition == 0 && nextChild != null) {
                    prevPosition = nextPosition - itemSize;
                }
                if (nextPosition == 0) {
                    // Past the last child, the first maxVisibleItems slots use the scales found in
                    // b, and later slots use an unscaled itemSize. scales must already hold
                    // maxVisibleItems entries here.
                    if (J.M(child) < maxVisibleItems) {
                        nextPosition = (int) (prevPosition + itemSize * scales.get(J.M(child)));
                    } else {
                        nextPosition = prevPosition + itemSize;
                    }
                }
                float gapSize = nextPosition - prevPosition;
                // gapSize/2 plus the midpoint reduces to nextPosition. For example, prev 200 and
                // next 400 give 100 + 300 = 400.
                float gapCenterY = gapSize / 2f + (nextPosition + prevPosition) / 2f;
                // Maps the centre proportionally onto the curve's arc length. The same fraction is
                // used on both curves, so posA and posB lie at matching relative positions.
                float distanceA = primaryMeasure.getLength() / (o + gapSize) * gapCenterY;
                float[] posA = new float[2]; // точка на primaryPath
                primaryMeasure.getPosTan(distanceA, posA, null);
                float distanceB = secondaryMeasure.getLength() / (o + gapSize) * gapCenterY;
                float[] posB = new float[2];
                secondaryMeasure.getPosTan(distanceB, posB, null);
                // Scale is the horizontal distance between the two curves at this point, relative
                // to n. Curves at x=0 and x=n give 1.0.
                float scale = (posB[0] - posA[0]) / n; // визуальный scale
                // Применяем scale
                child.setScaleX(scale);
                child.setScaleY(scale);
                // With pivot 0 the view shrinks towards its left edge, which is placed on the
                // primary curve.
                child.setPivotX(0f); // сброс pivot, чтобы не влиял
                // Позиционирование
                int scaledHeight = (int) (itemSize * scale);
                int childLeft = (int) posA[0];
                // The child is stretched between the two curves horizontally. Vertically it starts
                // at the previous child's edge and spans the scaled height.
                int childTop = (int) (prevPosition);
                int childRight = (int) posB[0];
                int childBottom = (int) (childTop + scaledHeight);

                // Вызываем родительский layout
                super.S(child, childLeft, childTop, childRight, childBottom);
            } else {
                // Второй блок layout (layoutCompleted == true)
                int childTop = J.F(child);
                int childBottom = super.z(child);

                // Вычисляем позицию центра текущего дочернего элемента
                float childSize = childBottom - childTop;
                float gapCenterY = (childSize / 2f) + ((childTop + childBottom) / 2f);
                float distanceA = primaryMeasure.getLength() / (o + childSize) * gapCenterY;
                float[] posA = new float[2];
                primaryMeasure.getPosTan(distanceA, posA, null);
                float distanceB = secondaryMeasure.getLength() / (o + childSize) * gapCenterY;
                float[] posB = new float[2];
                secondaryMeasure.getPosTan(distanceB, posB, null);
                float scale = (posB[0] - posA[0]) / n;

                // Применяем scale
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setPivotX(0f); // сброс pivot

                // Вызываем родительский layout с исходными координатами
                super.S(child, left, top, right, bottom);
            }
        } else {
            if (!layoutCompleted) {
                // Базовое позиционирование между соседями
                ((K_2) child.getLayoutParams()).width = itemSize;
                T(child);
                View prevChild = v(J.M(child) - 1);
                View nextChild = v(J.M(child) + 1);
                int prevPosition = prevChild != null ? J.E(prevChild) : 0;
                int nextPosition = nextChild != null ? J.B(nextChild) : 0;
                if (prevPosition == 0 && nextChild != null) {
                    prevPosition = nextPosition - itemSize;
                }
                if (nextPosition == 0) {
                    if (J.M(child) < maxVisibleItems) {
                        nextPosition = (int) (prevPosition + itemSize * scales.get(J.M(child)));
                    } else {
                        nextPosition = prevPosition + itemSize;
                    }
                }
                float gapSize = nextPosition - prevPosition;
                float gapCenterY = gapSize / 2f + (nextPosition + prevPosition) / 2f;
                float distanceA = primaryMeasure.getLength() / (n + gapSize) * gapCenterY;
                float[] posA = new float[2]; // точка на primaryPath
                primaryMeasure.getPosTan(distanceA, posA, null);
                float distanceB = secondaryMeasure.getLength() / (n + gapSize) * gapCenterY;
                float[] posB = new float[2];
                secondaryMeasure.getPosTan(distanceB, posB, null);
                float scale = (posB[1] - posA[1]) / o; // визуальный scale
                // Применяем scale
                child.setScaleX(scale);
                child.setScaleY(scale);
                // With pivot 0 the view shrinks towards its top edge, which lies on the primary
                // curve.
                child.setPivotY(0f); // сброс pivot, чтобы не влиял
                // Позиционирование
                int scaledWidth = (int) (itemSize * scale);
                int childLeft = prevPosition;
                int childTop = (int) (posA[1]);
                int childRight = childLeft + (int) (scaledWidth);
                int childBottom = (int) (posB[1]);
                // Вызываем родительский layout
                super.S(child, childLeft, childTop, childRight, childBottom);
            } else {
                // Второй блок layout (layoutCompleted == true)
                int childLeft = J.B(child);
                int childRight = J.E(child);

                // Вычисляем позицию центра текущего дочернего элемента
                float childSize = childRight - childLeft;
                float gapCenterY = (childSize / 2f) + ((childLeft + childRight) / 2f);
                float distanceA = primaryMeasure.getLength() / (n + childSize) * gapCenterY;
                float[] posA = new float[2];
                primaryMeasure.getPosTan(distanceA, posA, null);
                float distanceB = secondaryMeasure.getLength() / (n + childSize) * gapCenterY;
                float[] posB = new float[2];
                secondaryMeasure.getPosTan(distanceB, posB, null);
                float scale = (posB[1] - posA[1]) / o;

                // Применяем scale
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setPivotY(0f); // сброс pivot

                // Вызываем родительский layout с исходными координатами
                super.S(child, left, top, right, bottom);
            }
        }
    }
    @Override
    public final void b(View child, int position) {
        c(child, position, false);
        if (primaryMeasure == null || secondaryMeasure == null) { // Пути ещё не построены
            rebuildPaths();
            // The search runs only while scaleFactor is still 1 and the paths have just been
            // built. Each pass lays the first maxVisibleItems items along the curves, and
            // scaleFactor is lowered by 0.01 until their scaled sizes overflow o. If every scale
            // stayed 0.9 with o=1000 and 5 items, 0.89 is the first factor to overflow, giving
            // itemSize int(200/0.89) = 224.
            if (scaleFactor == 1f) {
                if (p == 1) { // вертикальная ориентация
                    scaleFactor = 1.0f;
                    // Подбираем scaleFactor
                    int itemHeight = o / maxVisibleItems;
                    int nextPosition1 = 0;
                    scales = new ArrayList<Float>();
                    // Инициализация масштабов
                    for (int i = 0; i < maxVisibleItems; i++) {
                        scales.add(1f);
                    }

                    // If no factor overflows within 1000 passes, itemSize and scales keep the
                    // values from the last attempt, and itemSize stays 0 on first use.
                    for (int i = 0; i < 1000; i++) { // Предел итераций
                        nextPosition1 = 0;
                        // Прогоняем последовательность для первых maxVisibleItems элементов
                        for (int j = 0; j < maxVisibleItems; j++) {
                            float gapCenterY = itemHeight / 2f + (nextPosition1 + (int) (scales.get(j) * itemHeight / scaleFactor + nextPosition1)) / 2f;

                            float distanceA = primaryMeasure.getLength() / (o + itemHeight) * gapCenterY;
                            float[] posA = new float[2]; // точка на primaryPath
                            primaryMeasure.getPosTan(distanceA, posA, null);
                            float distanceB = secondaryMeasure.getLength() / (o + itemHeight) * gapCenterY;
                            float[] posB = new float[2];
                            secondaryMeasure.getPosTan(distanceB, posB, null);

                            float scale = (posB[0] - posA[0]) / n; // визуальный scale
                            // The scale of each slot is written back and read by the next slot and
                            // the next pass. The final values are the ones S later uses.
                            scales.set(j, scale);
                            nextPosition1 += itemHeight * scale / scaleFactor;
                        }
                        // Элементы заняли всю высоту
                        if (o < nextPosition1) {
                            // The base size is divided before the factor, so a factor below 1
                            // enlarges items to make up for their shrinking.
                            itemSize = (int) (o / maxVisibleItems / scaleFactor); // Сохраняем размер элемента
                            return;
                        }
                        scaleFactor -= 0.01f; // Корректируем scaleFactor
                    }
                } else {
                    scaleFactor = 1.0f;
                    // Подбираем scaleFactor
                    int itemWidth = n / maxVisibleItems;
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

                            float distanceA = primaryMeasure.getLength() / (n + itemWidth) * gapCenterX;
                            float[] posA = new float[2]; // точка на primaryPath
                            primaryMeasure.getPosTan(distanceA, posA, null);
                        float distanceB = secondaryMeasure.getLength() / (n + itemWidth) * gapCenterX;
                            float[] posB = new float[2];
                        secondaryMeasure.getPosTan(distanceB, posB, null);

                        float scale = (posB[1] - posA[1]) / o; // визуальный scale
                            scales.set(j, scale);
                        nextPosition += itemWidth * scale / scaleFactor;
                        }
                        // Элементы заняли всю ширину
                        if (n < nextPosition) {
                            itemSize = (int) (n / maxVisibleItems / scaleFactor); // Сохраняем размер элемента
                            return;
                        }
                        scaleFactor -= 0.01f; // Корректируем scaleFactor
                    }
                }
            }
        }
    }
    public FavoritesFragment host;
    public custom_LayoutManager(FavoritesFragment host) {
        super(1); // вертикальная ориентация
        this.host = host;
    }

    // Перед прокруткой пересчитываем масштаб и позицию видимых элементов по кривым
    @Override
    public final int t0(int dy, Q_2 recycler, W_2 state) {
        // When scrolling forward, children are walked first to last and each is stacked under the
        // previous edge using its scaled measured height. The first child keeps its own top. The
        // curves are then sampled again before the base class moves the views.
        if (dy > 0) {
            int previousEdge = 0; // Нижняя граница предыдущего элемента
            for (int i = 0; i < w(); i++) {
                View child = v(i);
                if (child != null) {
                    int top = J.F(child);
                    int bottom = super.z(child);
                    float childSize = bottom - top;
                    float gapCenterY = childSize / 2f + (top + bottom) / 2f;
                    float distanceA = primaryMeasure.getLength() / (o + childSize) * gapCenterY;
                    float[] posA = new float[2];
                    primaryMeasure.getPosTan(distanceA, posA, null);
                    float distanceB = secondaryMeasure.getLength() / (o + childSize) * gapCenterY;
                    float[] posB = new float[2];
                    secondaryMeasure.getPosTan(distanceB, posB, null);
                    float scale = (posB[0] - posA[0]) / n;
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    int scaledHeight = (int) (child.getMeasuredHeight() * scale);
                    // Zero means no child has been placed yet, so an edge lying exactly at 0
                    // restarts the chain.
                    if (previousEdge != 0) {
                        bottom = scaledHeight + previousEdge;
                    } else {
                        previousEdge = top;
                    }
                    layoutWithDecor(child, (int) posA[0], previousEdge, (int) posB[0], bottom);
                    previousEdge = bottom;
                }
            }
        } else {
            int previousEdge = 0; // Верхняя граница следующего элемента
            // When scrolling backward, children are walked last to first and stacked upwards from
            // the following edge. An index for which v returns null is skipped.
            for (int i = w(); i >= 0; i--) {
                View child = v(i);
                if (child != null) {
                    int top = J.F(child);
                    int bottom = super.z(child);
                    float childSize = bottom - top;
                    float gapCenterY = childSize / 2f + (top + bottom) / 2f;
                    float distanceA = primaryMeasure.getLength() / (o + childSize) * gapCenterY;
                    float[] posA = new float[2];
                    primaryMeasure.getPosTan(distanceA, posA, null);
                    float distanceB = secondaryMeasure.getLength() / (o + childSize) * gapCenterY;
                    float[] posB = new float[2];
                    secondaryMeasure.getPosTan(distanceB, posB, null);
                    float scale = (posB[0] - posA[0]) / n;
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    int scaledHeight = (int) (child.getMeasuredHeight() * scale);
                    if (previousEdge != 0) {
                        top = previousEdge - scaledHeight;
                    } else {
                        previousEdge = bottom;
                    }
                    layoutWithDecor(child, (int) posA[0], top, (int) posB[0], previousEdge);
                    previousEdge = J.F(child);
                }
            }
        }
        host.customRecycler.getScrollState();
        return super.t0(dy, recycler, state);
    }

    // Перед прокруткой пересчитываем масштаб и позицию видимых элементов по кривым
    @Override
    public final int r0(int dx, Q_2 recycler, W_2 state) {
        int previousEdge = 0; // Граница соседнего, уже размещённого элемента
        if (dx > 0) {
            for (int i = 0; i < w(); i++) {
                View child = v(i);
                if (child != null) {
                    int left = J.B(child);
                    int right = J.E(child);
                    float childSize = right - left;
                    float gapCenterX = childSize / 2f + (left + right) / 2f;
                    float distanceA = primaryMeasure.getLength() / (n + childSize) * gapCenterX;
                    float[] posA = new float[2];
                    primaryMeasure.getPosTan(distanceA, posA, null);
                    float distanceB = secondaryMeasure.getLength() / (n + childSize) * gapCenterX;
                    float[] posB = new float[2];
                    secondaryMeasure.getPosTan(distanceB, posB, null);
                    float scale = (posB[1] - posA[1]) / o;
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    int scaledWidth = (int) (child.getMeasuredWidth() * scale);
                    // The first child keeps both its edges. Each later one starts at the previous
                    // right edge and is as wide as its scaled measured width.
                    if (previousEdge != 0) {
                        right = previousEdge + scaledWidth;
                        left = previousEdge;
                    }
                    layoutWithDecor(child, left, (int) posA[1], right, (int) posB[1]);
                    previousEdge = right;
                }
            }
        } else {
            for (int i = w(); i >= 0; i--) {
                View child = v(i);
                if (child != null) {
                    int left = J.B(child);
                    int right = J.E(child);
                    float childSize = right - left;
                    float gapCenterX = childSize / 2f + (left + right) / 2f;
                    float distanceA = primaryMeasure.getLength() / (n + childSize) * gapCenterX;
                    float[] posA = new float[2];
                    primaryMeasure.getPosTan(distanceA, posA, null);
                    float distanceB = secondaryMeasure.getLength() / (n + childSize) * gapCenterX;
                    float[] posB = new float[2];
                    secondaryMeasure.getPosTan(distanceB, posB, null);
                    float scale = (posB[1] - posA[1]) / o;
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    int scaledWidth = (int) (child.getMeasuredWidth() * scale);
                    if (previousEdge != 0) {
                        left = previousEdge - scaledWidth;
                    } else {
                        previousEdge = right;
                    }
                    layoutWithDecor(child, left, (int) posA[1], previousEdge, (int) posB[1]);
                    previousEdge = J.B(child);
                }
            }
        }
        host.customRecycler.getScrollState();
        return super.r0(dx, recycler, state);
    }
    @Override
    public final void q(Q_2 recycler) {
        if (!host.keepChildViews)
        {
            // Forces the next layout to run the neighbour-based placement again.
            layoutCompleted = false;
            // Walks from the end, so removing an index leaves the lower indices still to be
            // visited unchanged.
            for (int i = w() - 1; i >= 0; i--) {
                m_2 helper = this.a;
                int index = helper.v(i); // Реальный индекс View
                A_2 childHelper = (A_2) helper.p; // Приводим к A_2
                View child = childHelper.a.getChildAt(index);
                if (child != null) {
                    if (((s1_2) helper.q).f(index)) {
                        helper.F(child);
                    }
                    // Удаляем индекс через приведённый childHelper
                    childHelper.h(index);
                }
            }
        }
        super.q(recycler);
    }

    public final void rebuildPaths() {
        // With fewer than two weights on either curve, both lists are replaced by defaults. The
        // primary curve is then at x 0 and the secondary at x n, so every scale is 1.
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
        if (p == 1) { // вертикальная ориентация
            primaryPath = new Path();
            secondaryPath = new Path();
            if (oldWidth != 0 && oldHeight != 0 && n != 0 && o != 0) {
                // Ratio of the stored aspect to the current one. For example, 1080/1920 stored
                // against 1920/1080 gives about 0.316. It is kept between calls, and the other
                // orientation reuses it without recomputing.
                correct = (float) oldWidth / oldHeight / ((float) n / o);
            }
            Log.i("Update_Pathfff", "correct " + correct);
            int primaryOffset = o / secondaryWeights.size() / 2;
            // The window state in addCurveSegment lives in fields, so it is reset before each
            // curve. Otherwise the second curve would continue from the first one's points.
            pointsLeft = secondaryWeights.size();
            currPoint = nextPoint = null;
            for (int i = 0; i < secondaryWeights.size(); i++) {
                if (i == secondaryWeights.size() - 1) {
                    PointF point = new PointF();
                    // The secondary curve is measured from the far edge, so correct shrinks its
                    // distance from that edge. For example, weight 0.8, correct 0.5 and n=1000
                    // give (1 - 0.2*0.5)*1000 = 900.
                    point.x = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * n);
                    point.y = o;
                    addCurveSegment(point, secondaryPath);
                } else if (i == 0) {
                    secondaryPath.moveTo((int) ((1.0 - (1.0 - secondaryWeights.get(0)) * correct) * n), 0);
                    PointF point = new PointF();
                    point.x = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * n);
                    point.y = 0;
                    // Seeds prevPoint, which the first addCurveSegment call reads.
                    prevPoint = new PointPosition(point, 2);
                } else {
                    PointF point = new PointF();
                    point.x = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * n);
                    // Inner points sit half a step past each equal step. For example, 4 weights
                    // and o=1000 give 375 for i=1 and 625 for i=2; the first and last points stay
                    // pinned at 0 and o.
                    point.y = (o / secondaryWeights.size() * i) + primaryOffset;
                    addCurveSegment(point, secondaryPath);
                }
            }
            int secondaryOffset = o / primaryWeights.size() / 2;
            pointsLeft = primaryWeights.size();
            currPoint = nextPoint = null;
            for (int i = 0; i < primaryWeights.size(); i++) {
                if (i == primaryWeights.size() - 1) {
                    PointF point = new PointF();
                    point.x = (int) (primaryWeights.get(i) * n * correct);
                    point.y = o;
                    addCurveSegment(point, primaryPath);
                } else if (i == 0) {
                    // The primary curve is scaled from the near edge: weight times n times
                    // correct.
                    primaryPath.moveTo(primaryWeights.get(0) * n * correct, 0);
                    PointF point = new PointF();
                    point.x = (int) (primaryWeights.get(i) * n * correct);
                    point.y = 0;
                    prevPoint = new PointPosition(point, 2);
                } else {
                    PointF point = new PointF();
                    point.x = (int) (primaryWeights.get(i) * n * correct);
                    point.y = (o / primaryWeights.size() * i) + secondaryOffset;
                    addCurveSegment(point, primaryPath);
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
        } else {
            primaryPath = new Path();
            secondaryPath = new Path();
            int primaryOffset = n / primaryWeights.size() / 2;
            pointsLeft = primaryWeights.size();
            currPoint = nextPoint = null;
            for (int i = 0; i < primaryWeights.size(); i++) {
                if (i == primaryWeights.size() - 1) {
                    PointF point = new PointF();
                    point.x = n;
                    // The primary curve is scaled from the near edge: weight times o times
                    // correct.
                    point.y = (int) (primaryWeights.get(i) * o * correct);
                    addCurveSegment(point, primaryPath);
                } else if (i == 0) {
                    primaryPath.moveTo(0, primaryWeights.get(0) * o * correct);
                    PointF point = new PointF();
                    point.x = 0;
                    point.y = (int) (primaryWeights.get(i) * o * correct);
                    prevPoint = new PointPosition(point, 2);
                } else {
                    PointF point = new PointF();
                    // Inner points sit half a step past each equal step along n, as in the other
                    // orientation.
                    point.x = (int) ((n / primaryWeights.size() * i) + primaryOffset);
                    point.y = (int) (primaryWeights.get(i) * o * correct);
                    addCurveSegment(point, primaryPath);
                }
            }
            int secondaryOffset = n / secondaryWeights.size() / 2;
            pointsLeft = secondaryWeights.size();
            currPoint = nextPoint = null;
            for (int i = 0; i < secondaryWeights.size(); i++) {
                if (i == secondaryWeights.size() - 1) {
                    PointF point = new PointF();
                    point.x = n;
                    point.y = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * o);
                    addCurveSegment(point, secondaryPath);
                } else if (i == 0) {
                    secondaryPath.moveTo(0, (int) ((1.0 - (1.0 - secondaryWeights.get(0)) * correct) * o));
                    PointF point = new PointF();
                    point.x = 0;
                    point.y = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * o);
                    prevPoint = new PointPosition(point, 2);
                } else {
                    PointF point = new PointF();
                    point.x = (int) ((n / secondaryWeights.size() * i) + secondaryOffset);
                    point.y = (int) ((1.0 - (1.0 - secondaryWeights.get(i)) * correct) * o);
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
     * Stores the caller's lists as given, without copying them. The paths are rebuilt only once
     * both sizes are non-zero, and then each child is resized and passed through S so its scale
     * follows the new curves.
     */
    public final void updateWeights(ArrayList<Float> primaryWeights, ArrayList<Float> secondaryWeights) {
        this.primaryWeights = primaryWeights;
        this.secondaryWeights = secondaryWeights;
        if (n != 0 && o != 0) {
            rebuildPaths();
        }
        for (int i = 0; i < w(); i++) {
                View child = v(i);
                if (child != null) {
                    ((K_2) child.getLayoutParams()).height = (int) (o / maxVisibleItems / scaleFactor);
                    T(child);
                    S(child, J.B(child), J.F(child), J.E(child), super.z(child));
                }
        }
    }
}
