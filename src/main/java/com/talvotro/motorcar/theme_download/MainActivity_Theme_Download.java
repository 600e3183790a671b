package com.talvotro.motorcar.theme_download;

import app.work.ThemeSync;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.motorcar.R;
import com.google.android.material.tabs.TabLayout;

import compat.ActivityDelegate;
import androidx.appcompat.app.AppCompatActivity;
import compat.DecorBar;

import tabs.TabEntry;
import tabs.TabPageListener;
import tabs.TabSwitchListener;

import java.util.ArrayList;

import app.playerwidget.ActionReceiver;

import app.themes.ThemeListener;
import app.themes.ThemeTabAdapter;
import app.themes.ThemeSelectionListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Theme screen with two tabs, applied and downloads, paged by a ViewPager.
 */
public class MainActivity_Theme_Download extends AppCompatActivity implements ThemeListener, ThemeSelectionListener {

    public static final int DEFAULT_INDEX = 0;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FragmentManager fragmentManager;
    public ActionReceiver themeUpdateReceiver;
    public ArrayList themeList;

    public void Back(View v) {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.close_next_activity);
    }

    @Override
    public final void onBackPressed() {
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
        ActivityDelegate delegate = (ActivityDelegate) getDelegate();
        if (delegate.host instanceof Activity) {
            delegate.initDecorBar();
            ThemeSync actionBar = delegate.actionBar;
            // A bar supplied by the window decor cannot be replaced here, so this fails at once
            // rather than leaving two bars.
            if (actionBar instanceof DecorBar)
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            // Clearing the inflater and the bar before invalidating makes the menu rebuild without
            // the removed bar.
            delegate.menuInflater = null;
            if (actionBar != null)
                actionBar.release();
            delegate.actionBar = null;
            delegate.invalidateMenu();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        if (sharedPreferences.getBoolean("wChecked", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (sharedPreferences.getBoolean("hide_nav", false))
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if (sharedPreferences.getBoolean("wChecked_display", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TabEntry appliedTab = tabLayout.f();
        // A tab with no owner has no resources to read its label from.
        if (appliedTab.owner == null)
            throw new IllegalArgumentException("Tab not attached to a TabLayout");
        CharSequence appliedText = appliedTab.owner.getResources().getText(R.string.applied);
        // TextUtils.isEmpty(null) is always true, so the content description is set whenever the
        // label text is non-empty.
        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(appliedText))
            appliedTab.entryView.setContentDescription(appliedText);
        appliedTab.label = appliedText;
        if (appliedTab.entryView != null)
            appliedTab.entryView.refresh();
        // The applied tab is added before the downloads tab, and this order is the order shown.
        tabLayout.a(appliedTab, tabLayout.p.isEmpty());

        TabEntry downloadsTab = tabLayout.f();
        if (downloadsTab.owner == null)
            throw new IllegalArgumentException("Tab not attached to a TabLayout");
        CharSequence downloadsText = downloadsTab.owner.getResources().getText(R.string.downloads);
        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(downloadsText))
            downloadsTab.entryView.setContentDescription(downloadsText);
        downloadsTab.label = downloadsText;
        if (downloadsTab.entryView != null)
            downloadsTab.entryView.refresh();
        tabLayout.a(downloadsTab, tabLayout.p.isEmpty());

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        fragmentManager = getSupportFragmentManager();
        // Both tabs must already be added, since the adapter is sized from the tab count read
        // here.
        final ThemeTabAdapter adapter = new ThemeTabAdapter(fragmentManager, tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.b(new TabPageListener(tabLayout));
        TabSwitchListener tabListener = new TabSwitchListener(this, 1);
        ArrayList selectedListeners = tabLayout.b0;
        // The contains check keeps a repeated registration from adding the listener twice.
        if (!selectedListeners.contains(tabListener))
            selectedListeners.add(tabListener);
        themeUpdateReceiver = new ActionReceiver(this, 5);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so theme updates arrive only while the
        // screen is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(themeUpdateReceiver, new IntentFilter("com.talvotro.motorcar.Theme_Update"));
    }

    @Override
    public final void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(themeUpdateReceiver);
    }

    /**
     * Linear search using each element's equals; a null or empty list gives false.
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
