/*
 * Settings hub. It applies the fullscreen and orientation flags from widget_pref and the shared
 * brightness mode when created and on every resume, and most public methods that take a View open
 * a sub-screen with the same push transition. Theme and logo editing are allowed only when the
 * running package name equals motorcarPackage; in other builds those entries are greyed out, and
 * tapping them shows a dialog that leads to the store listing. Display and setting_theme start for
 * result with request 1, and an OK result closes this screen too.
 */
package com.talvotro.motorcar;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotro.motorcar.Preview_Theme.MainActivityFragment;
import com.talvotro.motorcar.SettingsActivity.Icon_Settings;
import com.talvotro.motorcar.SupportClass.Light_ScrollView;
import com.talvotro.motorcar.Theme_Download.MainActivity_Theme_Download;
import com.talvotro.motorcar.weather_widget.Setting_Wearher;
import com.talvotro.screensaver.Setting_Clock;

public class Setting_Activity extends AppCompatActivity {

    /**
     * Fixed package name set in onCreate; comparing it with currentPackage separates full-build
     * behavior from other builds.
     */
    String motorcarPackage;
    private String currentPackage;
    MyMethods app;
    /**
     * Brightness mode last applied to this window. It starts at 0, the int default, so a fresh
     * screen is treated as if mode 0 were already on.
     */
    private int lastLightMode;
    /**
     * Used only by mode 2, which dims through this view instead of through the window brightness.
     */
    private Light_ScrollView lightScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // The cast throws unless the application class is MyMethods.
        app = (MyMethods) getApplication();

        lightScrollView = (Light_ScrollView) findViewById(R.id.Light_ScrollView);

        SharedPreferences widgetSP = getSharedPreferences("widget_pref", 0);

        boolean show_s_bar = widgetSP.getBoolean("wChecked", false);
        // Applied here and again in onResume, which also picks up values changed while another
        // screen was open.
        setFullscreen(show_s_bar);

        boolean orient_land = widgetSP.getBoolean("wChecked_orient", false);
        setLandscape(orient_land);


        motorcarPackage = "com.talvotro.motorcar";
        currentPackage = this.getApplicationContext().getPackageName();

