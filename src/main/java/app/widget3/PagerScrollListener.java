/*
 * Mirrors a RecyclerView's scroll state into the shared static flag Custom_Pager.isScrolling,
 * which is true while dragging and false when idle.
 */
package app.widget3;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.ViewPager.Custom_Pager;


public final class PagerScrollListener extends RecyclerView.OnScrollListener {
    public final int mode;

    public PagerScrollListener(int mode) {
        this.mode = mode;
    }

    @Override // RecyclerView.OnScrollListener
    public final void onScrollStateChanged(RecyclerView recyclerView, int state) {
        // Mode 0 only sets the flag. Any other mode also switches the list to a software layer (1)
        // when idle and to no layer (0) when dragging. Settling (state 2) changes nothing.
        switch (this.mode) {
            case 0:
                if (state == 0) {
                    Custom_Pager.isScrolling = false;
                } else if (state == 1) {
                    Custom_Pager.isScrolling = true;
                }
                return;
            default:
                if (state == 0) {
                    recyclerView.setLayerType(1, null);
                    Custom_Pager.isScrolling = false;
                } else if (state == 1) {
                    recyclerView.setLayerType(0, null);
                    Custom_Pager.isScrolling = true;
                }
                return;
        }
    }
}
