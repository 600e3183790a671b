/*
 * Settings screen with a single "two_swype" checkbox, backed by the "widget_pref" preferences it
 * also reads for the shared window options. onCreate restores the box before attaching its
 * listener, and onCheckedChanged writes each change back under the same key.
 */
package com.talvotro.motorcar.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talvotro.motorcar.R;

import androidx.appcompat.app.AppCompatActivity;

public class Setting_Other extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    public SharedPreferences prefs;


    /**
     * Both exit paths close with the same transition resources.
     */
    public void Back(View view) {
        finish();

        overridePendingTransition(2130772038, 2130772039);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(2130772038, 2130772039);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493105);

        prefs = getSharedPreferences("widget_pref", 0);

        getSharedPreferences("Weather_Service", 0);


        if (prefs.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /////HIDE NAV BAR//////////////////
        if (prefs.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
        /////////////////////////////////

        /////FLAG SCREEN ON/OFF///////////
        Boolean wChecked_display = prefs.getBoolean("wChecked_display", true);
        if (wChecked_display) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        //////////////////////////////////////


        boolean checked9 = prefs.getBoolean("two_swype", true);
        // Defaults to true when the key is unset, so the box starts checked on first use.
        CompoundButton compoundButton9 = (CheckBox) findViewById(R.id.two_swype);
        compoundButton9.setChecked(checked9);

        // Attached after setChecked so the restored value is not written back.
        compoundButton9.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Uses the same file and key that onCreate reads; apply() writes in the background without
        // returning a result.
        SharedPreferences sPrefIcons = getSharedPreferences("widget_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPrefIcons.edit();

        switch (compoundButton.getId()) {
            case R.id.two_swype:

                editor.putBoolean("two_swype", checked);
                editor.apply();

                break;

        }
    }
}
