/*
 * Starts a drag of the pressed view through WidgetDesignFragment.startWidgetDrag with the fragment
 * from holder.source and the row position. Every mode makes the same call. Returning true marks
 * the long press as consumed, so the view does not also fire its click.
 */
package app.widget2;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final int mode;
    public final int position;
    public final DesignAdapter holder;

    public ItemLongClickListener(DesignAdapter holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (mode) {
            case 0: WidgetDesignFragment.startWidgetDrag((WidgetDesignFragment) holder.source, v, position); break;
            case 2: WidgetDesignFragment.startWidgetDrag((WidgetDesignFragment) holder.source, v, position); break;
            case 1: WidgetDesignFragment.startWidgetDrag((WidgetDesignFragment) holder.source, v, position); break;
            default: WidgetDesignFragment.startWidgetDrag((WidgetDesignFragment) holder.source, v, position);
        }
        return true;
    }
}
