/*
 * Passes local broadcasts on to a WidgetElementFragment according to the mode fixed at
 * construction. Mode 0 only asks the host to recompute its period value. Any other mode either
 * unregisters the host's colour receiver when edit mode ends, or applies a colour to the host's
 * value or parameter text, marking it pending while the host is not visible.
 */
package app.widget4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class WidgetBroadcastReceiver extends BroadcastReceiver {

    /**
     * 0 selects the value update; every other number selects the colour handling.
     */
    public final int mode;
    public final WidgetElementFragment host;

    public WidgetBroadcastReceiver(WidgetElementFragment fragment, int m) {
        mode = m;
        host = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                if (intent != null) {
                    // The intent's contents are not read; only its arrival matters.
                    host.updatePeriodValue();
                }
                return;
            default:

                if (intent == null) {
                    return;
                }

                String action = intent.getStringExtra("action");
                String color = intent.getStringExtra("tip");
                WidgetElementFragment fragment = host;
                
                // On exit from edit mode the host's colour receiver is removed.
                if (action != null && action.equals("exit_edit_mode")) {
                    fragment.getBroadcastHub().unregisterReceiver(fragment.color_change);
                } else if (color != null && color.equals("color_name") || color != null && color.equals("color_title")) {
                    if (fragment.visible) {
                        if (fragment.valueView != null && color.equals("color_name")) {
                            fragment.valueView.setTextColor(intent.getIntExtra("color", 0));
                        } else if (fragment.parameterView != null && color.equals("color_title")) { 
                            fragment.parameterView.setTextColor(intent.getIntExtra("color", 0));
                        }
                    } else {
                        // When hidden, the colour is not stored; only this flag is set, for the
                        // host to act on.
                        fragment.colorPending = true;
                    }
                }

        }

    }

}
