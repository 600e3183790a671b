/*
 * Font picker. It loads sixteen typefaces, the default plus fifteen from app assets. Each one is
 * shown on its own labeled button, and the button that matches the index saved under
 * "selected_font" in the "Setting" preferences is checked. Typeface N always goes to view
 * text_fontN, so a button's position and the stored index agree. The change listener is attached
 * after the saved choice is restored, so only a user tap saves a new index and finishes the
 * activity.
 */
package com.talvotro.screensaver;

import com.talvotro.motorcar.R;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Fonts_Save extends AppCompatActivity {



    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public int selectedFont;

    /**
     * Index 0 is the platform default. Indices 1 to 15 are loaded from the asset files listed in
     * onCreate, in that order.
     */
    public Typeface typeface0,typeface1,typeface2, typeface3, typeface4, typeface5, typeface6, typeface7
            ,typeface8, typeface9, typeface10, typeface11, typeface12, typeface13, typeface14, typeface15;
    /**
     * These views are the radio buttons of R.id.radiogroup. Their ids are passed to check() and
     * compared against checkedId.
     */
    public TextView tv0,tv1, tv2, tv3, tv4,tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12,tv13,tv14,tv15;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts_save);

        typeface0= Typeface.DEFAULT;
        // createFromAsset throws if the named file is missing from assets/fonts, so any missing
        // font stops onCreate before the screen appears.
        typeface1 = Typeface.createFromAsset(getAssets(), "fonts/one.ttf");
        typeface2 = Typeface.createFromAsset(getAssets(), "fonts/two.ttf");
        typeface3 = Typeface.createFromAsset(getAssets(), "fonts/three.ttf");
        typeface4 = Typeface.createFromAsset(getAssets(), "fonts/four.ttf");
        typeface5 = Typeface.createFromAsset(getAssets(), "fonts/six.ttf");
        typeface6 = Typeface.createFromAsset(getAssets(), "fonts/seven.ttf");
        typeface7 = Typeface.createFromAsset(getAssets(), "fonts/eight.ttf");
        typeface8 = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Thin.ttf");
        typeface9 = Typeface.createFromAsset(getAssets(), "fonts/n1.ttf");
        typeface10 = Typeface.createFromAsset(getAssets(), "fonts/n2.ttf");
        typeface11 = Typeface.createFromAsset(getAssets(), "fonts/n3.ttf");
        typeface12 = Typeface.createFromAsset(getAssets(), "fonts/n4.ttf");
        typeface13 = Typeface.createFromAsset(getAssets(), "fonts/n5.ttf");
        typeface14 = Typeface.createFromAsset(getAssets(), "fonts/n6.ttf");
        typeface15 = Typeface.createFromAsset(getAssets(), "fonts/n7.ttf");

        tv0 = findViewById(R.id.text_font0);
        tv1 = findViewById(R.id.text_font1);
        tv2 = findViewById(R.id.text_font2);
        tv3 = findViewById(R.id.text_font3);
        tv4 = findViewById(R.id.text_font4);
        tv5 = findViewById(R.id.text_font5);
        tv6 = findViewById(R.id.text_font6);
        tv7 = findViewById(R.id.text_font7);
        tv8 = findViewById(R.id.text_font8);
        tv9 = findViewById(R.id.text_font9);
        tv10 = findViewById(R.id.text_font10);
        tv11 = findViewById(R.id.text_font11);
        tv12 = findViewById(R.id.text_font12);
        tv13 = findViewById(R.id.text_font13);
        tv14 = findViewById(R.id.text_font14);
        tv15 = findViewById(R.id.text_font15);

        // Each button previews its own font, so the list shows how each face renders.
        tv0.setTypeface(typeface0);
        tv1.setTypeface(typeface1);
        tv2.setTypeface(typeface2);
        tv3.setTypeface(typeface3);
        tv4.setTypeface(typeface4);
        tv5.setTypeface(typeface5);
        tv6.setTypeface(typeface6);
        tv7.setTypeface(typeface7);
        tv8.setTypeface(typeface8);
        tv9.setTypeface(typeface9);
        tv10.setTypeface(typeface10);
        tv11.setTypeface(typeface11);

        tv12.setTypeface(typeface12);
        tv13.setTypeface(typeface13);
        tv14.setTypeface(typeface14);
        tv15.setTypeface(typeface15);

        prefs = getSharedPreferences("Setting", Activity.MODE_PRIVATE);
        // The editor is created once and reused by the listener for every save.
        prefsEditor = prefs.edit();

        RadioGroup radioGroup =  findViewById(R.id.radiogroup);

        // Default 0 selects the system font. A stored value outside 0 to 15 matches no branch and
        // leaves nothing checked.
        selectedFont = prefs.getInt("selected_font", 0);
        if (selectedFont == 0) {
            // The font button ids double as radio ids, so checking a view id selects that font's
            // button.
            radioGroup.check(R.id.text_font0);
        }

        if (selectedFont == 1) {
            radioGroup.check(R.id.text_font1);

        }
        if (selectedFont == 2) {
            radioGroup.check(R.id.text_font2);

        }
        if (selectedFont == 3) {
            radioGroup.check(R.id.text_font3);

        }
        if (selectedFont == 4) {
            radioGroup.check(R.id.text_font4);

        }
        if (selectedFont == 5) {
            radioGroup.check(R.id.text_font5);

        }
        if (selectedFont == 6) {
            radioGroup.check(R.id.text_font6);

        }
        if (selectedFont == 7) {
            radioGroup.check(R.id.text_font7);

        }
        if (selectedFont == 8) {
            radioGroup.check(R.id.text_font8);

        }
        if (selectedFont == 9) {
            radioGroup.check(R.id.text_font9);

        }
        if (selectedFont == 10) {
            radioGroup.check(R.id.text_font10);

        }
        if (selectedFont == 11) {
            radioGroup.check(R.id.text_font11);

        }

        if (selectedFont == 12) {
            radioGroup.check(R.id.text_font12);

        }

        if (selectedFont == 13) {
            radioGroup.check(R.id.text_font13);

        }
        if (selectedFont == 14) {
            radioGroup.check(R.id.text_font14);

        }
        if (selectedFont == 15) {
            radioGroup.check(R.id.text_font15);

        }

        // Registered after the restore branches so that the check() calls above do not trigger a
        // save and an immediate finish.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Saves the index of the checked font (text_font0..text_font15) and closes.
            int[] ids = {R.id.text_font0, R.id.text_font1, R.id.text_font2, R.id.text_font3, R.id.text_font4,
                    R.id.text_font5, R.id.text_font6, R.id.text_font7, R.id.text_font8, R.id.text_font9,
                    R.id.text_font10, R.id.text_font11, R.id.text_font12, R.id.text_font13, R.id.text_font14,
                    R.id.text_font15};
            // Position i in ids is the same index the restore branches map back to text_fonti, so
            // a saved choice reopens as the same button. An unmatched id saves nothing, but the
            // screen still closes.
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == checkedId) {
                    prefsEditor.putInt("selected_font", i).apply();
                }
            }
            // Closing on every change makes a single tap both select and confirm a font.
            finish();
        });
    }
}
