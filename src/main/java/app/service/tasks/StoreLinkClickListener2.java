/*
 * Handles buttons of the dialog built in LockActionClickListener. Code 0 opens a fixed web page.
 * Any other code opens this app's store listing, choosing the store by comparing the installed
 * package with basePackage and freePackage.
 */
package app.service.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.statistics_day;

public final class StoreLinkClickListener2 implements DialogInterface.OnClickListener {
    public final int which;
    public final statistics_day activity;

    public StoreLinkClickListener2(statistics_day activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int clickId) {
        statistics_day activity = this.activity;
        switch (which) {
            case 0:
                int defaultInt = statistics_day.DEFAULT_INT;
                activity.getClass();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://app-homepage.example/en"));
                activity.startActivity(intent);
                return;
            default:
                int defaultInt2 = statistics_day.DEFAULT_INT;
                activity.getClass();
                try {
                    // A package that matches neither basePackage nor freePackage gets the
                    // appmarket scheme; the other two get the market link.
                    if (!activity.installedPackage.equals(activity.basePackage) && !activity.installedPackage.equals(activity.freePackage)) {
                        Intent galleryIntent = new Intent("android.intent.action.VIEW", Uri.parse("appmarket://details?id=com.talvotro.motorcar.huawei"));
                        activity.startActivity(galleryIntent);
                    } else {
                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.talvotro.motorcar"));
                        activity.startActivity(marketIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast follows the same package test as the link above, so it names the
                    // store that was tried.
                    if (!activity.installedPackage.equals(activity.basePackage) && !activity.installedPackage.equals(activity.freePackage)) {
                        Toast.makeText(activity.getApplicationContext(), "App Gallery application not found", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.rumarket_error_message), Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
