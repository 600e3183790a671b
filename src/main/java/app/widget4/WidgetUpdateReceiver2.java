/*
 * Passes local broadcasts on to a WidgetCellFragment, with mode choosing the handling. Mode 0 logs
 * the cell's display type, period and average speed, then refreshes its time display. Any other
 * mode handles color updates and the exit from edit mode.
 */
package app.widget4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvotro.motorcar.MyMethods;

public final class WidgetUpdateReceiver2 extends BroadcastReceiver {

    /**
     * 0 selects the time refresh, and every other value selects color handling.
     */
    public final int mode;
    public final WidgetCellFragment fragment;

    public WidgetUpdateReceiver2(WidgetCellFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                if (intent != null) {
                    WidgetCellFragment widgetFragment = this.fragment;
                    Log.i("average_speed", "tip " + widgetFragment.displayType + " |period| " + widgetFragment.period + " || " + MyMethods.averageSpeed);
                    widgetFragment.refreshTimeDisplay();
                }
                break;
            default:
                if (intent != null) {
                    String action = intent.getStringExtra("action");
                    String tip = intent.getStringExtra("tip");
                    WidgetCellFragment fragment = this.fragment;
                    // An "exit_edit_mode" action unregisters the fragment's colorReceiver. Any
                    // other action counts as a color update, and its "tip" names the target view.
                    if (action == null || !action.equals("exit_edit_mode")) {
                        if ((tip != null && tip.equals("color_name")) || (tip != null && tip.equals("color_title"))) {
                            // A resumed fragment is recolored at once with the "color" extra,
                            // which defaults to 0. Otherwise colorDirty is set so the change can
                            // be applied later.
                            if (fragment.resumed) {
                                if (fragment.valueView != null && tip.equals("color_name"))
                                    fragment.valueView.setTextColor(intent.getIntExtra("color", 0));
                                if (fragment.titleView != null && tip.equals("color_title"))
                                    fragment.titleView.setTextColor(intent.getIntExtra("color", 0));
                            } else {
                                fragment.colorDirty = true;
                            }
                        }
                    } else {
                        fragment.getBroadcastManager().unregisterReceiver(fragment.colorReceiver);
                    }
                }
        }
    }
}
