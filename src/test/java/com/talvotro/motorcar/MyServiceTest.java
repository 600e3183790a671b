/*
 * Runs MyService under Robolectric with location permissions granted and the GPS provider enabled.
 * It feeds the service simulated GPS fixes and satellite status through the shadow
 * LocationManager. It then checks the service's local broadcasts, the static counters in MyService
 * and MyMethods, the Save_Value table and shared preferences. setUp clears static state an earlier
 * test left behind and registers one receiver that keeps each local broadcast of interest in
 * received, which last searches. start reuses one ServiceController, so repeated calls are further
 * start commands to the same instance, and drain waits on the service's executor and main looper
 * before a test asserts.
 */
package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.widget.RadioButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.odometer.DatabaseHelper;
import app.stats.StatsWorker;
import database.TrackDatabase;

import com.talvotro.motorcar.settings.Setting_Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyServiceTest.AddressGeocoder.class)
public class MyServiceTest {

    /** The platform geocoder's answer (Robolectric's ShadowGeocoder keeps it per instance). */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * Static so that the answer a test sets reaches whatever Geocoder instance the service
         * creates; setUp puts back an empty list.
         */
        static List<Address> result = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present so a presence check passes under Robolectric.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Returns at most max addresses, none when result is empty; the coordinates play no
            // part.
            return result.subList(0, Math.min(max, result.size()));
        }
    }

    private Application app;
    private LocationManager lm;
    /**
     * Every local broadcast of the five registered actions, in arrival order; tests clear it to
     * look only at what follows.
     */
    private final List<Intent> received = new ArrayList<>();
    /**
     * Built once by start and reused; a test sets it to null to make start build a new service.
     */
    private ServiceController<MyService> controller;
    /**
     * Time of the last fix in milliseconds; each private fix adds 1000 first, so fixes are exactly
     * one second apart and the first is at 1_001_000.
     */
    private long fixTime = 1_000_000L;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location access is granted, the GPS feature declared and the GPS provider enabled before
        // any start; a test that needs otherwise revokes a permission itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.location.gps", true);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Static state of an earlier test run in the same sandbox.
        MyService.speedHistory.clear();
        MyService.pointALatitude = 0.0d;
        MyService.pointALongitude = 0.0d;
        MyService.lastAddress = null;
        MyService.locationRequestEnabled = false;
        MyMethods.tripDistance = 0.0f;
        MyMethods.movingSeconds = 0;
        MyMethods.idleSeconds = 0;
        MyMethods.pendingMileage = 0.0f;
        MyMethods.pendingMovingTime = 0;
        MyMethods.pendingIdleTime = 0;
        MyMethods.currentDate = null;
        AddressGeocoder.result = new ArrayList<>();
        // The database singletons are dropped so the next getInstance opens a database for this
        // test's application rather than one from an earlier test; DatabaseHelper's field is set
        // by reflection.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        TrackDatabase.instance = null;
        // Keeps every intent it gets, with no filtering beyond the IntentFilter below.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"BROADCAST_GPS_Update", "BROADCAST_BEST_Update", "onGpsStatus", "talvotro_Adress_Update", "day_night"}) {
            filter.addAction(action);
        }
        // Registered before any start, so broadcasts sent during the first start command are
        // captured too.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() throws Exception {
        // Skipped when MyService.instance is not this controller's service, so a service another
        // controller now holds, or none, is left alone.
        if (controller != null && MyService.instance == controller.get()) {
            controller.destroy();
            // Waits up to 5 s for work still on the executor, such as the day's save, so it does
            // not overlap the next test's reset of the statics.
            controller.get().executor.awaitTermination(5, TimeUnit.SECONDS);
        }
    }

    private MyService start(int run) throws Exception {
        Intent intent = new Intent(app, MyService.class);
        // Run 0 sends no run extra at all, as a plain restart would; any other value goes in as
        // the run extra.
        if (run != 0) {
            intent.putExtra("run", run);
        }
        // The first call creates the service; every call, the first included, delivers its intent
        // through startCommand(0, 1).
        if (controller == null) {
            controller = Robolectric.buildService(MyService.class, intent).create();
        }
        controller.withIntent(intent).startCommand(0, 1);
        drain();
        return controller.get();
    }

    /** Runs what the service queued on its executor, then the main looper. */
    private void drain() throws Exception {
        ShadowLooper.idleMainLooper();
        // The empty task's get blocks, up to 5 s, until the executor has run it; the main looper
        // is idled before, so tasks queued from the main thread are in line, and after, so what
        // they post back is delivered.
        controller.get().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** One GPS fix, one second after the previous one. */
    private void fix(double lat, double lon, float speedMs) {
        // Pre-increments fixTime, so each fix carries a later time than the one before.
        fix(lm, fixTime += 1000L, lat, lon, speedMs);
    }

    /** A GPS fix of the given time from the location manager's GPS provider. */
    static void fix(LocationManager lm, long time, double lat, double lon, float speedMs) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(speedMs);
        location.setTime(time);
        // Delivered through the shadow LocationManager to listeners of the GPS provider; the
        // looper is idled so they run before the caller asserts.
        shadowOf(lm).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    private Intent last(String action) {
        // Searches newest first, so a test sees the latest broadcast of that action, or null if
        // none arrived since received was last cleared.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (action.equals(received.get(i).getAction())) {
                return received.get(i);
            }
        }
        return null;
    }

    @Test
    public void speedIsBroadcastInTheUnitChosenInSettings() throws Exception {
        // MeasureUnit 1 in Speed_SP is written before start, so the service starts in that unit.
        app.getSharedPreferences("Speed_SP", 0).edit().putInt("MeasureUnit", 1).commit();
        start(0);
        fix(55.75, 37.61, 10.0f);
        Intent update = last("BROADCAST_GPS_Update");
        assertEquals(22, update.getIntExtra("Speed", -1)); // 10 m/s = 22.4 mph
        assertEquals(10.0d, update.getDoubleExtra("SpeedMS", 0), 1e-6);
        assertEquals(55.75, update.getDoubleExtra("Lat", 0), 1e-9);

        // Switching to km/h in Setting_Unit reaches the running service.
        Setting_Unit settings = Robolectric.buildActivity(Setting_Unit.class).setup().get();
        ((RadioButton) settings.findViewById(R.id.auto_kmh)).performClick();
        fix(55.7501, 37.61, 10.0f);
        // 10 m/s is 36 km/h, and MeasureUnit 0 is what the km/h choice stored.
        assertEquals(36, last("BROADCAST_GPS_Update").getIntExtra("Speed", -1));
        assertEquals(0, app.getSharedPreferences("Speed_SP", 0).getInt("MeasureUnit", -1));
    }

    @Test
    public void aPlainRestartStartsTheGpsOnceThePermissionIsGranted() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyService service = start(0);
        // The fine location permission is denied, so the first start leaves locationActive false
        // on this service object.
        assertFalse(service.locationTracker.locationActive);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start(0);
        // The same object, after a second start(0) with no run extra; only the granted permission
        // differs.
        assertTrue(service.locationTracker.locationActive);
        fix(55.75, 37.61, 10.0f);
        assertEquals(36, last("BROADCAST_GPS_Update").getIntExtra("Speed", -1));
    }

    @Test
    public void tripTimesBestAnd0to100FromASeriesOfFixes() throws Exception {
        MyService service = start(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // standing: idle seconds
        int idle = MyMethods.idleSeconds;
        assertTrue(idle >= 2);
        // Standing start, then 0-100 km/h (27.8 m/s) in 4 s, about 11 m further each second.
        fix(50.0, 8.0, 0.0f);
        fix(50.0001, 8.0, 8.0f);
        fix(50.0002, 8.0, 15.0f);
        fix(50.0003, 8.0, 22.0f);
        // The speed reaches 28 m/s four fixes after the 0 m/s one, which is four seconds later.
        fix(50.0004, 8.0, 28.0f);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // moving
        // Fixes are one second apart, so 0 m/s to 28 m/s gives 0-100 in 4.0 s; 0.0001 degree of
        // latitude is about 11.1 m, so four steps make about 44.4 m, within 1 m.
        assertEquals(4 * 11.1f, MyMethods.tripDistance, 1.0f);
        assertEquals(28.0d, MyMethods.sessionMaxSpeed, 1e-6);
        assertEquals(4.0d, MyMethods.sessionAccel100, 1e-9);
        // The 3 s idled after the run count as moving, and the idle seconds stay at their value
        // from before the run.
        assertEquals(3, MyMethods.movingSeconds);
        assertEquals(idle, MyMethods.idleSeconds);
        assertNotNull(last("BROADCAST_BEST_Update"));
        // 28 m/s is 100.8 km/h and is broadcast as 101, so the speed is rounded; 22.37 mph
        // likewise went out as 22.
        assertEquals(101, last("BROADCAST_GPS_Update").getIntExtra("Speed", -1));

        // Standing still again: drift is no distance, and a slower run is no new best.
        float trip = MyMethods.tripDistance;
        // This fix still moves 0.0001 degree, about 11 m, but at speed 0 the trip distance is
        // expected not to grow.
        fix(50.0005, 8.0, 0.0f);
        assertEquals(trip, MyMethods.tripDistance, 1e-6);
        // Cleared so that last can only find a best update sent during the slower run.
        received.clear();
        fix(50.0006, 8.0, 5.0f);
        fix(50.0007, 8.0, 10.0f);
        assertNull(last("BROADCAST_BEST_Update"));
        // speedMs holds the latest fix's speed in m/s.
        assertEquals(10.0d, service.speedMs, 1e-6);
    }

    @Test
    public void speedHistoryKeepsTheLast100SpeedsOldestFirst() throws Exception {
        start(0);
        // 101 fixes from 0 to 100 km/h, each 0.0001 degree further on; keeping 100 entries drops
        // the first speed, 0, so the list starts at 1.
        for (int i = 0; i <= 100; i++) {
            fix(48.0 + i * 0.0001, 11.0, i / 3.6f); // i km/h
        }
        assertEquals(100, MyService.speedHistory.size());
        assertEquals(Integer.valueOf(1), MyService.speedHistory.get(0));
        assertEquals(Integer.valueOf(100), MyService.speedHistory.get(99));
    }

    @Test
    public void dayStatisticsAreSavedAndLoadedAgain() throws Exception {
        start(0);
        fix(52.0, 13.0, 0.0f);
        fix(52.0001, 13.0, 10.0f);
        fix(52.0002, 13.0, 20.0f);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        float trip = MyMethods.tripDistance;
        // Two 0.0001 degree steps make about 22 m.
        assertTrue(trip > 20.0f);
        controller.destroy(); // saves the day's row
        controller.get().executor.awaitTermination(5, TimeUnit.SECONDS);

        Cursor cursor = DatabaseHelper.getInstance(app).getReadableDatabase().query("Save_Value", null, "DATE = ?",
                new String[]{MyMethods.currentDate}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(trip, cursor.getFloat(cursor.getColumnIndex("Probeg")), 0.01f);
        assertEquals(20.0d, cursor.getDouble(cursor.getColumnIndex("Mspeed")), 1e-6);
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("Dvizen")));
        cursor.close();
        // After the save, the pending mileage is back to 0.
        assertEquals(0.0f, MyMethods.pendingMileage, 0.0f);

        // The next start reads the day back.
        controller = null;
        start(0);
        // Only the sum of dayMileage and mileageOffset is checked, as the reloaded mileage may be
        // split between them.
        assertEquals(trip, MyMethods.dayMileage + MyMethods.mileageOffset, 0.01f);
        assertEquals(20.0d, MyMethods.dayMaxSpeed, 1e-6);
    }

    @Test
    public void withNoSavedDaysTheBestTimesLoadAsTheirDefaults() throws Exception {
        // Save_Value is empty here, so only the default best times can load.
        start(0); // loads the statistics from an empty Save_Value
        assertEquals(100.0d, MyMethods.weekAccel60, 0.0d);
        assertEquals(200.0d, MyMethods.monthAccel100, 0.0d);
        assertEquals(300.0d, MyMethods.totalAccel150, 0.0d);
        assertEquals(90.0d, MyMethods.totalMeter402Time, 0.0d);

        // Two saved days: a 9.5 s quarter mile beats the 90 s default, though "900..." sorts first as text.
        for (String meter402 : new String[]{"95.950", "900.1000"}) {
            ContentValues row = new ContentValues();
            // Only the 95.950 row is dated today; the other row has an earlier date.
            row.put("DATE", meter402.startsWith("95") ? MyMethods.currentDate : "2000-01-01");
            row.put("Probeg", 100.0f);
            row.put("meter402", meter402);
            DatabaseHelper.getInstance(app).getWritableDatabase().insert("Save_Value", null, row);
        }
        // StatsWorker is run on the test thread, so its results are in MyMethods when run returns.
        new StatsWorker(app, 1).run();
        assertEquals(9.5d, MyMethods.totalMeter402Time, 1e-9);
    }

    private static GnssStatus satellites(float... cn0) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 0; i < cn0.length; i++) {
            // Every satellite is GPS, with svids from 1 upwards, elevation 45 and azimuth 90, and
            // each is flagged with ephemeris, almanac and use in fix; only cn0 differs.
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, cn0[i], 45, 90, true, true, true, false, 0, false, 0);
        }
        return builder.build();
    }

    @Test
    public void gpsStatusIsBroadcastAndTooFewSatellitesStopTheSpeed() throws Exception {
        start(0);
        shadowOf(lm).simulateGnssStatus(satellites(25, 31, 40, 30, 10));
        ShadowLooper.idleMainLooper();
        Intent status = last("onGpsStatus");
        // All five are flagged as used, yet used is 4: the 10 dB-Hz satellite is left out, and snr
        // is the mean of the other four, 126 / 4 = 31.5, truncated to 31.
        assertEquals(5, status.getIntExtra("total", -1));
        assertEquals(31, status.getIntExtra("snr", -1)); // (25 + 31 + 40 + 30) / 4
        assertEquals(4, status.getIntExtra("used", -1));
        fix(40.0, -3.0, 20.0f);
        // 20 m/s is 72 km/h.
        assertEquals(72, last("BROADCAST_GPS_Update").getIntExtra("Speed", -1));

        // Down to two usable satellites: the speed is reset and fixes are no longer trusted.
        shadowOf(lm).simulateGnssStatus(satellites(25, 22, 10));
        ShadowLooper.idleMainLooper();
        // The status change alone, with no new fix, sends a GPS update with speed 0; 25 and 22
        // dB-Hz still count as used, 10 does not.
        assertEquals(0, last("BROADCAST_GPS_Update").getIntExtra("Speed", -1));
        assertEquals(2, last("onGpsStatus").getIntExtra("used", -1));
        received.clear();
        fix(40.0001, -3.0, 20.0f);
        assertNull(last("BROADCAST_GPS_Update"));
    }

    @Test
    public void addressIsLookedUpWhenAWidgetAsks() throws Exception {
        Address address = new Address(Locale.getDefault());
        address.setLocality("Town");
        address.setAdminArea("Region");
        address.setFeatureName("12");
        address.setThoroughfare("Main St");
        AddressGeocoder.result = Collections.singletonList(address);
        start(0);
        fix(45.0, 7.0, 0.0f);
        assertNull(last("talvotro_Adress_Update")); // nobody asked yet
        // Run 4 is the request; the geocoder answers from AddressGeocoder.result.
        start(4);
        Intent update = last("talvotro_Adress_Update");
        assertEquals("Main St", ((Address) update.getParcelableExtra("Address")).getThoroughfare());
        // The stored string joins locality, admin area, feature name and thoroughfare with commas,
        // in that order.
        assertEquals("Town,Region,12,Main St", app.getSharedPreferences("Weather_Service", 0).getString("resultUpdateAdress", null));
        assertTrue(MyService.locationRequestEnabled);
    }

    @Test
    public void dayNightFollowsTheSunAtTheLastFix() throws Exception {
        // Longitude where it is noon now (0.1 degree west, so never exactly 0.0, which
        // DayNightTask counts as no fix); the opposite one has midnight.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Each hour is 15 degrees of longitude: at 09:30 UTC noon lies at (12 - 9.5) * 15 = 37.5
        // degrees east, less 0.1 gives 37.4, and midnight is at 37.4 - 180 = -142.6.
        double noon = (12.0d - utc.get(Calendar.HOUR_OF_DAY) - utc.get(Calendar.MINUTE) / 60.0d) * 15.0d - 0.1d;
        // Adding or subtracting 180 by sign keeps midnight between -180 and 180.
        double midnight = noon > 0 ? noon - 180.0d : noon + 180.0d;
        start(0);
        fix(0.0001, midnight, 0.0f);
        // Five seconds of main-looper time are idled after the fix so the day/night check has a
        // chance to run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotNull(last("day_night"));
        assertFalse(MyMethods.isDay);

        fix(0.0001, noon, 0.0f);
        // Cleared after the noon fix so the day_night found next comes from start(11).
        received.clear();
        start(11); // refresh light
        assertNotNull(last("day_night"));
        assertTrue(MyMethods.isDay);
    }
}
