/*
 * Holds one cell of the widget editor list in WidgetEditFragment2 and turns its clicks into
 * selection changes or service requests. A click on the cell body selects that module: the
 * previously selected cell and the new cell are redrawn, SaveLoad_Service.errorCount takes the new
 * module's cellRow, and a local 'Widget_Update' broadcast with action 'pick' carries the module.
 * The delete and tip buttons are wired only in portrait. In landscape, the fragment's own left and
 * right buttons perform the same actions on selectedPosition.
 */
package app.widget2;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.recyclerview.widget.RecyclerView;
import app.service.tasks.MultiViewAdapter;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

public final class ElementHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final FrameLayout frame;
    public final MultiViewAdapter adapter;
    public AppCompatImageButton deleteButton;
    public AppCompatImageButton tipButton;


    public ElementHolder(MultiViewAdapter adapter, View root) {
        super(root);
        this.adapter = adapter;
        frame = root.findViewById(R.id.flBackground);
        FrameLayout cl = root.findViewById(R.id.cl);
        cl.setOnClickListener(this);
        WidgetEditFragment2 fragment = (WidgetEditFragment2) adapter.data;
        // In landscape deleteButton and tipButton stay null and get no listener. Any code that
        // touches them must check the orientation first.
        if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            deleteButton = root.findViewById(R.id.acibDeleteWidget);
            tipButton = root.findViewById(R.id.acibTipWidget);
            deleteButton.setOnClickListener(this);
            tipButton.setOnClickListener(this);
        }

    }

    @Override
    public final void onClick(View v) {
        WidgetEditFragment2 fragment = (WidgetEditFragment2) adapter.data;
        switch (v.getId()) {
            case R.id.cl: {
                // Position 0 is the placeholder cell, not a module. Tapping it clears the
                // selection (errorCount 0) and opens the tip panel instead.
                if (getAbsoluteAdapterPosition() == 0) {
                    SaveLoad_Service.errorCount = 0;
                    ((Speed_Activity) fragment.listener).applyPanelActions(null, null, "tip_widget_cl",
                            "cl_widget", null, null, null);
                } else {
                    ModuleElement moduleElement = ((Speed_Activity) fragment.listener).getModuleAt(SaveLoad_Service.errorCount);
                    if (moduleElement != null) {
                        Log.i("element_back\u043f\u0432\u0430\u0440\u0430\u0432", "element_back " + moduleElement.spanRow);
                        // ReorderCallback writes spanRow as items.size() - 1 - index, so this maps
                        // it back to an index. For example, with 4 items, spanRow 2 gives position
                        // 1, the old selection.
                        fragment.adapter.notifyItemChanged(fragment.items.size() - 1 - moduleElement.spanRow);
                    }
                    fragment.adapter.notifyItemChanged(getAbsoluteAdapterPosition());

                    // Each container's R.id.tag_cell_row tag holds its module's key in
                    // SaveLoad_Service.secondMap. The map entry supplies the cellRow that is kept
                    // as the current selection.
                    int itemID = (Integer) ((View) fragment.items.get(getAbsoluteAdapterPosition())).getTag(R.id.tag_cell_row);
                    moduleElement = (ModuleElement) SaveLoad_Service.secondMap.get(itemID);
                    SaveLoad_Service.errorCount = moduleElement.cellRow;
                    fragment.selectedPosition = getAbsoluteAdapterPosition();

                    // The side buttons are shown only in landscape, where they act on the
                    // selectedPosition set just above.
                    if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        fragment.leftButton.setVisibility(View.VISIBLE);
                        fragment.rightButton.setVisibility(View.VISIBLE);
                    }
                    Intent intentWidgetPicker = new Intent("Widget_Update");
                    intentWidgetPicker.putExtra("action", "pick");
                    intentWidgetPicker.putExtra("SaveLoadModuleElement", moduleElement);
                    fragment.getBroadcastManager().sendBroadcast(intentWidgetPicker);
                }
                break;
            }
            case R.id.acibDeleteWidget: {
                // With exactly two items (the placeholder and this one module), a different
                // request is sent: action 7, carrying the owning widget's settings (looked up by
                // the module's rotation) and the module's cellColumn as 'pos'. Otherwise, action 5
                // receives the module itself.
                if (fragment.items.size() == 2) {
                    Intent addModuleElementIntent = new Intent(fragment.activity, SaveLoad_Service.class);
                    addModuleElementIntent.putExtra("actionBD", 7);
                    int id = (Integer) ((View) fragment.items.get(getAbsoluteAdapterPosition())).getTag(R.id.tag_cell_row);
                    ModuleElement importedParcel = (ModuleElement) SaveLoad_Service.secondMap.get(id);
                    ElementSettings addClockContainerParcel = ((Speed_Activity) fragment.listener).getWidgetAt(importedParcel.rotation);
                    addModuleElementIntent.putExtra("pos", importedParcel.cellColumn);
                    addModuleElementIntent.putExtra("SaveLoadConteiner", addClockContainerParcel);
                    fragment.activity.startService(addModuleElementIntent);
                } else {
                    Intent deleteModuleIntent = new Intent(fragment.activity, SaveLoad_Service.class);
                    deleteModuleIntent.putExtra("actionBD", 5);
                    int id = (Integer) ((View) fragment.items.get(getAbsoluteAdapterPosition())).getTag(R.id.tag_cell_row);
                    ModuleElement moduleElement2 = (ModuleElement) SaveLoad_Service.secondMap.get(id);
                    deleteModuleIntent.putExtra("SaveLoadModuleElement", moduleElement2);
                    fragment.activity.startService(deleteModuleIntent);
                }
                break;
            }
            // This is the same panel call as tapping the placeholder cell, but the current
            // selection is kept.
            case R.id.acibTipWidget:
                ((Speed_Activity) fragment.listener).applyPanelActions(null, null, "tip_widget_cl",
                        "cl_widget", null, null, null);
                break;
            default:
                break;
        }
    }

}
