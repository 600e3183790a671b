/*
 * Lets the user pick the widget font from a radio group. It loads sixteen typefaces, the system
 * default plus fifteen files from assets/fonts, and shows each option in its own face. It then
 * checks the option that matches the "font_widget" index stored in the "Setting" preferences and
 * hands later changes to RadioCheckListener with mode 1 and this activity.
 */
package com.talvotro.motorcar;

import app.service.tasks.RadioCheckListener;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/*
// =========================
// Font App Settings
// =========================
*/


public class Setting_Fonts_Widget extends AppCompatActivity {
    public Typeface defaultTypeface, fontOne, fontTwo, fontThree, fontEight, fontFour
            , fontSix, fontSeven, fontRobotoThin, fontN1, fontN2, fontN3, fontN4, fontN5, fontN6, fontN7;
    public TextView TView_Default, TView_One, TView_Two, TView_Three, TView_Four, TView_Six
            , TView_Seven, TView_Eight, TView_RobotoThin, TView_N1, TView_N2, TView_N3, TView_N4
            , TView_N5, TView_N6, TView_N7;
    public SharedPreferences.Editor ed;
    public SharedPreferences prefs;
    public int Font;
    public static final int Font_Default = 0;
    /**
     * The index values do not follow the names: Font_Six is 5, Font_Seven is 6 and Font_Eight is
     * 7, while 8 to 15 map to Roboto Thin and n1 to n7. For example, a stored 5 checks TView_Six,
     * and a stored 8 checks TView_RobotoThin.
     */
    private static final int Font_One = 1, Font_Two = 2, Font_Three = 3, Font_Four = 4
            , Font_Six = 5, Font_Seven = 6, Font_Eight = 7, Font_8 = 8
            , Font_9 = 9, Font_10 = 10, Font_11 = 11, Font_12 = 12, Font_13 = 13, Font_14 = 14, Font_15 = 15;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.color_name_fonts);


         // Index 0 uses the system face, so it needs no asset file.
         defaultTypeface = Typeface.DEFAULT;
         // createFromAsset throws when a file is missing from assets/fonts, so all fifteen files
         // below must be bundled for this screen to open.
         fontOne = Typeface.createFromAsset(getAssets(), "fonts/one.ttf");
         fontTwo = Typeface.createFromAsset(getAssets(), "fonts/two.ttf");
         fontThree = Typeface.createFromAsset(getAssets(), "fonts/three.ttf");
         fontFour = Typeface.createFromAsset(getAssets(), "fonts/four.ttf");
         fontSix = Typeface.createFromAsset(getAssets(), "fonts/six.ttf");
         fontSeven = Typeface.createFromAsset(getAssets(), "fonts/seven.ttf");
         fontEight = Typeface.createFromAsset(getAssets(), "fonts/eight.ttf");
         fontRobotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Thin.ttf");
         fontN1 = Typeface.createFromAsset(getAssets(), "fonts/n1.ttf");
         fontN2 = Typeface.createFromAsset(getAssets(), "fonts/n2.ttf");
         fontN3 = Typeface.createFromAsset(getAssets(), "fonts/n3.ttf");
         fontN4 = Typeface.createFromAsset(getAssets(), "fonts/n4.ttf");
         fontN5 = Typeface.createFromAsset(getAssets(), "fonts/n5.ttf");
         fontN6 = Typeface.createFromAsset(getAssets(), "fonts/n6.ttf");
         fontN7 = Typeface.createFromAsset(getAssets(), "fonts/n7.ttf");


        TView_Default = (TextView) findViewById(R.id.TView_Default);
        TView_One = (TextView) findViewById(R.id.TView_One);
        TView_Two = (TextView) findViewById(R.id.TView_Two);
        TView_Three = (TextView) findViewById(R.id.TView_Three);
        TView_Four = (TextView) findViewById(R.id.TView_Four);
        TView_Six = (TextView) findViewById(R.id.TView_Six);
        TView_Seven = (TextView) findViewById(R.id.TView_Seven);
        TView_Eight = (TextView) findViewById(R.id.TView_Eight);
        TView_RobotoThin = (TextView) findViewById(R.id.TView_RobotoThin);
        TView_N1 = (TextView) findViewById(R.id.TView_n1);
        TView_N2 = (TextView) findViewById(R.id.TView_n2);
        TView_N3 = (TextView) findViewById(R.id.TView_n3);
        TView_N4 = (TextView) findViewById(R.id.TView_n4);
        TView_N5 = (TextView) findViewById(R.id.TView_n5);
        TView_N6 = (TextView) findViewById(R.id.TView_n6);
        TView_N7 = (TextView) findViewById(R.id.TView_n7);

        TView_Default.setTypeface(defaultTypeface);
        TView_One.setTypeface(fontOne);
        TView_Two.setTypeface(fontTwo);
        TView_Three.setTypeface(fontThree);
        TView_Four.setTypeface(fontFour);
        TView_Six.setTypeface(fontSix);
        TView_Seven.setTypeface(fontSeven);
        TView_Eight.setTypeface(fontEight);
        TView_RobotoThin.setTypeface(fontRobotoThin);
        TView_N1.setTypeface(fontN1);
        TView_N2.setTypeface(fontN2);
        TView_N3.setTypeface(fontN3);
        TView_N4.setTypeface(fontN4);
        TView_N5.setTypeface(fontN5);
        TView_N6.setTypeface(fontN6);
        TView_N7.setTypeface(fontN7);

        prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        ed = prefs.edit();
        RadioGroup radioG = (RadioGroup) findViewById(R.id.radioG);
        // A missing key reads as 0, the default face; a stored value outside 0–15 matches none of
        // the checks below, so this code checks no option.
        Font = prefs.getInt("font_widget", 0);


        // The constants are distinct, so at most one of these independent ifs matches, and
        // together they behave like a switch.
        if (Font == Font_Default) {
            radioG.check(R.id.TView_Default);
        }
        if (Font == Font_One) {
            radioG.check(R.id.TView_One);
        }
        if (Font == Font_Two) {
            radioG.check(R.id.TView_Two);
        }
        if (Font == Font_Three) {
            radioG.check(R.id.TView_Three);
        }
        if (Font == Font_Four) {
            radioG.check(R.id.TView_Four);
        }
        if (Font == Font_Six) {
            radioG.check(R.id.TView_Six);
        }
        if (Font == Font_Seven) {
            radioG.check(R.id.TView_Seven);
        }
        if (Font == Font_Eight) {
            radioG.check(R.id.TView_Eight);
        }
        if (Font == Font_8) {
            radioG.check(R.id.TView_RobotoThin);
        }
        if (Font == Font_9) {
            radioG.check(R.id.TView_n1);
        }
        if (Font == Font_10) {
            radioG.check(R.id.TView_n2);
        }
        if (Font == Font_11) {
            radioG.check(R.id.TView_n3);
        }
        if (Font == Font_12) {
            radioG.check(R.id.TView_n4);
        }
        if (Font == Font_13) {
            radioG.check(R.id.TView_n5);
        }
        if (Font == Font_14) {
            radioG.check(R.id.TView_n6);
        }
        if (Font == Font_15) {
            radioG.check(R.id.TView_n7);
        }

        // The listener is attached after the saved choice has been checked, so restoring it does
        // not fire the listener; only later changes reach RadioCheckListener.
        radioG.setOnCheckedChangeListener(new RadioCheckListener(1, this));


    }


}
