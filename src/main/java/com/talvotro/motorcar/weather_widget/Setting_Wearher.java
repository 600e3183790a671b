/*
 * Settings screen for the weather widget: the city to search for, the temperature unit, and
 * whether the location comes from GPS or from that city, each written to the Weather_Service
 * preferences as soon as it changes. onCreate first applies the brightness, fullscreen and
 * orientation choices held in two other preference files, then loads the stored weather settings
 * into the views before attaching the listeners. The GPS and city switches are kept opposite to
 * each other, and the city input row is shown only in city mode. A menu item starts
 * Weather_Service and closes the screen.
 */
package com.talvotro.motorcar.weather_widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;

public class Setting_Wearher extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup unitGroup;
    private EditText cityInput;
    private Button searchButton;
    private SharedPreferences preferences;
    private SwitchCompat gpsSwitch;
    private SwitchCompat citySwitch;
    private LinearLayout citySearchLayout;
    private MyMethods app;

    /**
     * Callers store a city only after checking that the text is not empty.
     */
    private void saveCity(String city){

     preferences.edit().putString("City",city).apply();
    }

    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setLandscapeOrientation(boolean enabled) {
        // Both choices stay landscape: enabled lets the sensor pick either landscape direction,
        // otherwise the screen is held in the default landscape.
        setRequestedOrientation(enabled ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void setCitySearchVisible(boolean visible) {
        citySearchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog writes Weather_Period into the same Weather_Service preferences this screen uses.
     */
    public void Update_Weather(View v){
        Intent intent = new Intent(Setting_Wearher.this, DialogUpdateWeather.class);
        startActivity(intent);

    }

    public void onBackPressed() {
        super.onBackPressed();
        // Sets the slide animation used for leaving this screen.
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Each branch sets the other switch, which calls this method again for that switch. For
        // example, turning GPS off writes City and checks the city switch; that nested call writes
        // City again and unchecks GPS, which is already off and so raises no further call, then
        // shows the city row.
        SharedPreferences.Editor editor = preferences.edit();
        switch (button.getId()) {
            case R.id.switch_gps:
                if (isChecked) {
                    editor.putString("SEARCH_MODE", "GPS").apply();
                    citySwitch.setChecked(false);
                } else {
                    editor.putString("SEARCH_MODE", "City").apply();
                    citySwitch.setChecked(true);
                    citySearchLayout.setVisibility(View.VISIBLE);
                    return;
                }
                break;

            case R.id.switch_city:
                if (isChecked) {
                    editor.putString("SEARCH_MODE", "City").apply();
                    gpsSwitch.setChecked(false);
                    citySearchLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    editor.putString("SEARCH_MODE", "GPS").apply();
                    gpsSwitch.setChecked(true);
                }
                break;

            default:
                // Buttons other than the two switches change nothing.
                return;
        }
        // Reached only by the branches that leave GPS mode on, so the city row is hidden.
        citySearchLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SharedPreferences.Editor editor = preferences.edit();
        String unit;
        // Only the two known buttons map to a unit; any other id, such as -1 when the group is
        // cleared, writes nothing.
        switch (checkedId) {
            case R.id.c:
                unit = "CELSIUS";
                break;

            case R.id.f:
                unit = "FAHRENHEIT";
                break;

            default:
                return;
        }
        editor.putString("Unit", unit).apply();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_weather);


        // The cast needs the application class to be MyMethods; it supplies the brightness applied
        // below.
        app = ((MyMethods)getApplication());

        SharedPreferences light_pref = getSharedPreferences(
                "Light_SP", 0);
        // The window brightness is overridden only when the enable_light flag is set; otherwise
        // the system brightness stays.
        if (light_pref.getBoolean("enable_light", false)) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = app.brightness;
            getWindow().setAttributes(layoutParams);
        }

        SharedPreferences widget_pref = getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE);
        // Fullscreen and orientation follow the flags stored in widget_pref.
        setFullscreen(widget_pref.getBoolean("wChecked", false));
        setLandscapeOrientation(widget_pref.getBoolean("wChecked_orient", false));

        // Same preferences file that DialogUpdateWeather writes and that this screen reads and
        // writes below.
        preferences = getSharedPreferences("Weather_Service", 0);

        citySearchLayout = (LinearLayout) findViewById(R.id.ll_search_yahoo);
        cityInput = (EditText) findViewById(R.id.edittext_area);
        cityInput.setText(preferences.getString("City", ""));
        // Reacts only to the Done action, saving a non-empty city or warning when it is empty;
        // returning false leaves the keyboard's own Done handling in place.
        cityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                String cityName =  cityInput.getText().toString();
                if (!TextUtils.isEmpty(cityName)) {
                   InputMethodManager INmanager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                    INmanager.hideSoftInputFromWindow(cityInput.getWindowToken(), 0);
                    saveCity(cityName);
                } else {
                   Toast.makeText(getApplicationContext(), "location is not inputted", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        searchButton = (Button) findViewById(R.id.search_button);
        // Same rule as the Done action: hide the keyboard and save a non-empty city, or warn when
        // the field is empty.
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String cityName =  cityInput.getText().toString();
                if (!TextUtils.isEmpty(cityName)) {
                    InputMethodManager INmanager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                    INmanager.hideSoftInputFromWindow(cityInput.getWindowToken(), 0);
                    saveCity(cityName);
                } else {
                    Toast.makeText(getApplicationContext(), "location is not inputted", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Anything stored other than CELSIUS checks the Fahrenheit button.
        String unit = preferences.getString("Unit", "CELSIUS");
        unitGroup = (RadioGroup) findViewById(R.id.c_f);
        if (unit != null) {
            if(unit.equals("CELSIUS")) {
                this.unitGroup.check(R.id.c);
            } else {
                this.unitGroup.check(R.id.f);
            }
        }
        // Attached after the initial check so that loading the stored unit does not write it back.
        this.unitGroup.setOnCheckedChangeListener(this);

        // A stored mode that is neither GPS nor City leaves both switches off and the city row
        // hidden.
        String searchMode = preferences.getString("SEARCH_MODE", "GPS");
        gpsSwitch = (SwitchCompat) findViewById(R.id.switch_gps);

        if (searchMode.equals("GPS"))
            gpsSwitch.setChecked(true);
        else
            gpsSwitch.setChecked(false);
        // Attached after the initial state is set, so loading does not trigger the pairing logic;
        // the city switch below gets its state before its own listener for the same reason.
        gpsSwitch.setOnCheckedChangeListener(this);

        citySwitch = (SwitchCompat) findViewById(R.id.switch_city);

        if (searchMode.equals("City")) {
            citySwitch.setChecked(true);
            setCitySearchVisible(true);
        } else {
            citySwitch.setChecked(false);
            setCitySearchVisible(false);
        }
        citySwitch.setOnCheckedChangeListener(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.back:
                // Hands the service an action extra of 1 before this screen closes.
                Intent intent = new Intent(getApplicationContext(), Weather_Service.class).putExtra("action", 1);
                startService(intent);
                this.finish();
                overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
