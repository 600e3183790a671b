/*
 * Relays broadcasts into a ModuleWidgetFragment's views, reading and writing the owner's fields
 * directly. Kind 0 turns a battery level into a percentage text and one visible level icon. Any
 * other kind handles local colour and edit-mode messages, and defers colour changes through the
 * owner's colorPending flag while the owner is paused.
 */
package app.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class WidgetReceiver extends BroadcastReceiver {
    /**
     * 0 selects the battery branch; every other value goes to the default branch.
     */
    public final int kind;
    public final ModuleWidgetFragment owner;

    public WidgetReceiver(ModuleWidgetFragment moduleWidgetFragment, int n) {
        this.kind = n;
        this.owner = moduleWidgetFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                // Battery level: percentage text plus the icon of the matching range
                int n = intent.getIntExtra("level", 0);
                String text = n + "%";
                ModuleWidgetFragment fragment = this.owner;
                TextView valueText = fragment.valueText;
                if (valueText != null) {
                    valueText.setText(text);
                }
                View icon100 = fragment.icon100;
                // The text is set first, so a layout that lacks any of the five icons still shows
                // the percentage.
                if (icon100 == null || fragment.icon80 == null || fragment.icon60 == null || fragment.icon25 == null || fragment.icon15 == null) {
                    return;
                }
                if (n <= 15) {
                    icon100.setVisibility(8);
                    fragment.icon80.setVisibility(8);
                    fragment.icon60.setVisibility(8);
                    fragment.icon25.setVisibility(8);
                    fragment.icon15.setVisibility(0);
                    return;
                }
                if (n <= 25) {
                    icon100.setVisibility(8);
                    fragment.icon80.setVisibility(8);
                    fragment.icon60.setVisibility(8);
                    fragment.icon25.setVisibility(0);
                    fragment.icon15.setVisibility(8);
                    return;
                }
                if (n <= 60) {
                    icon100.setVisibility(8);
                    fragment.icon80.setVisibility(8);
                    fragment.icon60.setVisibility(0);
                    fragment.icon25.setVisibility(8);
                    fragment.icon15.setVisibility(8);
                    return;
                }
                if (n <= 80) {
                    icon100.setVisibility(8);
                    fragment.icon80.setVisibility(0);
                    fragment.icon60.setVisibility(8);
                    fragment.icon25.setVisibility(8);
                    fragment.icon15.setVisibility(8);
                    return;
                }
                // Levels above 100 leave the icons as they were; levels from 81 to 100 show
                // icon100.
                if (n > 100) return;
                icon100.setVisibility(0);
                fragment.icon80.setVisibility(8);
                fragment.icon60.setVisibility(8);
                fragment.icon25.setVisibility(8);
                fragment.icon15.setVisibility(8);
                return;
            }
            default: {
                if (intent == null) return;
                String action = intent.getStringExtra("action");
                String string2 = intent.getStringExtra("tip");
                ModuleWidgetFragment fragment = this.owner;
                // "exit_edit_mode" takes priority over any "tip" in the same intent, and the
                // receiver unregisters itself from the owner's manager.
                if (action != null && action.equals("exit_edit_mode")) {
                    LocalBroadcastManager manager = fragment.broadcastManager;
                    if (manager == null) {
                        manager = LocalBroadcastManager.getInstance(fragment.activity);
                        fragment.broadcastManager = manager;
                    }
                    manager.unregisterReceiver(fragment.colorReceiver);
                    return;
                }
                if (string2 == null || !string2.equals("color_title")) return;
                // A colour change received while paused is applied on resume
                if (fragment.visible) {
                    TextView valueText = fragment.valueText;
                    if (valueText == null) return;
                    valueText.setTextColor(intent.getIntExtra("color", 0));
                    return;
                }
                // While the owner is paused the colour is not kept; onResume later reads
                // color_title from widget_pref instead.
                fragment.colorPending = true;
            }
        }
    }
}
