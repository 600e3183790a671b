/*
 * Each test builds the settings hub or one of its screens in Robolectric, clicks a view found by
 * tag or id, and checks what that click left behind: a SharedPreferences value, a static field, a
 * started intent or service, a result intent or a showing dialog. The open helper chains screens
 * the way the app does: it clicks in one activity, pops the intent Robolectric recorded, checks
 * the target class and builds the next activity from that same intent, so the caller's extras
 * reach it. All tests share the single Application, read preferences through prefs, and some also
 * read or seed static fields on MyService and MyMethods.
 */
package com.talvotro.motorcar.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.Dashboard;
import com.talvotro.motorcar.Dialog_Light;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.Setting_Fonts_Widget;
import com.talvotro.motorcar.StartApp;
import com.talvotro.motorcar.SupportClass.ColorSeekBar;
import com.talvotro.motorcar.theme_download.MainActivity_Theme_Download;
import com.talvotro.screensaver.Setting_Clock;
import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screens as the user reaches them: start the hub, click the row that opens a screen,
 * start the screen from the intent the hub sent, change its main option and check the preference
 * the dashboard reads. Options behind the full-version check show the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Robolectric's application for the test; its shadow records started services, granted
     * permissions and activities started from the application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Clicks the view tagged {@code tag} in {@code from} and starts the activity it asked for. */
    private <T extends Activity> T open(Activity from, String tag, Class<T> screen) {
        // findViewWithTag searches the whole window, so the tag must be unique on the screen. A
        // missing tag throws a NullPointerException here, before any assert can report it.
        from.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // getNextStartedActivity pops the oldest recorded start, so an earlier start that was
        // never consumed would be returned here instead of the one from this click.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(tag + " started nothing", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the recorded intent carries over its extras; setup runs the lifecycle
        // through resume, so the screen is fully laid out and ready when it is returned.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private Setting_Activity hub() {
        // Each call builds a new hub with a default intent, so tests never share a hub's queue of
        // started activities.
        return Robolectric.buildActivity(Setting_Activity.class).setup().get();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, such as a delayed save or a
        // dialog show, so the asserts that follow see its effects.
        ShadowLooper.idleMainLooper();
    }

    // ---- screens opened from the hub -------------------------------------------------------

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land", shadows = StartApp.WallpaperHost.class)
    public void editTheme_hubClosesAndTheDashboardComesBackInEditMode() throws Exception {
        // The dashboard process state is reset before the dashboard is shown, as WeatherTest also
        // does in its setUp.
        Dashboard.freshProcess();
        ActivityController<Speed_Activity> dashboard = Dashboard.show("o_menu");
        // The empty loop drains every activity the dashboard started while launching; the pop
        // happens in the condition itself. Afterwards the next pop returns only what the menu
        // click started.
        while (shadowOf(dashboard.get()).getNextStartedActivity() != null) { }
        Dashboard.module(dashboard.get(), "o_menu").getView().performClick();
        ShadowLooper.idleMainLooper();
        // Pausing and stopping puts the dashboard in the background, as it would be while the hub
        // is in front; restart and resume below bring it back.
        dashboard.pause().stop();
        Intent next = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(Setting_Activity.class.getName(), next.getComponent().getClassName());
        Setting_Activity hub = Robolectric.buildActivity(Setting_Activity.class, next).setup().get();
        hub.getWindow().getDecorView().findViewWithTag("Edit_Theme").performClick();
        // Edit_Theme must close the hub rather than open another screen; the dashboard then shows
        // the edit mode on its own when it resumes.
        assertTrue(hub.isFinishing());
        dashboard.restart().resume();
        ShadowLooper.idleMainLooper();
        // After the resume and an idle, the dashboard must hold a fragment tagged top_edit_mode.
        assertNotNull(dashboard.get().getSupportFragmentManager().findFragmentByTag("top_edit_mode"));
    }

    @Test
    public void themesAndScreensaverSettingsOpenFromTheHub() {
        // Each open starts from its own hub, so the two checks cannot consume each other's started
        // intents.
        assertNotNull(open(hub(), "setting_theme", MainActivity_Theme_Download.class));
        assertNotNull(open(hub(), "Clock", Setting_Clock.class));
    }

    @Test
    public void lock_savesTheLockThatWidgetsRead() {
        Setting_Lock lock = open(hub(), "lock", Setting_Lock.class);
        // The defaults are pinned here: lock starts off and lock_speed starts on.
        assertFalse(((CompoundButton) lock.findViewById(R.id.lock)).isChecked());
        assertTrue(((CompoundButton) lock.findViewById(R.id.lock_speed)).isChecked());
        click(lock, R.id.lock);
        assertTrue(prefs("widget_pref").getBoolean("lock", false));
    }

    @Test
    public void automation_powerStartIsSavedAndScheduled_proOptionsRefused() {
        Setting_Automation auto = open(hub(), "automation", Setting_Automation.class);
        click(auto, R.id.power_check);
        assertTrue(prefs("widget_pref").getBoolean("wChecked_power", false));
        // Enabling power start must also start MyService, and that intent is popped from the
        // application's queue of started services.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        // The test pins the run extra to 7 and reads 0 if the extra is absent, so a missing extra
        // fails.
        assertEquals(7, service.getIntExtra("run", 0));

        // old_app and Tasker are full-version options: the box springs back and a dialog explains.
        click(auto, R.id.old_app_check);
        assertFalse(((CompoundButton) auto.findViewById(R.id.old_app_check)).isChecked());
        // contains, rather than getBoolean, proves that a refused option writes no key at all, not
        // even false.
        assertFalse(prefs("widget_pref").contains("old_app"));
        auto.getWindow().getDecorView().findViewWithTag("Tasker").performClick();
        // The Tasker row starts no screen; the refusal dialog is checked instead.
        assertNull(shadowOf(auto).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void automation_tappedBluetoothDeviceIsSavedAndItsConnectOpensTheDashboard() {
        // A bonded device named Car on an enabled default adapter, together with the Bluetooth
        // scan and connect permissions, gives the screen one device to list.
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(car).setName("Car");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(car));
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        Setting_Automation auto = open(hub(), "automation", Setting_Automation.class);
        click(auto, R.id.bluetooth_check);
        ListView devices = auto.findViewById(R.id.bluetooth_list);
        // Position 0 is the only bonded device.
        shadowOf(devices).performItemClick(0);
        // The choice is stored as a set of hardware addresses, not device names.
        assertEquals(Collections.singleton("00:11:22:33:44:55"), prefs("widget_pref").getStringSet("BluetoothDevice", null));

        // The connect broadcast goes through the application context and is delivered to
        // registered receivers only once the looper is idled.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        ShadowLooper.idleMainLooper();
        // The dashboard must be started from the application context, because that is the queue
        // read here.
        assertEquals(Speed_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brightness_modeChosenInDialogLight() {
        Setting_Automation auto = open(hub(), "automation", Setting_Automation.class);
        Dialog_Light light = open(auto, "Light_Start", Dialog_Light.class);
        // Mode 5 stays disabled until the feature is switched on with active_check.
        assertFalse(light.radioMode5.isEnabled());
        click(light, R.id.active_check);
        // The default of 10 makes a missing key fail the assert rather than match by chance.
        assertEquals(3, prefs("Light_SP").getInt("selected_mode", 10));
        assertTrue(light.radioMode5.isEnabled());
        click(light, R.id.radioMode5);
        assertEquals(5, prefs("Light_SP").getInt("selected_mode", 10));
        // The mode also lands in the static MyMethods.lightMode, so running code sees it without
        // reading the preference again.
        assertEquals(5, MyMethods.lightMode);
    }

    @Test
    public void widgetChanging_switchSaved() {
        Setting_Automation auto = open(hub(), "automation", Setting_Automation.class);
        Setting_Widget_Changing wc = open(auto, "Widget", Setting_Widget_Changing.class);
        // widget_changing starts checked; the default of true at the read below makes an absent
        // key fail.
        assertTrue(((CompoundButton) wc.findViewById(R.id.widget_changing)).isChecked());
        click(wc, R.id.widget_changing);
        assertFalse(prefs("widget_pref").getBoolean("Widget_Changing", true));
    }

    @Test
    public void player_greyAlbumSaved_autoStartLocked() {
        Setting_Player player = open(hub(), "Player_setting", Setting_Player.class);
        click(player, R.id.wChecked_album);
        assertTrue(prefs("Choes_player").getBoolean("album_grey", false));
        // start_my_radio must stay disabled on this screen.
        assertFalse(player.findViewById(R.id.start_my_radio).isEnabled());
    }

    @Test
    public void radar_choosingAntiRadarApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.mybedy.antiradar.pro";
        // The package manager then reports com.mybedy.antiradar.pro as installed, and the screen
        // uses it when the third option is chosen.
        shadowOf(app.getPackageManager()).installPackage(info);
        Setting_Radar radar = open(hub(), "Radar_setting", Setting_Radar.class);
        click(radar, R.id.third_option_radio);
        // choes_antiradar holds the base package name, while Radar_Package holds the name of the
        // installed package.
        assertEquals("com.mybedy.antiradar", prefs("widget_pref").getString("choes_antiradar", ""));
        assertEquals("com.mybedy.antiradar.pro", prefs("widget_pref").getString("Radar_Package", ""));
        // The choice restarts a service whose run extra must be 12.
        assertEquals(12, shadowOf(app).getNextStartedService().getIntExtra("run", 0));
    }

    @Test
    public void radar_promoCodeResultKeepsTheChosenApp() {
        Setting_Radar radar = open(hub(), "Radar_setting", Setting_Radar.class);
        click(radar, R.id.second_option_radio);
        assertEquals("com.smartdriver.antiradar", prefs("widget_pref").getString("choes_antiradar", ""));
        // The promo code screen of that app answers as request 1000.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                ComponentName.unflattenFromString("com.smartdriver.antiradar/app.ray.smartdriver.referral.ReferralActivateActivity"));
        // The target activity was registered above so the promo intent can resolve; the click must
        // then record a started activity.
        radar.getWindow().getDecorView().findViewWithTag("Promocode").performClick();
        Intent promo = shadowOf(radar).getNextStartedActivity();
        assertNotNull(promo);
        // receiveResult passes RESULT_OK back to the screen as the result of the request that
        // started the promo intent. The chosen app and its radio button must survive that result.
        shadowOf(radar).receiveResult(promo, Activity.RESULT_OK, new Intent());
        assertEquals("com.smartdriver.antiradar", prefs("widget_pref").getString("choes_antiradar", ""));
        assertTrue(((RadioButton) radar.findViewById(R.id.second_option_radio)).isChecked());
    }

    @Test
    public void gps_googleSpeedSavedAndServiceRestarted() {
        Setting_Gps gps = open(hub(), "gps", Setting_Gps.class);
        click(gps, R.id.Speed_google);
        // Choosing Speed_google must save the flag and start MyService again.
        assertTrue(prefs("widget_pref").getBoolean("new_gps_google", false));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backupAndPermissionScreensOpen() {
        // Both screens only have to open from their hub rows; nothing inside them is checked.
        assertNotNull(open(hub(), "bt_backup", Setting_Backup.class));
        assertNotNull(open(hub(), "setting_permission", Setting_Permission.class));
    }

    // ---- screens opened from the display hub (Setting_Interface) -----------------------------

    private Setting_Interface display() {
        // Each call opens Setting_Interface from a new hub, so every display test starts clean.
        return open(hub(), "Display", Setting_Interface.class);
    }

    @Test
    public void unit_milesSavedForTheSpeedometer() {
        Setting_Unit unit = open(display(), "Unit", Setting_Unit.class);
        // km/h is the default unit.
        assertTrue(((RadioButton) unit.findViewById(R.id.auto_kmh)).isChecked());
        click(unit, R.id.auto_mph);
        // Miles are stored as index 1 and are also copied to the static MyService.speedUnitIndex.
        assertEquals(1, prefs("Speed_SP").getInt("MeasureUnit", 0));
        assertEquals(1, MyService.speedUnitIndex);
    }

    @Test
    public void notif_tripNotificationSaved() {
        Setting_Notif notif = open(display(), "Notif", Setting_Notif.class);
        // The trip notification text stays hidden until the option is turned on, and it becomes
        // visible once the option is saved.
        assertEquals(View.GONE, notif.findViewById(R.id.trip_notif_text).getVisibility());
        click(notif, R.id.trip_notif);
        assertTrue(prefs("Setting_Notif").getBoolean("notif_trip", false));
        assertEquals(View.VISIBLE, notif.findViewById(R.id.trip_notif_text).getVisibility());
    }

    @Test
    public void other_twoSwipeSaved() {
        Setting_Other other = open(display(), "Other_setting", Setting_Other.class);
        click(other, R.id.two_swype);
        // The default of true at the read makes an absent key fail, so the click must write false.
        assertFalse(prefs("widget_pref").getBoolean("two_swype", true));
    }

    @Test
    public void logo_pickingALogoSavesItsName_customLogoRefused() {
        // Storage permission is granted before the screen opens, since the screen is created
        // during open.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Setting_Logo_Logo logo = open(display(), "Logo_Set", Setting_Logo_Logo.class);
        RecyclerView list = logo.findViewById(R.id.logo_list);
        // A RecyclerView creates its rows only after a measure and layout pass; without one,
        // findViewHolderForAdapterPosition returns null. The zero specs measure unconstrained.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.logo_image).performClick();
        // The saved name is the first entry of the logo_urls array, matching adapter position 0.
        assertEquals(logo.getResources().getStringArray(R.array.logo_urls)[0],
                prefs("widget_pref").getString("logo_name", ""));

        click(logo, R.id.btn_donate);
        // The custom logo button starts nothing and shows the refusal dialog instead.
        assertNull(shadowOf(logo).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void colorCar_dragOnTheBarSavesTheColour() {
        Setting_Color_Car car = open(display(), "Color_Car", Setting_Color_Car.class);
        View root = car.getWindow().getDecorView();
        // An exact 1280 by 720 measure and layout gives the bar its size, so barLeft, barWidth and
        // barRect hold real values before they are read below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        ColorSeekBar bar = car.findViewById(R.id.colorSlider);
        // The touch lands at the middle of the bar and its vertical centre; for example, barLeft
        // 40 and barWidth 1000 give x = 540.
        float x = bar.barLeft + bar.barWidth / 2f, y = bar.barRect.centerY();
        long t = SystemClock.uptimeMillis();
        // A down and an up event at the same point, 10 ms apart, make a tap with no drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        SharedPreferences p = prefs("widget_pref");
        // color_car_Color stores the hue position and color_car stores the resulting colour; a
        // position above 0 shows the tap on the middle moved the hue.
        assertEquals(bar.huePosition, p.getInt("color_car_Color", -1));
        assertTrue(bar.huePosition > 0);
        assertEquals(bar.getColor(), p.getInt("color_car", 0));
    }

    @Test
    public void fonts_refusedInTheFreeVersion_screenSavesTheWidgetFont() {
        Setting_Interface display = display();
        // The Fonts row is refused in this build: it starts nothing and shows a dialog.
        display.getWindow().getDecorView().findViewWithTag("Fonts").performClick();
        assertNull(shadowOf(display).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The fonts screen is built directly, because the hub row refuses to open it.
        Setting_Fonts_Widget fonts = Robolectric.buildActivity(Setting_Fonts_Widget.class).setup().get();
        click(fonts, R.id.TView_n1);
        // Tapping TView_n1 must store font 9 and close the screen.
        assertEquals(9, prefs("Setting").getInt("font_widget", 0));
        assertTrue(fonts.isFinishing());
    }

    @Test
    public void tasker_copiesThePackageName() {
        Setting_Tasker tasker = Robolectric.buildActivity(Setting_Tasker.class).setup().get();
        tasker.getWindow().getDecorView().findViewWithTag("Package_name").performClick();
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the app's own package name as its first item.
        assertEquals(app.getPackageName(), cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void themeColour_savedWhenLeavingSettingColor() {
        com.talvotro.motorcar.color.Setting_Color screen = Robolectric.buildActivity(com.talvotro.motorcar.color.Setting_Color.class).setup().get();
        ColorPicker picker = screen.findViewById(R.id.picker);
        picker.setColor(0xff336699);
        // The picked colour is saved when the back key is pressed, and the screen finishes.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(picker.getColor(), prefs("Setting").getInt("Color2", 0));
        // Color1 is Color2 with its alpha replaced: & binds tighter than |, so 0xff336699 becomes
        // 0x00336699 and then 0xb9336699.
        assertEquals(picker.getColor() & 0xffffff | 0xb9000000, prefs("Setting").getInt("Color1", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void timeColour_savedWithoutTouchingTheUnitColour() {
        // A known unit colour is seeded so the test can see whether the dialog overwrites it.
        MyMethods.unitColor = 0xff112233;
        com.talvotro.motorcar.color.ColorTimeDialog screen = Robolectric.buildActivity(com.talvotro.motorcar.color.ColorTimeDialog.class).setup().get();
        ColorPicker picker = screen.findViewById(R.id.picker);
        picker.setColor(0xff336699);
        // The OK button is pressed by its text, through the tap helper in ScreensaverTest.
        com.talvotro.screensaver.ScreensaverTest.tap(screen, screen.getString(R.string.buttonOk));
        assertEquals(picker.getColor(), prefs("Setting").getInt("time", 0));
        // The time colour is saved under time, and unitColor keeps the seeded value.
        assertEquals(0xff112233, MyMethods.unitColor);
        assertTrue(screen.isFinishing());
    }

    // ---- threshold picker of the trip list (slide menu) ---------------------------------------

    @Test
    public void selectionSetting_editedThresholdGoesBackToTheTripList() {
        // The extras TripFragment sends when a row is edited (request code 5).
        Intent edit = new Intent(app, com.talvotro.motorcar.slide_menu.selection_setting.class)
                .putExtra("pos", 2).putExtra("id", 42).putExtra("code", 5)
                .putExtra("namber1", 7).putExtra("namber2", 100).putExtra("namber3", 0)
                .putExtra("namber4", 5).putExtra("namber5", 100);
        // The screen is built from the same extras TripFragment sends for request 5.
        com.talvotro.motorcar.slide_menu.selection_setting pick =
                Robolectric.buildActivity(com.talvotro.motorcar.slide_menu.selection_setting.class, edit).setup().get();
        // The test pins the opening positions of spinner1 and spinner2 for namber1 7 and namber2
        // 100.
        assertEquals(3, pick.spinner1.getSelectedItemPosition());
        assertEquals(2, pick.spinner2.getSelectedItemPosition());
        // Moving spinner1 to position 4 is what changes value1 in the result below.
        pick.spinner1.setSelection(4);
        // A Spinner reports a new selection during layout, so the layout pass and the idle let the
        // screen see position 4 before the save.
        pick.getWindow().getDecorView().measure(0, 0);
        pick.getWindow().getDecorView().layout(0, 0, 1280, 720);
        ShadowLooper.idleMainLooper();
        pick.getWindow().getDecorView().findViewWithTag("bers111").performClick();
        // The result intent holds id as a string, even though it came in as an int extra, and
        // passes pos through unchanged.
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("42", result.getStringExtra("id"));
        assertEquals(2, result.getIntExtra("pos", -1));
        // value1 reflects the new spinner position; value2 to value4 echo namber2 to namber4
        // unchanged.
        assertEquals(12, result.getIntExtra("value1", -1));
        assertEquals(100, result.getIntExtra("value2", -1));
        assertEquals(0, result.getIntExtra("value3", -1));
        assertEquals(5, result.getIntExtra("value4", -1));
    }
}
