package alert;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Buttons of the navigation/radar tile's notification-access dialogs. 0 and 2 open the
 * notification-listener settings; 1 (the extra button) stores notification_info 2, so no dialog is
 * shown again, and 3 (cancel) stores 1, so the next dialog has the extra button. Each clears the
 * shared dialog-shown flag.
 */
public final class GuideClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final NaviRadarWidgetFragment owner;

    public GuideClickListener(NaviRadarWidgetFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NaviRadarWidgetFragment.dialogShown = false;
        switch (this.kind) {
            case 0:
            case 2:
                try {
                    this.owner.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                } catch (ActivityNotFoundException e) {
                }
                return;
            case 1:
                this.owner.activity.getSharedPreferences("Choes_info", Context.MODE_PRIVATE).edit().putInt("notification_info", 2).apply();
                return;
            default:
                this.owner.activity.getSharedPreferences("Choes_info", Context.MODE_PRIVATE).edit().putInt("notification_info", 1).apply();
                return;
        }
    }
}
