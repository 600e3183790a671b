/*
 * Screen for choosing one of six face layouts. Each Face method stores a fixed index from 0 to 5
 * under "Layout_position" in the "Setting" preferences and finishes, so a tap saves and closes in
 * one step. Back and the system back gesture both leave with a left-to-right slide animation and
 * save nothing.
 */
package com.talvotro.screensaver;

import com.talvotro.motorcar.R;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Select_Layout extends AppCompatActivity {
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_layout);
       prefs = getSharedPreferences("Setting", Activity.MODE_PRIVATE);
    }

    /**
     * Takes a View argument so it can serve as a click handler, and leaves the stored layout
     * unchanged.
     */
    public void Back(View view) {
        finish();
        // Called right after finish so the exit uses the slide animations instead of the default
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    public void Face1(View view) {
        // Face1 maps to index 0, and each following FaceN stores N minus 1, up to Face6 storing 5.
        prefs.edit().putInt("Layout_position", 0).apply();
        // Unlike Back, the face choices close with the default transition.
        finish();

    }

    public void Face2(View view) {
        prefs.edit().putInt("Layout_position", 1).apply();
        finish();

    }

    public void Face3(View view) {
        prefs.edit().putInt("Layout_position", 2).apply();
        finish();

    }

    public void Face4(View view) {
        prefs.edit().putInt("Layout_position", 3).apply();
        finish();

    }
    public void Face5(View view) {
        prefs.edit().putInt("Layout_position", 4).apply();
        finish();

    }
    public void Face6(View view) {
        prefs.edit().putInt("Layout_position", 5).apply();
        finish();

    }

    @Override
    public final void onBackPressed() {
        // super.onBackPressed already finishes the activity, and the slide override then replaces
        // its exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
