/*
 * Edits two integers, grid_x and margin, with two DiscreteSeekBar controls, and shows each value
 * in a label. The values load from the private "Grid_XY" preferences. Ok stores them back there
 * and returns them as result extras under the same keys before finishing.
 */
package com.talvotro.motorcar.app_menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvotro.motorcar.R;

import androidx.appcompat.app.AppCompatActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class DialogGridApps extends AppCompatActivity implements DiscreteSeekBar.OnProgressChangeListener {

    public DiscreteSeekBar gridSeekBar, marginSeekBar;
    public TextView gridXLabel, marginLabel;
    public SharedPreferences prefs;

    /**
     * Saves through two separate editors, each applied asynchronously, and puts the same progress
     * values in the RESULT_OK intent.
     */
    public void Ok (View view)
    {
        prefs.edit().putInt("grid_x", gridSeekBar.getProgress()).apply();
        prefs.edit().putInt("margin", marginSeekBar.getProgress()).apply();
        Intent intent = new Intent();
        intent.putExtra("grid_x", gridSeekBar.getProgress());
        intent.putExtra("margin", marginSeekBar.getProgress());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        gridXLabel.setText(String.valueOf(gridSeekBar.getProgress()));
        marginLabel.setText(String.valueOf(marginSeekBar.getProgress()));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_xy_dialog);
        prefs = getSharedPreferences("Grid_XY", Context.MODE_PRIVATE);

        // Grid X
        gridSeekBar = findViewById(R.id.seek_grid_x);
        // setProgress runs before the listener is registered, so it triggers no onProgressChanged call. That is
        // why the labels are set by hand below. Each default (6 and 10) must match between the bar
        // and its label.
        gridSeekBar.setProgress(prefs.getInt("grid_x", 6));
        gridSeekBar.setOnProgressChangeListener(this);
        gridXLabel = findViewById(R.id.label_grid_x);
        // setTextSize with a single argument takes scaled pixels.
        gridXLabel.setTextSize(16);
        gridXLabel.setText(String.valueOf(prefs.getInt("grid_x", 6)));

        // Margin
        marginSeekBar = findViewById(R.id.seek_margin);
        marginSeekBar.setProgress(prefs.getInt("margin", 10));
        marginSeekBar.setOnProgressChangeListener(this);
        marginLabel = findViewById(R.id.label_margin);
        marginLabel.setTextSize(16);
        marginLabel.setText(String.valueOf(prefs.getInt("margin", 10)));
    }

    /**
     * Starting and stopping a touch need no action; only progress changes update the labels.
     */
    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }
}
