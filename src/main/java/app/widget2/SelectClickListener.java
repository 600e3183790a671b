package app.widget2;

import android.view.View;

/**
 * Toggles whether a custom design image is part of the selection set of
 * {@link WidgetDesignFragment} and updates its selection icons.
 */
public final class SelectClickListener implements View.OnClickListener {
    /**
     * Adapter whose source is the {@link WidgetDesignFragment} holding the selection.
     */
    public final DesignAdapter adapter;

    /**
     * The item that is selected or unselected; its label is the image path.
     */
    public final ItemKey item;

    /**
     * Holder whose selection icons are switched on click.
     */
    public final DesignViewHolder holder;

    /**
     * Adapter position of the item, refreshed after the selection changes.
     */
    public final int position;

    public SelectClickListener(
            DesignAdapter adapter,
            ItemKey item,
            DesignViewHolder holder,
            int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    /**
     * Removes the item from the selection set if it is already there, otherwise adds it,
     * then shows the matching icon and refreshes the item.
     */
    @Override
    public void onClick(View view) {
        WidgetDesignFragment design = (WidgetDesignFragment) adapter.source;

        // selectedNames is a list, so contains compares paths with equals. A path is added only
        // when it is absent, so each path appears in it at most once.
        if (design.selectedNames.contains(item.label)) {
            holder.checkedIcon.setVisibility(View.GONE);
            holder.uncheckedIcon.setVisibility(View.VISIBLE);
            design.selectedNames.remove(item.label);
        } else {
            holder.checkedIcon.setVisibility(View.VISIBLE);
            holder.uncheckedIcon.setVisibility(View.GONE);
            design.selectedNames.add(item.label);
        }
        // The selection list is changed before this refresh because rebinding reads selectedNames
        // again to set the icons. Doing it the other way round would show the old state.
        design.adapter.notifyItemChanged(position);
    }
}
