/*
 * Answers a dialog button in Setting_Player by starting an external view intent. For action 0 the
 * target is the app's store listing, with the URI scheme decided by whether CURRENT_PACKAGE
 * matches PACKAGE1 or PACKAGE3; for any other action it is the product website. A failure to start
 * the store activity is caught, its stack trace printed, and a long toast shown with text chosen
 * by the same package test.
 */
package listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.settings.Setting_Player;

public final class PlayerDialogListener implements DialogInterface.OnClickListener {
    /**
     * Fixed per listener instance; 0 picks the store branch, all else the website.
     */
    public final int action;
    public final Setting_Player activity;

    public PlayerDialogListener(Setting_Player activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Setting_Player settings = this.activity;
        switch (this.action) {
            case 0:
                which = Setting_Player.DEFAULT_FLAG;
                settings.getClass();

                try {
                    // AppGallery unless the current package is one of the two Google Play builds.
                    if (!settings.CURRENT_PACKAGE.equals(settings.PACKAGE1) && !settings.CURRENT_PACKAGE.equals(settings.PACKAGE3)) {
                        settings.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("appmarket://details?id=com.talvotro.motorcar.huawei")));
                    } else {
                        settings.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.talvotro.motorcar")));
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!settings.CURRENT_PACKAGE.equals(settings.PACKAGE1) && !settings.CURRENT_PACKAGE.equals(settings.PACKAGE3)) {
                        Toast.makeText(settings.getApplicationContext(), "App Gallery application not found", 1).show();
                    } else {
                        Toast.makeText(settings.getApplicationContext(), settings.getString(2131886354), 1).show();
                    }
                    break;
                }
            default:
                which = Setting_Player.DEFAULT_FLAG;
                settings.getClass();
                settings.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://product-site.example/en")));
        }
    }
}
