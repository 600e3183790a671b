/*
 * Slider activity for a whole-number setting stored under "screen_time" in the "Setting"
 * preferences, with a default of 0. onCreate restores the slider and shows the number. Each move
 * refreshes the number, and only Ok saves it and finishes. Any other exit leaves the stored value
 * unchanged.
 */
package com.talvotro.screensaver;

import com.talvotro.motorcar.R;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class DialogScreenTime extends AppCompatActivity implements DiscreteSeekBar.OnProgressChangeListener {
    public DiscreteSeekBar sbtime;
    public SharedPreferences prefs;
    public TextView txtv;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_screen_time);


        prefs = getSharedPreferences("Setting", Activity.MODE_PRIVATE);





        sbtime = findViewById(R.id.seekBar2);
        // Both the slider and the label read the preference separately. Each falls back to 0 when
        // nothing is stored.
        sbtime.setProgress((prefs.getInt("screen_time", 0)));
        sbtime.setOnProgressChangeListener(this);

        txtv =  findViewById(R.id.text_data);
        txtv.setText(String.valueOf(prefs.getInt("screen_time", 0)));




    }

    @Override
    public final void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Only the readout changes while dragging. Nothing is written until Ok.
        txtv.setText(String.valueOf(sbtime.getProgress()));


    }

    public void Ok(View view) {
        // The saved value is the slider's progress as it stands when Ok is pressed.
        prefs.edit().putInt("screen_time", sbtime.getProgress()).apply();
        finish();

    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }
}
