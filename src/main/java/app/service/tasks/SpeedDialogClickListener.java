/*
 * Dialog button handler for Speed_Activity whose action code picks the response: clearing one of
 * several boolean preferences, opening a store page, opening location settings, launching the
 * companion clservice app with the odometer total, or requesting uninstall of a free build.
 * SpeedActivityStartupTask wires codes 0, 4, 8 and 9 to its dialogs; the default opens the main
 * app's store page.
 */
package app.service.tasks;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;

import app.odometer.DatabaseHelper;

public final class SpeedDialogClickListener implements DialogInterface.OnClickListener {
    private final Speed_Activity activity;
    private final int action;

    public SpeedDialogClickListener(Speed_Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            // Codes 0, 7 and 9 each set one preference to false, saved asynchronously by apply.
            case 0 -> this.activity.prefs.edit().putBoolean("prew_view", false).apply();
            case 1 -> {
                // обновить версию
                try {
                    // An ActivityNotFoundException from a missing store app is caught and shown as
                    // a long toast.
                    String uri = "market://details?id=" + MyMethods.storePackage;
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (Exception e) {
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(2131886354),
                            Toast.LENGTH_LONG).show();
                }
            }
            case 2 -> {
                // обновить версию
                try {
                    // Here the package id comes from a string resource instead of
                    // MyMethods.storePackage.
                    String uri = "market://details?id=" + this.activity.getResources().getString(2131886081);
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (Exception e) {
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(2131886354),
                            Toast.LENGTH_LONG).show();
                }
            }
            // Codes 3 and 5 are handled identically.
            case 3, 5 ->{
                this.activity.prefs.edit().putBoolean("Manager_Start", false).apply();
                dialog.dismiss();
            }
            case 4 -> this.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS")); // Настройки gps
            case 6 -> {
                // A null launch intent means clservice is not installed; the dialog is then just
                // dismissed.
                Intent intent = this.activity.getPackageManager().getLaunchIntentForPackage("com.talvotro.motorcar.clservice");
                if (intent != null) {
                    Intent intent2 = new Intent();
                    intent2.setComponent(new ComponentName("com.talvotro.motorcar.clservice", "com.talvotro.motorcar.clservice.MainActivity"));
                    intent2.putExtra("start", true);
                    if (MyMethods.totalMileage != 0) {
                        // The sum is cast to int, then divided by 1000 with truncation, e.g.
                        // 2,500,999 gives 2500.
                        int l = (int) (MyMethods.totalMileage + MyMethods.tripDistance) / 1000;
                        intent2.putExtra("cl_odo", l);

                    } else {
                        DatabaseHelper dbh = DatabaseHelper.getInstance(this.activity);
                        int l = (int) dbh.getTotalDistance() / 1000;
                        intent2.putExtra("cl_odo", l);

                    }


                    // The result comes back through the activity's storageLauncher.
                    this.activity.storageLauncher.launch(intent2);

                }

                dialog.dismiss();
            }
            case 7 -> this.activity.prefs.edit().putBoolean("warning_view", false).apply();
            case 8 -> {
                Intent delete = new Intent(Intent.ACTION_DELETE);
                // Only the two free package names build a delete intent; any other package name
                // does nothing here.
                if (this.activity.getPackageName().equals("com.talvotro.motorcar.free")){
                    delete.setData(Uri.parse("package:com.talvotro.motorcar.free"));
                    this.activity.startActivity(delete);
                }else if (this.activity.getPackageName().equals("com.talvotro.motorcar.free.huawei")){
                    delete.setData(Uri.parse("package:com.talvotro.motorcar.free.huawei"));
                    this.activity.startActivity(delete);
                }
            }
            case 9 -> this.activity.prefs.edit().putBoolean("dialog_delete", false).apply();

            // Unlike codes 1 and 2, this launch has no catch around it.
            default -> this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.talvotro.motorcar")));
        }
    }
}
