/*
 * Lets the user pick a color on a picker with a saturation and value bar, starting from
 * MyMethods.color. Ok stores the chosen color both in MyMethods.color and as "color" in
 * "widget_pref", then closes the screen.
 */
package com.talvotro.motorcar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

import androidx.appcompat.app.AppCompatActivity;

public class ColorTheme extends AppCompatActivity {
    public ColorPicker picker;
    public SharedPreferences.Editor editor;
    public void Ok(View paramView) {
        MyMethods.color = picker.getColor();
        editor.putInt("color", picker.getColor());
        // commit writes synchronously, so the color is saved before finish runs.
        editor.commit();
        finish();
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_color);
        editor = getSharedPreferences("widget_pref", 0).edit();

        picker = findViewById(R.id.picker);
        SVBar svBar = findViewById(R.id.svbar);
        picker.addSVBar(svBar);
        picker.setColor(MyMethods.color);
        // The old and new center colors both start at the current color.
        picker.setOldCenterColor(MyMethods.color);
        picker.setNewCenterColor(MyMethods.color);
    }
}
