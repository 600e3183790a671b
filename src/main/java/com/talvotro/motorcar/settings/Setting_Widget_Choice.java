package com.talvotro.motorcar.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Widget choice screen opened by the six buttons of Setting_Widget_Changing. Its content (which
 * widgets take part in the automatic change) is not in the source; the screen is empty, like the
 * project's other empty activity "theme".
 */
public class Setting_Widget_Choice extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
