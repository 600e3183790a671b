/*
 * Settings screen that shows the app's package name and the class name built from it. From its
 * public click handlers it copies those values and several fixed action strings to the clipboard,
 * confirming each copy with a long toast. onCreate applies the saved brightness, fullscreen and
 * orientation choices before filling the four text views, and it must run before any copy handler
 * that reads packageName. The back key and the menu's back item both close the screen with the
 * same transition.
 */
package com.talvotro.motorcar;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class Setting_Tasker extends AppCompatActivity {

    /**
     * Set in onCreate from getPackageName(); Start_class and Start_package read it, so they rely
     * on onCreate having run.
     */
    String packageName;
    TextView packageText1, classText1, packageText2, classText2;
    private SharedPreferences widgetPrefs;

    /**
     * Checked allows either landscape direction by sensor; unchecked locks the standard landscape.
     */
    private void setOrientationSensor(boolean checked) {
        if (checked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Adds or clears the window's fullscreen flag, so a later call with false undoes an earlier
     * true.
     */
    private void setFullscreen(boolean checked) {
        if (checked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * Each copy handler takes a View so it matches the signature a layout's android:onClick
     * attribute needs, and each replaces the clipboard's primary clip.
     */
    public void Package_name(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", "packageName");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "Copy: packageName", Toast.LENGTH_LONG).show();
    }

    public void Player_intent(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Action and receiver strings are hard-coded to com.talvotro.motorcar, while class and
        // package names follow getPackageName().
        ClipData clip = ClipData.newPlainText("label", "com.talvotro.motorcar.AudioPlayerChanged");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "Copy: com.talvotro.motorcar.AudioPlayerChanged", Toast.LENGTH_LONG).show();
    }

    public void Start_class(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Built from the runtime package name, matching the class name shown in classText1 and
        // classText2.
        ClipData clip = ClipData.newPlainText("label", packageName + ".StartServicePower");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "Copy: " + packageName + ".StartServicePower", Toast.LENGTH_LONG).show();
    }

    public void Start_intent(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // A fixed action string, copied as written whatever the runtime package name is.
        ClipData clip = ClipData.newPlainText("label", "com.talvotro.motorcar.action.START");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "Copy: com.talvotro.motorcar.action.START", Toast.LENGTH_LONG).show();
    }

    public void Start_package(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", packageName);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "Copy: " + packageName, Toast.LENGTH_LONG).show();
    }

    public void Stop_intent(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", "com.talvotro.motorcar.action.STOP");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "Copy: com.talvotro.motorcar.action.STOP", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called once the activity has begun finishing, so these animations replace the default
        // exit transition.
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_tasker);

        // The brightness override applies only when the enable_light preference is on, and its
        // level comes from the shared MyMethods.brightness value.
        if (getSharedPreferences("Light_SP", MODE_PRIVATE).getBoolean("enable_light", false)) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = MyMethods.brightness;
            getWindow().setAttributes(layoutParams);
        }

        widgetPrefs = getSharedPreferences("widget_pref", MODE_PRIVATE);

        // Both preferences default to false, giving a non-fullscreen window locked to standard
        // landscape.
        setFullscreen(widgetPrefs.getBoolean("wChecked", false));
        setOrientationSensor(widgetPrefs.getBoolean("wChecked_orient", false));

        packageName = getPackageName();
        // The views exist only after setContentView, so these lookups must come after it.
        packageText1 = (TextView) findViewById(R.id.package_name1);
        classText1 = (TextView) findViewById(R.id.class_name1);
        packageText2 = (TextView) findViewById(R.id.package_name2);
        classText2 = (TextView) findViewById(R.id.class_name2);
        packageText1.setText(packageName);
        classText1.setText(packageName + ".StartServicePower");
        packageText2.setText(packageName);
        classText2.setText(packageName + ".StartServicePower");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back item finishes with the same transition as the back key and reports the event as
        // handled; other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
