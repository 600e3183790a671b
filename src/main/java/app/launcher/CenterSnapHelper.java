/*
 * Snaps a RecyclerView to an item after scrolls and flings. For a LinearLayoutManager, the snap
 * view depends on how much of the first visible item shows, and the snap distance lines that
 * view's start up with the start padding. Other layout managers snap to the child nearest the
 * centre. A fling becomes an item count by dividing the scroller's fling distance by the average
 * item size of the attached children; that count is added to the current snap position and clamped
 * to the adapter range. OrientationHelpers are created lazily and kept in fields: two are built
 * once, and two caches are rebuilt whenever their layout manager changes.
 */
package app.launcher;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.talvotro.motorcar.favorite.custom_LayoutManager;


public final class CenterSnapHelper extends SnapHelper {

    // Returns the child whose center lies closest to the center of the container.
    public static View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) return null;
        View centerView = null;
        int minDelta = Integer.MAX_VALUE;
        // The reference point is helper.getStartAfterPadding() plus half of helper.l(); e.g. k() = 0 and l() = 1080
        // gives 540.
        int containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            // Example: a child starting at 400 with size 200 has its centre at 500, giving delta
            // -40 against 540. The strict comparison keeps the earlier child on ties.
            int delta = (helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2) - containerCenter;
            if (Math.abs(delta) < minDelta) {
                minDelta = Math.abs(delta);
                centerView = child;
            }
        }
        return centerView;
    }

    /**
     * Rebuilt whenever it belongs to a different layout manager; used by the centre and fling
     * paths.
     */
    public OrientationHelper verticalHelperCache;

    /**
     * Created on first use and never replaced; used only for the snap distance and the linear
     * snap-view path.
     */
    public OrientationHelper horizontalHelper;

    /**
     * Horizontal counterpart of verticalHelperCache, rebuilt on a layout-manager change.
     */
    public OrientationHelper horizontalHelperCache;

    /**
     * Vertical counterpart of horizontalHelper, created once on first use.
     */
    public OrientationHelper verticalHelper;

    /**
     * The cast requires a custom_LayoutManager. Each scrollable axis gets the gap between the
     * target's decorated start and the start padding, e.g. start 120 with padding 16 gives 104 px;
     * a non-scrollable axis stays 0.
     */
    @Override
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        custom_LayoutManager manager = (custom_LayoutManager) layoutManager;
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelper == null) horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            OrientationHelper helper = horizontalHelper;
            int start = helper.getDecoratedStart(targetView);
            out[0] = start - helper.getStartAfterPadding();
        }
        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null) verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            OrientationHelper helper = verticalHelper;
            int start = helper.getDecoratedStart(targetView);
            out[1] = start - helper.getStartAfterPadding();
        }
        return out;
    }

    /**
     * Linear managers use the partial-visibility rule of findSnapViewFallback, while other
     * managers snap to the child closest to the centre; a manager that scrolls neither way gets
     * null.
     */
    @Override
    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                if (horizontalHelper == null)
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                return findSnapViewFallback(layoutManager, horizontalHelper);
            } else {
                if (verticalHelper == null)
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                return findSnapViewFallback(layoutManager, verticalHelper);
            }
        }
        if (layoutManager.canScrollVertically()) {
            OrientationHelper helper = verticalHelperCache;
            if (helper == null || helper.getLayoutManager() != layoutManager) {
                verticalHelperCache = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return findCenterView(layoutManager, verticalHelperCache);
        }
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = horizontalHelperCache;
            if (helper == null || helper.getLayoutManager() != layoutManager) {
                horizontalHelperCache = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return findCenterView(layoutManager, horizontalHelperCache);
        }
        return null;
    }

    /**
     * Returns -1, which SnapHelper treats as no snap target, when the manager cannot give scroll
     * vectors, has no items or no snap view, or the fling rounds to zero items.
     */
    @Override
    public final int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider provider)) {
            return -1;
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return -1;
        }
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return -1;
        }
        int currentPosition = layoutManager.getPosition(snapView);
        if (currentPosition == -1) {
            return -1;
        }
        // The vector toward the last item shows which way positions grow; a negative component (as
        // in a reversed layout) negates the item diff for that axis.
        PointF pointF = provider.computeScrollVectorForPosition(itemCount - 1);
        if (pointF == null) {
            return -1;
        }

        boolean forward;
        int snapIndex;

        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper cache = horizontalHelperCache;
            if (cache == null || cache.getLayoutManager() != layoutManager) {
                horizontalHelperCache = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            snapIndex = estimateNextPositionDiffForFling(layoutManager, horizontalHelperCache, velocityX, 0);
            forward = pointF.x < 0.0f;
            snapIndex = forward ? -snapIndex : snapIndex;
        } else {
            snapIndex = 0;
        }
        int snapIndex2;
        if (layoutManager.canScrollVertically()) {
            OrientationHelper cache = verticalHelperCache;
            if (cache == null || cache.getLayoutManager() != layoutManager) {
                verticalHelperCache = OrientationHelper.createVerticalHelper(layoutManager);
            }
            snapIndex2 = estimateNextPositionDiffForFling(layoutManager, verticalHelperCache, 0, velocityY);
            forward = pointF.y < 0.0f;
            snapIndex2 = forward ? -snapIndex2 : snapIndex2;
        } else {
            snapIndex2 = 0;
        }
        // When the manager scrolls vertically, the vertical estimate replaces the horizontal one.
        if (layoutManager.canScrollVertically()) {
            snapIndex = snapIndex2;
        }
        if (snapIndex == 0) {
            return -1;
        }
        // Clamped to the adapter range: current 3 with diff +4 and 5 items gives 7, returned as 4;
        // a diff of -5 gives -2, returned as 0.
        snapIndex += currentPosition;
        snapIndex = snapIndex < 0 ? 0 : snapIndex;
        return snapIndex >= itemCount ? itemCount - 1 : snapIndex;
    }

    /**
     * Converts a fling into a number of items. Example: attached positions 2 to 5 spanning pixels
     * 0 to 800 give 800 / 4 = 200 px per item, and a 650 px fling rounds 3.25 to 3.
     */
    public final int estimateNextPositionDiffForFling(RecyclerView.LayoutManager layoutManager,
                                                      OrientationHelper helper, int velX, int velY) {
        // Simulate the fling with the snap helper's scroller to get its travel distance.
        int[] flingEnd = calculateScrollDistance(velX, velY);
        int childCount = layoutManager.getChildCount();
        float scrollPerItem = 1.0f;
        if (childCount != 0) {
            View firstView = null;
            View lastView = null;
            int firstPos = Integer.MAX_VALUE;
            int lastPos = Integer.MIN_VALUE;
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                int pos = layoutManager.getPosition(child);
                // Children without an adapter position, such as views being removed, are left out
                // of the span.
                if (pos == -1) continue;
                if (pos < firstPos) {
                    firstPos = pos;
                    firstView = child;
                }
                if (pos > lastPos) {
                    lastPos = pos;
                    lastView = child;
                }
            }
            if (firstView != null && lastView != null) {
                int minStart = Math.min(helper.getDecoratedStart(firstView), helper.getDecoratedStart(lastView));
                int maxEnd = Math.max(helper.getDecoratedEnd(firstView), helper.getDecoratedEnd(lastView));
                int totalScroll = maxEnd - minStart;
                // A zero span leaves the divisor at 1 and avoids dividing by zero.
                if (totalScroll != 0) {
                    int itemRange = lastPos - firstPos;
                    scrollPerItem = totalScroll * 1.0f / (itemRange + 1);
                }
            }
        }
        if (scrollPerItem <= 0.0f) {
            return 0;
        }
        // The axis with the larger travel wins, and ties take the vertical value; callers pass 0
        // for the other velocity, so this picks the requested axis.
        int scrollDistance = Math.abs(flingEnd[0]) > Math.abs(flingEnd[1])
                ? flingEnd[0]
                : flingEnd[1];
        return Math.round(scrollDistance / scrollPerItem);
    }

    // For linear layouts: snap to the first visible item while at least half of it is shown,
    // otherwise to the next one; nothing once the last item is fully visible.
    public final View findSnapViewFallback(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            int firstVisible = lm.findFirstVisibleItemPosition();
            // No snap view is returned once the last adapter item is completely visible, or when
            // nothing is visible.
            boolean isLastItem = lm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (firstVisible != -1 && !isLastItem) {
                View child = layoutManager.findViewByPosition(firstVisible);

                if (child != null) {
                    // The threshold is half the decorated size scaled by scaleX: size 200 at scale
                    // 1 gives 100, so an end at 120 snaps to this item and an end at 80 moves on.
                    // At scale 0.5 the threshold drops to 50.
                    if (helper.getDecoratedEnd(child) >= child.getScaleX() * helper.getDecoratedMeasurement(child)
                            / 2.0f && helper.getDecoratedEnd(child) > 0) {
                        return child;
                    }
                }

                int pos = lm.findLastCompletelyVisibleItemPosition();
                if (pos == layoutManager.getItemCount() - 1) {
                    return null;
                }
                // findViewByPosition gives null if that item is not attached, which leaves no snap
                // target.
                return layoutManager.findViewByPosition(firstVisible + 1);
            }
        } else {
            // Non-linear managers snap to the child nearest the centre, vertical axis first.
            if (layoutManager.canScrollVertically()) {
                OrientationHelper cache = verticalHelperCache;
                if (cache == null || cache.getLayoutManager() != layoutManager) {
                    verticalHelperCache = OrientationHelper.createVerticalHelper(layoutManager);
                }
                return findCenterView(layoutManager, verticalHelperCache);
            }
            if (layoutManager.canScrollHorizontally()) {
                OrientationHelper cache = horizontalHelperCache;
                if (cache == null || cache.getLayoutManager() != layoutManager) {
                    horizontalHelperCache = OrientationHelper.createHorizontalHelper(layoutManager);
                }
                return findCenterView(layoutManager, horizontalHelperCache);
            }
        }
        return null;
    }
}
