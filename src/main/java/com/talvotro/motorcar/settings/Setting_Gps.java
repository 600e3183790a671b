/*
 * Settings screen for GPS, startup and debug options, each stored as a boolean in widget_pref.
 * onCreate applies the shared window options and loads each checkbox from its key with that key's
 * own default. It hides one row when Play Services is not usable, and only then registers this
 * activity as the listener for all five boxes. onCheckedChanged writes the key that matches the
 * changed box, and the Google speed option also restarts MyService.
 */
package com.talvotro.motorcar.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import androidx.appcompat.app.AppCompatActivity;

public class Setting_Gps extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * The only box kept as a field; the other checkboxes are locals of onCreate.
     */
    public CheckBox googleGpsBox;

    public void Back(View view) {
        finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    /**
     * Opens the system notification listener settings by action string. If no activity handles it,
     * the exception is swallowed and nothing happens.
     */
    public void notification_access(View view) {
        try {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // A fresh editor is taken on each change. Each case applies its own write, and unmatched
        // ids return without writing.
        SharedPreferences.Editor edit = getSharedPreferences("widget_pref", 0).edit();
        switch (compoundButton.getId()) {
            case R.id.Debug_AS:
                edit.putBoolean("debug_mode", z);
                edit.apply();
                return;
            case R.id.Double_Start:
                edit.putBoolean("Double_Start", z);
                edit.apply();
                return;
            case R.id.GPS_time_ask:
                edit.putBoolean("wChecked_gps", z);
                edit.apply();
                return;
            case R.id.Speed_google:
                edit.putBoolean("new_gps_google", z);
                edit.apply();
                // The value is applied before the restart, and apply updates the in-memory
                // preferences at once, so the newly started MyService can already read it.
                stopService(new Intent(getApplicationContext(), MyService.class));
                startService(new Intent(getApplicationContext(), MyService.class));
                return;

            case R.id.multiwidget:
                Toast.makeText(this, "The function is still in development", Toast.LENGTH_SHORT).show();

                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_gps);
        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", 0);
        // Same window setup as the other settings screens here: fullscreen from wChecked,
        // navigation hiding from hide_nav, and keep-screen-on from wChecked_display, which
        // defaults to true.
        if (sharedPreferences.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (sharedPreferences.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if (sharedPreferences.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Defaults differ per key: wChecked_gps and Double_Start start true, while new_gps_google,
        // multiwidget and debug_mode start false.
        boolean z2 = sharedPreferences.getBoolean("wChecked_gps", true);
        CheckBox checkBox = (CheckBox) findViewById(R.id.GPS_time_ask);
        checkBox.setChecked(z2);
        boolean z3 = sharedPreferences.getBoolean("new_gps_google", false);
        this.googleGpsBox = (CheckBox) findViewById(R.id.Speed_google);
        this.googleGpsBox.setChecked(z3);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout23);
        // A result of 0 is ConnectionResult.SUCCESS. Any other status, such as missing or outdated
        // Play Services, hides relativeLayout23.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }

        boolean z4 = sharedPreferences.getBoolean("multiwidget", false);
        CheckBox checkBox2 = (CheckBox) findViewById(R.id.multiwidget);
        checkBox2.setChecked(z4);
        boolean z5 = sharedPreferences.getBoolean("Double_Start", true);
        CheckBox checkBox3 = (CheckBox) findViewById(R.id.Double_Start);
        checkBox3.setChecked(z5);
        boolean z6 = sharedPreferences.getBoolean("debug_mode", false);
        CheckBox checkBox4 = (CheckBox) findViewById(R.id.Debug_AS);
        checkBox4.setChecked(z6);
        // Listeners are attached after every setChecked call above, so restoring saved states does
        // not trigger onCheckedChanged and, for Speed_google, does not restart the service.
        checkBox.setOnCheckedChangeListener(this);
        this.googleGpsBox.setOnCheckedChangeListener(this);
        checkBox2.setOnCheckedChangeListener(this);
        checkBox3.setOnCheckedChangeListener(this);
        checkBox4.setOnCheckedChangeListener(this);
    }
}
