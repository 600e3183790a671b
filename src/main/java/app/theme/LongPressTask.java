package app.theme;

import android.content.ClipData;
import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.View;

import app.service.tasks.ItemSelectedListener;
import app.widget3.ElementSettings;
import app.widget5.VolumeSwipeLayout;
import app.widget5.WidgetFragment;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

/**
 * Long press on a widget of the desktop page in edit mode (posted by VolumeSwipeLayout on DOWN,
 * removed again on MOVE, UP and CANCEL): picks the widget up and drags it, the same way the move
 * button of the edit panel does (WidgetFragment.onTouch). The page's onDrag puts it where it is
 * dropped, or back where it was when the drag ends without a drop. A press on no widget (view
 * null) picks the page up instead: dropped on the recycle zone of the drag panel it is removed
 * (DragDropFragment, "change_fragment" with the page id).
 */
public final class LongPressTask implements Runnable {
    public final ItemSelectedListener listener;
    public final VolumeSwipeLayout container;
    public final View view;

    public LongPressTask(ItemSelectedListener listener, VolumeSwipeLayout container, View view) {
        this.listener = listener;
        this.container = container;
        this.view = view;
    }

    @Override
    public final void run() {
        if (!MyMethods.editMode) {
            return;
        }
        WidgetFragment fragment = this.container.host;
        if (this.view == null) {
            ((Speed_Activity) this.listener).applyPanelActions(null, "remove_panel", null, null, null, null, null);
            Intent page = new Intent().putExtra("TipWidget", "change_fragment").putExtra("id", fragment.fragmentId);
            this.container.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            this.container.startDrag(ClipData.newIntent("Widget", page), new View.DragShadowBuilder(this.container), this.container, 0);
            return;
        }
        // The widget's tag_element_key tag is its key in SaveLoad_Service.firstMap and the id the drop
        // handler looks up.
        Integer id = (Integer) this.view.getTag(R.id.tag_element_key);
        ElementSettings data = id != null ? (ElementSettings) SaveLoad_Service.firstMap.get(id) : null;
        if (data == null) {
            return;
        }
        ((Speed_Activity) this.listener).applyPanelActions(null, "remove_panel", null, null, null, null, null);
        Intent intention = new Intent();
        intention.putExtra("TipWidget", "change_widget");
        intention.putExtra("id", id);
        ClipData clipData = ClipData.newIntent("Widget", intention);
        // A copy is kept so that a drag ending without a drop can put the widget back.
        WidgetFragment.dragWidget = data.copy();
        this.view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // The shadow is built from the live view, so the drag starts before the widget is removed.
        this.view.startDrag(clipData, new View.DragShadowBuilder(this.view), this.view, 0);
        // The swipe layout must not go on moving or selecting the widget that is being dragged.
        fragment.fallbackView = null;
        fragment.getLifecycleBase().removeFragment(this.container.getId(), data);
        this.container.removeView(this.container.findViewById(R.id.Item_Edit));
        this.container.removeView(this.container.findViewById(data.viewId));
        this.container.removeView(this.container.findViewById(data.startConstraint));
        this.container.removeView(this.container.findViewById(data.endConstraint));
        this.container.removeView(this.container.findViewById(data.topConstraint));
        this.container.removeView(fragment.getButtonLayout());
    }
}
