/*
 * Full-screen color picker, with saturation/value and opacity bars, for the unit color. Ok stores
 * the choice both in the static MyMethods.unitColor and under "Color3" in the "Setting"
 * preferences. When "allTheme" is false it also saves the three colors together to the theme
 * database. The picker starts from the saved "Color3" value.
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

public class ColorUnitDialog extends AppCompatActivity {

    public SharedPreferences prefs;

    public ColorPicker colorPicker;

    public void Ok(View view) {
        MyMethods.unitColor = this.colorPicker.getColor();
        this.prefs.edit().putInt("Color3", this.colorPicker.getColor()).apply();

        // Missing "allTheme" reads as true, so the database is only written after that flag has
        // been set false.
        if (!this.prefs.getBoolean("allTheme", true)) {

            // Comma-joined in name, speed, unit order; nothing is saved while any of the three is
            // 0.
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
        // The literal is the default shown before any unit color has been saved; the same key and
        // default are repeated for the old and new center colors.
        this.colorPicker.setColor(this.prefs.getInt("Color3", -1006632961));
        this.colorPicker.setOldCenterColor(this.prefs.getInt("Color3", -1006632961));
        this.colorPicker.setNewCenterColor(this.prefs.getInt("Color3", -1006632961));
    }
}
