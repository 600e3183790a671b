/*
 * Settings screen for the light feature: an enable checkbox, three mode radio buttons and a range
 * bar whose min and max percentages are saved to "Light_SP". On API 23 and up, turning the feature
 * on needs the system write-settings permission. When that permission is missing, the
 * write-settings screen opens with request code 1, and onActivityResult picks the mode from the
 * permissions granted by then. Each mode change updates MyMethods.lightMode and the preferences
 * and tells MyService through the "run" extra: 9 starts the mode passed with it, 10 stops it, and
 * 11 follows an enable.
 */
package com.talvotro.motorcar;

import app.service.tasks.RadioCheckListener;
import common.RangeSeekBar;
import app.service.tasks.TouchClickListener;


import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings dialog for the light feature. The chosen mode is kept in MyMethods.lightMode and in
 * "Light_SP" under "selected_mode". 3, 4 and 5 are the radio choices and 10 means switched off.
 */
public class Dialog_Light extends AppCompatActivity 
  implements CompoundButton.OnCheckedChangeListener {
    
    public RadioButton radioMode3;
    public RadioButton radioMode4;
    public RadioButton radioMode5;
    public TextView currentText;
    public TextView minText;
    public TextView maxText;
    /**
     * Default for the radio lookup in onCreate; with no stored mode, 0 matches none of 3, 4 or 5,
     * so no radio button starts checked.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * DEFAULT_MIN and DEFAULT_MAX are the percentages used when "selected_min" or "selected_max"
     * has not been saved yet.
     */
    private final int DEFAULT_MIN = 20;
    private final int DEFAULT_MAX = 80;
    public SeekBar seekBar;
    /**
     * Made once in onCreate and reused by the range bar listener on every range change.
     */
    public SharedPreferences.Editor prefsEditor;
    
    /**
     * Closes the dialog; the View argument is not read.
     */
    public void Exit(View view) {
        finish();
    }
    
    /**
     * Handles the return from a settings screen on API 23 and up, and does nothing below that.
     * Request code 1 comes from the write-settings screen opened in onCreate or onCheckedChanged.
     * Request code 2 only re-checks the overlay permission.
     */
    @Override
    public final void onActivityResult(int reqCode,int res,Intent data) {
        super.onActivityResult( reqCode, res, data );
        if(reqCode==1) {
            if(Build.VERSION.SDK_INT >= 23) {
                boolean canWrite = Settings.System.canWrite(getApplicationContext());
                // Without write permission the dialog falls back to mode 4: a running mode 3 is
                // stopped first, then mode 4 is saved, checked and started.
                if(!canWrite) {
                    if(MyMethods.lightMode==3) {
                        startService(new Intent(this, MyService.class).putExtra("run", 10).putExtra("mode", 3));
                    }
                    MyMethods.lightMode=4;
                    getSharedPreferences("Light_SP", MODE_PRIVATE).edit()
                       .putInt("selected_mode", 4).apply();
                    radioMode3.setEnabled(true);
                    radioMode4.setEnabled(true);
                    radioMode5.setEnabled(true);
                    radioMode4.setChecked(true);
                    startService(new Intent(this, MyService.class).putExtra("run", 9).putExtra("mode", 4));
                } else{
                    // With write permission, mode 3 is chosen only if overlays can also be drawn,
                    // and a running mode 4 is stopped before mode 3 starts.
                    boolean canDraw = Settings.canDrawOverlays(this);
                    if(canDraw) {
                        if(MyMethods.lightMode==4) {
                            startService(new Intent(this, MyService.class).putExtra("run", 10).putExtra("mode", 4));
                        }
                        MyMethods.lightMode=3;
                        getSharedPreferences("Light_SP", MODE_PRIVATE).edit()
                          .putInt("selected_mode", 3).apply();
                        radioMode3.setEnabled(true);
                        radioMode4.setEnabled(true);
                        radioMode5.setEnabled(true);
                        radioMode3.setChecked(true);
                        startService(new Intent(this, MyService.class).putExtra("run", 9).putExtra("mode", 3));
                    } else {
                        ((CheckBox)findViewById(R.id.active_check)).setChecked(false);
                        // The setChecked(false) just above fires onCheckedChanged if the box was
                        // checked. That stops the service with the mode still held in lightMode
                        // before it is set to 10 here.
                        MyMethods.lightMode=10;
                        radioMode3.setEnabled(false);
                        radioMode4.setEnabled(false);
                        getSharedPreferences("Light_SP", MODE_PRIVATE).edit()
                          .putInt("selected_mode", 10).apply();
                    }
                }
                // Sent after every outcome of request code 1, including the switched-off one.
                startService(new Intent(this, MyService.class )
                  .putExtra("run", 11));
            }
        } else if(reqCode==2) {
            if(Build.VERSION.SDK_INT >= 23) {
                boolean canDraw = Settings.canDrawOverlays(this);
                // Same outcome as the overlay check in the request code 1 path, but no run 11
                // intent is sent afterwards.
                if(canDraw) {
                    if(MyMethods.lightMode==4) {
                        startService(new Intent(this, MyService.class).putExtra("run", 10).putExtra("mode", 4));
                    }
                    MyMethods.lightMode=3;
                    getSharedPreferences("Light_SP", MODE_PRIVATE).edit()
                      .putInt("selected_mode", 3).apply();
                    radioMode3.setEnabled(true);
                    radioMode4.setEnabled(true);
                    radioMode3.setChecked(true);
                    startService(new Intent(this, MyService.class).putExtra("run", 9).putExtra("mode", 3));
                } else {
                    ((CheckBox)findViewById(R.id.active_check)).setChecked(false);
                    MyMethods.lightMode=10;
                    radioMode3.setEnabled(false);
                    radioMode4.setEnabled(false);
                    getSharedPreferences("Light_SP", MODE_PRIVATE).edit()
                      .putInt("selected_mode", 10).apply();
                }
            }
        }
    }
    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_dialog__light);
        RelativeLayout rl=(RelativeLayout) findViewById(R.id.topic_layout);
        // A ViewGroup skips its own onDraw by default; clearing willNotDraw lets this layout draw.
        rl.setWillNotDraw(false);
        SharedPreferences pref= getSharedPreferences("Light_SP", MODE_PRIVATE);
        prefsEditor = pref.edit();
        // The stored mode defaults to 10, so a first launch opens with the feature off.
        int chosenMode = pref.getInt("selected_mode", 10);
        if(Build.VERSION.SDK_INT >= 23) {
            // A saved mode 3 with write permission revoked is downgraded at once: mode 3 is
            // stopped, and mode 4 is started and saved. The write-settings screen then opens, so
            // request code 1 can restore mode 3 if write and overlay permissions are granted.
            if(!Settings.System.canWrite(getApplicationContext()) && chosenMode==3) {
                MyMethods.lightMode=4;
                getSharedPreferences("Light_SP", MODE_PRIVATE).edit().putInt("selected_mode", 4).apply();
                chosenMode = 4;
                startService(new Intent(this, MyService.class).putExtra("run", 10).putExtra("mode", 3));
                startService(new Intent(this, MyService.class).putExtra("run", 9).putExtra("mode", 4));
                Intent intent = new Intent( Settings.ACTION_MANAGE_WRITE_SETTINGS );
                intent.setData( Uri.parse( "package:" + getPackageName() ) );
                startActivityForResult( intent, 1 );
            }
        }
        CheckBox modeCheck = (CheckBox) findViewById(R.id.active_check);
        // The checkbox state is set before its listener is attached further down, so setup does
        // not run onCheckedChanged.
        modeCheck.setChecked(chosenMode != 10);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        radioMode3= (RadioButton) findViewById(R.id.radioMode3);
        radioMode4= (RadioButton) findViewById(R.id.radioMode4);
        radioMode5= (RadioButton) findViewById(R.id.radioMode5);
        // apply() has already updated the in-memory preferences, so a downgraded mode reads back
        // as 4 here. The group listener is attached only after these checks, so restoring the
        // selection does not reach RadioCheckListener.
        if(pref.getInt("selected_mode", DEFAULT_MODE)==3) {
            radioMode3.setChecked(true);
        } else if(pref.getInt("selected_mode", DEFAULT_MODE)==4) {
            radioMode4.setChecked(true);
        } else if(pref.getInt("selected_mode", DEFAULT_MODE)==5) {
            radioMode5.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(0, this));
        // The mode buttons are usable only while the feature is on.
        radioMode3.setEnabled(chosenMode != 10);
        radioMode4.setEnabled(chosenMode != 10);
        radioMode5.setEnabled(chosenMode != 10);
        modeCheck.setOnCheckedChangeListener(this);
        int low = pref.getInt("selected_min", DEFAULT_MIN );
        int high = pref.getInt("selected_max", DEFAULT_MAX);
        minText= (TextView) findViewById(R.id.minValue);
        maxText= (TextView) findViewById(R.id.maxValue);
        currentText= (TextView) findViewById(R.id.thresholdValue);
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        seekBar.setOnTouchListener(new TouchClickListener());
        // The threshold lies defaultThreshold percent of the way from low to high. With the
        // defaults 20 and 80 and a defaultThreshold of 50 it is 60 / 100 * 50 + 20 = 50, shown as
        // "50 %" and used as the seek bar progress. The int cast truncates any fraction.
        float thres = ((float)(high - low) / 100 * MyService.defaultThreshold ) + low;
        minText.setText(low + " %");
        maxText.setText(high + " %");
        currentText.setText((int)thres + " %");
        seekBar.setProgress((int)thres);
        RangeSeekBar rangeBar = new RangeSeekBar(this);
        // Uses the same threshold formula as above, so the shown value follows every range change.
        rangeBar.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            // Saves the new range and shows it with the threshold it gives.
            prefsEditor.putInt("selected_min", minValue).putInt("selected_max", maxValue).apply();
            minText.setText(minValue + " %");
            maxText.setText(maxValue + " %");
            float threshold = ((float) (maxValue - minValue) / 100 * MyService.defaultThreshold) + minValue;
            currentText.setText((int) threshold + " %");
        });
        rangeBar.setSelectedMinValue(low);
        rangeBar.setSelectedMaxValue(high);
        rangeBar.setLayoutParams(new FrameLayout.LayoutParams(
             ViewGroup.LayoutParams.MATCH_PARENT,
             ViewGroup.LayoutParams.MATCH_PARENT,
           Gravity.CENTER));
        ((FrameLayout) findViewById(R.id.rangeSeekBar_area))
          .addView(rangeBar);
        
        LocationManager locationManager=(LocationManager)
          getSystemService(Context.LOCATION_SERVICE);
        // If there is no location service or GPS is off, the alert is shown and the enable
        // checkbox is disabled. This check runs only when the dialog is created.
        if(locationManager==null 
          || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            TextView gpsAlert=(TextView) findViewById(R.id.gpsAlert);
            CheckBox isEnable=(CheckBox) findViewById(R.id.active_check);
            gpsAlert.setText(R.string.gpsOff);
            gpsAlert.setVisibility(View.VISIBLE);
            isEnable.setEnabled(false);
        }
    }
    
    /**
     * Reacts only to the enable checkbox. Checking it turns on mode 3 directly below API 23 or
     * when write permission is held. Otherwise it opens the write-settings screen with request
     * code 1 and leaves the mode unchanged until onActivityResult. Unchecking stops the current
     * mode and marks the feature off.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
      boolean isChecked) {
        if(buttonView.getId() ==R.id.active_check) {
            if(isChecked) {
                if(Build.VERSION.SDK_INT >= 23) {
                    boolean canWrite = Settings.System.canWrite(getApplicationContext());
                    if(canWrite) {
                        Log.i("stop_lightghgdgd", "onCheckedChanged "+canWrite);
                        MyMethods.lightMode=3;
                        getSharedPreferences("Light_SP", MODE_PRIVATE).edit()
                          .putInt("selected_mode", 3).apply();
                        radioMode3.setEnabled(true);
                        radioMode4.setEnabled(true);
                        radioMode5.setEnabled(true);
                        radioMode3.setChecked(true);
                        startService(new Intent(this, MyService.class).putExtra("run", 9).putExtra("mode", 3));
                        startService(new Intent(this, MyService.class )
                          .putExtra("run", 11));
                    } else {
                        Intent intent = new Intent( Settings.ACTION_MANAGE_WRITE_SETTINGS );
                        intent.setData( Uri.parse( "package:" + getPackageName() ) );
                        startActivityForResult( intent, 1 );
                    }
                } else {
                    MyMethods.lightMode=3;
                    getSharedPreferences("Light_SP", MODE_PRIVATE).edit()
                      .putInt("selected_mode", 3).apply();
                    radioMode3.setEnabled(true);
                    radioMode4.setEnabled(true);
                    radioMode5.setEnabled(true);
                    radioMode3.setChecked(true);
                    startService(new Intent(Dialog_Light.this, MyService.class)
                      .putExtra("run", 9).putExtra("mode", 3));
                    startService(new Intent(this, MyService.class )
                      .putExtra("run", 11));
                }
            } else {
                // The stop intent carries lightMode before it is overwritten with 10, so the
                // service is told which mode to stop.
                startService(new Intent(Dialog_Light.this
                  , MyService.class )
                  .putExtra("run", 10).putExtra("mode", MyMethods.lightMode));
                MyMethods.lightMode=10;
                radioMode3.setEnabled(false);
                radioMode4.setEnabled(false);
                radioMode5.setEnabled(false);
                getSharedPreferences("Light_SP", MODE_PRIVATE).edit()
                  .putInt("selected_mode", 10).apply();
            }
        }
    }
    
}