        // In any package other than motorcarPackage, both pro entries get a visible badge, grey
        // text and a grey-multiplied background; Edit_Theme and Logo_Set check the same condition.
        if (!currentPackage.equals(motorcarPackage)) {

            ImageView iv_pro_theme = (ImageView) findViewById(R.id.iv_pro);
            iv_pro_theme.setVisibility(View.VISIBLE);

            TextView tv_pro_theme = (TextView) findViewById(R.id.tv_pro);
            tv_pro_theme.setTextColor(Color.parseColor("#737575"));

            ImageView EditThemeImage = (ImageView) findViewById(R.id.EditThemeImage);
            EditThemeImage.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

            ImageView iv_pro_logo = (ImageView) findViewById(R.id.iv_pro_logo);
            iv_pro_logo.setVisibility(View.VISIBLE);

            TextView tv_logo = (TextView) findViewById(R.id.tv_logo);
            tv_logo.setTextColor(Color.parseColor("#737575"));

            ImageView EditThemeLogo = (ImageView) findViewById(R.id.EditThemeLogo);
            EditThemeLogo.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

        }
    }


    public void About(View view) {
        startActivity(new Intent(Setting_Activity.this, About.class));
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    public void Clock(View view) {
        startActivity(new Intent(Setting_Activity.this, Setting_Clock.class));
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    public void Display(View view) {

        Intent intent = new Intent(Setting_Activity.this, Setting_Interface.class);
        // Request 1: an OK result from this screen makes onActivityResult close the settings as
        // well.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);

    }

    public void Edit_Theme(View view) {
        // In the full build, sets the static MyMethods.editMode flag and closes, leaving the flag
        // for code that reads it after this screen is gone; other builds get the store dialog
        // instead.
        if (currentPackage.equals(motorcarPackage)) {
            MyMethods.editMode = true;
            finish();

        } else {
            showGooglePlayDialog();
        }
    }


    public void Exit(View view) {
        // Sends the local closeSpeedActivity broadcast and stops MyService; this screen itself is
        // not finished here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("closeSpeedActivity"));
        stopService(new Intent(getApplicationContext(), MyService.class));
    }

    public void Icon_Help(View view) {
        // Opens the help video link in whatever app handles it; any exception, such as having no
        // handler, shows a toast instead of crashing.
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://youtu.be/GLTF6SgfzV8")));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "YouTube is not installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void Icon_Set(View view) {
        startActivity(new Intent(Setting_Activity.this, Icon_Settings.class));
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    public void Logo_Set(View view) {
        // Uses the same package check as Edit_Theme.
        if (currentPackage.equals(motorcarPackage)) {
            startActivity(new Intent(Setting_Activity.this, Setting_Logo.class));
            overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
        } else {
            showGooglePlayDialog();
        }
    }


    public void Player_setting(View view) {
        startActivity(new Intent(Setting_Activity.this, Setting_Player.class));
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    public void Screen_Help(View view) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://youtu.be/6rr6aJF0DGI")));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "YouTube is not installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void Theme_Help(View view) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://youtu.be/9WkRs3iesew")));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "YouTube is not installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void Weather_setting(View view) {
        startActivity(new Intent(Setting_Activity.this, Setting_Wearher.class));
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.back) {
            // The back menu item closes this screen with the same transition used for opening,
            // applied after finish.
            finish();
            overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void android(View view) {
        try {
            // Uses request code 0, which onActivityResult ignores, so returning from system
            // settings leaves this screen open.
            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Android settings not found",
                    Toast.LENGTH_LONG).show();
        }
        // Runs even when the launch failed and only the toast was shown.
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    public void automation(View view) {
        startActivity(new Intent(Setting_Activity.this, Setting_Automation.class));
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    public void google_play(View view) {

        // The full package opens its own listing; any other build opens the listing of the package
        // id ending in .free. If no store app is present, the google_play string is shown as a
        // toast.
        if (currentPackage.equals(motorcarPackage)) {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.talvotro.motorcar"));
            try {
                startActivity(i);
                overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.google_play), Toast.LENGTH_LONG).show();
            }
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.talvotro.motorcar.free"));
            try {
                startActivity(i);
                overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.google_play), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void google_plus(View view) {
        //Is the Google+ app installed?
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://profile.example/posts"));
        shareIntent.setPackage("com.google.android.apps.plus");
        if (shareIntent.resolveActivity(getPackageManager()) == null) {
            //The Google+ app is not installed
            //Create an intent for a general view action on the URI
            shareIntent.setPackage(null);
            if (shareIntent.resolveActivity(getPackageManager()) == null) {
                //There is not an activity available for the intent
                shareIntent = null;
            }
        }
        // When neither the set package nor any other app can open the link, the tap does nothing.
        if (shareIntent != null) startActivity(shareIntent);
    }

    public void gps(View view) {
        startActivity(new Intent(Setting_Activity.this, Setting_Gps.class));
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    public void help(View view) {
        startActivity(new Intent(Setting_Activity.this, MainActivityFragment.class));
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i_) {
        super.onActivityResult(requestCode, resultCode, i_);
        // Only an OK result for request 1, from Display or setting_theme, closes this screen;
        // cancelled results and request 0 are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling already finishes the activity; the transition and the explicit
        // finish follow it.
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume, so changes made on a sub-screen take effect on return.
        SharedPreferences widgetSP = getSharedPreferences("widget_pref", 0);

        boolean show_s_bar = widgetSP.getBoolean("wChecked", false);
        setFullscreen(show_s_bar);

        boolean orient_land = widgetSP.getBoolean("wChecked_orient", false);
        setLandscape(orient_land);

        // Brightness is set only here, since onResume always follows onCreate.
        setLight();

    }

    private void setFullscreen(boolean state) {
        if (state) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setLandscape(boolean state) {
        // true allows either landscape direction by sensor; false pins one landscape direction;
        // portrait is never requested.
        setRequestedOrientation(state
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void setLight() {

        Log.i("Setting_Automation", "setLight ");

        // A changed mode is undone before the new one is set. For example, a fresh screen has
        // lastLightMode 0; with MyMethods.lightMode at 2, stopLightMode clears the window
        // override, and startLightMode sets full brightness and dims the view. With lightMode at
        // 0, applyLightMode only refreshes the brightness value.
        if (lastLightMode != MyMethods.lightMode) {
            Log.i("Setting_Automation", "this_light_mode!= MyMethods.light_mode");
            stopLightMode();
            startLightMode();
        } else {
            applyLightMode();
        }
    }

    private void applyLightMode() {
        // Reapplies the current mode without undoing anything: modes 0 and 1 set the window
        // brightness, mode 2 refreshes the view's dimming, and any other value changes nothing.
        switch (MyMethods.lightMode) {
            case 0:
                WindowManager.LayoutParams lpAuto = getWindow().getAttributes();
                lpAuto.screenBrightness = MyMethods.brightness;
                getWindow().setAttributes(lpAuto);
                break;
            case 1:
                WindowManager.LayoutParams lpManual = getWindow().getAttributes();
                lpManual.screenBrightness = MyMethods.brightness;
                getWindow().setAttributes(lpManual);
                break;
            case 2:
                lightScrollView.setDimming(true, MyMethods.brightness);
                break;
        }
    }

    private void stopLightMode() {
        Log.i("Setting_Automation", "stop_light_mode " + lastLightMode);
        // Undoes the mode recorded in lastLightMode. The value -1.0f is the no-override value,
        // which hands brightness back to the system setting; mode 2 removes the view's dimming.
        switch (lastLightMode) {
            case 0:
                WindowManager.LayoutParams lpAuto = getWindow().getAttributes();
                lpAuto.screenBrightness = -1.0f;
                getWindow().setAttributes(lpAuto);
                break;
            case 1:
                WindowManager.LayoutParams lpManual = getWindow().getAttributes();
                lpManual.screenBrightness = -1.0f;
                getWindow().setAttributes(lpManual);
                break;
            case 2:
                lightScrollView.setDimming(false, 0.0f);
                break;
        }
        // A value that no case handles; startLightMode replaces it straight after in setLight.
        lastLightMode = 10;
    }

    private void startLightMode() {
        Log.i("Setting_Automation", "start_light_mode " + MyMethods.lightMode);
        // Mode 2 forces the window to full brightness and leaves the darkening to the view, so the
        // visible level comes from MyMethods.brightness applied as dimming.
        switch (MyMethods.lightMode) {
            case 0:
                WindowManager.LayoutParams lpAuto = getWindow().getAttributes();
                lpAuto.screenBrightness = MyMethods.brightness;
                getWindow().setAttributes(lpAuto);
                break;
            case 1:
                WindowManager.LayoutParams lpManual = getWindow().getAttributes();
                lpManual.screenBrightness = MyMethods.brightness;
                getWindow().setAttributes(lpManual);
                break;
            case 2:
                WindowManager.LayoutParams lpNight = getWindow().getAttributes();
                lpNight.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                getWindow().setAttributes(lpNight);
                lightScrollView.setDimming(true, MyMethods.brightness);
                break;
        }
        // Recorded only after applying, so the next setLight compares against what the window
        // really has.
        lastLightMode = MyMethods.lightMode;
    }

    public void send(View view) {
        startActivity(new Intent(Setting_Activity.this, Send.class));
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    public void setting_color(View view) {
        startActivity(new Intent(Setting_Activity.this, Setting_Color.class));
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    public void setting_theme(View view) {
        Intent intent = new Intent(Setting_Activity.this, MainActivity_Theme_Download.class);
        // Request 1, as in Display: an OK result from the theme download screen closes the
        // settings as well.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);

    }


    private void showGooglePlayDialog() {
        // Shown in non-full builds. The Ok listener opens the full package's store listing and
        // shows a toast on any failure; the close listener does nothing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(Setting_Activity.this);
        builder.a("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.talvotro.motorcar"));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.google_play), Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.b(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = builder.b();
        // The message is set on the built dialog, not through the builder.
        alert.setMessage(getString(R.string.dialog_pro_title));
        alert.show();
    }

}
