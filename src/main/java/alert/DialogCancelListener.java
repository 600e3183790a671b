package alert;

import android.content.DialogInterface;

import app.playerwidget.PlayerWidgetFragment;

/**
 * Cancel (back or outside tap) of a notification-access dialog: clears the owner's static
 * dialog-shown flag so the dialog may be offered again. 2 and 3 are the navigation/radar tile's
 * dialogs, 4 and 5 the player tile's.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;

    public DialogCancelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 2:
            case 3:
                NaviRadarWidgetFragment.dialogShown = false;
                return;
            case 4:
            case 5:
                PlayerWidgetFragment.permissionDialogShown = false;
                return;
            default:
                return;
        }
    }
}
