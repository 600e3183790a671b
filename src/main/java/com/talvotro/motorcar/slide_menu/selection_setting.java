/*
 * Lets the user edit five numbers, each shown as a pair of spinners, and returns them to the
 * calling activity as an activity result. When the start intent carries a code extra of 5,
 * onCreate splits each incoming value into two spinner positions with toSpinnerIndex and selects
 * them. bers111 later joins each pair back into one value with toValue and returns it along with
 * the position and id it was given. The ten value fields carry spinner positions, not final
 * values, between these steps.
 */
package com.talvotro.motorcar.slide_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;

import app.menu.SettingSpinnerListener;

import androidx.appcompat.app.AppCompatActivity;

public class selection_setting extends AppCompatActivity {

    /**
     * Spinners form pairs (1 and 2 for the first value, 3 and 4 for the second, and so on);
     * odd-numbered ones use the values_unit array and even-numbered ones the values_tens array.
     */
    public Spinner spinner1, spinner2, spinner3, spinner4, spinner5, spinner6, spinner7, spinner8, spinner9, spinner10;
    /**
     * Each Coarse/Fine pair holds the selected positions of one spinner pair, read back in
     * bers111; position and itemId are copied from the start intent and returned unchanged.
     */
    public int savedColor, valueOneCoarse = 0, valueOneFine = 0, valueTwoCoarse = 0, valueTwoFine = 0, valueThreeCoarse = 0, valueThreeFine = 0, valueFourCoarse = 0, valueFourFine = 0, valueFiveCoarse = 0, valueFiveFine = 0, position = 0;
    public String itemId;

    // Combines the positions of a pair of spinners into the stored value
    public static int toValue(int c, int f) {
        // For a first position above 1, each step adds 5 and the second position adds its own
        // index, so (3, 2) gives 5 + 2 = 7 and (2, 5) gives 0 + 5 = 5.
        int val = 0;

        if (c > 1)
            val = ((c - 2) * 5) + f;
        if (c == 0)
            val = 100;

        // Checked last, so a zero second position overrides the branches above: 0 when the first
        // position is 1, 100 otherwise. A first position of 1 with a nonzero second position keeps
        // the initial 0.
        if (f == 0)
            val = c == 1 ? 0 : 100;

        return val;
    }

