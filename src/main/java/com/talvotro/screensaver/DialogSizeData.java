/*
 * Activity that picks a text size for the "size_data" preference in "Setting", with a default of
 * 20. The dialog_s_text layout shows a fixed "12 -" beside a "12" sample whose size follows the
 * SeekBar. Each progress change resizes the sample. Ok saves the current progress and finishes,
 * and other exits discard the change.
 */
package com.talvotro.screensaver;

import com.talvotro.motorcar.R;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DialogSizeData extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    public SeekBar sbText;
    public SharedPreferences prefs;
    public TextView tvDresenttext,tvText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_s_text);




        prefs = getSharedPreferences("Setting", Activity.MODE_PRIVATE);



        sbText = findViewById(R.id.seekBar2);
        // setProgress clamps to the bar's range from dialog_s_text, so a stored value above max
        // shows at max.
        sbText.setProgress((prefs.getInt("size_data", 20)));
        sbText.setOnSeekBarChangeListener(this);

        tvText =  findViewById(R.id.text_data);
        // The reference label stays at 20 sp, the default, so a user can compare the stored size
        // against it.
        tvText.setTextSize(20);
        tvText.setText("12 -");
        tvDresenttext =  findViewById(R.id.present_text);
        // The sample starts from the raw preference value, which may differ from the clamped
        // slider position until the first drag.
        tvDresenttext.setTextSize(prefs.getInt("size_data", 20));
        tvDresenttext.setText("12");

    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 35 makes the sample 35 sp. Progress 0 shrinks it to nothing.
        tvDresenttext.setTextSize(sbText.getProgress());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void Ok(View view) {
        // Nothing is saved while dragging, and this is the only write to "size_data".
        prefs.edit().putInt("size_data", sbText.getProgress()).apply();
        finish();
    }
}
