/*
 * Edits three notification toggles stored in the "Setting_Notif" preferences, and shows the trip
 * and time captions only while their boxes are checked. Leaving by either back path stops
 * MyService and then starts it again, so the service restarts after the toggles change. Window
 * options come from the shared "widget_pref" keys used by the other settings screens.
 */
package com.talvotro.motorcar.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;

import androidx.appcompat.app.AppCompatActivity;

public class Setting_Notif extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Reassigned on each change in onCheckedChanged; both assignments open the same
     * "Setting_Notif" file.
     */
    public SharedPreferences prefs;

    public TextView tripText;

    public TextView timeText;


    /**
     * Stop comes before start, so a running MyService is restarted rather than left as it is. A
     * startService call alone would only reach the instance that is already running.
     */
    public void Back(View view) {
        stopService(new Intent(getApplicationContext(), MyService.class));
        startService(new Intent(getApplicationContext(), MyService.class));
        overridePendingTransition(2130772038, 2130772039);
        finish();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        stopService(new Intent(getApplicationContext(), MyService.class));
        startService(new Intent(getApplicationContext(), MyService.class));
        overridePendingTransition(2130772038, 2130772039);
        finish();
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The fuel_notif box is stored under the key "notif_speed", the same key onCreate reads
        // for it.
        SharedPreferences.Editor editor = (prefs = getSharedPreferences("Setting_Notif", 0)).edit();
        switch (compoundButton.getId()) {
            case R.id.fuel_notif:
                editor.putBoolean("notif_speed", isChecked).apply();
                return;
            case R.id.time_notif:
                editor.putBoolean("notif_time", isChecked).apply();
                if (!isChecked) {
                    timeText.setVisibility(View.GONE);
                    return;
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.trip_notif:
                editor.putBoolean("notif_trip", isChecked).apply();
                if (!isChecked) {
                    tripText.setVisibility(View.GONE);
                    return;
                } else {
                    tripText.setVisibility(View.VISIBLE);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131493111);
        // Reads the same "widget_pref" keys as the other settings screens, with the window flag
        // values written as plain numbers.
        SharedPreferences sPref = getSharedPreferences("widget_pref", 0);
        if (sPref.getBoolean("wChecked", false)) {
            getWindow().addFlags(1024);
        } else {
            getWindow().clearFlags(1024);
        }
        if (sPref.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
        if (sPref.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
        prefs = getSharedPreferences("Setting_Notif", 0);
        tripText = (TextView) findViewById(R.id.trip_notif_text);
        timeText = (TextView) findViewById(R.id.time_notif_text);

        boolean checked = prefs.getBoolean("notif_speed", false);
        CompoundButton compoundButton = (CheckBox) findViewById(R.id.fuel_notif);
        compoundButton.setChecked(checked);

        boolean checked1 = prefs.getBoolean("notif_trip", false);
        CompoundButton compoundButton3 = (CheckBox) findViewById(R.id.trip_notif);
        compoundButton3.setChecked(checked1);

        // The caption is hidden only when the box is unchecked. When checked, it keeps the
        // visibility set in the layout.
        if (!checked1) {
            tripText.setVisibility(View.GONE);
        }

        boolean checked3 = prefs.getBoolean("notif_time", false);
        CompoundButton compoundButton2 = (CheckBox) findViewById(R.id.time_notif);
        compoundButton2.setChecked(checked3);
        if (!checked3) {
            timeText.setVisibility(View.GONE);
        }
        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // does not rewrite the preferences.
        compoundButton.setOnCheckedChangeListener(this);
        compoundButton3.setOnCheckedChangeListener(this);
        compoundButton2.setOnCheckedChangeListener(this);
    }
}
