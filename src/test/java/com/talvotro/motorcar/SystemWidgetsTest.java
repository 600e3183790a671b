package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.ModuleFactory;
import app.widget3.ModuleElement;

import com.talvotro.motorcar.settings.Setting_Activity;
import com.talvotro.screensaver.Clock_Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Clock, system and own tiles of the dashboard, and the tap rules every module shares. */
@RunWith(RobolectricTestRunner.class)
public class SystemWidgetsTest {
    final Application app = RuntimeEnvironment.getApplication();
    Speed_Activity activity;

    @After
    public void tearDown() {
        MyService.currentSpeed = 0;
    }

    /** The module as the dashboard adds it: ModuleFactory's fragment in a ConstraintLayout of Speed_Activity. */
    Fragment host(String title) {
        if (activity == null) activity = Robolectric.buildActivity(Speed_Activity.class).setup().get();
        ConstraintLayout frame = new ConstraintLayout(activity);
        frame.setId(View.generateViewId());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame);
        ModuleElement element = new ModuleElement();
        element.title = title;
        element.cellRow = -1;
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = ModuleFactory.createFragment(fm, element, frame.getId());
        fm.beginTransaction().add(frame.getId(), fragment, ModuleFactory.buildTag(frame.getId(), element)).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    void setAction(String title, String action) {
        app.getSharedPreferences("widget_pref", 0).edit().putString(title, action).commit();
    }

    View tagged(Fragment f, String tag) {
        return f.getView().findViewWithTag(tag);
    }

    Intent tap(Fragment f) {
        f.getView().performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    boolean settingsOpen(Fragment f) {
        return f.getChildFragmentManager().findFragmentByTag("Dialog_Click_Widget") != null;
    }

    void closeSettings(Fragment f) {
        ((androidx.fragment.app.DialogFragment) f.getChildFragmentManager().findFragmentByTag("Dialog_Click_Widget")).dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(settingsOpen(f));
    }

    @Test
    public void clockAndDateShowTheTimeAndTapRunsAction() {
        Fragment clock = host("d_clock");
        long now = System.currentTimeMillis();
        String pattern = DateFormat.is24HourFormat(app) ? "kk:mm" : "hh:mm";
        assertEquals(DateFormat.format(pattern, now).toString(), ((TextView) tagged(clock, "clock_date")).getText().toString());
        Fragment date = host("d_data");
        now = System.currentTimeMillis();
        assertEquals(DateFormat.format("dd.MM.yyyy", now).toString(), ((TextView) tagged(date, "clock_date")).getText().toString());

        setAction("d_clock", "screen");
        assertEquals(Clock_Activity.class.getName(), tap(clock).getComponent().getClassName());
    }

    @Test
    public void batteryShowsStickyLevelAndTapOpensUsage() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 70).putExtra("scale", 100));
        Fragment battery = host("a_battery");
        assertEquals("70%", ((TextView) tagged(battery, "value")).getText().toString());
        // 61-80 shows the 80 icon only.
        assertEquals(View.VISIBLE, tagged(battery, "image80").getVisibility());
        assertEquals(View.GONE, tagged(battery, "image100").getVisibility());
        assertEquals(View.GONE, tagged(battery, "image60").getVisibility());

        setAction("a_battery", "bat");
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(battery).getAction());
    }

    @Test
    public void bluetoothShowsAdapterStateAndTapAsksSystemToSwitch() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Fragment bluetooth = host("a_bluetooth");
        assertEquals(View.VISIBLE, tagged(bluetooth, "bluetooth_on").getVisibility());
        assertEquals(View.GONE, tagged(bluetooth, "bluetooth_off").getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals("android.bluetooth.adapter.action.REQUEST_DISABLE", tap(bluetooth).getAction());
    }

    @Test
    public void wifiShowsStickyStateAndTapOpensSettings() {
        app.sendStickyBroadcast(new Intent("android.net.wifi.WIFI_STATE_CHANGED").putExtra("wifi_state", 3));
        Fragment wifi = host("a_wi_fi");
        assertEquals(View.VISIBLE, tagged(wifi, "wifi_on").getVisibility());
        assertEquals(View.GONE, tagged(wifi, "wifi_off").getVisibility());
        // Turned off later.
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_STATE_CHANGED").putExtra("wifi_state", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, tagged(wifi, "wifi_on").getVisibility());
        assertEquals(View.VISIBLE, tagged(wifi, "wifi_off").getVisibility());

        assertEquals("android.settings.WIFI_SETTINGS", tap(wifi).getAction());
    }

    @Test
    public void menuTilesOpenSettingsAppsAndVoice() {
        assertEquals(Setting_Activity.class.getName(), tap(host("o_menu")).getComponent().getClassName());
        assertEquals(applications_menu.class.getName(), tap(host("o_app")).getComponent().getClassName());
        assertEquals(Intent.ACTION_VOICE_COMMAND, tap(host("o_mic")).getAction());
    }

    @Test
    public void withoutActionTapOpensSettingsUnlessLockedOrDriving() {
        Fragment battery = host("a_battery");
        // Lock by speed is on by default: at 15 km/h and more the tap does nothing.
        MyService.currentSpeed = 20;
        tap(battery);
        assertFalse(settingsOpen(battery));
        MyService.currentSpeed = 10;
        tap(battery);
        assertTrue(settingsOpen(battery));
        closeSettings(battery);
        // The dialog stored "none" as the tile's action, so a tap now does nothing; a long press opens settings.
        assertEquals("none", app.getSharedPreferences("widget_pref", 0).getString("a_battery", null));
        tap(battery);
        assertFalse(settingsOpen(battery));

        // With lock by speed off, driving fast doesn't block it; the global lock always does, with a message.
        app.getSharedPreferences("widget_pref", 0).edit().putBoolean("lock_speed", false).commit();
        MyService.currentSpeed = 90;
        battery.getView().performLongClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settingsOpen(battery));
        closeSettings(battery);
        app.getSharedPreferences("widget_pref", 0).edit().putBoolean("lock", true).commit();
        battery.getView().performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.widget_locked_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(settingsOpen(battery));
    }
}
