/*
 * Handles the button clicks of the player widget's dialogs according to kind. Kinds 0 and 2 open
 * the notification settings through the owner. Kind 1 and any other kind clear the static
 * permissionDialogShown flag and store notification_player as 1 or 2 in the owner's prefs.
 */
package app.playerwidget;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PlayerWidgetFragment owner;

    public DialogClickListener(PlayerWidgetFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PlayerWidgetFragment pf;
        switch (this.kind) {
            case 0:
                this.owner.openNotificationSettings();
                return;
            case 1:
                pf = this.owner;
                pf.getClass();
                // The flag is static and so shared by all instances of PlayerWidgetFragment, not
                // only by this owner.
                PlayerWidgetFragment.permissionDialogShown = false;
                pf.prefs.edit().putInt("notification_player", 1).apply();
                return;
            case 2:
                this.owner.openNotificationSettings();
                return;
            default:
                pf = this.owner;
                pf.getClass();
                PlayerWidgetFragment.permissionDialogShown = false;
                pf.prefs.edit().putInt("notification_player", 2).apply();
                return;
        }
    }
}
