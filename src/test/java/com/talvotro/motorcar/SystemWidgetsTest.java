/*
 * Robolectric tests that start the dashboard activity with chosen module tiles and check what each
 * tile shows and what a tap or long press on it starts. Every test goes through show, which builds
 * the activity and keeps it in controller and activity; the module, tagged and tap helpers all
 * read from that activity, so show (or restartWithIcons) has to come first. A tile's tap action is
 * a string in the "widget_pref" preferences under the tile's title, or under its icon name for
 * design tiles, written by setAction before the tap. tap empties the queue of started activities,
 * clicks, runs the main looper and returns the one intent the click started, or null. Process-wide
 * statics such as MyService.currentSpeed and the animator duration scale are changed by some tests
 * and put back in tearDown.
 */
package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.audiofx.Visualizer;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.odometer.ModuleElementDao;
import app.sensors.WidgetHostView;
import app.widget3.ColorWallpaperDrawable;
import app.widget3.ModuleElement;
import app.widget3.SettingsFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.talvotro.motorcar.SupportClass.AnimationImageView;
import com.talvotro.motorcar.info_widget.info_service_update;
import com.talvotro.motorcar.settings.Setting_Activity;
import com.talvotro.screensaver.Clock_Activity;

import cpu.CpuWidgetFragment;
import equalizer.EqualizerWidgetFragment;
import inclinometer.CalibrationState;
import widget.AnalogClockWidgetFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Clock, system and own tiles on the dashboard, and the tap rules every module shares. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.WallpaperHost.class, SystemWidgetsTest.OutputMixVisualizer.class})
public class SystemWidgetsTest {
    // The application context for preferences, files, system services and broadcasts; it is the
    // same object the activity under test uses.
    final Application app = RuntimeEnvironment.getApplication();
    // Set by show and replaced by restartWithIcons; null until one of them has run, so helpers
    // called before that throw.
    ActivityController<Speed_Activity> controller;
    Speed_Activity activity;

    // Runs before each test, so each one starts from what Dashboard.freshProcess sets up rather
    // than from what an earlier test left behind.
    @Before
    public void setUp() {
        Dashboard.freshProcess();
    }

    // currentSpeed and the duration scale are statics that outlive a test; without this reset a
    // speed of 90 or an animator scale of 0 would carry into whichever test runs next in the same
    // JVM.
    @After
    public void tearDown() {
        MyService.currentSpeed = 0;
        animatorDurationScale(1f);
    }

