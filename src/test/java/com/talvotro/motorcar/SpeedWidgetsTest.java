/*
 * Feeds MyService simulated GPS fixes through Robolectric's LocationManager shadow and checks what
 * the dashboard's speed, trip and navigation modules show. setUp clears the static fields of
 * MyService, MyMethods and the database singletons, since static state outlives a test in the same
 * JVM. Each test opens the dashboard and starts the service, in either order. After a start or a
 * request, it waits on the service executor and idles the main looper, so results reach the views
 * before the asserts read them. tearDown ends the activity and the service so neither runs on into
 * the next test.
 */
package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import app.odometer.DatabaseHelper;
import com.talvotro.motorcar.diagram.SnakeView;
import database.TrackDatabase;

import android.location.Address;
import android.location.GnssStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The speed and trip modules of the dashboard, fed by MyService's GPS fixes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyServiceTest.AddressGeocoder.class, StartApp.WallpaperHost.class})
public class SpeedWidgetsTest {

    private Application app;
    private LocationManager lm;
    private ServiceController<MyService> service;
    private org.robolectric.android.controller.ActivityController<Speed_Activity> activityController;
    private Speed_Activity activity;
    // Base clock for fixes: each fix adds 1000 ms before use, so fixes are one second apart and
    // strictly increasing (the first is stamped 1,001,000).
    private long fixTime = 1_000_000L;

    @Before
    public void setUp() {
        app = Dashboard.freshProcess();
        // Permission, GPS feature and an enabled GPS provider let the shadow deliver the simulated
        // locations to the service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.location.gps", true);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MyService.speedHistory.clear();
        MyService.lastAddress = null;
        MyServiceTest.AddressGeocoder.result = new ArrayList<>();
        MyService.currentSpeed = 0;
        MyService.speedUnitIndex = 0;
        MyMethods.titleColor = 0;
        MyMethods.tripDistance = 0.0f;
        MyMethods.movingSeconds = 0;
        MyMethods.idleSeconds = 0;
        MyMethods.sessionMaxSpeed = 0;
        // Session bests start from fixed values, so the bests a test expects never depend on a
        // test that ran before it.
        MyMethods.sessionAccel60 = 100;
        MyMethods.sessionAccel100 = 200;
        MyMethods.sessionAccel150 = 300;
        MyMethods.sessionMeter402Time = 90;
        MyMethods.sessionMeter402Speed = 0.0;
        // Database singletons are dropped so the next access opens them anew instead of reusing
        // the previous test's.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        TrackDatabase.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        // The dashboard and the service end with the test; nothing of theirs runs on in the next.
        if (activityController != null) {
            // Lifecycle steps run in Android's order; idling afterwards runs what destruction
            // posted to the main thread.
            activityController.pause().stop().destroy();
            ShadowLooper.idleMainLooper();
        }
        // Only a service that is still the live instance is destroyed, and the test waits up to 5
        // s for its executor to finish.
        if (service != null && MyService.instance == service.get()) {
            service.destroy();
            service.get().executor.awaitTermination(5, TimeUnit.SECONDS);
        }
    }

