/*
 * Backup screen that applies the "widget_pref" window settings once in onCreate and gives each of
 * two buttons its own BackupClickListener. Back and the system back key both close it with the
 * shared transition pair. The settings are not applied again on resume.
 */
package com.talvotro.motorcar.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import listeners.BackupClickListener;

public class Setting_Backup extends AppCompatActivity {

    public static final int NO_RESULT = 0;

    public void Back(View view) {
        finish();
        overridePendingTransition(2130772038, 2130772039);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(2130772038, 2130772039);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131493103);
        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", 0);
        // wChecked defaults to false and wChecked_display to true, as in the other settings
        // screens.
        if (sharedPreferences.getBoolean("wChecked", false)) {
            getWindow().addFlags(1024);
        } else {
            getWindow().clearFlags(1024);
        }
        // hide_nav only sets the visibility flags when true; a false value clears nothing.
        if (sharedPreferences.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
        if (sharedPreferences.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
        ((Button) findViewById(2131296482)).setOnClickListener(new BackupClickListener());
        ((Button) findViewById(2131296492)).setOnClickListener(new BackupClickListener());
    }

    public void help_0(View view) {
    }
}
