/*
 * A local broadcast receiver bound to one MeldeBexFragment, behaving according to the kind fixed
 * at construction. Kind 0 shows the "altitude" extra as a whole number in the fragment's value
 * view. Any other kind reacts to "exit_edit_mode" by unregistering the fragment's colorReceiver.
 * It also applies "color_name" or "color_title" colors at once when the fragment is resumed;
 * otherwise it sets colorChanged for onResume to handle.
 */
package meldebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class WidgetReceiver extends BroadcastReceiver {
    // 0: altitude updates, anything else: edit mode and color changes.
    public final int kind;
    /**
     * The receiver reads and writes this fragment's views, flags and broadcast manager directly.
     */
    public final MeldeBexFragment fragment;

    public WidgetReceiver(MeldeBexFragment meldeBexFragment, int i) {
        this.kind = i;
        this.fragment = meldeBexFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                if (intent != null) {
                    // A missing extra reads as 0.0.
                    double doubleExtra = intent.getDoubleExtra("altitude", 0.0d);
                    String str = "altitude " + doubleExtra;
                    Log.i("altitude_widgetrgrd", str);
                    // An altitude of exactly 0 is treated as no reading and never shown. Other
                    // values are truncated toward zero: 123.9 shows "123" and -5.7 shows "-5".
                    if (doubleExtra != 0.0d && this.fragment.valueView != null) {
                        this.fragment.valueView.setText("" + (int) doubleExtra);
                        return;
                    }
                    return;
                }
                return;
            default:
                if (intent != null) {
                    String stringExtra = intent.getStringExtra("action");
                    String stringExtra2 = intent.getStringExtra("tip");
                    MeldeBexFragment meldeBexFragment = this.fragment;
                    // Exit from edit mode removes the fragment's colorReceiver, which is this
                    // object when kind is 1, so no more color tips are handled.
                    if (stringExtra != null && stringExtra.equals("exit_edit_mode")) {
                        LocalBroadcastManager localBroadcastManager = meldeBexFragment.broadcastManager;
                        if (localBroadcastManager == null) {
                            localBroadcastManager = LocalBroadcastManager.getInstance(meldeBexFragment.activity);
                            meldeBexFragment.broadcastManager = localBroadcastManager;
                        }
                        localBroadcastManager.unregisterReceiver(meldeBexFragment.colorReceiver);
                        return;
                    }
                    // Only the tips "color_name" and "color_title" go on; any other or missing tip
                    // is ignored.
                    if ((stringExtra2 == null || !stringExtra2.equals("color_name")) && (stringExtra2 == null || !stringExtra2.equals("color_title"))) {
                        return;
                    }
                    if (meldeBexFragment.resumed) {
                        if (meldeBexFragment.valueView != null && stringExtra2.equals("color_name")) {
                            // The new color comes from the "color" extra, defaulting to 0, which
                            // is transparent. Each tip recolors only its own view.
                            meldeBexFragment.valueView.setTextColor(intent.getIntExtra("color", 0));
                        }
                        if (meldeBexFragment.parameterView != null && stringExtra2.equals("color_title")) {
                            meldeBexFragment.parameterView.setTextColor(intent.getIntExtra("color", 0));
                            return;
                        }
                        return;
                    }
                    // While paused, the broadcast's color is not kept. onResume reloads both
                    // colors from "widget_pref" instead.
                    meldeBexFragment.colorChanged = true;
                    return;
                }
                return;
        }
    }
}
