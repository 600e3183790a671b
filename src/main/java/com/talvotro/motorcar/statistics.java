/*
 * Screen showing a calendar whose date changes are handled by CalendarDateListener, which is given
 * this activity and so can reach its public fields. onCreate applies the shared window
 * preferences, then stores three fixed package names and the running app's package name in public
 * fields.
 */
package com.talvotro.motorcar;

import app.service.tasks.CalendarDateListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CalendarView;

import androidx.appcompat.app.AppCompatActivity;

public class statistics extends AppCompatActivity {
    public SharedPreferences prefs;
    public static final int DEFAULT_VALUE = 0;
    public String mainPackage;
    public String huaweiPackage;
    public String freePackage;
    public String currentPackage;


    /**
     * Takes a View so it can serve as a click handler; it closes with the slide-to-top animation.
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.close_translate_to_top);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.close_translate_to_top);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_layout);
        // Reads the shared "widget_pref" file, with fullscreen and hidden navigation defaulting to
        // off and keep-screen-on defaulting to on.
        prefs = getSharedPreferences("widget_pref", MODE_PRIVATE);
        final SharedPreferences.Editor prefs_Editor = prefs.edit();
        boolean fr = prefs.getBoolean("wChecked", false);
        if (fr) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        boolean hide_nav = prefs.getBoolean("hide_nav", false);
        if (hide_nav) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        boolean FlagKeepScreen = prefs.getBoolean("wChecked_display", true);
        if (FlagKeepScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mainPackage = "com.talvotro.motorcar";
        huaweiPackage = "com.talvotro.motorcar.huawei";
        freePackage = "com.talvotro.motorcar.free";
        // Taken at run time, so it reflects whichever package this build was installed as.
        currentPackage = getApplicationContext().getPackageName();

        CalendarView calendarView = findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(new CalendarDateListener(this));
    }
}
