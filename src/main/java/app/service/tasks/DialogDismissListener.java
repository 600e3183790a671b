/*
 * Dialog button handler whose constructor-given code picks the response: dismiss or cancel the
 * dialog, reset a static shown flag on one of three classes, or, for 0 and any other unlisted
 * code, nothing.
 */
package app.service.tasks;

import android.content.DialogInterface;

import alert.InfoFragment;
import alert.NaviRadarWidgetFragment;
import app.playerwidget.PlayerWidgetFragment;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    private final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 1, 3, 4 -> dialog.dismiss();
            // Flag-resetting codes leave the dialog itself untouched.
            case 12 -> InfoFragment.dialogShown = false;
            case 13 -> NaviRadarWidgetFragment.dialogShown = false;
            case 14 -> PlayerWidgetFragment.permissionDialogShown = false;
            case 10 -> dialog.dismiss();
            case 5, 2 -> dialog.cancel();
            default -> {
                // remaining actions need no extra handling
            }

        }

    }
}