    /** The output mix's visualizer as a device reports it (sizes and rate are native statics Robolectric leaves at null and 0). */
    @Implements(Visualizer.class)
    public static class OutputMixVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Minimum and maximum capture size, in that order; a module that picks its capture
            // size from this range gets real bounds instead of the null the class comment
            // describes.
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // The Visualizer API gives this rate in milliHertz, so 20000 means up to 20 captures a
            // second.
            return 20000;
        }
    }

    /** The system's animator duration scale (developer options; 0 = animations off). */
    static void animatorDurationScale(float scale) {
        // setDurationScale is a hidden static method, so it is reached by reflection;
        // ClassParameter pins the primitive float signature so the lookup finds it. A scale of 0
        // makes every ValueAnimator jump to its end value at once.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, scale));
    }

    /** The dashboard with one frame per title. */
    void show(String... titles) throws Exception {
        // Dashboard.show returns an already started controller; the activity is kept because tap
        // reads its shadow to see which intents were started.
        controller = Dashboard.show(titles);
        activity = controller.get();
    }

    Fragment module(String title) {
        // Finds the tile fragment for a title in the current activity; the title must be one
        // passed to show.
        return Dashboard.module(activity, title);
    }

    /** Stores each module's iconName as the design picker does, then starts the app again on that theme. */
    void restartWithIcons(String... titleIcon) throws Exception {
        // titleIcon holds pairs (title, iconName): for example ("design", "logo2_drawable") sets
        // that icon on the element titled design. An odd count runs past the end at i + 1. Every
        // element is written back through the DAO, matched or not.
        for (ModuleElement element : SaveLoad_Service.secondMap.values()) {
            for (int i = 0; i < titleIcon.length; i += 2) {
                if (titleIcon[i].equals(element.title)) element.iconName = titleIcon[i + 1];
            }
            ModuleElementDao.getInstance(app, false).update(element);
        }
        // The old activity goes through pause, stop and destroy, and freshProcess runs before the
        // new launch, so the new activity reads the stored elements back instead of reusing the
        // ones held in memory.
        controller.pause().stop().destroy();
        Dashboard.freshProcess();
        controller = Dashboard.launch();
        activity = controller.get();
        Dashboard.load(activity);
    }

    void setAction(String key, String action) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the action is stored before the
        // tap reads it.
        app.getSharedPreferences("widget_pref", 0).edit().putString(key, action).commit();
    }

    View tagged(Fragment f, String tag) {
        // findViewWithTag searches the whole view tree of the tile and returns null when no view
        // has the tag, so a wrong tag shows up as a NullPointerException at the cast or call.
        return f.getView().findViewWithTag(tag);
    }

    Intent tap(View v) {
        // Each call pops one queued intent, so the empty loop drains everything started earlier,
        // for example during launch, and what is returned afterwards belongs to this tap only.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        v.performClick();
        // Runs work the click posted to the main thread, such as committing the settings dialog or
        // starting an activity from a handler, before the result is read.
        ShadowLooper.idleMainLooper();
        // Null when the tap started no activity, which the tests use to check that a tap did
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    Intent tap(Fragment f) {
        return tap(f.getView());
    }

    boolean settingsOpen(FragmentManager fm) {
        // The tile's settings dialog is added under this tag; most tests look in the tile's child
        // fragment manager, while custom_design looks in its parent one.
        return fm.findFragmentByTag("Dialog_Click_Widget") != null;
    }

    boolean settingsOpen(Fragment f) {
        return settingsOpen(f.getChildFragmentManager());
    }

    void closeSettings(Fragment f) {
        ((DialogFragment) f.getChildFragmentManager().findFragmentByTag("Dialog_Click_Widget")).dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(settingsOpen(f));
    }

    File png(File file, int width, int height) throws Exception {
        // Creates missing parent folders such as "designs/"; ImageIO then writes a fully
        // transparent ARGB PNG of exactly the given size, which the tests check through the
        // decoded bitmap's width and height.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    /** Glide decoding on the calling thread, so a load is done once the main looper has run. */
    void glideInline() throws Exception {
        // Runs each task on the caller's thread; the lifecycle methods are stubs that report the
        // executor as never shut down.
        AbstractExecutorService direct = new AbstractExecutorService() {
            public void execute(Runnable r) { r.run(); }
            public void shutdown() { }
            public List<Runnable> shutdownNow() { return new ArrayList<>(); }
            public boolean isShutdown() { return false; }
            public boolean isTerminated() { return false; }
            public boolean awaitTermination(long t, TimeUnit u) { return true; }
        };
        // GlideExecutor's ExecutorService constructor is not public, so reflection with
        // setAccessible is used to wrap the direct executor.
        java.lang.reflect.Constructor<GlideExecutor> c = GlideExecutor.class.getDeclaredConstructor(java.util.concurrent.ExecutorService.class);
        c.setAccessible(true);
        GlideExecutor inline = c.newInstance(direct);
        // Drops the existing Glide singleton so that init installs the one built here; the design
        // test tears it down again at its end.
        Glide.tearDown();
        // Source, disk cache and animation work all use the inline executor, so a load finishes
        // inside the calls the main looper makes.
        Glide.init(app, new GlideBuilder().setSourceExecutor(inline).setDiskCacheExecutor(inline).setAnimationExecutor(inline));
    }

    // ------------------------------------------------------------------ clocks

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void clockAndDateShowTheTimeAndTapRunsAction() throws Exception {
        // Both tiles put their text in a view tagged "clock_date": d_clock shows the time, d_data
        // the date.
        show("d_clock", "d_data");
        long now = System.currentTimeMillis();
        // The time pattern follows the device's 24-hour setting: kk gives hours 1 to 24, hh gives
        // 1 to 12.
        String pattern = DateFormat.is24HourFormat(app) ? "kk:mm" : "hh:mm";
        Fragment clock = module("d_clock");
        assertEquals(DateFormat.format(pattern, now).toString(), ((TextView) tagged(clock, "clock_date")).getText().toString());
        assertEquals(DateFormat.format("dd.MM.yyyy", now).toString(), ((TextView) tagged(module("d_data"), "clock_date")).getText().toString());

        // The "screen" action starts the screensaver activity.
        setAction("d_clock", "screen");
        assertEquals(Clock_Activity.class.getName(), tap(clock).getComponent().getClassName());
        // Locked, a long press says so in the words the other modules use.
        app.getSharedPreferences("widget_pref", 0).edit().putBoolean("lock", true).commit();
        // With the global lock on, the long press shows the lock toast instead of opening
        // settings.
        clock.getView().performLongClick();
        assertEquals(app.getString(R.string.widget_locked_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analogClockHandsShowTheTimeAndTickEachSecond() throws Exception {
        // Animations off: Robolectric's looper runs the ticking second hand's animation by jumping its clock far ahead.
        animatorDurationScale(0f);
        show("d_analog_clock");
        AnalogClockWidgetFragment clock = (AnalogClockWidgetFragment) module("d_analog_clock");
        // One second of looper time lets at least one tick run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The hands stand where the last tick's time puts them: 6° a minute, 30° an hour.
        Calendar time = clock.calendar;
        int hour = time.get(Calendar.HOUR), minute = time.get(Calendar.MINUTE), second = time.get(Calendar.SECOND);
        // The minute hand turns 6° a minute plus 0.1° a second: at 10:20:30 it stands at 120 + 3 =
        // 123°.
        assertEquals(minute * 6 + second / 10f, clock.minuteHand.getRotation(), 0.01f);
        // Calendar.HOUR runs from 0 to 11, so noon is 0°; at 10:20:30 the hour hand stands at 300
        // + 10 + 0.25 = 310.25°.
        assertEquals(hour * 30 + minute / 2f + second / 120f, clock.hoursHand.getRotation(), 0.01f);
        // The refresh task is still queued on the handler, so the clock keeps ticking after the
        // first tick.
        assertTrue(clock.handler.hasCallbacks(clock.refreshTask));

        // "bat" is the action that opens the system's power usage summary.
        setAction("d_analog_clock", "bat");
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(clock).getAction());
    }

    // ------------------------------------------------------------------ system

    @Test
    public void batteryShowsStickyLevelAndTapOpensUsage() throws Exception {
        // The sticky broadcast is sent before show, so the tile's receiver gets it as soon as it
        // registers; level 70 out of 100 gives "70%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 70).putExtra("scale", 100));
        show("a_battery");
        Fragment battery = module("a_battery");
        assertEquals("70%", ((TextView) tagged(battery, "value")).getText().toString());
        // 61-80 shows the 80 icon only.
        assertEquals(View.VISIBLE, tagged(battery, "image80").getVisibility());
        assertEquals(View.GONE, tagged(battery, "image100").getVisibility());
        assertEquals(View.GONE, tagged(battery, "image60").getVisibility());

        setAction("a_battery", "bat");
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(battery).getAction());
    }

    @Test
    public void tapOnAnActionAppNoLongerInstalledStartsNothing() throws Exception {
        // setAction stores "package,activity" as the action, naming an app that is not installed.
        show("a_battery");
        Fragment battery = module("a_battery");
        // The app picked as the tile's action ("package,activity") has been uninstalled since.
        setAction("a_battery", "com.example.gone,com.example.gone.Main");
        // With activity checking on, starting an intent that resolves to nothing throws
        // ActivityNotFoundException, so passing here means the tap neither started the intent nor
        // let that exception escape and finish the activity.
        shadowOf(app).checkActivities(true);
        assertNull(tap(battery));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bluetoothShowsAdapterStateAndTapAsksSystemToSwitch() throws Exception {
        // The adapter is on before the tile is created, so the tile reads the on state at start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        show("a_bluetooth");
        Fragment bluetooth = module("a_bluetooth");
        assertEquals(View.VISIBLE, tagged(bluetooth, "bluetooth_on").getVisibility());
        assertEquals(View.GONE, tagged(bluetooth, "bluetooth_off").getVisibility());

        // With both Bluetooth permissions granted the tap goes through; since the adapter is on,
        // it asks the system to turn it off.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals("android.bluetooth.adapter.action.REQUEST_DISABLE", tap(bluetooth).getAction());
    }

    @Test
    public void wifiShowsStickyStateAndTapOpensSettings() throws Exception {
        // A wifi_state of 3 is WifiManager.WIFI_STATE_ENABLED and 1 is WIFI_STATE_DISABLED.
        app.sendStickyBroadcast(new Intent("android.net.wifi.WIFI_STATE_CHANGED").putExtra("wifi_state", 3));
        show("a_wi_fi");
        Fragment wifi = module("a_wi_fi");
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
    public void brightnessTapCyclesDimFullAndAutomatic() throws Exception {
        show("a_light");
        Fragment light = module("a_light");
        // Each tap moves one step: 0.2 is dim, 1 is full, and -1 (BRIGHTNESS_OVERRIDE_NONE) leaves
        // the system's automatic brightness in charge; the fourth tap wraps back to dim. The
        // tolerance of 0 needs exact values.
        float[] steps = {0.2f, 1f, -1f, 0.2f};
        String[] icons = {"light_off", "light_on", "light_auto", "light_off"};
        for (int i = 0; i < steps.length; i++) {
            tap(light);
            assertEquals(steps[i], activity.getWindow().getAttributes().screenBrightness, 0f);
            // Exactly one of the three icons is visible after each step, and it is the one listed
            // for that step.
            for (String icon : new String[] {"light_off", "light_on", "light_auto"}) {
                assertEquals(icon, icon.equals(icons[i]) ? View.VISIBLE : View.GONE, tagged(light, icon).getVisibility());
            }
        }
    }

    @Test
    public void systemWidgetOffersItsAppThenHostsTheBoundWidget() throws Exception {
        show("SistemWidget");
        app.sensors.WidgetFragment host = (app.sensors.WidgetFragment) module("SistemWidget");
        // The provider the widget picker stored is not installed: the tile offers to download its app.
        ModuleElement element = host.getSaveLoadElement();
        // The stored element names a provider that no installed app offers, so the tile shows the
        // install prompt.
        element.packageName = "com.example.weather";
        element.className = "com.example.weather.Widget";
        TextView prompt = host.getView().findViewById(R.id.Button_activate);
        assertEquals(app.getString(R.string.Install_Widget), prompt.getText().toString());
        // The install prompt opens the store entry for the provider's package.
        assertEquals("market://details?id=com.example.weather", tap(prompt).getDataString());

        // Once the app is installed (the app list reloads), the tile offers to activate the widget.
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The provider is now listed as installed, and binding is allowed, so binding a widget id
        // needs no permission prompt.
        shadowOf(manager).addInstalledProvider(provider);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        // The appupdate local broadcast makes the tile reload the app list; the looper idle lets
        // it rebuild its prompt.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.talvotro.motorcar.appupdate"));
        ShadowLooper.idleMainLooper();
        prompt = host.getView().findViewById(R.id.Button_activate);
        assertEquals(app.getString(R.string.Deactive_Widget), prompt.getText().toString());

        // Activating binds a new widget id and hosts the provider's view in place of the prompt.
        tap(prompt);
        View hosted = ((android.view.ViewGroup) host.getView()).getChildAt(0);
        assertTrue(hosted instanceof WidgetHostView);
        assertEquals(provider.provider, ((WidgetHostView) hosted).getAppWidgetInfo().provider);
        assertEquals(element.maxLines, ((WidgetHostView) hosted).getAppWidgetId());
        assertEquals(provider.provider, manager.getAppWidgetInfo(element.maxLines).provider);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void cpuShowsTheLoadAndTapRunsTheActionChosenInItsSettings() throws Exception {
        show("a_cput");
        CpuWidgetFragment cpu = (CpuWidgetFragment) module("a_cput");
        TextView value = (TextView) tagged(cpu, "value");
        // One read a second; the load shows once /proc/stat has moved on between two reads.
        for (int i = 0; i < 100000 && !value.getText().toString().endsWith("%"); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The load is the text with "%" removed and must parse as a whole number from 0 to 100.
        int load = Integer.parseInt(value.getText().toString().replace("%", ""));
        assertTrue(load >= 0 && load <= 100);

        // No action yet: the tap opens the settings, where the screensaver is chosen; then the tap runs it
        // and a long press opens the settings.
        tap(cpu);
        Spinner action = ((DialogFragment) cpu.getChildFragmentManager().findFragmentByTag("Dialog_Click_Widget")).requireView().findViewById(R.id.spinnerTipWidget);
        // The ACTION_DOWN reaches the spinner before the selection changes, so the selection that
        // follows comes after a touch, as it would from a user; entry 1 is the screensaver, as the
        // next tap confirms.
        action.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        action.setSelection(1);
        ShadowLooper.idleMainLooper();
        closeSettings(cpu);
        assertEquals(Clock_Activity.class.getName(), tap(cpu).getComponent().getClassName());
        cpu.getView().performLongClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settingsOpen(cpu));
    }

    // ------------------------------------------------------------------ own tiles

    @Test
    public void logoShowsTheStoredImageAndTapRunsAction() throws Exception {
        // A 40 by 20 picture is stored under the name the logo tile loads from imageDir; the
        // logo_name preference selects the stored image.
        png(new File(app.getDir("imageDir", 0), "CL_LOGO.png"), 40, 20);
        app.getSharedPreferences("widget_pref", 0).edit().putString("logo_name", "MyImageLogo").commit();
        show("o_logo");
        Fragment logo = module("o_logo");
        BitmapDrawable image = (BitmapDrawable) ((ImageView) logo.getView()).getDrawable();
        assertEquals(40, image.getBitmap().getWidth());
        assertEquals(20, image.getBitmap().getHeight());

        setAction("o_logo", "screen");
        assertEquals(Clock_Activity.class.getName(), tap(logo).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void designTilesShowTheirPictureAndTapByIconName() throws Exception {
        // Glide has to run inline before the tiles load, or their pictures would still be decoding
        // when the asserts run.
        glideInline();
        // The picture's path becomes the custom_design tile's iconName.
        String photo = png(new File(app.getFilesDir(), "designs/photo.png"), 30, 10).getPath();
        show("design", "custom_design", "design_animation");
        // The colour is stored before the restart, so the tiles read it when they load.
        app.getSharedPreferences("widget_pref", 0).edit().putInt("color_widget", 0xFF20C040).commit();
        // Three pairs: a theme drawable name, a picture file path, and an animation asset folder.
        restartWithIcons("design", "logo2_drawable", "custom_design", photo, "design_animation", "animation_widget/pulse");
        // One second of looper time lets posted loads finish and the animation start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // design: the theme drawable of that name, tinted with the widget colour.
        ImageView design = (ImageView) module("design").getView();
        assertNotNull(design.getDrawable());
        assertEquals(new PorterDuffColorFilter(0xFF20C040, PorterDuff.Mode.SRC_ATOP), design.getColorFilter());

        // custom_design: the picture file; with no action stored under its path, a tap opens its settings.
        Fragment custom = module("custom_design");
        assertEquals(30, ((BitmapDrawable) ((ImageView) custom.getView()).getDrawable()).getBitmap().getWidth());
        tap(custom);
        // This dialog sits in the tile's parent fragment manager; its Tip_Widget argument is the
        // key the action will be stored under, here the picture's path.
        Fragment dialog = custom.getParentFragmentManager().findFragmentByTag("Dialog_Click_Widget");
        assertEquals(photo, dialog.getArguments().getString("Tip_Widget"));

        // design_animation: the shipped animation of that asset folder plays its frames; its action is stored under the folder.
        Fragment animation = module("design_animation");
        ColorWallpaperDrawable frames = (ColorWallpaperDrawable) ((AnimationImageView) animation.getView()).animationDrawable;
        // Submitting an empty task and blocking on get() waits for the drawable's executor to
        // reach it; idling the looper then runs what was posted back to the main thread.
        frames.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        assertTrue(frames.running);
        assertEquals(4, frames.getNumberOfFrames());
        android.graphics.drawable.Drawable first = frames.getCurrent();
        // After 300 ms of looper time the drawable shows a different frame than before.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotSame(first, frames.getCurrent());
        // The animation tile's action is stored under its asset folder, not under its title.
        setAction("animation_widget/pulse", "screen");
        assertEquals(Clock_Activity.class.getName(), tap(animation).getComponent().getClassName());
        // Removes the inline Glide so that later tests do not reuse it.
        Glide.tearDown();
    }

    @Test
    public void diagnosticsListStoredErrorsAndDeleteOrClearThem() throws Exception {
        // Stored errors are one comma-separated string; "GPS lost,No network" becomes two rows.
        app.getSharedPreferences("widget_pref", 0).edit().putString("error", "GPS lost,No network").commit();
        show("o_diagnostic");
        SettingsFragment diagnostics = (SettingsFragment) module("o_diagnostic");
        RecyclerView list = diagnostics.getView().findViewById(R.id.settings_recycler);
        assertEquals(Arrays.asList("GPS lost", "No network"), diagnostics.items);
        assertEquals("GPS lost", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_item_title)).getText().toString());

        // A deleted row stays deleted after the 5 s refresh.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_item_icon).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("No network"), diagnostics.items);
        // The button clears all.
        diagnostics.getView().findViewById(R.id.settings_button).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(diagnostics.items.isEmpty());
        assertNull(app.getSharedPreferences("widget_pref", 0).getString("error", null));
    }

    @Test
    public void menuTilesOpenSettingsAppsAndVoice() throws Exception {
        show("o_menu", "o_app", "o_mic");
        assertEquals(Setting_Activity.class.getName(), tap(module("o_menu")).getComponent().getClassName());
        assertEquals(applications_menu.class.getName(), tap(module("o_app")).getComponent().getClassName());
        assertEquals(Intent.ACTION_VOICE_COMMAND, tap(module("o_mic")).getAction());
    }

    @Test
    public void appIconTilePicksAnAppThenShowsAndStartsIt() throws Exception {
        // Registers an installed app with a launcher activity and label, for the tile to show and
        // start.
        AppMenuTest.addApp("com.example.nav", "com.example.nav.Main", "Navigator", 0);
        show("o_app_icon");
        Fragment shortcut = module("o_app_icon");
        // Empty: a tap asks the app menu for an app.
        Intent pick = tap(shortcut);
        assertEquals(applications_menu.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("add_menu", 0));
        // Hands the picked app back to the activity as the result of that request, with package
        // and class in the "app" and "class" extras.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("app", "com.example.nav").putExtra("class", "com.example.nav.Main"));
        ShadowLooper.idleMainLooper();
        assertEquals("Navigator", ((TextView) tagged(shortcut, "app")).getText().toString());
        assertNotNull(((ImageView) tagged(shortcut, "icon")).getDrawable());

        assertEquals(new ComponentName("com.example.nav", "com.example.nav.Main"), tap(shortcut).getComponent());
    }

    // ------------------------------------------------------------------ modules written new

    @Test
    public void infoShowsTheLatestNotificationAndTapOpensItsApp() throws Exception {
        AppMenuTest.addApp("com.example.chat", "com.example.chat.Main", "Chat", 0);
        // Listing the listener service in this secure setting marks it as an enabled notification
        // listener.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, info_service_update.class).flattenToString());
        show("o_info");
        Fragment info = module("o_info");
        Notification notification = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_info).setTicker("Anna: see you at 8").build();
        // The notification is posted straight to a listener created outside the dashboard; the
        // tile then shows it from the com.example.chat package registered above.
        info_service_update listener = Robolectric.buildService(info_service_update.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 10123, 0, notification,
                Process.myUserHandle(), null, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("Anna: see you at 8", ((TextView) tagged(info, "info_text")).getText().toString());
        assertNotNull(((ImageView) tagged(info, "info_image")).getDrawable());

        // A tap opens the launcher activity of the app that posted the notification.
        assertEquals(new ComponentName("com.example.chat", "com.example.chat.Main"), tap(info).getComponent());
    }

    @Test
    public void inclinometerShowsPitchAndRollAndTapCalibrates() throws Exception {
        // The accelerometer is added before show, so the tile finds it when it registers for
        // updates.
        SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        show("n_inclinometr");
        CalibrationState inclinometer = (CalibrationState) module("n_inclinometr");
        // Gravity along y and z alike: the car points 45° up; x tilts it 35° sideways.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {5f, 5f, 5f}).build());
        assertEquals("45°", ((TextView) tagged(inclinometer, "value")).getText().toString());
        assertEquals("35°", ((TextView) tagged(inclinometer, "parameter")).getText().toString());

        // A tap asks whether this is level; OK makes it the zero.
        tap(inclinometer);
        // button1 is the dialog's positive button, the OK that saves the current reading as level.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // The stored pitch is the current 45° reading, within half a degree.
        assertEquals(45f, app.getSharedPreferences("widget_pref", 0).getFloat("calibrated_pitch", 0f), 0.5f);
        // The same reading now shows 0° for both pitch and roll, so the calibration zeroes both
        // axes.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {5f, 5f, 5f}).build());
        assertEquals("0°", ((TextView) tagged(inclinometer, "value")).getText().toString());
        assertEquals("0°", ((TextView) tagged(inclinometer, "parameter")).getText().toString());
    }

    @Test
    public void inclinometerTakesTheTextColourChosenInEditModeUntilItEnds() throws Exception {
        // Set before show, so the tile is created in edit mode and registers for colour changes.
        MyMethods.editMode = true;
        show("n_inclinometr");
        TextView pitch = (TextView) tagged(module("n_inclinometr"), "value");
        LocalBroadcastManager colours = LocalBroadcastManager.getInstance(app);
        // sendBroadcastSync delivers at once on this thread, so no looper idle is needed before
        // the check.
        colours.sendBroadcastSync(new Intent("Color_Update").putExtra("tip", "color_name").putExtra("color", 0xff00ff00));
        assertEquals(0xff00ff00, pitch.getCurrentTextColor());
        // the end of edit mode unregisters the module from colour changes
        colours.sendBroadcastSync(new Intent("Color_Update").putExtra("action", "exit_edit_mode"));
        colours.sendBroadcastSync(new Intent("Color_Update").putExtra("tip", "color_name").putExtra("color", 0xffff0000));
        assertEquals(0xff00ff00, pitch.getCurrentTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void equalizerDrawsTheSpectrumAndTapOpensSettings() throws Exception {
        show("Equalizer");
        EqualizerWidgetFragment equalizer = (EqualizerWidgetFragment) module("Equalizer");
        // One second of looper time lets the tile create its visualizer.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(equalizer.visualizer);
        // Every FFT byte is 100, so every band reads as equally loud.
        shadowOf(equalizer.visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 100);
                return 0;
            }
        });
        ImageView image = (ImageView) tagged(equalizer, "image");
        // Data capture goes straight to the tile's listener, which draws the bars into the bitmap.
        shadowOf(equalizer.visualizer).triggerDataCapture();
        android.graphics.Bitmap bars = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(image.getWidth(), bars.getWidth());
        // Loud in every band: the first bar reaches the top, the gap beside it stays clear.
        assertNotEquals(0, bars.getPixel(bars.getWidth() / 32, 2));
        assertEquals(0, bars.getPixel(0, bars.getHeight() - 1));

        tap(equalizer);
        assertTrue(settingsOpen(equalizer));
    }

    // ------------------------------------------------------------------ tap rules

    @Test
    public void withoutActionTapOpensSettingsUnlessLockedOrDriving() throws Exception {
        show("a_battery");
        Fragment battery = module("a_battery");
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
        // The global lock blocks the long press too: the lock toast shows and no dialog opens.
        app.getSharedPreferences("widget_pref", 0).edit().putBoolean("lock", true).commit();
        battery.getView().performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.widget_locked_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(settingsOpen(battery));
    }
}
