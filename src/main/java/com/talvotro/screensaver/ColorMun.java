/*
 * A colour picker screen for the color_mun key, which the clock applies to munText1 and munText2.
 * The picker, with its saturation/value and opacity bars attached, starts at the stored value or
 * at the hard-coded default when the key is absent.
 */
package com.talvotro.screensaver;

import com.talvotro.motorcar.R;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import androidx.appcompat.app.AppCompatActivity;

public class ColorMun extends AppCompatActivity {
    public ColorPicker colorpicker;
    public SharedPreferences prefs;
    /**
     * Stores the picker's current ARGB value, opacity bar included, under color_mun and closes;
     * backing out leaves the stored colour unchanged, and apply writes to disk in the background.
     */
    public void Ok(View view) {
        prefs.edit().putInt("color_mun",colorpicker.getColor()).apply();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker);

        prefs = getSharedPreferences("Setting", MODE_PRIVATE);

        colorpicker = (ColorPicker)findViewById(R.id.picker);
        SVBar svbar = (SVBar)findViewById(R.id.svbar);
        OpacityBar opacitybar = (OpacityBar)findViewById(R.id.opacitybar);
        colorpicker.addSVBar(svbar);
        colorpicker.addOpacityBar(opacitybar);
        colorpicker.setColor(prefs.getInt("color_mun",0xFFFFAD00));
        colorpicker.setOldCenterColor(prefs.getInt("color_mun",0xFFFFAD00));
        colorpicker.setNewCenterColor(prefs.getInt("color_mun",0xFFFFAD00));
    }
}
