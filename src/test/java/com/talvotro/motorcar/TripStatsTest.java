/*
 * Robolectric tests of the trip menu, the password lock in front of day statistics, and the day
 * statistics screen. The day test writes one Save_Value row and five Save_Track points for a
 * chosen day. It then picks that day through CalendarDateListener and opens statistics_day with
 * the intent the calendar started. The Google Maps calls go to a java.lang.reflect.Proxy delegate
 * built by fake, so the polylines and marker the screen creates can be read back. Started
 * activities are popped from Robolectric's queue, and the tests drain it first so that only the
 * start from the click under test remains.
 */
package com.talvotro.motorcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.menu.TripFragment;
import app.odometer.DatabaseHelper;
import app.service.tasks.CalendarDateListener;
import database.TrackDatabase;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TripStatsTest {

    /**
     * Returns the Robolectric application, through which preferences, DatabaseHelper and
     * TrackDatabase are opened.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static TripFragment tripMenu(Speed_Activity home) {
        // Finds the sliding menu by its fragment tag after the activity's setup.
        return (TripFragment) home.getSupportFragmentManager().findFragmentByTag("slide_menu_fragment");
    }

    private static String nextStarted(Speed_Activity home) {
        // Pops one intent from the started-activity queue and returns its class name, or null once
        // the queue is empty.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The sliding menu lists the trip rows and its button opens the day statistics. */
    @Test
    public void tripMenuListsRowsAndOpensDayStatistics() {
        Speed_Activity home = Robolectric.buildActivity(Speed_Activity.class).setup().get();
        TripFragment trip = tripMenu(home);
        RecyclerView list = trip.getView().findViewById(R.id.recyclerView);
        // At least one row; the test does not depend on an exact count.
        assertTrue(list.getAdapter().getItemCount() >= 1);
        // The action on row 0 marks it in its backing HashMap with "open" set to 1.
        trip.onItemAction(0, 0);
        assertEquals(1, ((HashMap) trip.rows.get(0)).get("open"));
        // Drains the starts from setup so that the next assertion sees only the edit_car click.
        while (nextStarted(home) != null) { }
        trip.getView().findViewById(R.id.edit_car).performClick();
        assertEquals(statistics_day.class.getName(), nextStarted(home));
    }

    /** With the statistics lock on, the day statistics open only once the password is typed. */
    @Test
    public void lockedStatisticsOpenAfterPassword() {
        // lock_static holds the lock flag and the expected password "1234", written before the
        // activity starts.
        context().getSharedPreferences("lock_static", 0).edit().putBoolean("IsLocked", true).putString("Password", "1234").commit();
        Speed_Activity home = Robolectric.buildActivity(Speed_Activity.class).setup().get();
        while (nextStarted(home) != null) { }
        tripMenu(home).getView().findViewById(R.id.edit_car).performClick();
        // With the lock on, the click shows a password dialog instead of starting statistics_day.
        assertNull(nextStarted(home));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText key = findEditText(dialog.getWindow().getDecorView());
        // A partial password opens nothing.
        key.setText("12");
        assertNull(nextStarted(home));
        // The matching text alone opens statistics_day and closes the dialog, with no button
        // pressed.
        key.setText("1234");
        assertEquals(statistics_day.class.getName(), nextStarted(home));
        assertTrue(!dialog.isShowing());
    }

    /** A day picked in the calendar shows its saved values (Save_Value) and its route (Save_Track) on the map and timeline. */
    @Test
    public void dayStatisticsShowValuesAndRoute() throws Exception {
        Calendar day = Calendar.getInstance();
        // Midnight local time of the picked day; start is the base for the track timestamps.
        day.set(2024, Calendar.MARCH, 5, 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The yyyy-MM-dd string is both the Save_Value DATE and the key passed to
        // TrackDatabase.getInstance for that day's track.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
        ContentValues row = new ContentValues();
        row.put("DATE", date);
        row.put("Mspeed", 25.0);
        row.put("Probeg", 12345.0);
        row.put("Dvizen", 3000);
        row.put("Prostoy", 600);
        row.put("Razgon60", 5.4);
        row.put("Razgon100", 100.0);
        row.put("Razgon150", 300.0);
        row.put("meter402", "123.850");
        // This row goes into DatabaseHelper's database, while the track points go into a separate
        // per-day TrackDatabase.
        DatabaseHelper.getInstance(context()).getWritableDatabase().insert("Save_Value", null, row);
        long start = day.getTimeInMillis();
        // One hour in milliseconds.
        long h = 3600000L;
        // two slow points, then fast ones: a magenta line and a yellow one; the last segment 10:00 -> 14:00
        addTrack(date, start + 8 * h, 50.00, 5.0);
        addTrack(date, start + 8 * h + 60000, 50.01, 5.0);
        addTrack(date, start + 8 * h + 120000, 50.02, 25.0);
        addTrack(date, start + 10 * h, 50.50, 25.0);
        addTrack(date, start + 14 * h, 50.60, 25.0);

        statistics calendar = Robolectric.buildActivity(statistics.class).setup().get();
        CalendarView calendarView = calendar.findViewById(R.id.calendarView);
        new CalendarDateListener(calendar).onSelectedDayChange(calendarView, 2024, Calendar.MARCH, 5);
        Intent open = shadowOf(calendar).getNextStartedActivity();
        statistics_day stats = Robolectric.buildActivity(statistics_day.class, open).setup().get();

        // Day, month and year are shown without leading zeros.
        assertEquals("5.3.2024", stats.dateText.getText().toString());
        // The expected texts agree with the row: Mspeed 25.0 shows as 90 km/h (25 × 3.6), Probeg
        // 12345.0 as 12.3 km, Dvizen 3000 as 50min:0s, Dvizen plus Prostoy (3600) as 1h:0min, and
        // 12 km/h matches 12.345 km over that hour.
        assertEquals("90 km/h", text(stats, R.id.textView68));
        assertEquals("12.3 " + stats.getString(R.string.kilometers), text(stats, R.id.textView69));
        assertEquals("1h:0min", text(stats, R.id.textView65));
        assertEquals("50min:0s", text(stats, R.id.textView28));
        assertEquals("12 km/h", text(stats, R.id.textView66));
        // Razgon60 5.4 is shown as 5.4s, while th28 shows --- for its value.
        assertEquals("5.4s", text(stats, R.id.th21));
        assertEquals("---", text(stats, R.id.th28));
        assertEquals("12.3s-15.0km/h", text(stats, R.id.textView96));

        // Google Maps does not run under Robolectric: hand the activity a map backed by a recording delegate
        stats.onMapReady(new GoogleMap(fake(IGoogleMapDelegate.class, new HashMap<>())));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // All five points are loaded, and the two lines split where the speed changes.
        assertEquals(5, stats.trackPoints.size());
        assertEquals(2, stats.routeLines.size());
        Polyline slow = stats.routeLines.get(0);
        // The slow line's tag runs from its first point to its third, the 25.0 point where the
        // speed rises, as startMillis:endMillis; it has 3 points.
        assertEquals((start + 8 * h) + ":" + (start + 8 * h + 120000), slow.getTag());
        assertEquals(0xFFFF00FF, slow.getColor());
        assertEquals(3, slow.getPoints().size());
        assertEquals(0xFFFFFF00, stats.routeLines.get(1).getColor());
        // The same Polyline objects also serve as the timeline's events.
        assertEquals(stats.routeLines, stats.trackTimeline.events);

        // scrolling the timeline to 12:00 puts the marker on the last segment
        assertTrue(stats.trackTimeline.getWidth() > 0);
        // Half the timeline's width is 12:00, between the 10:00 point at latitude 50.50 and the
        // 14:00 point at 50.60.
        stats.scrollView.scrollTo(stats.trackTimeline.getWidth() / 2, 0);
        // what the view root does on its next frame after a scroll
        java.lang.reflect.Method dispatch = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        // dispatchOnScrollChanged is not public, so it is reached by reflection and made
        // accessible.
        dispatch.setAccessible(true);
        dispatch.invoke(stats.scrollView.getViewTreeObserver());
        assertNotNull(stats.marker);
        // The latitude lies strictly between the two endpoints, so the marker sits inside the
        // segment and not on either point.
        assertTrue(stats.selectedPosition.latitude > 50.50 && stats.selectedPosition.latitude < 50.60);
    }

    private static void addTrack(String date, long time, double lat, double speed) {
        ContentValues values = new ContentValues();
        // Track DATE holds epoch milliseconds, unlike Save_Value's date string; Lon is fixed at
        // 30.0 so only latitude varies.
        values.put("DATE", time);
        values.put("Lat", lat);
        values.put("Lon", 30.0);
        values.put("speed", speed);
        SQLiteDatabase db = TrackDatabase.getInstance(context(), date).getWritableDatabase();
        db.insert("Save_Track", null, values);
    }

    private static String text(statistics_day stats, int id) {
        return ((TextView) stats.findViewById(id)).getText().toString();
    }

    private static EditText findEditText(View view) {
        // Depth-first search of the dialog's view tree that returns the first EditText, or null if
        // there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A delegate that keeps what is set on it (setX/getX, the tag as zze/zzk) and makes lines, markers and UI settings. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Map<String, Object> state) {
        // Each call is answered by method name: addPolyline and addMarker return new fakes
        // preloaded from the options under Points and Color or Position, so their getters answer
        // without any setter call. getUiSettings gets an empty fake, and every other call goes to
        // MapRadarTest.kept with this delegate's state map.
        return (T) Proxy.newProxyInstance(TripStatsTest.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> ret = method.getReturnType();
            if (name.equals("addPolyline")) {
                PolylineOptions options = (PolylineOptions) args[0];
                Map<String, Object> line = new HashMap<>();
                line.put("Points", options.getPoints());
                line.put("Color", options.getColor());
                // The returned proxy must have addPolyline's return type, zzz, because Proxy
                // results are cast to the declared type.
                return fake(zzz.class, line);
            }
            if (name.equals("addMarker")) {
                Map<String, Object> marker = new HashMap<>();
                marker.put("Position", ((MarkerOptions) args[0]).getPosition());
                return fake(zzt.class, marker);
            }
            if (name.equals("getUiSettings")) return fake(IUiSettingsDelegate.class, new HashMap<>());
            if (name.equals("zze")) { state.put("Tag", args[0]); return null; }
            if (name.equals("zzk")) return state.get("Tag");
            return MapRadarTest.kept(state, name, args, ret);
        });
    }
}
