/*
 * Settings screen for two lock options, lock and lock_speed, stored in widget_pref. onCreate keeps
 * the preferences and one editor in fields and applies the shared window options. It then restores
 * each checkbox and attaches this activity as its listener, and onCheckedChanged writes the
 * changed box's key through that editor.
 */
package com.talvotro.motorcar.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talvotro.motorcar.R;

import androidx.appcompat.app.AppCompatActivity;

public class Setting_Lock extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    public CheckBox lockSpeedCheckBox;
    public CheckBox lockCheckBox;
    /**
     * Created once in onCreate; onCheckedChanged depends on it and applies each write immediately.
     */
    public SharedPreferences.Editor widgetPrefsEditor;
    public SharedPreferences widgetPrefs;

    public void Back(View view) {
        finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Ids other than the two lock boxes fall through the switch and store nothing.
        switch (compoundButton.getId()) {
            case R.id.lock:
                widgetPrefsEditor.putBoolean("lock", z).apply();
                break;
            case R.id.lock_speed:
                widgetPrefsEditor.putBoolean("lock_speed", z).apply();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_lock);
        widgetPrefs = getSharedPreferences("widget_pref", 0);
        widgetPrefsEditor = widgetPrefs.edit();

        // Window setup matches the other settings screens: fullscreen from wChecked, navigation
        // hiding from hide_nav, and keep-screen-on from wChecked_display, which defaults to true.
        boolean z = widgetPrefs.getBoolean("wChecked", false);
        if (z) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (widgetPrefs.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if (widgetPrefs.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // lock defaults to false and lock_speed to true. Each box is checked before its listener
        // is set, so restoring it writes nothing.
        boolean z2 = widgetPrefs.getBoolean("lock", false);
        this.lockCheckBox = (CheckBox) findViewById(R.id.lock);
        this.lockCheckBox.setChecked(z2);
        this.lockCheckBox.setOnCheckedChangeListener(this);
        boolean z3 = widgetPrefs.getBoolean("lock_speed", true);
        this.lockSpeedCheckBox = (CheckBox) findViewById(R.id.lock_speed);
        this.lockSpeedCheckBox.setChecked(z3);
        this.lockSpeedCheckBox.setOnCheckedChangeListener(this);
    }
}
