package app.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.widget3.ModuleElement;

/**
 * The two local-broadcast receivers of WidgetFragment. Mode 0 gets "com.talvotro.motorcar.appupdate"
 * (the app list was reloaded, e.g. after the widget's app was installed from the download prompt);
 * any other mode gets "WidgetConfigure", the configure result that Speed_Activity passes on when the
 * host itself had to start the configure activity (request code 14).
 */
public final class StatsFragment extends BroadcastReceiver {

    public final int mode;
    public final WidgetFragment fragment;

    public StatsFragment(WidgetFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetFragment widgetFragment = fragment;
        switch (mode) {
            case 0:
                // Once the provider is installed, the download prompt turns into the restore
                // prompt, and the app list is no longer watched.
                ModuleElement moduleElement = widgetFragment.getSaveLoadElement();
                if (moduleElement != null && widgetFragment.layout != null && widgetFragment.findProvider(moduleElement.packageName, moduleElement.className) != null) {
                    widgetFragment.broadcastManager.unregisterReceiver(this);
                    widgetFragment.receiverRegistered = false;
                    widgetFragment.showRestorePrompt();
                }
                break;
            default:
                // The broadcast carries the configure result's extras plus "resultCode".
                widgetFragment.broadcastManager.unregisterReceiver(this);
                if (intent != null) {
                    widgetFragment.handleActivityResult(14, intent.getIntExtra("resultCode", 0), intent);
                }
                break;
        }
    }
}
