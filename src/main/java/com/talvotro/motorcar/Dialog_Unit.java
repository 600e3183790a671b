/*
 * Speed unit picker with two choices: 0 for kilometres and 1 for miles. It reads the current unit
 * through AppUtils.getSpeedUnit and writes changes to MeasureUnit in Speed_SP.
 */
package com.talvotro.motorcar;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.RadioGroup;
import helpers.AppUtils;

/**
 * Unit picker that keeps the static MyService.speedUnitIndex and the stored setting in step.
 */
public class Dialog_Unit extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unit);

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.unit);

        // Refreshed from storage each time the screen opens, replacing whatever the static held
        // before.
        MyService.speedUnitIndex=AppUtils.getSpeedUnit(Dialog_Unit.this);

        // Any value other than 0 checks miles.
        if(MyService.speedUnitIndex==0) { radioGroup.check(R.id.unit_km); }
        else {radioGroup.check(R.id.unit_miles); }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.unit_km:
                        MyService.speedUnitIndex = 0;
                        // apply writes in the background, while the static changes at once for
                        // code that reads it directly.
                        getSharedPreferences("Speed_SP", 0).edit().putInt("MeasureUnit", 0).apply();
                        break;

                    case R.id.unit_miles:
                        MyService.speedUnitIndex = 1;
                        getSharedPreferences("Speed_SP", 0).edit().putInt("MeasureUnit", 1).apply();
                        break;
                }

                // Closes on every change, including an id that no case matches, which stores
                // nothing.
                finish();
            }
        });
    }

}
