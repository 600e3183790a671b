/*
 * Offers three email actions from the "send" layout. Idea, Error and Translation each build an
 * ACTION_SEND intent of type "message/rfc822", set a subject and the support recipient, open a
 * chooser titled "Send mail in", and then close the activity. Error also fills the message body
 * with the app version and details of the device and display.
 */
package com.talvotro.motorcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

/*
// =========================
// Mail Info App
// =========================
*/


public class Send extends Activity {
    // -- КНОПКА Idea --
    public void Idea(View v) {
        Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent1.setType("message/rfc822");
        emailIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT, "Idea Car Launcher");
        emailIntent1.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@app-feedback.example"});
        startActivity(Intent.createChooser(emailIntent1, "Send mail in"));
        // finish() right after starting the chooser removes this screen from the back stack, so
        // coming back from the mail app returns to the screen before it.
        finish();
    }

    // -- КНОПКА Error --
    public void Error(View v) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        Context context = getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName;
        // The version name is read from this app's own PackageInfo; if NameNotFoundException is
        // thrown, the report says "not available" instead.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "not available";
        }
        // The metrics describe the default display in its current orientation, so width and height
        // swap when the device is rotated. A sample body line is "Display: 1080x1920, 3.0",
        // followed by "DPI: 480".
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        int dpi = outMetrics.densityDpi;
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        String text = getString(R.string.name_app)
                + " - " + versionName
                + "\nManufacturer: " + Build.MANUFACTURER
                + "\nBrand: " + Build.BRAND
                + "\nModel: " + Build.MODEL
                + "\nDevice: " + Build.DEVICE
                + "\nAndroid SDK: " + Build.VERSION.SDK_INT + ", " + Build.VERSION.RELEASE
                + "\n\nDisplay: " + width + "x" + height + ", " + density + "\nDPI: " + dpi + "\n\n";
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Error " + getString(R.string.name_app));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@app-feedback.example"});
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(emailIntent, "Send mail in"));
        finish();
    }

    public void Translation(View v) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Translation " + "Car Launcher");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@app-feedback.example"});
        startActivity(Intent.createChooser(emailIntent, "Send mail in"));
        finish();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send);

    }


}
