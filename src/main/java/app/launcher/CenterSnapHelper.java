package app.launcher;

import android.graphics.PointF;
import android.view.View;

import androidx.emoji2.text.g;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvotro.motorcar.favorite.custom_LayoutManager;

import o0.J;
import o0.V_2;
import o0.d0_2;
import o0.x_2;

/**
 * Target choice depends on the layout manager: a LinearLayoutManager goes through
 * findSnapViewFallback, any other manager through findCenterView.
 */
public final class CenterSnapHelper extends d0_2 {

    // Returns the child whose center lies closest to the center of the container.
    public static View findCenterView(J layoutManager, g helper) {
        int childCount = layoutManager.w();
        if (childCount == 0) return null;
        View centerView = null;
        int minDelta = Integer.MAX_VALUE;
        // The reference point is helper.k() plus half of helper.l(); e.g. k() = 0 and l() = 1080
        // gives 540.
        int containerCenter = helper.k() + helper.l() / 2;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.v(i);
            int delta = (helper.e(child) + helper.c(child) / 2) - containerCenter;
            // Strict less-than keeps the earliest child on a tie. With no children the result is
            // null.
            if (Math.abs(delta) < minDelta) {
                minDelta = Math.abs(delta);
                centerView = child;
            }
        }
        return centerView;
    }

    public x_2 verticalHelperCache;

    public x_2 horizontalHelper;

    public x_2 horizontalHelperCache;

    public x_2 verticalHelper;

    @Override
    public final int[] b(J layoutManager, View targetView) {
        custom_LayoutManager manager = (custom_LayoutManager) layoutManager;
        int[] out = new int[2];
        if (layoutManager.e()) {
            if (horizontalHelper == null) horizontalHelper = new x_2(layoutManager, 0);
            x_2 helper = horizontalHelper;
            int start = helper.e(targetView);
            out[0] = start - helper.k();
        }
        if (layoutManager.f()) {
            if (verticalHelper == null) verticalHelper = new x_2(layoutManager, 1);
            x_2 helper = verticalHelper;
            int start = helper.e(targetView);
            out[1] = start - helper.k();
        }
        return out;
    }

    @Override
    public final View d(J layoutManager) {
        // Linear managers test e() first, other managers test f() first, so a manager answering
        // true to both is handled on different axes in the two branches.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.e()) {
                if (horizontalHelper == null)
                    horizontalHelper = new x_2(layoutManager, 0);
                return findSnapViewFallback(layoutManager, horizontalHelper);
            } else {
                if (verticalHelper == null)
                    verticalHelper = new x_2(layoutManager, 1);
                return findSnapViewFallback(layoutManager, verticalHelper);
            }
        }
        if (layoutManager.f()) {
            g helper = verticalHelperCache;
            // The cached helper is rebuilt whenever its b field refers to another layout manager,
            // so it never serves a manager it was not built for.
            if (helper == null || helper.b != layoutManager) {
                verticalHelperCache = new x_2(layoutManager, 1);
            }
            return findCenterView(layoutManager, verticalHelperCache);
        }
        if (layoutManager.e()) {
            g helper = horizontalHelperCache;
            if (helper == null || helper.b != layoutManager) {
                horizontalHelperCache = new x_2(layoutManager, 0);
            }
            return findCenterView(layoutManager, horizontalHelperCache);
        }
        return null;
    }

    @Override
    public final int e(J layoutManager, int velocityX, int velocityY) {
        // Every case without a usable target returns -1: no direction provider, no items, no snap
        // view, no position for that view, or no direction vector.
        if (!(layoutManager instanceof V_2 provider)) {
            return -1;
        }
        int itemCount = layoutManager.G();
        if (itemCount == 0) {
            return -1;
        }
        View snapView = d(layoutManager);
        if (snapView == null) {
            return -1;
        }
        int currentPosition = J.M(snapView);
        if (currentPosition == -1) {
            return -1;
        }
        PointF pointF = provider.a(itemCount - 1);
        if (pointF == null) {
            return -1;
        }

        boolean forward;
        int snapIndex;

        if (layoutManager.e()) {
            g cache = horizontalHelperCache;
            if (cache == null || cache.b != layoutManager) {
                horizontalHelperCache = new x_2(layoutManager, 0);
            }
            snapIndex = estimateNextPositionDiffForFling(layoutManager, horizontalHelperCache, velocityX, 0);
            // A negative vector component flips the sign of this axis's estimate.
            forward = pointF.x < 0.0f;
            snapIndex = forward ? -snapIndex : snapIndex;
        } else {
            snapIndex = 0;
        }
        int snapIndex2;
        if (layoutManager.f()) {
            g cache = verticalHelperCache;
            if (cache == null || cache.b != layoutManager) {
                verticalHelperCache = new x_2(layoutManager, 1);
            }
            snapIndex2 = estimateNextPositionDiffForFling(layoutManager, verticalHelperCache, 0, velocityY);
            forward = pointF.y < 0.0f;
            snapIndex2 = forward ? -snapIndex2 : snapIndex2;
        } else {
            snapIndex2 = 0;
        }
        // When f() holds, the vertical estimate replaces the horizontal one.
        if (layoutManager.f()) {
            snapIndex = snapIndex2;
        }
        // A zero estimate means the fling does not leave the current item, so no target is given.
        if (snapIndex == 0) {
            return -1;
        }
        // The result is clamped to [0, itemCount - 1]; e.g. position 8 with +4 and 10 items gives
        // 12, clamped to 9, and position 3 with -5 gives 0.
        snapIndex += currentPosition;
        snapIndex = snapIndex < 0 ? 0 : snapIndex;
        return snapIndex >= itemCount ? itemCount - 1 : snapIndex;
    }

    /**
     * Turns a fling velocity into an item count: the simulated travel divided by the average item
     * size across the attached children.
     */
    public final int estimateNextPositionDiffForFling(J layoutManager,
                                                      g helper, int velX, int velY) {
        // Simulate the fling with the snap helper's scroller to get its travel distance.
        b.fling(0, 0, velX, velY,
                Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        int[] flingEnd = new int[]{b.getFinalX(), b.getFinalY()};
        int childCount = layoutManager.w();
        // Stays 1.0 when no child has a position, so the travel is returned unscaled.
        float scrollPerItem = 1.0f;
        if (childCount != 0) {
            View firstView = null;
            View lastView = null;
            int firstPos = Integer.MAX_VALUE;
            int lastPos = Integer.MIN_VALUE;
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.v(i);
                int pos = J.M(child);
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
                int minStart = Math.min(helper.e(firstView), helper.e(lastView));
                int maxEnd = Math.max(helper.b(firstView), helper.b(lastView));
                int totalScroll = maxEnd - minStart;
                if (totalScroll != 0) {
                    int itemRange = lastPos - firstPos;
                    // Average size per item over the attached range; e.g. positions 4 to 7
                    // spanning 400 give 400 / 4 = 100.
                    scrollPerItem = totalScroll * 1.0f / (itemRange + 1);
                }
            }
        }
        // A negative span gives a non-positive size, and then no estimate is made.
        if (scrollPerItem <= 0.0f) {
            return 0;
        }
        // The axis with the larger travel wins; a tie takes the y value.
        int scrollDistance = Math.abs(flingEnd[0]) > Math.abs(flingEnd[1])
                ? flingEnd[0]
                : flingEnd[1];
        // Rounded to nearest: a travel of 250 at 100 per item gives Math.round(2.5) = 3.
        return Math.round(scrollDistance / scrollPerItem);
    }

    // For linear layouts: snap to the first visible item while at least half of it is shown,
    // otherwise to the next one; nothing once the last item is fully visible.
    public final View findSnapViewFallback(J layoutManager, g helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            int firstVisible = lm.P0();
            View lastChild = lm.S0(lm.w() - 1, -1, true, false);
            boolean isLastItem = (lastChild == null ? -1 : J.M(lastChild)) == layoutManager.G() - 1;
            if (firstVisible != -1 && !isLastItem) {
                View child = layoutManager.r(firstVisible);

                if (child != null) {
                    // The threshold scales with the child's scaleX, so a scaled-down first item
                    // needs less of b() to be chosen; b() must also be positive.
                    if (helper.b(child) >= child.getScaleX() * helper.c(child)
                            / 2.0f && helper.b(child) > 0) {
                        return child;
                    }
                }

                View visibleChild = lm.S0(lm.w() - 1, -1, true, false);
                int pos = visibleChild != null ? J.M(visibleChild) : -1;
                if (pos == layoutManager.G() - 1) {
                    return null;
                }
                return layoutManager.r(firstVisible + 1);
            }
        } else {
            // Non-linear managers use the same centre search as d().
            if (layoutManager.f()) {
                g cache = verticalHelperCache;
                if (cache == null || cache.b != layoutManager) {
                    verticalHelperCache = new x_2(layoutManager, 1);
                }
                return findCenterView(layoutManager, verticalHelperCache);
            }
            if (layoutManager.e()) {
                g cache = horizontalHelperCache;
                if (cache == null || cache.b != layoutManager) {
                    horizontalHelperCache = new x_2(layoutManager, 0);
                }
                return findCenterView(layoutManager, horizontalHelperCache);
            }
        }
        return null;
    }
}
