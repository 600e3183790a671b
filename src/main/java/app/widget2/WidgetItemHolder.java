/*
 * Item holder for the widget-editing strip; the adapter's data is the WidgetEditFragment, whose
 * widgetViews list is indexed by adapter position. A tap on the delete icon starts
 * SaveLoad_Service with action code 7 for the tapped cell. A tap on the cell body either opens the
 * widget panel for the last, add cell, or moves the selection to the tapped cell and broadcasts
 * replace_widget.
 */
package app.widget2;

import app.service.tasks.MultiViewAdapter;
import app.widget3.ElementSettings;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import java.util.Objects;

public final class WidgetItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final MultiViewAdapter adapter;
    public final AppCompatImageButton deleteButton;
    public final FrameLayout itemFrame;

    public WidgetItemHolder(MultiViewAdapter adapter2, View view) {
        super(view);
        adapter = adapter2;
        deleteButton = view.findViewById(R.id.icon_delete);
        itemFrame = view.findViewById(2131297681);
        ((FrameLayout) view.findViewById(R.id.widget_fragment)).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        final int id = view.getId();

        MultiViewAdapter adapter = this.adapter;
        // Only the cell frame and the delete icon have this listener; any other id returns without
        // action.
        if (id != R.id.widget_fragment) {
            if (id == R.id.icon_delete ) {
                Intent intent = new Intent(((WidgetEditFragment)adapter.data).activity, SaveLoad_Service.class);
                intent.putExtra("actionBD", 7);
                // With exactly two containers, one widget cell plus the add cell, pos is sent as
                // -1; otherwise it is the tapped adapter position.
                if (((WidgetEditFragment)adapter.data).widgetViews.size() == 2) {
                    intent.putExtra("pos",  -1);
                } else {
                    intent.putExtra("pos",  getAdapterPosition());
                }

                // Every widget cell carries this tag, set to cellRow. A missing tag throws
                // NullPointerException. The value indexes SaveLoad_Service.firstMap.
                int backupCellOrder = (int) Objects.requireNonNull(((ViewGroup) ((WidgetEditFragment)adapter.data)
                    .widgetViews.get(getAdapterPosition())).getTag(R.id.tag_element_key));

                // The firstMap entry for the cell's cellRow is sent as the SaveLoadConteiner
                // extra.
                ElementSettings element = (ElementSettings) SaveLoad_Service.firstMap.get(backupCellOrder);
                intent.putExtra("SaveLoadConteiner", element);
                ((WidgetEditFragment)adapter.data).activity.startService(intent);

            }
            return;
        }
        // The last index is the add cell. For example, with four containers a tap on position 3
        // stores 3 as bottomConstraint, broadcasts and opens the widget panel. For any other cell,
        // a tap on the already selected one does nothing. Otherwise the old and new positions are
        // both rebound, so moving the selection from 0 to 2 redraws items 0 and 2.
        if ((((WidgetEditFragment)adapter.data).widgetViews.size() - 1) == getAdapterPosition()) {
            ((WidgetEditFragment)adapter.data).widgetConfig.bottomConstraint =  ((WidgetEditFragment)adapter.data).widgetViews.size() - 1;
            // broadcastManager is assigned in the fragment's onStart, and the fragment's own
            // Widget_Update receiver gets this while it is started.
            Intent intent = new Intent("Widget_Update");
            intent.putExtra("action", "replace_widget");
            intent.putExtra("SaveLoadConteiner", ((WidgetEditFragment)adapter.data).widgetConfig);
            ((WidgetEditFragment)adapter.data).broadcastManager.sendBroadcast(intent);
            ((Speed_Activity)((WidgetEditFragment)adapter.data).listener)
                .applyPanelActions(null, null, "tip_widget_cl", "cl_widget", null, null, null);
        }else
            if(!( ((WidgetEditFragment)adapter.data).widgetConfig.bottomConstraint == getAdapterPosition()) ) {
                ((WidgetEditFragment)adapter.data).widgetAdapter.notifyItemChanged(((WidgetEditFragment)adapter.data).widgetConfig.bottomConstraint);
                ((WidgetEditFragment)adapter.data).widgetConfig.bottomConstraint = getAdapterPosition();
                ((WidgetEditFragment)adapter.data).widgetAdapter.notifyItemChanged(getAdapterPosition());

                // The broadcast carries widgetConfig after bottomConstraint has been updated, so
                // receivers see the new selection.
                Intent intent = new Intent("Widget_Update");
                intent.putExtra("action", "replace_widget");
                intent.putExtra("SaveLoadConteiner", ((WidgetEditFragment)adapter.data).widgetConfig);
                ((WidgetEditFragment)adapter.data).broadcastManager.sendBroadcast(intent);

                RecyclerView recyclerView = ((WidgetEditFragment)adapter.data).recyclerView;

                // The scroll is skipped if the strip has no RecyclerView or layout manager yet.
                if (recyclerView == null || recyclerView.getLayoutManager() == null) {
                    return;
                }
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, getAdapterPosition());
            }
    }
}
