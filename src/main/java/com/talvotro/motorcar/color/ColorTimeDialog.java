/*
 * Picks the time colour and saves it under "time" in the "Setting" preferences. When allTheme is
 * false, Ok also rewrites one theme row. onCreate must run first, since it sets the prefs and
 * colorPicker that Ok reads.
 */
package com.talvotro.motorcar.color;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import app.odometer.ThemeDatabaseHelper;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

/**
 * Picker saved under the "time" pref. The theme row it writes keeps the name, speed and unit
 * colours as they are.
 */
public class ColorTimeDialog extends AppCompatActivity {

    ColorPicker colorPicker;
    SharedPreferences prefs;

    public void Ok(View view) {

        prefs.edit().putInt("time", colorPicker.getColor()).apply();

        // allTheme defaults to true, so the database step runs only once that flag has been stored
        // as false.
        if (!prefs.getBoolean("allTheme", true)) {
            SQLiteDatabase db = ThemeDatabaseHelper.getInstance(this, false).getWritableDatabase();
            String stringColor;

            // Builds a comma list from the three shared MyMethods values; for example, 5, 7 and 9
            // give "5,7,9".
            stringColor = MyMethods.nameColor + "";
            stringColor += ",";

            stringColor += MyMethods.speedColor;
            stringColor += ",";

            stringColor += MyMethods.unitColor;


            // The row is updated only when all three values are nonzero. On booleans, & gives the
            // same result as && but evaluates all three tests.
            if (MyMethods.nameColor != 0 & MyMethods.speedColor != 0 & MyMethods.unitColor != 0) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("MC_Backgraund", stringColor);

                // Only rows whose TF_Settings is 1 change. If none match, update affects nothing
                // and raises no error.
                db.update("TF_TABLE_NAME", contentValues,
                        "TF_Settings = ?", new String[]{String.valueOf(1)});
            }

            ThemeDatabaseHelper.getInstance(this, false).close();
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_color_picker);

        prefs = getSharedPreferences("Setting", 0);

        colorPicker = (ColorPicker) findViewById(R.id.picker);
        SVBar svBar = (SVBar) findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);

        colorPicker.setColor(prefs.getInt("time", 0xffffffff));
        colorPicker.setOldCenterColor(prefs.getInt("time", 0xffffffff));
        colorPicker.setNewCenterColor(prefs.getInt("time", 0xffffffff));
    }
}
