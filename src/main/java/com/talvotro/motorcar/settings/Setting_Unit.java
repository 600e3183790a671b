package com.talvotro.motorcar.settings;


import app.service.tasks.RadioCheckListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;

/**
 * Settings screen for the speed and temperature units.
 */
public class Setting_Unit extends AppCompatActivity
        implements RadioGroup.OnCheckedChangeListener {

    /** Speed unit index standing for km/h. */
    public static final int DEFAULT_INDEX = 0;

    /** The radio button group for selecting weather units. */
    public RadioGroup unitGroup;

    /** Weather service preferences, holding the temperature unit. */
    public SharedPreferences weatherPrefs;

    /** Widget and display preferences. */
    public SharedPreferences widgetPrefs;

    /**
     * Close this screen.
     *
     * @param view The clicked view.
     */
    public void Back(View view)
    {
        this.finish();
        overridePendingTransition(2130772038, 2130772039);
    }

    /**
     * Action to take on back button press.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(2130772038, 2130772039);
        this.finish();
    }

    /**
     * Called when the checked state changes.
     *
     * @param group The radio button group generating the check state change.
     * @param checkedId The id of the checked radio button.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        SharedPreferences.Editor editor = weatherPrefs.edit();

        // The "Unit" values written here, "CELSIUS" and "FAHRENHEIT", must match what onCreate
        // reads. Any other checked id writes nothing, and apply() saves in the background.
        if (checkedId == R.id.auto_cel) {
            editor.putString("Unit", "CELSIUS").apply();
        } else if (checkedId == R.id.auto_fahr) {
            editor.putString("Unit", "FAHRENHEIT").apply();
        }
    }

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState If we are being re-initialized after previously being shut
     *                           down then this Bundle contains the data it most recently supplied in
     *                           onSaveInstanceState. Note: Otherwise it is null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131493117);

        widgetPrefs = getSharedPreferences("widget_pref", MODE_PRIVATE);
        // onCheckedChanged uses weatherPrefs. It is assigned here, before the listener is
        // registered below, so it is set before any change can arrive.
        weatherPrefs = getSharedPreferences("Weather_Service", MODE_PRIVATE);

        // Apply display preferences
        if(widgetPrefs.getBoolean("wChecked", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(widgetPrefs.getBoolean("hide_nav", false))
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if(widgetPrefs.getBoolean("wChecked_display", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Unit Speed
        RadioGroup speed = findViewById(R.id.auto_speed);
        // This also updates the shared MyService.speedUnitIndex. Any index other than
        // DEFAULT_INDEX is shown as mph.
        MyService.speedUnitIndex = getSharedPreferences("Speed_SP", 0).getInt("MeasureUnit", 0);
        if(MyService.speedUnitIndex == DEFAULT_INDEX)
            speed.check(R.id.auto_kmh);
        else speed.check(R.id.auto_mph);
        // Registered after check() so that setting the initial selection does not reach the
        // listener.
        speed.setOnCheckedChangeListener(new RadioCheckListener(5,this));

        //Unit Temp
        String currentUnit = weatherPrefs.getString("Unit", "CELSIUS");
        // Any stored value other than "CELSIUS" is shown as Fahrenheit, and with nothing stored
        // the default is Celsius. The listener is attached after check() for the same reason as
        // the speed group.
        unitGroup = findViewById(R.id.radios);
        if (currentUnit.equals("CELSIUS")) {
            unitGroup.check(R.id.auto_cel);
        }
        else
            unitGroup.check(R.id.auto_fahr);

        // Register the On Check Changed Listener
        unitGroup.setOnCheckedChangeListener(this);
    }

}
