/*
 * Runnable for Speed_Activity whose action code selects one startup job: a dialog whose button
 * clears prew_view, a prompt when location is off, a check for an installed free build that offers
 * uninstall, resetting exitPressed, or starting MyService. Dialog buttons are wired to
 * SpeedDialogClickListener, MarketLinkClickListener and DialogDismissListener by code number, so a
 * code changed here must match the case there.
 */
package app.service.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.Speed_Activity;

import java.util.List;

import androidx.core.content.ContextCompat;

public final class SpeedActivityStartupTask implements Runnable {
    private final Speed_Activity activity;
    private final int action;

    public SpeedActivityStartupTask(Speed_Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            // The negative button clears prew_view through SpeedDialogClickListener 0.
            case 2 -> {
                AlertDialog.Builder builder= new AlertDialog.Builder(this.activity);
                builder.setNegativeButton(2131886238,
                        new SpeedDialogClickListener(this.activity, 0));

                AlertDialog dialog_installer= builder.create();
                dialog_installer.setMessage(this.activity.getString(2131886349));
                dialog_installer.show();
            }
            case 3 -> {
                // wChecked_gps defaults to true; the neutral button writes false through
                // MarketLinkClickListener 0, skipping this prompt on later runs.
                if (this.activity.prefs.getBoolean("wChecked_gps", true)){
                    boolean locationEnabled;
                    // isLocationEnabled exists from API 28; older versions read the secure
                    // LOCATION_MODE setting, treating a missing value as off.
                    if (Build.VERSION.SDK_INT >= 28) {
                        LocationManager locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);

                        locationEnabled =  locationManager.isLocationEnabled();
                    } else {
                        int mode = Settings.Secure.getInt(this.activity.getContentResolver(), Settings.Secure.LOCATION_MODE,
                                Settings.Secure.LOCATION_MODE_OFF);

                        locationEnabled =  (mode != Settings.Secure.LOCATION_MODE_OFF);
                    }

                    if (!locationEnabled) {
                        // The editor is applied only if the neutral button is pressed; otherwise
                        // its changes are dropped.
                        SharedPreferences.Editor edit = this.activity.prefs.edit();
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this.activity);
                        // Not cancelable, so back or outside taps do not close it; the user must
                        // pick one of three buttons, the negative one calling cancel via
                        // DialogDismissListener 2.
                        builder1.setMessage(2131886361).setCancelable(false)
                                .setPositiveButton(2131886366, new SpeedDialogClickListener(this.activity, 4));
                        builder1.setNeutralButton(2131886565,
                                new MarketLinkClickListener(0, edit));
                        builder1.setNegativeButton(2131886360,new DialogDismissListener(2));

                        AlertDialog gps_dialog = builder1.create();
                        gps_dialog.show();
                    }

                }

            }
            case 1 -> {
                this.activity.lastKey = "com.talvotro.motorcar";
                // lastKey is set to the main package name, so the scan runs only in that build.
                if (this.activity.getApplicationContext().getPackageName().equals(this.activity.lastKey)) {
                    List<ApplicationInfo> packages = this.activity.getApplication().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                    for (ApplicationInfo packageInfo : packages) {
                        // The first matching package shows the dialog and break leaves the for
                        // loop, so at most one dialog appears per run.
                        if (packageInfo.packageName.contains("com.talvotro.motorcar.free")||packageInfo.packageName.contains("com.talvotro.motorcar.free.huawei")) {
                            AlertDialog dialog_uninstall = new AlertDialog.Builder(this.activity).
                                    setNegativeButton(2131886238, new DialogDismissListener(0))
                                    .setPositiveButton(2131886286, new SpeedDialogClickListener(this.activity, 8))
                                    .setNeutralButton(2131886576, new SpeedDialogClickListener(this.activity, 9))
                                    .setMessage(this.activity.getString(2131886344)).create();
                            dialog_uninstall.show();

                            break;
                        }
                    }
                }
            }
            case 0 -> this.activity.exitPressed = false;
            default -> {
                Intent intent = new Intent(this.activity, MyService.class);

                // From Android 8.0, starting a service while in the background needs
                // startForegroundService, and that service must then call startForeground soon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(this.activity, intent);
                }else {
                    this.activity.startService(intent);
                }


            }
        }
    }
}
