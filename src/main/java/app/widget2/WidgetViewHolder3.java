/*
 * A RecyclerView holder for one widget entry in a SpeedListFragment list. Tapping it inserts the
 * entry's element into the activity, and long-pressing it starts a drag carrying a new element.
 * SaveLoad_Service.sharedCount decides which gesture is wired when the holder is built. Taps copy
 * title, iconName and label from the bound WidgetItem into a ModuleElement and hand it to
 * SaveLoad_Service, then clear the shared counters and close the panel unless
 * MyMethods.keepAddPanel is set. Long presses pack a new element and a screen-sized
 * ElementSettings into ClipData and drag from container.
 */
package app.widget2;

import app.service.tasks.MultiViewAdapter;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import androidx.recyclerview.widget.RecyclerView;

public final class WidgetViewHolder3 extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Its data field holds the owning SpeedListFragment, which both handlers cast to reach
     * entries, the listener and the activity.
     */
    public final MultiViewAdapter adapter;
    public final TextView label;
    public final FrameLayout container;

    public WidgetViewHolder3(MultiViewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.container = itemView.findViewById(R.id.container);
        FrameLayout mLayout = itemView.findViewById(R.id.internalContainer);
        // Only one listener is registered: with sharedCount 0 the entry can only be dragged,
        // otherwise it can only be tapped. The choice is fixed when the holder is built, so a
        // later change to sharedCount does not affect holders that already exist.
        if (SaveLoad_Service.sharedCount == 0)
            mLayout.setOnLongClickListener(this);
        else
            mLayout.setOnClickListener(this);
        this.label = itemView.findViewById(R.id.wfName);
    }

    @Override
    public void onClick(final View v) {
        MultiViewAdapter adapter = this.adapter;
        // The binding position indexes the fragment's entries, so this reads the entry currently
        // bound to this holder.
        WidgetItem item = ((SpeedListFragment) adapter.data).entries.get(this.getBindingAdapterPosition());
        final ModuleElement element = item.element;
        // With a nonzero errorCount, the module returned for that index gets only title, iconName
        // and label copied onto it, so its placement fields stay as they were; the service gets
        // actionBD 2 with action replace_element.
        if (SaveLoad_Service.errorCount != 0) {
            final SpeedListFragment fragment = (SpeedListFragment) adapter.data;
            final ModuleElement item1 = ((Speed_Activity) fragment.listener).getModuleAt(SaveLoad_Service.errorCount);
            item1.title = element.title;
            item1.iconName = element.iconName;
            item1.label = element.label;
            Intent intent = new Intent(fragment.activity, SaveLoad_Service.class);
            intent.putExtra("actionBD", 2);
            intent.putExtra("action", "replace_element");
            intent.putExtra("SaveLoadModuleElement", item1);
            fragment.activity.startService(intent);
        } else {
            final SpeedListFragment fragment = (SpeedListFragment) adapter.data;
            // Otherwise a new element is added to the widget returned for sharedCount.
            final ElementSettings parent = ((Speed_Activity) fragment.listener).getWidgetAt(SaveLoad_Service.sharedCount);
            final ModuleElement item2 = new ModuleElement();
            item2.rotation = SaveLoad_Service.sharedCount;
            // spanRow is the number of modules sortModules returns for this rotation and column;
            // for example, three existing modules give spanRow 3.
            item2.spanRow = ((Speed_Activity) fragment.listener).sortModules(item2.rotation, parent.bottomConstraint).size();
            item2.cellColumn = parent.bottomConstraint;
            item2.title = element.title;
            item2.iconName = element.iconName;
            item2.label = element.label;
            // The weight and constraint values here are the same defaults onLongClick sets.
            item2.weightX = 0.0f;
            item2.weightY = 0.0f;
            item2.weightWidth = 1.0f;
            item2.weightHeight = 1.0f;
            item2.startConstraint = -1;
            item2.endConstraint = -1;
            item2.topConstraint = -1;
            item2.bottomConstraint = -1;
            Intent intent2 = new Intent(fragment.activity, SaveLoad_Service.class);
            // This request carries actionBD 6 and no action extra, unlike the replace branch.
            intent2.putExtra("actionBD", 6);
            intent2.putExtra("SaveLoadModuleElement", item2);
            fragment.activity.startService(intent2);
        }
        if (!MyMethods.keepAddPanel) {
            // The chained assignment sets sharedCount, retryCount and errorCount all to 0. With
            // keepAddPanel set, they keep their values, so further taps target the same index.
            SaveLoad_Service.errorCount = (SaveLoad_Service.retryCount = (SaveLoad_Service.sharedCount = 0));
            ((Speed_Activity) ((SpeedListFragment) adapter.data).listener).applyPanelActions(null, "remove", "remove", "remove", null, null, null);
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        final SpeedListFragment fragment = (SpeedListFragment) adapter.data;
        final int n = this.getBindingAdapterPosition();
        final ModuleElement element = ((WidgetItem) fragment.entries.get(n)).element;
        final ModuleElement item = new ModuleElement();
        // Unlike onClick, no rotation is set, and row and column start at 0.
        item.spanRow = 0;
        item.cellColumn = 0;
        item.title = element.title;
        item.iconName = element.iconName;
        item.label = element.label;
        item.weightX = 0.0f;
        item.weightY = 0.0f;
        item.weightWidth = 1.0f;
        item.weightHeight = 1.0f;
        item.startConstraint = -1;
        item.endConstraint = -1;
        item.topConstraint = -1;
        item.bottomConstraint = -1;
        final ElementSettings elementSettings = new ElementSettings();
        elementSettings.bottomConstraint = 0;
        final String title = element.title;
        final int[] array = new int[2];
        // "window" is the value of Context.WINDOW_SERVICE; if no manager is returned, a 1200 by
        // 800 screen is assumed.
        final WindowManager windowManager = (WindowManager) fragment.activity.getSystemService("window");
        int x;
        int y;
        if (windowManager != null) {
            final Display defaultDisplay = windowManager.getDefaultDisplay();
            final Point point = new Point();
            defaultDisplay.getSize(point);
            x = point.x;
            y = point.y;
        } else {
            x = 1200;
            y = 800;
        }
        // Default widget size: a fifth of the screen
        array[0] = (int) (0.2f * x);
        // For example, a 1920 by 1080 display gives 384 by 216, and the fallback gives 240 by 160.
        array[1] = (int) (0.2f * y);
        // A w_weather title gets the same sizes as the default; every other title keeps the
        // default sizes.
        switch (title) {
            case "w_weather": {
                array[0] = (int) (0.2f * x);
                array[1] = (int) (0.2f * y);
                break;
            }
            default:
                break;
        }
        // The width is stored in visibility and the height in alpha of the ElementSettings sent
        // with the drag.
        elementSettings.visibility = array[0];
        elementSettings.alpha = array[1];
        final Intent intent = new Intent();
        intent.putExtra("TipWidget", "NewWidget");
        intent.putExtra("SaveLoadConteiner", elementSettings);
        intent.putExtra("SaveLoadModuleElement", item);
        // The intent only carries the extras, and TipWidget NewWidget tags the payload; the
        // container view is passed as the drag's local state.
        final ClipData clipData = ClipData.newIntent("Widget", intent);
        this.container.startDrag(clipData, new View.DragShadowBuilder(this.container), (Object) this.container, 0);
        // Returning true consumes the long press.
        return true;
    }
}
