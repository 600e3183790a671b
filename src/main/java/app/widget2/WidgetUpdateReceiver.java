package app.widget2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.widget3.ModuleElement;

import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

/**
 * index is fixed at construction and is the only thing onReceive switches on: 0 is the layout
 * chooser (WidgetLayoutsFragment), 1 the set editor (WidgetEditFragment). Both show previews of
 * the widget being edited (SaveLoad_Service.sharedCount); when a stored change of one of its
 * elements comes back on "Widget_Update", the panel is opened again so the previews are rebuilt.
 */
public final class WidgetUpdateReceiver extends BroadcastReceiver {
    public final int index;
    public final Fragment owner;

    public WidgetUpdateReceiver(int index, Fragment owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        ModuleElement element = intent.getParcelableExtra("SaveLoadModuleElement");
        // Only element changes of the edited widget concern the previews; "pick" only selects.
        if (action == null || element == null || element.rotation != SaveLoad_Service.sharedCount || !owner.isAdded()) {
            return;
        }
        if (!action.equals("add") && !action.equals("delete") && !action.equals("replace_element")) {
            return;
        }
        switch (index) {
            case 0:
                onWidgetEvent(context, intent);
                break;
            case 1:
                onWidgetReset(context, intent);
                break;
        }
    }

    private void onWidgetEvent(Context context, Intent intent) {
        ((Speed_Activity) ((WidgetLayoutsFragment) owner).listener).applyPanelActions(null, null, null, "maket_backgraund", null, null, null);
    }

    private void onWidgetReset(Context context, Intent intent) {
        ((Speed_Activity) ((WidgetEditFragment) owner).listener).applyPanelActions(null, null, null, "widgets_edit", null, null, null);
    }
}
