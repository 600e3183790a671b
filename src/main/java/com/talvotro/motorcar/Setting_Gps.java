/*
 * Settings screen for speed units and GPS options. It applies the stored brightness, full-screen
 * and rotation preferences, restores two GPS checkboxes from "widget_pref" and saves each change
 * back. Changing the "new_gps" option also restarts MyService with a stop followed by a start. The
 * unit label shows a km/h or mph string depending on UnitSetting.getUnit and is refreshed on every
 * resume.
 */
package com.talvotro.motorcar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class Setting_Gps extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{

    MyMethods app;
    /**
     * Last value read from UnitSetting.getUnit: 0 selects the km/h text, and any other value
     * selects the mph text.
     */
    private int unit = 0;

    private void setOrientation(boolean rotate) {
        if (rotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setFullScreen(boolean full) {
        if (full) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The label is not changed here. onResume reads the unit again when this screen is shown after
     * Dialog_Unit closes.
     */
    public void Unit(View view) {
        Intent settingIntent = new Intent(this, Dialog_Unit.class);
        startActivity(settingIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton CompoundButton, boolean checked) {
        SharedPreferences sPref = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sPref.edit();
        switch (CompoundButton.getId()) {
            case R.id.checkBox_gps:
                prefsEditor.putBoolean("wChecked_gps", checked);
                prefsEditor.apply();
                break;
            case R.id.checkBox_gps_old:
                prefsEditor.putBoolean("new_gps", checked);
                prefsEditor.apply();
                // The new value is put in first, then MyService is stopped and started, so the new
                // service instance begins after the option has changed.
                stopService(new Intent(getApplicationContext(), MyService.class));
                startService(new Intent(getApplicationContext(), MyService.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_gps);
        app = (MyMethods) getApplication();

        // Brightness from MyMethods is applied only when "enable_light" in the separate "Light_SP"
        // file is true; otherwise the system brightness stays.
        SharedPreferences prefsL = getSharedPreferences("Light_SP", Context.MODE_PRIVATE);
        boolean l = prefsL.getBoolean("enable_light", false);
        if (l) {
            WindowManager.LayoutParams layout;
            layout = getWindow().getAttributes();
            layout.screenBrightness = MyMethods.brightness;
            getWindow().setAttributes(layout);
        }
        SharedPreferences pref = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        boolean checked = pref.getBoolean("wChecked", false);
        setFullScreen(checked);

        checked = pref.getBoolean("wChecked_orient", false);
        setOrientation(checked);

        // Defaults differ: "wChecked_gps" counts as on until it is first saved, and "new_gps"
        // counts as off.
        checked = pref.getBoolean("wChecked_gps", true);
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox_gps);
        checkBox.setChecked(checked);

        checked = pref.getBoolean("new_gps", false);
        CheckBox checkBox_new = (CheckBox) findViewById(R.id.checkBox_gps_old);
        checkBox_new.setChecked(checked);
        // Listeners are set after the stored states, so restoring them neither writes preferences
        // nor restarts MyService.
        checkBox.setOnCheckedChangeListener(this);
        checkBox_new.setOnCheckedChangeListener(this);

        TextView textView = (TextView) findViewById(R.id.textView12);
        unit = UnitSetting.getUnit(this);
        textView.setText(getString(unit == 0 ? R.string.km_h_setting : R.string.ml_h_setting));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView textView = (TextView) findViewById(R.id.textView12);
        unit = UnitSetting.getUnit(this);
        textView.setText(getString(unit == 0 ? R.string.km_h_setting : R.string.ml_h_setting));
    }
}
