/*
 * Lets the user choose how often the weather is refreshed, in minutes: a discrete seek bar and a
 * large label both start from the stored Weather_Period value in the Weather_Service preferences,
 * the label follows the bar as it moves, and Ok writes the chosen value back and closes the
 * screen.
 */
package com.talvotro.motorcar.weather_widget;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.talvotro.motorcar.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class DialogUpdateWeather extends AppCompatActivity implements DiscreteSeekBar.OnProgressChangeListener{


    SharedPreferences preferences;
    DiscreteSeekBar seekBar;
    private TextView sizeText;
    private TextView periodText;
    private TextView unitLabel;

    /**
     * Only this path saves the period; leaving the screen any other way keeps the previously
     * stored value.
     */
    public void Ok(View v){

        preferences.edit().putInt("Weather_Period", seekBar.getProgress()).apply();
        finish();
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Reads the field rather than the value argument; both refer to the same bar, since
        // onCreate registers this listener only on that bar.
        periodText.setText(String.valueOf(this.seekBar.getProgress()));
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_weather);

        preferences = getSharedPreferences("Weather_Service", 0);

        sizeText = (TextView) findViewById(R.id.tv_size);

        seekBar = (DiscreteSeekBar) findViewById(R.id.seekBar);
        // When no period is stored yet, the service's default is used, and the label below repeats
        // the same lookup so bar and label start in step.
        seekBar.setProgress(preferences.getInt("Weather_Period", Weather_Service.defaultPeriod));
        seekBar.setOnProgressChangeListener(this);

        periodText = (TextView) findViewById(R.id.textView1);
        periodText.setTextSize(22);
        periodText.setText(String.valueOf(preferences.getInt("Weather_Period", Weather_Service.defaultPeriod)));
        unitLabel = (TextView) findViewById(R.id.textView2);
        unitLabel.setTextSize(22);
        unitLabel.setText(" min");

    }
}
