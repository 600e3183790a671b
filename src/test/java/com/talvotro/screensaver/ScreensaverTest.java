/*
 * Robolectric tests of the screensaver, run in the JVM. They check that Speed_Activity's idle
 * timer opens Clock_Activity, and that Clock_Activity shows time, date, speed and battery and
 * moves its clock block on a four-minute cycle. They also check that Setting_Clock and its three
 * picker screens store their choices in the "Setting" shared preferences. Each test writes the
 * preferences it relies on before building the activity under test. startClock, tap and
 * openFromSettings build screens, click views found by their text, and follow the intent a screen
 * started.
 */
package com.talvotro.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreensaverTest {

    /**
     * The Robolectric application; every preference read and write in these tests goes through it,
     * so activities built here see the same "Setting" and "widget_pref" files.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static Clock_Activity startClock() {
        // setup() drives the activity through create, start and resume, so its views and any
        // timers it posts in those callbacks exist before the test touches them.
        return Robolectric.buildActivity(Clock_Activity.class, new Intent(context(), Clock_Activity.class)).setup().get();
    }

    /** Taps the view of the screen that shows the given label. */
    public static void tap(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        // The match is a case-insensitive substring search over the whole window, so a label that
        // also appears inside another view's text can pick that view if it comes first.
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // With no match the list is empty and get(0) throws, failing the test at this line rather
        // than at a later assertion.
        found.get(0).performClick();
    }

    /** Taps the button of the screensaver settings with the given label and opens the screen it starts. */
    private static <T extends Activity> T openFromSettings(String label, Class<T> type) {
        Setting_Clock settings = Robolectric.buildActivity(Setting_Clock.class).setup().get();
        tap(settings, label);
        // getNextStartedActivity removes the intent the tap recorded on the settings shadow, and
        // the new screen is built from that exact intent, so any extras it carries reach the
        // screen.
        return Robolectric.buildActivity(type, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Speed_Activity posts its idle timer; after screen_time minutes without a touch the screensaver opens and shows time, date, speed and battery. */
    @Test
    public void idleTimeOpensScreensaverWithTimeDateSpeedAndBattery() {
        context().getSharedPreferences("Setting", 0).edit().putInt("screen_time", 1).commit();
        context().getSharedPreferences("widget_pref", 0).edit().putBoolean("prew_view", false).commit();
        Speed_Activity home = Robolectric.buildActivity(Speed_Activity.class).setup().get();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Intent next;
        // Speed_Activity may start other activities before the screensaver, so the loop drains the
        // shadow's queue until it finds a Clock_Activity intent or runs out (null).
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !Clock_Activity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue("screensaver started after the idle time", next != null);

        Clock_Activity clock = Robolectric.buildActivity(Clock_Activity.class, next).setup().get();
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
        LocalBroadcastManager.getInstance(clock).sendBroadcast(new Intent("BROADCAST_GPS_Update").putExtra("Speed", 57));
        // Two seconds of looper time let any posted update of the text views run before they are
        // read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, clock.timeText.getVisibility());
        // One or two hour digits are allowed, so both "9:05" and "21:05" match.
        assertTrue(clock.timeText.getText().toString().matches("\\d{1,2}:\\d\\d"));
        assertEquals(new SimpleDateFormat("EEE, d MMM yyyy").format(new Date()), clock.dateText.getText().toString());
        assertEquals("57", clock.speedText.getText().toString());
        assertEquals("42%", clock.batteryText.getText().toString());
        // With no Layout_position stored, the analog clock is expected to stay hidden and the
        // digital time to show.
        assertEquals(View.GONE, clock.analogClock.getVisibility());
    }

    /** Switches of Setting_Clock are stored and hide the parts in the screensaver; its menu opens the screensaver. */
    @Test
    public void settingsChangeWhatTheScreensaverShows() {
        Setting_Clock settings = Robolectric.buildActivity(Setting_Clock.class).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.switch_speed)).setChecked(false);
        ((SwitchCompat) settings.findViewById(R.id.switch_data)).setChecked(false);
        // The settings screen's own preview reacts to the switch at once, before anything is
        // reopened.
        assertEquals(View.GONE, settings.findViewById(R.id.speed).getVisibility());
        shadowOf(settings).clickMenuItem(R.id.menu_settings);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Clock_Activity.class.getName(), next.getComponent().getClassName());

        // Written after the switches and before Clock_Activity is built: Layout_position 1 is
        // expected to show the analog clock and hide the digital time, data_format 8 to give
        // yyyy-MM-dd, selected_font 2 to give fontTwo, color_speed to be opaque red and brig_lig
        // 10 to give full brightness.
        context().getSharedPreferences("Setting", 0).edit()
                .putInt("Layout_position", 1).putInt("data_format", 8).putInt("selected_font", 2)
                .putInt("brig_lig", 10).putInt("color_speed", 0xFFFF0000).commit();
        Clock_Activity clock = Robolectric.buildActivity(Clock_Activity.class, next).setup().get();
        assertEquals(View.GONE, clock.speedText.getVisibility());
        assertEquals(View.GONE, clock.dateText.getVisibility());
        // The date view is hidden, but its text is still expected to be filled in with the chosen
        // format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), clock.dateText.getText().toString());
        assertEquals(View.VISIBLE, clock.analogClock.getVisibility());
        assertEquals(View.GONE, clock.timeText.getVisibility());
        assertEquals(clock.fontTwo, clock.batteryText.getTypeface());
        assertNotEquals(clock.defaultFont, clock.batteryText.getTypeface());
        assertEquals(0xFFFF0000, clock.speedText.getCurrentTextColor());
        // brightness 10 of 10 is full brightness (was 0.10 through the string "0." + brig)
        assertEquals(1.0f, clock.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** The clock moves every four minutes: top right, centre, bottom right, bottom left, then starts over in the centre. */
    @Test
    public void clockMovesAroundTheScreen() {
        Clock_Activity clock = startClock();
        View block = clock.findViewById(R.id.slideLayoutImage);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) block.getLayoutParams()).gravity);
        int[] expected = {Gravity.TOP | Gravity.RIGHT, Gravity.CENTER, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT};
        for (int gravity : expected) {
            // 240 seconds is one four-minute step; the four steps reach the four positions in the
            // order of expected.
            ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);
            assertEquals(gravity, ((FrameLayout.LayoutParams) block.getLayoutParams()).gravity);
        }
        // The fifth step, 20 minutes in, returns the block to the centre.
        ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);
        FrameLayout.LayoutParams restarted = (FrameLayout.LayoutParams) block.getLayoutParams();
        assertEquals(Gravity.CENTER, restarted.gravity);
        // A zero right margin shows that no margin from the right-aligned positions is left over
        // after the restart.
        assertEquals(0, restarted.rightMargin);
    }

    /** Tapping the screensaver closes it and clears the pending-launcher flag. */
    @Test
    public void tapClosesScreensaver() {
        app.service.tasks.LauncherUtils.launcherPending = true;
        Clock_Activity clock = startClock();
        ((View) clock.findViewById(R.id.slide_image_frame)).performClick();
        assertTrue(clock.isFinishing());
        assertTrue(!app.service.tasks.LauncherUtils.launcherPending);
    }

    /** The idle-time dialog of the screensaver settings stores the chosen minutes with its Save button. */
    @Test
    public void idleTimeDialogSavesTheTime() {
        DialogScreenTime dialog = openFromSettings("Idle time", DialogScreenTime.class);
        // Progress 7 is expected to be stored unchanged as 7 minutes.
        dialog.sbtime.setProgress(7);
        tap(dialog, dialog.getString(R.string.dialog_save));
        assertEquals(7, context().getSharedPreferences("Setting", 0).getInt("screen_time", 0));
        assertTrue(dialog.isFinishing());
    }

    /** Picking a clock face stores its position for the screensaver. */
    @Test
    public void pickingAFaceStoresIt() {
        Select_Layout faces = openFromSettings("Clock layout", Select_Layout.class);
        // The second analog face is expected to be stored as position 2.
        tap(faces, faces.getString(R.string.face_analog_2));
        assertEquals(2, context().getSharedPreferences("Setting", 0).getInt("Layout_position", 0));
    }

    /** Picking a font stores its index for the screensaver. */
    @Test
    public void pickingAFontStoresIt() {
        Fonts_Save fonts = openFromSettings("Fonts", Fonts_Save.class);
        // The fifth font view is expected to store index 5 and close the picker.
        fonts.findViewById(R.id.text_font5).performClick();
        assertEquals(5, context().getSharedPreferences("Setting", 0).getInt("selected_font", 0));
        assertTrue(fonts.isFinishing());
    }
}
