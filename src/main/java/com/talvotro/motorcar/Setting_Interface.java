/*
 * Settings screen for interface options. It restores nine checkboxes and an assistant radio group
 * from "widget_pref" and writes each change back through one editor made in onCreate. Most options
 * are only stored. Full screen also takes effect on this window at once, and the microphone option
 * shows or hides the assistant choices. Keys such as "wChecked" and "wChecked_orient" are read by
 * the other settings screens to set full screen and rotation when they open. Color and Notif open
 * further settings screens, while Wallpaper sets a static flag in MyMethods and closes this screen
 * with RESULT_OK.
 */
package com.talvotro.motorcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvotro.motorcar.Color.Setting_Color;

public class Setting_Interface extends AppCompatActivity
        implements CompoundButton.OnCheckedChangeListener {

    SharedPreferences prefs;
    /**
     * One editor shared by both listeners. Each change is applied right away, so edits are not
     * batched.
     */
    SharedPreferences.Editor prefsEditor;
    LinearLayout assistantLayout;
    /**
     * Stored assistant choice, read once in onCreate to preselect a radio button.
     */
    private int assistant;

    private void setAutoRotate(boolean rotate) {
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

    public void Color(View view) {

        Intent tasker = new Intent(this, Setting_Color.class);
        startActivity(tasker);
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    public void Notif(View view) {

        Intent tasker = new Intent(this, Setting_Notif.class);
        startActivity(tasker);
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    /**
     * Unlike Color and Notif, this opens nothing itself. It raises MyMethods.wallpaperChange,
     * returns RESULT_OK with no data to the calling activity, and finishes.
     */
    public void Wallpaper(View view) {
        MyMethods.wallpaperChange = true;
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        switch (compoundButton.getId()) {
            // Full screen is applied to this window at once as well as stored. Rotation is only
            // stored and takes effect the next time a screen reads it in onCreate.
            case R.id.checkBox:
                prefsEditor.putBoolean("wChecked", checked);
                prefsEditor.apply();
                if (checked) {
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                break;
            case R.id.checkBoxOrient:
                prefsEditor.putBoolean("wChecked_orient", checked);
                prefsEditor.apply();
                break;
            // The assistant choices are visible only while the microphone option is on; the stored
            // assistant value is kept either way.
            case R.id.checkBox_mic:
                prefsEditor.putBoolean("wChecked_mic", checked);
                prefsEditor.apply();
                if (checked) {
                    assistantLayout.setVisibility(View.VISIBLE);
                } else {
                    assistantLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.checkBox_bat:
                prefsEditor.putBoolean("wChecked_bat", checked);
                prefsEditor.apply();
                break;
            case R.id.checkBoxDisplay:
                prefsEditor.putBoolean("wChecked_display", checked);
                prefsEditor.apply();
                break;
            case R.id.checkBoxAnim:
                prefsEditor.putBoolean("anim_screen", checked);
                prefsEditor.apply();
                break;
            case R.id.checkBoxExit:
                prefsEditor.putBoolean("wChecked_exit", checked);
                // Uses the synchronous commit, where the other options here use apply.
                prefsEditor.commit();
                break;
            case R.id.checkBox_slide_bt:
                prefsEditor.putBoolean("wChecked_slide", checked);
                prefsEditor.apply();
                break;
            case R.id.checkBox_odometer:
                prefsEditor.putBoolean("wChecked_odometer", checked);
                prefsEditor.apply();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_interface);
        // Brightness from MyMethods is applied only when "enable_light" in the "Light_SP" file is
        // true.
        SharedPreferences prefsL = getSharedPreferences("Light_SP", Context.MODE_PRIVATE);
        boolean l = prefsL.getBoolean("enable_light", false);
        if (l) {
            WindowManager.LayoutParams layout;
            layout = getWindow().getAttributes();
            layout.screenBrightness = MyMethods.brightness;
            getWindow().setAttributes(layout);
        }

        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        assistantLayout = (LinearLayout) findViewById(R.id.select_assistant);

        boolean mainChecked = prefs.getBoolean("wChecked", false);
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setChecked(mainChecked);
        this.setFullScreen(mainChecked);

        boolean checked = prefs.getBoolean("wChecked_orient", false);
        CheckBox checkBox_orient = (CheckBox) findViewById(R.id.checkBoxOrient);
        checkBox_orient.setChecked(checked);
        this.setAutoRotate(checked);

        // Display, exit, slide, odometer and microphone default to on until first saved.
        // Animation, full screen, rotation and battery default to off.
        checked = prefs.getBoolean("wChecked_display", true);
        CheckBox checkBox_display = (CheckBox) findViewById(R.id.checkBoxDisplay);
        checkBox_display.setChecked(checked);

        checked = prefs.getBoolean("anim_screen", false);
        CheckBox checkBox_anim = (CheckBox) findViewById(R.id.checkBoxAnim);
        checkBox_anim.setChecked(checked);

        checked = prefs.getBoolean("wChecked_exit", true);
        CheckBox checkBoxExit = (CheckBox) findViewById(R.id.checkBoxExit);
        checkBoxExit.setChecked(checked);

        checked = prefs.getBoolean("wChecked_slide", true);
        CheckBox checkBoxSlide = (CheckBox) findViewById(R.id.checkBox_slide_bt);
        checkBoxSlide.setChecked(checked);

        checked = prefs.getBoolean("wChecked_odometer", true);
        CheckBox checkBoxOdometer = (CheckBox) findViewById(R.id.checkBox_odometer);
        checkBoxOdometer.setChecked(checked);

        checked = prefs.getBoolean("wChecked_mic", true);
        CheckBox checkBoxMic = (CheckBox) findViewById(R.id.checkBox_mic);
        checkBoxMic.setChecked(checked);
        if (checked) {
            assistantLayout.setVisibility(View.VISIBLE);
        } else {
            assistantLayout.setVisibility(View.GONE);
        }

        checked = prefs.getBoolean("wChecked_bat", false);
        CheckBox checkBoxBat = (CheckBox) findViewById(R.id.checkBox_bat);
        checkBoxBat.setChecked(checked);

        // Listeners are attached after all boxes are restored, so restoring writes nothing and
        // does not toggle the layout or the window.
        checkBox_orient.setOnCheckedChangeListener(this);
        checkBox.setOnCheckedChangeListener(this);
        checkBox_display.setOnCheckedChangeListener(this);
        checkBox_anim.setOnCheckedChangeListener(this);
        checkBoxExit.setOnCheckedChangeListener(this);
        checkBoxSlide.setOnCheckedChangeListener(this);
        checkBoxOdometer.setOnCheckedChangeListener(this);
        checkBoxMic.setOnCheckedChangeListener(this);
        checkBoxBat.setOnCheckedChangeListener(this);

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_ass);
        // Stored values 0, 1 and 2 select r0, r1 and r2, and any other value leaves no button
        // checked. Checking the button before the listener is set keeps the restore from writing
        // the value back.
        assistant = prefs.getInt("sp_assistant", 0);
        if (assistant == 0) rg.check(R.id.r0);
        if (assistant == 1) rg.check(R.id.r1);
        if (assistant == 2) rg.check(R.id.r2);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored value is the button's position among the group's children, not its
                // id. It agrees with the r0 to r2 mapping above only while those buttons are
                // children 0 to 2 in that order; in that case tapping r2 stores 2.
                RadioButton rb_ass = (RadioButton) group.findViewById(checkedId);
                int k = group.indexOfChild(rb_ass);
                prefsEditor.putInt("sp_assistant", k);
                prefsEditor.apply();
                Log.e("rb_ass", String.valueOf(k));

            }
        });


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


}
