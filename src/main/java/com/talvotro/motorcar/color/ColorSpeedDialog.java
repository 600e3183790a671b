/*
 * Full-screen color picker, with saturation/value and opacity bars, for the speed color. Ok stores
 * the choice both in the static MyMethods.speedColor and under "Color2" in the "Setting"
 * preferences. When "allTheme" is false it also saves the three colors together to the theme
 * database. The picker starts from the saved "Color2" value.
 */
package com.talvotro.motorcar.color;

import app.odometer.ThemeDatabaseHelper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import androidx.appcompat.app.AppCompatActivity;

public class ColorSpeedDialog extends AppCompatActivity {

    public SharedPreferences prefs;

    public ColorPicker colorPicker;

    public void Ok(View view) {
        MyMethods.speedColor = this.colorPicker.getColor();
        this.prefs.edit().putInt("Color2", this.colorPicker.getColor()).apply();

        // With "allTheme" missing this is true, so the database write only happens once the flag
        // has been set false.
        if (!this.prefs.getBoolean("allTheme", true)) {

            // Same "name,speed,unit" string as the other two dialogs; it is skipped if any of the
            // three is still 0.
            String colors = MyMethods.nameColor + "," + MyMethods.speedColor + "," + MyMethods.unitColor;
            if (MyMethods.nameColor != 0 && MyMethods.speedColor != 0 && MyMethods.unitColor != 0) {
                ThemeDatabaseHelper.getInstance(this, false).saveBackground(colors);
            }
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_color);
        this.prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        this.colorPicker = (ColorPicker) findViewById(R.id.picker);
        SVBar sVBar = findViewById(R.id.svbar);
        OpacityBar opacityBar = findViewById(R.id.opacitybar);
        this.colorPicker.addSVBar(sVBar);
        this.colorPicker.addOpacityBar(opacityBar);

        // -1 is opaque white, used until a speed color has been saved; the three calls read the
        // same key and get the same value.
        this.colorPicker.setColor(this.prefs.getInt("Color2", -1));
        this.colorPicker.setOldCenterColor(this.prefs.getInt("Color2", -1));
        this.colorPicker.setNewCenterColor(this.prefs.getInt("Color2", -1));
    }
}
