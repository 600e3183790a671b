/*
 * Handles a button press in a dialog of the applications menu, with the mode fixed at construction
 * and the pressed button index ignored. Mode 0 opens the app's store details page, and any other
 * mode opens a fixed web page.
 */
package app.service.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.applications_menu;

public final class MarketDialogListener implements DialogInterface.OnClickListener {
    public final applications_menu menu;
    public final int mode;

    public MarketDialogListener(applications_menu menu, int mode) {
        this.mode = mode;
        this.menu = menu;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            // The store scheme depends on whether the current package equals mainPackage or
            // freePackage; every other package gets the "appmarket" scheme and the matching
            // listing.
            case 0: {
                try {
                    if (menu.currentPackage.equals(menu.mainPackage) || menu.currentPackage.equals(menu.freePackage)) {
                        menu.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.talvotro.motorcar")));
                    } else {
                        menu.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("appmarket://details?id=com.talvotro.motorcar.huawei")));
                    }
                } catch (Exception anfe) {
                    if (menu.currentPackage.equals(menu.mainPackage) || menu.currentPackage.equals(menu.freePackage)) {
                        Toast.makeText(menu.getApplicationContext(), menu.getString(R.string.alert_src1), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(menu.getApplicationContext(), "App Gallery application not found", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            default: {
                // The web page is opened without a catch, so a device with no handler for the
                // intent lets the exception propagate.
                menu.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://launcher-home.example/en")));
                break;
            }
        }
    }
}
