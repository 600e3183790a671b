package com.talvotro.motorcar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

/**
 * Unit picker that keeps the static MyService.unit and the stored setting in step.
 */
public class Dialog_Unit extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unit);

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.unit);

        // Refreshes the static field from storage before showing it, so the check reflects the
        // saved value.
        MyService.unit=UnitSetting.getUnit(Dialog_Unit.this);

        // 0 means km, and every other value shows miles.
        if(MyService.unit==0) { radioGroup.check(R.id.unit_km); }
        else {radioGroup.check(R.id.unit_miles); }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Unknown ids change nothing but still close the screen.
                switch (checkedId) {
                    case R.id.unit_km:
                        MyService.unit = 0;
                        UnitSetting.setUnit(Dialog_Unit.this,0);
                        break;

                    case R.id.unit_miles:
                        MyService.unit = 1;
                        UnitSetting.setUnit(Dialog_Unit.this,1);
                        break;
                }

                finish();
            }
        });
    }

}
