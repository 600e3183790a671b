/*
 * Wallpaper color picker: checks the choice stored in Color_Wallp_SP, and on a new selection it
 * saves that choice and closes.
 */
package com.talvotro.motorcar;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class Color_Wallp_Save extends AppCompatActivity {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private int selectedColor;

    public Color_Wallp_Save() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_wallp);


        prefs = getSharedPreferences("Color_Wallp_SP", MODE_PRIVATE);
        editor = prefs.edit();

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.color_wallp);

        // Values 0 to 3 check blue, red, green and orange; any other value leaves nothing checked.
        selectedColor = prefs.getInt("selected_color_wallpaper", 0);

        if (selectedColor == 0) radioGroup.check(R.id.blue);
        if (selectedColor == 1) radioGroup.check(R.id.red);
        if (selectedColor == 2) radioGroup.check(R.id.green);
        if (selectedColor == 3) radioGroup.check(R.id.orange);


        // The listener is attached after the initial check, so restoring the saved choice does not
        // save and close the screen.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton checkedRadioButton = (RadioButton)
                        group.findViewById(checkedId);

                // The stored value is the button's position among the group's children, not its
                // view id, so the layout order must match the 0 to 3 mapping above.
                int idx = group.indexOfChild(checkedRadioButton);

                editor.putInt("selected_color_wallpaper", idx);
                // commit blocks until the value is written, so it is stored before the screen
                // closes.
                editor.commit();

                finish();
            }
        });

    }
}
