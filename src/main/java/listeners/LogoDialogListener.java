/*
 * Turns a dialog button in Setting_Logo_Logo into navigation away from the app. Action 0 opens the
 * store listing, deciding the URI scheme by comparing currentPackage with basePackage and
 * freePackage. Each path returns right after its call, so control never drops into the default
 * branch. When startActivity throws, the exception is printed and a long toast is shown instead,
 * and other action values open the product website.
 */
package listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.settings.Setting_Logo_Logo;

public final class LogoDialogListener implements DialogInterface.OnClickListener {
    /**
     * Chosen at construction; only 0 leads to the store, any other value to the website.
     */
    public final int action;
    public final Setting_Logo_Logo activity;

    public LogoDialogListener(Setting_Logo_Logo activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Setting_Logo_Logo settings = this.activity;
        switch (this.action) {
            case 0:
                which = Setting_Logo_Logo.defaultMode;
                settings.getClass();

                try {
                    // AppGallery unless the current package is one of the two Google Play builds.
                    if (!settings.currentPackage.equals(settings.basePackage) && !settings.currentPackage.equals(settings.freePackage)) {
                        settings.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("appmarket://details?id=com.talvotro.motorcar.huawei")));
                        return;
                    }

                    settings.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.talvotro.motorcar")));
                    return;
                } catch (Exception e) {
                    // Toast duration 1 is Toast.LENGTH_LONG; the message follows the same package
                    // test as the URI.
                    e.printStackTrace();
                    if (!settings.currentPackage.equals(settings.basePackage) && !settings.currentPackage.equals(settings.freePackage)) {
                        Toast.makeText(settings.getApplicationContext(), "App Gallery application not found", 1).show();
                        return;
                    }

                    Toast.makeText(settings.getApplicationContext(), settings.getString(2131886354), 1).show();
                    return;
                }
            default:
                which = Setting_Logo_Logo.defaultMode;
                settings.getClass();
                settings.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://product-site.example/en")));
        }
    }
}
