/*
 * Lets the user choose the clock colour and keeps it in the private "Clock_SP" preferences under
 * "Clock_Color". onCreate loads the saved value into the picker, and Ok saves the picked colour
 * and closes the screen.
 */
package com.talvotro.screensaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.talvotro.motorcar.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class ColorClock extends AppCompatActivity {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ColorPicker picker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.color_clock);
        prefs = this.getSharedPreferences("Clock_SP", Context.MODE_PRIVATE);
        editor = prefs.edit();

        picker = (ColorPicker)findViewById(R.id.picker);
        SVBar svBar = (SVBar)findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar)findViewById(R.id.opacitybar);

        // Linking the bars lets saturation, value and opacity changes feed into the picker's
        // colour.
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);

        picker.setColor(prefs.getInt("Clock_Color", 0x86F8FFFF));

        // Old and new centre colours both start as the saved value.
        picker.setOldCenterColor(prefs.getInt("Clock_Color", 0x86F8FFFF));

        picker.setNewCenterColor(prefs.getInt("Clock_Color", 0x86F8FFFF));
    }

    public void Ok(View v) {
        editor.putInt("Clock_Color",picker.getColor());
        // commit writes synchronously, so the colour is stored before finish closes the activity.
        editor.commit();
        finish();
    }
}
