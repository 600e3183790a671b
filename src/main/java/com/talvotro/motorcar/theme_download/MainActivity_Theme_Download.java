/*
 * Shows a two-tab screen, applied and downloads, whose pages come from ThemeTabAdapter in a
 * ViewPager; tab taps and page swipes are wired so each keeps the other in step. An ActionReceiver
 * built in onCreate listens for the local Theme_Update broadcast, but only while the activity sits
 * between onStart and onStop. Window flags follow the widget_pref preferences, and contains
 * reports whether a string is in themeList.
 */
package com.talvotro.motorcar.theme_download;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.motorcar.R;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.playerwidget.ActionReceiver;

import app.themes.ThemeTabAdapter;
import app.themes.ThemeSelectionListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MainActivity_Theme_Download extends AppCompatActivity implements ThemeSelectionListener {

    public static final int DEFAULT_INDEX = 0;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FragmentManager fragmentManager;
    public ActionReceiver themeUpdateReceiver;
    /**
     * Raw list searched by contains with equals against a String; null counts as empty.
     */
    public ArrayList themeList;

    public void Back(View v) {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.close_next_activity);
    }

    @Override
    public final void onBackPressed() {
        // The closing animation is set after the default back handling so it replaces the standard
        // exit transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.close_next_activity);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        // Removes the support action bar of the activity
        setSupportActionBar(null);

        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        if (sharedPreferences.getBoolean("wChecked", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (sharedPreferences.getBoolean("hide_nav", false))
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if (sharedPreferences.getBoolean("wChecked_display", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.applied));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.downloads));

        // The adapter's page count is taken from the tab count, so both tabs must be added before
        // it is built.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        fragmentManager = getSupportFragmentManager();
        final ThemeTabAdapter adapter = new ThemeTabAdapter(fragmentManager, tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping pages updates the selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Selecting a tab shows its page.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Created here so it already exists when onStart registers it.
        themeUpdateReceiver = new ActionReceiver(this, 5);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so broadcasts are
        // handled only while the activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(themeUpdateReceiver, new IntentFilter("com.talvotro.motorcar.Theme_Update"));
    }

    @Override
    public final void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(themeUpdateReceiver);
    }

    /**
     * Linear scan that stops at the first element equal to item; returns false for a null or empty
     * list.
     */
    public final boolean contains(String item) {
        boolean contains = false;
        if (themeList != null && themeList.size() != 0)
            for (int i = 0; i < themeList.size(); i++) {
                if ((themeList.get(i)).equals(item)) {
                    contains = true;
                    break;
                }
            }
        return contains;
    }

}
