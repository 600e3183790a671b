/*
 * Full-screen color picker, with saturation/value and opacity bars, for the name color. Ok stores
 * the choice both in the static MyMethods.nameColor and under "Color1" in the "Setting"
 * preferences. When "allTheme" is false it also saves the three colors together to the theme
 * database. The picker starts from the static field, not from the preferences.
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

public class ColorNameDialog extends AppCompatActivity {

    public SharedPreferences prefs;

    public ColorPicker colorPicker;

    public void Ok(View view) {
        MyMethods.nameColor = this.colorPicker.getColor();
        this.prefs.edit().putInt("Color1", this.colorPicker.getColor()).apply();

        // "allTheme" defaults to true, so nothing reaches the database until it has been set
        // false.
        if (!this.prefs.getBoolean("allTheme", true)) {

            // Name, speed and unit order, e.g. "-65536,-1,-16777216"; saved only when none of the
            // three is 0.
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

        // Unlike the speed and unit dialogs, this reads the shared static field rather than the
        // preferences.
        this.colorPicker.setColor(MyMethods.nameColor);

        this.colorPicker.setOldCenterColor(MyMethods.nameColor);
        this.colorPicker.setNewCenterColor(MyMethods.nameColor);
    }
}
