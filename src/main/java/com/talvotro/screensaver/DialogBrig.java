/*
 * Slider activity that previews and saves a screen brightness level under "brig_lig" in the
 * "Setting" preferences. onCreate restores the slider to the saved level (default 2), shows the
 * number and applies it to this window right away. Every slider move updates the number and the
 * window brightness. Only Ok writes the value and closes the screen, so leaving another way
 * discards the change, and the new brightness lasts only while this window is open.
 */
package com.talvotro.screensaver;

import com.talvotro.motorcar.R;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class DialogBrig extends AppCompatActivity implements DiscreteSeekBar.OnProgressChangeListener {
    public DiscreteSeekBar sbBrightness;
    public SharedPreferences prefs;
    public TextView txtr, txtv;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_brig);


        prefs = getSharedPreferences("Setting", Activity.MODE_PRIVATE);

        TextView textView =  findViewById(R.id.about_title);



        sbBrightness = findViewById(R.id.seekBar2);
        // The restored progress is assumed to lie within the range set for the slider in the
        // d_brig layout.
        sbBrightness.setProgress((prefs.getInt("brig_lig", 2)));
        sbBrightness.setOnProgressChangeListener(this);

        txtv = findViewById(R.id.text_data);
        // Size 22 in setTextSize(float) is in scaled pixels.
        txtv.setTextSize(22);
        txtv.setText(String.valueOf(prefs.getInt("brig_lig", 2)));
        txtr = findViewById(R.id.present_text);
        txtr.setTextSize(22);
        // txtr is blanked, so only the numeric readout in txtv is shown.
        txtr.setText("");


        // progress N is applied as window brightness 0.N
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Reading the value back from the slider picks up any adjustment the slider made to fit
        // the restored value into its range.
        int brightness = sbBrightness.getProgress();
        // The default of 2 gives 0.2; 10 gives full brightness.
        layoutParams.screenBrightness = brightness / 10F;
        getWindow().setAttributes(layoutParams);

    }

    @Override
    public final void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Uses the slider's current progress rather than the value argument. Both are expected to
        // match here.
        txtv.setText(String.valueOf(sbBrightness.getProgress()));
        WindowManager.LayoutParams  layoutParams = getWindow().getAttributes();
        int brightness = sbBrightness.getProgress();
        // A progress of 0 yields brightness 0.0, the dimmest level this window can request.
        layoutParams.screenBrightness = brightness / 10F;
        getWindow().setAttributes(layoutParams);

    }

    public void Ok(View view) {
        // apply writes in the background, so the saved value is visible in memory to other readers
        // right away.
        prefs.edit().putInt("brig_lig", sbBrightness.getProgress()).apply();
        finish();
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }
}
