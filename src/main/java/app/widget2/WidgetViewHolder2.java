/*
 * Holds one widget picker row and turns a tap or long press on it into a widget placement. When
 * SaveLoad_Service.sharedCount is non-zero, a tap either replaces the module at index errorCount
 * or adds a new module to the container at index sharedCount, handing the element to
 * SaveLoad_Service. Otherwise a long press starts a drag carrying a new element and container
 * settings in an Intent. The provider is looked up by the holder's adapter position in the picker
 * fragment's providers list.
 */
package app.widget2;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import androidx.recyclerview.widget.RecyclerView;

public final class WidgetViewHolder2 extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
    public final WidgetAdapter adapter;

    public final ImageView previewView;
    public final TextView labelView;

    public WidgetViewHolder2(WidgetAdapter adapterVal, @NonNull View itemView) {
        super(itemView);
        adapter = adapterVal;

        labelView = (TextView) itemView.findViewById(R.id.item_widget_title);

        ConstraintLayout container = (ConstraintLayout) itemView.findViewById(R.id.container_item_widget);
        previewView = (ImageView) itemView.findViewById(R.id.item_widget_preview);
        // The mode is fixed when the holder is created, so a holder reused after sharedCount
        // changes keeps its earlier tap or long-press behavior.
        if (SaveLoad_Service.sharedCount != 0) {
            container.setOnClickListener(this);
        } else {
            container.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        WidgetPickerFragment widgetPickerFragment = adapter.owner;
        // getAdapterPosition returns -1 when the holder is not bound to a position, and the
        // providers lookup then fails.
        int widgetNumber =getAdapterPosition();
        AppWidgetProviderInfo info = (AppWidgetProviderInfo) widgetPickerFragment.providers.get(widgetNumber);
        // A non-zero errorCount selects replace mode: the existing module at that index keeps its
        // placement fields, and only its title, icon, label, package and class are rewritten.
        if (SaveLoad_Service.errorCount != 0) {

            ModuleElement element = ((Speed_Activity) widgetPickerFragment.listener).getModuleAt(SaveLoad_Service.errorCount);
            element.title = "SistemWidget";
            element.iconName = null;
            element.label = ((AppWidgetProviderInfo) widgetPickerFragment.providers.get(widgetNumber)).label;
            element.packageName = info.provider.getPackageName();
            element.className = info.provider.getClassName();

            Intent saveService = new Intent(widgetPickerFragment.speedActivity, SaveLoad_Service.class);
            // The service receives actionBD 2 plus an action string here, whereas the add path
            // below sends actionBD 6 with no action string.
            saveService.putExtra("actionBD", 2);
            saveService.putExtra("action", "replace_element");
            saveService.putExtra("SaveLoadModuleElement", element);
            widgetPickerFragment.speedActivity.startService(saveService);

        } else {
            int conteinerIdex = SaveLoad_Service.sharedCount;
            ElementSettings conteiner = ((Speed_Activity) widgetPickerFragment.listener).getWidgetAt(conteinerIdex);
            ModuleElement element = new ModuleElement();
            element.rotation = SaveLoad_Service.sharedCount;
            // spanRow is the size of the list sortModules returns for this container index and the
            // container's bottomConstraint; for example, it is 3 when three modules come back.
            element.spanRow = ((Speed_Activity) widgetPickerFragment.listener).sortModules(element.rotation, conteiner.bottomConstraint).size();
            element.cellColumn = conteiner.bottomConstraint;
            element.label = ((AppWidgetProviderInfo) widgetPickerFragment.providers.get(widgetNumber)).label;
            element.title = "SistemWidget";
            element.packageName = info.provider.getPackageName();
            element.className = info.provider.getClassName();
            // New modules start at weight offset 0,0 with a 1x1 weight size and all four
            // constraints at -1, the same defaults the drag path uses.
            element.weightX = 0;
            element.weightY = 0;
            element.weightWidth = 1;
            element.weightHeight = 1;
            element.startConstraint = -1;
            element.endConstraint = -1;
            element.topConstraint = -1;
            element.bottomConstraint = -1;

            Intent saveService = new Intent(widgetPickerFragment.speedActivity, SaveLoad_Service.class);
            saveService.putExtra("actionBD", 6);
            saveService.putExtra("SaveLoadModuleElement", element);
            widgetPickerFragment.speedActivity.startService(saveService);

        }
    }

    @Override
    public boolean onLongClick(View v) {
        WidgetPickerFragment widgetPickerFragment = adapter.owner;
        int widgetNumber =getAdapterPosition();
        AppWidgetProviderInfo info = (AppWidgetProviderInfo) widgetPickerFragment.providers.get(widgetNumber);

        ModuleElement element = new ModuleElement();
        element.spanRow = 0;
        element.cellColumn = 0;
        element.label = ((AppWidgetProviderInfo) widgetPickerFragment.providers.get(widgetNumber)).label;
        element.title = "SistemWidget";
        element.packageName = info.provider.getPackageName();
        element.className = info.provider.getClassName();
        element.weightX = 0;
        element.weightY = 0;
        element.weightWidth = 1;
        element.weightHeight = 1;
        element.startConstraint = -1;
        element.endConstraint = -1;
        element.topConstraint = -1;
        element.bottomConstraint = -1;

        ElementSettings conteiner = new ElementSettings();

        conteiner.bottomConstraint = 0;
        // Width and height are stored in the visibility and alpha fields, each at least 200: a
        // minWidth of 110 gives 200, and a minHeight of 250 gives 250.
        conteiner.visibility = Math.max(info.minWidth, 200);
        conteiner.alpha = Math.max(info.minHeight, 200);

        Intent data = new Intent();


        data.putExtra("TipWidget", "NewWidget");
        data.putExtra("SaveLoadConteiner", conteiner);
        data.putExtra("SaveLoadModuleElement", element);
        // Start the drag event
        v.startDrag(ClipData.newIntent("Widget", data), new View.DragShadowBuilder(v), v, 0);

        // Returning true consumes the long press.
        return true;
    }
}