    // Splits a stored value into the position of one spinner of its pair
    public static int toSpinnerIndex(int val, int placeValue) {
        int index = 0;

        // A value of 100 leaves both positions at 0, which toValue turns back into 100; a
        // placeValue other than 1 or 2 also yields 0.
        if (val != 100) {
            if (placeValue == 1)
                index = (val % 5) == 0 ? (val / 5) + 1 : (val / 5) + 2;

            if (placeValue == 2) {
                // A remainder of 0 maps to the last position, 5, matching the lower first position
                // chosen above.
                index = 5;
                if ((val % 5) != 0)
                    index = val % 5;
            }
        }

        return index;
    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.close_next_activity);
    }

    /**
     * Builds the result intent from the current spinner positions, so whatever the fields hold at
     * tap time is what the caller receives.
     */
    public void bers111(View view) {
        Intent intentMessage = new Intent();
        intentMessage.putExtra("pos", position);
        intentMessage.putExtra("id", itemId);
        intentMessage.putExtra("value1", toValue(valueOneCoarse, valueOneFine));
        intentMessage.putExtra("value2", toValue(valueTwoCoarse, valueTwoFine));
        intentMessage.putExtra("value3", toValue(valueThreeCoarse, valueThreeFine));
        intentMessage.putExtra("value4", toValue(valueFourCoarse, valueFourFine));
        intentMessage.putExtra("value5", toValue(valueFiveCoarse, valueFiveFine));
        // The result must be set before finish so it reaches the calling activity.
        setResult(Activity.RESULT_OK, intentMessage);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_settings);

        String[] array_spinner_unit_0 = getResources().getStringArray(R.array.values_unit);
        String[] array_spinner_tens_0 = getResources().getStringArray(R.array.values_tens);

        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        // The three window settings read the same widget_pref keys as the theme screen: fullscreen
        // defaults off, while keep-screen-on defaults on.
        if (sharedPreferences.getBoolean("wChecked", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (sharedPreferences.getBoolean("hide_nav", false))
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if (sharedPreferences.getBoolean("wChecked_display", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Each spinner gets its own adapter instance, built from one of the two string arrays.
        ArrayAdapter<String> adapterUnit1 = new ArrayAdapter<>(this, R.layout.spinner_text, array_spinner_unit_0);
        adapterUnit1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterTen1 = new ArrayAdapter<>(this, R.layout.spinner_text, array_spinner_tens_0);
        adapterTen1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterUnit2 = new ArrayAdapter<>(this, R.layout.spinner_text, array_spinner_unit_0);
        adapterUnit2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterTen2 = new ArrayAdapter<>(this, R.layout.spinner_text, array_spinner_tens_0);
        adapterTen2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterUnit3 = new ArrayAdapter<>(this, R.layout.spinner_text, array_spinner_unit_0);
        adapterUnit3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterTen3 = new ArrayAdapter<>(this, R.layout.spinner_text, array_spinner_tens_0);
        adapterTen3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterUnit4 = new ArrayAdapter<>(this, R.layout.spinner_text, array_spinner_unit_0);
        adapterUnit4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterTen4 = new ArrayAdapter<>(this, R.layout.spinner_text, array_spinner_tens_0);
        adapterTen4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterUnit5 = new ArrayAdapter<>(this, R.layout.spinner_text, array_spinner_unit_0);
        adapterUnit5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterTen5 = new ArrayAdapter<>(this, R.layout.spinner_text, array_spinner_tens_0);
        adapterTen5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner1 = findViewById(R.id.spinnerOne);
        spinner2 = findViewById(R.id.spinnerTwo);
        spinner3 = findViewById(R.id.spinnerThree);
        spinner4 = findViewById(R.id.spinnerFour);
        spinner5 = findViewById(R.id.spinnerFive);
        spinner6 = findViewById(R.id.spinnerSix);
        spinner7 = findViewById(R.id.spinnerSeven);
        spinner8 = findViewById(R.id.spinnerEight);
        spinner9 = findViewById(R.id.spinnerNine);
        spinner10 = findViewById(R.id.spinnerTen);

        spinner1.setAdapter(adapterUnit1);
        spinner2.setAdapter(adapterTen1);
        spinner3.setAdapter(adapterUnit2);
        spinner4.setAdapter(adapterTen2);
        spinner5.setAdapter(adapterUnit3);
        spinner6.setAdapter(adapterTen3);
        spinner7.setAdapter(adapterUnit4);
        spinner8.setAdapter(adapterTen4);
        spinner9.setAdapter(adapterUnit5);
        spinner10.setAdapter(adapterTen5);

        spinner1.setOnItemSelectedListener(new SettingSpinnerListener(this, 1));
        spinner2.setOnItemSelectedListener(new SettingSpinnerListener(this, 2));
        spinner3.setOnItemSelectedListener(new SettingSpinnerListener(this, 3));
        spinner4.setOnItemSelectedListener(new SettingSpinnerListener(this, 4));
        spinner5.setOnItemSelectedListener(new SettingSpinnerListener(this, 5));
        spinner6.setOnItemSelectedListener(new SettingSpinnerListener(this, 6));
        spinner7.setOnItemSelectedListener(new SettingSpinnerListener(this, 7));
        spinner8.setOnItemSelectedListener(new SettingSpinnerListener(this, 8));
        spinner9.setOnItemSelectedListener(new SettingSpinnerListener(this, 9));
        // The tenth spinner's listener is given index 0, not 10.
        spinner10.setOnItemSelectedListener(new SettingSpinnerListener(this, 0));

        Intent intent = getIntent();
        // Only code 5 pre-fills the spinners. Otherwise every position starts at 0, and toValue(0,
        // 0) returns 100 for each value unless the fields change.
        if (intent.getIntExtra("code", 0) == 5) {
            int dbValue1 = intent.getIntExtra("namber1", 0);
            int dbValue2 = intent.getIntExtra("namber2", 0);
            int dbValue3 = intent.getIntExtra("namber3", 0);
            int dbValue4 = intent.getIntExtra("namber4", 0);
            int dbValue5 = intent.getIntExtra("namber5", 0);
            // Each stored value is split into both positions, and the fields are set together with
            // the spinner selection, so the fields and spinners start out in step.
            valueOneCoarse = toSpinnerIndex(dbValue1, 1);
            spinner1.setSelection(valueOneCoarse);
            valueOneFine = toSpinnerIndex(dbValue1, 2);
            spinner2.setSelection(valueOneFine);
            valueTwoCoarse = toSpinnerIndex(dbValue2, 1);
            spinner3.setSelection(valueTwoCoarse);
            valueTwoFine = toSpinnerIndex(dbValue2, 2);
            spinner4.setSelection(valueTwoFine);
            valueThreeCoarse = toSpinnerIndex(dbValue3, 1);
            spinner5.setSelection(valueThreeCoarse);
            valueThreeFine = toSpinnerIndex(dbValue3, 2);
            spinner6.setSelection(valueThreeFine);
            valueFourCoarse = toSpinnerIndex(dbValue4, 1);
            spinner7.setSelection(valueFourCoarse);
            valueFourFine = toSpinnerIndex(dbValue4, 2);
            spinner8.setSelection(valueFourFine);
            valueFiveCoarse = toSpinnerIndex(dbValue5, 1);
            spinner9.setSelection(valueFiveCoarse);
            valueFiveFine = toSpinnerIndex(dbValue5, 2);
            spinner10.setSelection(valueFiveFine);
            position = intent.getIntExtra("pos", 0);
            // The id arrives as an int extra and is kept as a String, so a missing extra becomes
            // "0".
            itemId = String.valueOf(intent.getIntExtra("id", 0));
        }

        // A headerColor of 0 leaves the layout's own background; savedColor records the colour
        // applied here so onResume can tell whether it changed.
        if (MyMethods.headerColor != 0) {
            savedColor = MyMethods.headerColor;
            findViewById(R.id.appBarLayout).setBackgroundColor(MyMethods.headerColor);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reapplies the header colour only if it differs from the one applied in onCreate and is
        // nonzero.
        if (savedColor != MyMethods.headerColor && MyMethods.headerColor != 0) {
            findViewById(R.id.appBarLayout).setBackgroundColor(MyMethods.headerColor);
        }
    }
}
