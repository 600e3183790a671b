/*
 * Handles local broadcasts for a WidgetTileFragment, with the mode fixed at construction choosing
 * the handling: 0 applies colour changes, and any other value writes a received speed into the
 * tile's value text.
 */
package app.widget4;

import text.StringUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class WidgetUpdateReceiver extends BroadcastReceiver {
    public final int mode;
    public final WidgetTileFragment owner;

    public WidgetUpdateReceiver(WidgetTileFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                onReceiveColorChange(context, intent);
                break;
            default:
                onReceiveTrackingSpeed(context, intent);
                break;
        }
    }

    void onReceiveColorChange(Context ctx, Intent intent) {
        if (intent == null) return;

        WidgetTileFragment fragment = owner;

        String action = intent.getStringExtra("action");
        String tip = intent.getStringExtra("tip");

        // Leaving edit mode unregisters the fragment's colour receiver, so no further colour
        // broadcasts reach it.
        if (action != null && action.equals("exit_edit_mode")) {
            fragment.getBroadcastManager().unregisterReceiver(fragment.colorReceiver);
            return;
        }

        // Only the name and title colours are handled; while the fragment is not resumed the
        // change is only flagged, to be read back later.
        if ((tip != null && tip.equals("color_name")) || (tip != null && tip.equals("color_title"))) {
            if (fragment.resumed) {
                // The colour extra defaults to 0 when missing.
                if (fragment.valueView != null && tip.equals("color_name")) fragment.valueView.setTextColor(intent.getIntExtra("color", 0));
                else if (fragment.parameterView != null && tip.equals("color_title")) fragment.parameterView.setTextColor(intent.getIntExtra("color", 0));
            } else {
                fragment.colorPending = true;
            }
        }
    }

    void onReceiveTrackingSpeed(Context context, Intent intent) {
        if (intent != null) {
            WidgetTileFragment fragment = owner;
            if (fragment.valueView != null) {
                // The speed extra defaults to 0 and is formatted with an empty suffix.
                String value = StringUtils.formatValue(intent.getIntExtra("Speed", 0), "");
                fragment.valueView.setText(value);
            }
        }
    }
}
