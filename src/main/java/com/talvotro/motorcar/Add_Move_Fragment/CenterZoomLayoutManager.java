/*
 * A LinearLayoutManager whose scroll overrides a and b let the superclass scroll first and then
 * rescale each child reached by index, so children near the midpoint keep full size and those
 * farther out shrink linearly toward 1 - minScale. a acts only when g() returns 0 and b only when
 * it returns 1; otherwise each returns 0 without scrolling. setMinScale reapplies the same
 * calculation at once, and e() returns false while MoveState.scrollLocked is set.
 */
package com.talvotro.motorcar.Add_Move_Fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterZoomLayoutManager extends LinearLayoutManager {
    /**
     * Fraction of the midpoint over which the scale falls; children centered farther out than this
     * all stay at the smallest scale.
     */
    private final float focusRatio = 0.9F;
    /**
     * Amount taken off full size at the shrink limit, not the final scale itself: 0.3 leaves far
     * children at 0.7.
     */
    private float minScale = 0.3F;

    public CenterZoomLayoutManager(Context context) {
        super(context);
    }

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // Scales each child down the farther its center lies from the middle of the list
    @Override
    public int a(int delta, RecyclerView.o recycler, RecyclerView.s state) {
        if (this.g() != 0) {
            return 0;
        } else {
            int scrolled = super.a(delta, recycler, state);
            float midpoint = this.A() / 2.0F;
            float shrinkDistance = this.focusRatio * midpoint;
            float edgeScale = 1.0F - this.minScale;

            for (int index = 0; index < this.x(); ++index) {
                View child = this.i(index);
                float distance = Math.min(shrinkDistance, Math.abs(midpoint - (this.j(child) + this.h(child)) / 2.0F));
                // Scale falls linearly from 1 at distance 0 to 1 - minScale at shrinkDistance:
                // with a midpoint of 500, shrinkDistance is 450, a child centered 225 away gets 1
                // - 0.3 * 225 / 450 = 0.85, and one 450 or more away gets 0.7.
                float scale = (edgeScale - 1.0F) * (distance - 0.0F) / (shrinkDistance - 0.0F) + 1.0F;

                child.setScaleX(scale);
                child.setScaleY(scale);
            }

            return scrolled;
        }
    }

    @Override
    public int b(int delta, RecyclerView.o recycler, RecyclerView.s state) {
        if (this.g() != 1) {
            return 0;
        } else {
            int scrolled = super.b(delta, recycler, state);
            float midpoint = this.B() / 2.0F;
            float shrinkDistance = this.focusRatio * midpoint;
            float edgeScale = 1.0F - this.minScale;

            for (int index = 0; index < this.x(); ++index) {
                View child = this.i(index);
                // Same calculation as in a, but with B(), k and i in place of A(), j and h.
                float distance = Math.min(shrinkDistance, Math.abs(midpoint - (this.k(child) + this.i(child)) / 2.0F));
                float scale = (edgeScale - 1.0F) * (distance - 0.0F) / (shrinkDistance - 0.0F) + 1.0F;

                child.setScaleX(scale);
                child.setScaleY(scale);
            }

            return scrolled;
        }
    }

    @Override
    public boolean e() {
        return !MoveState.scrollLocked;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        float midpoint = this.A() / 2.0F;
        float shrinkDistance = this.focusRatio * midpoint;
        float edgeScale = 1.0F - this.minScale;

        // Rescales the current children right away with the values a uses, so the new value shows
        // without waiting for a scroll.
        for (int index = 0; index < this.x(); ++index) {
            View child = this.i(index);
            float distance = Math.min(shrinkDistance, Math.abs(midpoint - (this.j(child) + this.h(child)) / 2.0F));
            float scale = (edgeScale - 1.0F) * (distance - 0.0F) / (shrinkDistance - 0.0F) + 1.0F;

            child.setScaleX(scale);
            child.setScaleY(scale);
        }

    }
}
