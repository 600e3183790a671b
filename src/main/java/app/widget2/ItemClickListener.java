/*
 * Forwards a click on a design row to WidgetDesignFragment.applyDesign with the fragment from
 * holder.source and the row position fixed at construction. All four switch branches make the same
 * call, so mode does not change the result.
 */
package app.widget2;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final int mode;
    public final int position;
    public final DesignAdapter holder;

    public ItemClickListener(DesignAdapter holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: WidgetDesignFragment.applyDesign((WidgetDesignFragment) holder.source, position); break;
            case 1: WidgetDesignFragment.applyDesign((WidgetDesignFragment) holder.source, position); break;
            case 2: WidgetDesignFragment.applyDesign((WidgetDesignFragment) holder.source, position); break;
            default: WidgetDesignFragment.applyDesign((WidgetDesignFragment) holder.source, position);
        }
    }
}