    private void startService() throws Exception {
        // Flags 0 and start id 1, as the first start of the service.
        service = Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // Awaiting an empty task acts as a barrier behind the work the start queued; the second
        // idle then delivers what that work posted.
        service.get().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    private void fix(double lat, double lon, float speedMs) {
        MyServiceTest.fix(lm, fixTime += 1000L, lat, lon, speedMs);
    }

    /** The dashboard with one frame per module title, as the theme load adds them. */
    private void show(String... titles) throws Exception {
        activityController = Dashboard.show(titles);
        activity = activityController.get();
    }

    /** The view of the dashboard's module of that title. */
    private View module(String title) {
        return Dashboard.module(activity, title).getView();
    }

    // A missing tag yields a readable marker in the assertion message instead of a
    // NullPointerException.
    private static String text(View module, String tag) {
        View view = module.findViewWithTag(tag);
        return view == null ? "<no " + tag + ">" : ((TextView) view).getText().toString();
    }

    /** Number shown by a module's "value" view. */
    private static String value(View module) {
        return text(module, "value");
    }

    @Test
    public void currentSpeedReachesTileNeedleDiagramAndCar() throws Exception {
        startService();
        fix(50.0, 8.0, 0.0f);
        // 5 m/s × 3.6 = 18 km/h.
        fix(50.0001, 8.0, 5.0f); // 18 km/h, already in the speed history when the dashboard opens
        show("s_speed", "s_analog_speed", "s_diagram", "o_car");
        View tile = module("s_speed");
        View needle = module("s_analog_speed");
        View diagram = module("s_diagram");
        View car = module("o_car");
        assertEquals(View.GONE, car.findViewWithTag("car_stop").getVisibility());

        fix(50.0002, 8.0, 20.0f); // 72 km/h
        // Two seconds of looper time let the modules' periodic refresh pick up the new speed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("72", value(tile));
        assertEquals("km/h", text(tile, "parameter"));
        // Dial -120..120 degrees for 0..240 km/h: 72 km/h is 30 % of the sweep.
        assertEquals(-48.0f, needle.findViewWithTag("strelka_speed").getRotation(), 0.5f);
        // One diagram value per fix so far: 0, 5 and 20 m/s in km/h.
        assertEquals(java.util.Arrays.asList(0, 18, 72), ((SnakeView) diagram.findViewWithTag("diagram")).values);
        assertEquals(View.GONE, car.findViewWithTag("car_stop").getVisibility());

        // Braking by more than 5 km/h lights the stop lamps.
        fix(50.0003, 8.0, 15.0f);
        assertEquals("54", value(tile));
        assertEquals(View.VISIBLE, car.findViewWithTag("car_stop").getVisibility());
    }

    @Test
    public void speedTileAndOdometerFollowTheChosenUnit() throws Exception {
        // MeasureUnit 1 is the stored choice that yields mph and mi.
        app.getSharedPreferences("Speed_SP", 0).edit().putInt("MeasureUnit", 1).commit();
        startService();
        show("s_speed", "c_odometr");
        View tile = module("s_speed");
        View odometer = module("c_odometr");
        // 61 fixes, of which 60 steps add distance; 0.00025 degrees of latitude is about 27.8 m,
        // and 27.8 m/s is 100.08 km/h, shown as 62 mph.
        for (int i = 0; i <= 60; i++) {
            fix(50.0 + i * 0.00025, 8.0, 27.8f); // 100 km/h, about 27.8 m a fix
        }
        assertEquals("62", value(tile));
        assertEquals("mph", text(tile, "parameter"));
        // 60 x 27.8 m = 1.67 km = 1.04 mi
        assertEquals("1.0", value(odometer));
        assertEquals("mi", text(odometer, "parameter"));
    }

    @Test
    public void speedGraphFillsItsModuleInTheTitleColour() throws Exception {
        show("s_diagram");
        SnakeView graph = (SnakeView) module("s_diagram").findViewWithTag("diagram");
        assertTrue(graph.getWidth() > 0 && graph.getHeight() > 0);
        assertEquals(app.getSharedPreferences("widget_pref", 0).getInt("color_title", 0), graph.paint.getColor());
    }

    @Test
    public void coldStartLabelsFollowTheStoredUnit() throws Exception {
        app.getSharedPreferences("Speed_SP", 0).edit().putInt("MeasureUnit", 1).commit();
        show("s_speed", "c_odometr");
        assertEquals("mph", text(module("s_speed"), "parameter"));
        assertEquals("mi", text(module("c_odometr"), "parameter"));
    }

    @Test
    public void tripModulesShowDistanceTimesAndBests() throws Exception {
        show("c_odometr", "c_average_speed", "c_speed_max", "c_time_all", "c_time_stop", "c_time_work",
                "c_0_60_time", "c_0_100_time", "c_0_150_time", "c_1_4_time");
        // The service starts after the modules exist, so they see its first tick.
        startService(); // its first second-tick counts at once
        fix(50.0, 8.0, 0.0f);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // standing: 4 s
        // Standing start, 0-150 km/h in 6 s, then 151 km/h; one fix a second, about 27.8 m apart.
        float[] speeds = {8.0f, 15.0f, 22.0f, 28.0f, 35.0f, 42.0f, 42.0f, 42.0f, 42.0f, 42.0f, 42.0f, 42.0f, 42.0f, 42.0f, 42.0f};
        for (int i = 0; i < speeds.length; i++) {
            fix(50.0 + (i + 1) * 0.00025, 8.0, speeds[i]);
            // No idle follows the last fix, so the average is read before the final second is
            // counted.
            if (i < speeds.length - 1) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The average is the distance over the trip time at the last fix: 417 m in 18 s.
        assertEquals("83", value(module("c_average_speed")));
        assertEquals("km/h", text(module("c_average_speed"), "parameter"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // driving: 15 s
        assertEquals("0.4", value(module("c_odometr"))); // 15 x 27.8 m
        // 42 m/s × 3.6 = 151.2 km/h, shown as 151.
        assertEquals("151", value(module("c_speed_max")));
        assertEquals("4s", value(module("c_time_stop")));
        assertEquals("15s", value(module("c_time_work")));
        assertEquals("19s", value(module("c_time_all")));
        // 60 km/h is first passed at the third moving fix (22 m/s, 79 km/h), 100 km/h at the
        // fourth (28 m/s), and 150 km/h at the sixth (42 m/s), one second apart.
        assertEquals("3.0s", value(module("c_0_60_time")));
        assertEquals("4.0s", value(module("c_0_100_time")));
        assertEquals("6.0s", value(module("c_0_150_time")));
        // 402 m after 15 fixes, at 42 m/s.
        assertEquals("15.0s-151km/h", value(module("c_1_4_time")));
    }

    @Test
    public void altitudeAndCompassFollowThePosition() throws Exception {
        show("n_altitude", "n_compass");
        startService();
        View altitude = module("n_altitude");
        View compass = module("n_compass");
        fix(50.0, 8.0, 10.0f);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(50.00002);
        // Latitude barely changes while longitude grows, so the bearing is close to due east.
        location.setLongitude(8.0003); // to the east
        location.setSpeed(10.0f);
        location.setAltitude(312.7d);
        location.setTime(fixTime += 1000L);
        shadowOf(lm).simulateLocation(location);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 312.7 is shown as 312, cut rather than rounded.
        assertEquals("312", value(altitude));
        assertEquals("E", text(compass, "tv_compass"));
        // Latitude rises by 0.00028 against 0.00001 of longitude, so the heading is close to due
        // north.
        fix(50.0003, 8.00031, 10.0f); // north
        assertEquals("N", text(compass, "tv_compass"));
    }

    @Test
    public void addressAndSatelliteModulesShowWhatTheServiceFound() throws Exception {
        Address address = new Address(Locale.getDefault());
        address.setLocality("Town");
        address.setAdminArea("Region");
        address.setFeatureName("12");
        address.setThoroughfare("Main St");
        MyServiceTest.AddressGeocoder.result = Collections.singletonList(address);
        startService();
        fix(45.0, 7.0, 0.0f);
        show("n_address", "n_sputnik");
        // The address module's view is itself the TextView that holds the address.
        TextView street = (TextView) module("n_address");
        View satellites = module("n_sputnik");
        // The address module asks the running service for the address (run 4).
        Intent ask = null;
        // Drains every recorded start, keeping the last request that carries run 4.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getIntExtra("run", 0) == 4) ask = started;
        }
        assertNotNull(ask);
        // The request reaches the running service as a second start, with start id 2.
        service.withIntent(ask).startCommand(0, 2);
        service.get().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertTrue(street.getText().toString(), street.getText().toString().contains("Main St"));

        GnssStatus.Builder builder = new GnssStatus.Builder();
        // Five GPS satellites, all flagged as used in the fix, with these signal strengths; the
        // module is expected to count 4 of the 5.
        float[] cn0 = {25, 31, 40, 30, 10};
        for (int i = 0; i < cn0.length; i++) {
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, cn0[i], 45, 90, true, true, true, false, 0, false, 0);
        }
        shadowOf(lm).simulateGnssStatus(builder.build());
        ShadowLooper.idleMainLooper();
        assertEquals("4/5", text(satellites, "sputnik"));
    }
}
