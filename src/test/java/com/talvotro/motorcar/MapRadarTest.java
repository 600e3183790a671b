/*
 * Drives the map and navigation/radar modules inside the dashboard under Robolectric and checks
 * what they show. Location fixes go in as local GPS broadcasts through fix. Google Maps gets a
 * proxy delegate from fake, and its setters and camera calls land in the shared map field, so
 * tests read back map type, camera target, zoom and bearing. The navigation tile is fed by posting
 * a notification to info_service_update by hand. The radar tiles are fed by global alert
 * broadcasts that MyService, started in radarTile, passes on. Any service started is destroyed
 * after each test.
 */
package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import alert.NaviRadarWidgetFragment;
import app.map.GoogleMapFragment;
import app.map.MapModeFragment;
import app.map.YandexMapFragment;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.talvotro.motorcar.info_widget.info_service_update;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The map modules (Google, Yandex), the map mode dialog and the navigation / radar tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.WallpaperHost.class)
public class MapRadarTest {
    Application app;
    Speed_Activity activity;
    /**
     * State recorded by the fake map delegate: setter names without their set prefix, plus the
     * last animateCamera and moveCamera arguments, unwrapped; googleMap replaces it with a new map
     * on each call.
     */
    Map<String, Object> map;
    /**
     * Only radarTile starts a service; otherwise this stays null and tearDown skips it.
     */
    ServiceController<MyService> service;

    @Before
    public void setUp() {
        app = Dashboard.freshProcess();
        // These MyMethods flags are static and would carry over from an earlier test in the same
        // process, so each is set back before any module is hosted.
        MyMethods.ignoreGpsUpdates = false;
        MyMethods.tiltMode = false;
        // The device has been up a while: no touch on the map in the last 5 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    @After
    public void tearDown() {
        // Stops the MyService that radarTile started, so it is not left running into the next
        // test.
        if (service != null) service.destroy();
    }

    /** The dashboard with that one module; returns the module. */
    Fragment host(String title) throws Exception {
        // The activity is kept because fix broadcasts through its LocalBroadcastManager and the
        // navi tests read its started activities.
        activity = Dashboard.show(title).get();
        return Dashboard.module(activity, title);
    }

    /** A location fix as MyService sends it. */
    void fix(double lat, double lon, double speedMs, float bearing) {
        Intent intent = new Intent("BROADCAST_GPS_Update");
        // Speed is whole km/h, truncated by the cast: 12 m/s is 43.2 km/h and goes out as 43,
        // while SpeedMS keeps the exact value.
        intent.putExtra("Speed", (int) (speedMs * 3.6));
        intent.putExtra("SpeedMS", speedMs);
        intent.putExtra("Lat", lat);
        intent.putExtra("Lon", lon);
        intent.putExtra("corner_this", bearing);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the module has reacted before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Google Maps does not run under Robolectric: the fragment gets a map backed by a recording delegate. */
    GoogleMapFragment googleMap() throws Exception {
        // The factory delegate is handed over before the module is hosted, so it is in place
        // before the module exists; the map given to it is never kept, as only the map delegate's
        // state is asserted.
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate.class, new HashMap<>()));
        GoogleMapFragment fragment = (GoogleMapFragment) host("n_navigation");
        map = new HashMap<>();
        // onMapReady is called by hand with a GoogleMap wrapping the proxy, so every map call the
        // module makes goes to fake and kept.
        fragment.onMapReady(new GoogleMap(fake(IGoogleMapDelegate.class, map)));
        return fragment;
    }

    @Test
    public void googleMapFollowsFixesAndZoomsBySpeed() throws Exception {
        GoogleMapFragment fragment = googleMap();
        assertNotNull(fragment.mapView);
        // setMyLocationEnabled(true) and setMapType(1) from the module were stored by kept under
        // the names without set.
        assertEquals(true, map.get("MyLocationEnabled"));
        assertEquals(1, map.get("MapType"));
        // 12 m/s: the zoom steps 0.5 per fix from 18 towards 16 and stays there.
        for (int i = 0; i < 5; i++) fix(55.75, 37.62, 12, 90f);
        // animateCamera was recorded as the unwrapped CameraPosition, so target, zoom and bearing
        // are read directly.
        CameraPosition camera = (CameraPosition) map.get("animateCamera");
        assertEquals(55.75, camera.target.latitude, 1e-9);
        assertEquals(37.62, camera.target.longitude, 1e-9);
        // Worked through: 18 to 17.5, 17, 16.5 and 16 takes four fixes; the fifth shows the zoom
        // holds at 16 instead of going lower.
        assertEquals(16f, camera.zoom, 0);
        assertEquals(90f, camera.bearing, 0);
        // Standing still: back to zoom 18 at once.
        fix(55.76, 37.63, 0, 90f);
        // The jump back is expected as moveCamera, a separate key from animateCamera, so the
        // earlier animated position cannot satisfy this check.
        assertEquals(18f, ((CameraPosition) map.get("moveCamera")).zoom, 0);
    }

    @Test
    public void mapModeDialogSwitchesModes() throws Exception {
        // Without Google Play services the module opens the map mode dialog.
        GoogleMapFragment fragment = googleMap();
        // The dialog is looked up among the module's child fragments by its tag; null would mean
        // the module never opened it.
        MapModeFragment dialog = (MapModeFragment) fragment.getChildFragmentManager().findFragmentByTag("Dialog_Maps_Mode");
        assertNotNull(dialog);
        ((RadioButton) dialog.requireView().findViewById(R.id.map_mode_3)).performClick();
        // map_mode_3 is stored as 3 under selected_maps_mode in widget_pref and gives map type 2;
        // map_mode_2 then brings type 1 back.
        assertEquals(3, app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("selected_maps_mode", 0));
        assertEquals(2, map.get("MapType"));
        ((RadioButton) dialog.requireView().findViewById(R.id.map_mode_2)).performClick();
        assertEquals(1, map.get("MapType"));
        // Night mode stays off for map_mode_2 and is switched on only by map_mode_1.
        assertFalse(fragment.nightMode);
        ((RadioButton) dialog.requireView().findViewById(R.id.map_mode_1)).performClick();
        assertTrue(fragment.nightMode);
    }

    @Test
    public void yandexMapFollowsFixesAndZoomsBySpeed() throws Exception {
        YandexMapFragment fragment = (YandexMapFragment) host("n_yandex");
        assertNotNull(fragment.map);
        // 30 m/s: the zoom steps 0.5 per fix from 18 towards 14.
        for (int i = 0; i < 9; i++) fix(55.75, 37.62, 30, 45f);
        // Read straight from the module's own map object, unlike the Google case, which reads the
        // fake's state.
        com.yandex.mapkit.map.CameraPosition camera = fragment.map.getCameraPosition();
        assertEquals(55.75, camera.getTarget().getLatitude(), 1e-9);
        // 18 down to 14 at 0.5 per fix takes eight fixes; the ninth checks that the zoom holds at
        // 14.
        assertEquals(14f, camera.getZoom(), 0);
        assertEquals(45f, camera.getAzimuth(), 0);
        // Sunset (map mode 0): the map turns to night mode.
        MyMethods.isDay = false;
        // The day_night intent carries no extras, so the night state comes from MyMethods.isDay,
        // set just before and put back afterwards for later tests.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("day_night"));
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.map.isNightModeEnabled());
        MyMethods.isDay = true;
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void naviTileShowsNavigationNotification() throws Exception {
        NaviRadarWidgetFragment fragment = (NaviRadarWidgetFragment) host("n_navi_help");
        // Before any notification the limit line is empty.
        assertEquals("", fragment.limitText.getText().toString());
        // The listener service is only created, and onNotificationPosted is called by hand as the
        // system would call it.
        info_service_update relay = Robolectric.buildService(info_service_update.class).create().get();
        Notification notification = new Notification.Builder(app, "nav").setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle("Turn right in 200 m").build();
        // The StatusBarNotification names the navigator's package as both package and op package;
        // the tile shows the content title and keeps that package as selectedPackage.
        relay.onNotificationPosted(new StatusBarNotification("ru.yandex.yandexnavi", "ru.yandex.yandexnavi", 1, null, 10123, 0, notification, Process.myUserHandle(), null, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("Turn right in 200 m", fragment.infoText.getText().toString());
        assertEquals("ru.yandex.yandexnavi", fragment.selectedPackage);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void naviTileTapWithoutLaunchableNavigatorStartsNothing() throws Exception {
        NaviRadarWidgetFragment fragment = (NaviRadarWidgetFragment) host("n_navi_help");
        info_service_update relay = Robolectric.buildService(info_service_update.class).create().get();
        Notification notification = new Notification.Builder(app, "nav").setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle("Turn right in 200 m").build();
        relay.onNotificationPosted(new StatusBarNotification("ru.yandex.yandexnavi", "ru.yandex.yandexnavi", 1, null, 10123, 0, notification, Process.myUserHandle(), null, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("ru.yandex.yandexnavi", fragment.selectedPackage);
        // The navigator has no launcher entry (uninstalled since): the tap opens nothing.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        // Draining earlier started activities first leaves the queue empty, so the null below
        // reflects only what this tap starts.
        fragment.requireView().performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The radar tile with that radar app chosen, and MyService started as the app starts it. */
    NaviRadarWidgetFragment radarTile(String radarApp) throws Exception {
        // commit, not apply, writes the choice synchronously, before the tile is created.
        app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putString("choes_antiradar", radarApp).commit();
        NaviRadarWidgetFragment fragment = (NaviRadarWidgetFragment) host("n_radar_help");
        // The intent names MyService with no extras; startCommand(0, 1) runs a start with no flags
        // and start id 1 after create.
        service = Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create().startCommand(0, 1);
        return fragment;
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void radarTileShowsAlertLimitAndDistance() throws Exception {
        NaviRadarWidgetFragment fragment = radarTile("com.smartdriver.antiradar");
        // The radar app's alert reaches the tile through MyService.
        Intent alert = new Intent(MyService.ACTION_SMARTDRIVER_ALERT);
        alert.putExtra("active_alert", true);
        alert.putExtra("speed_limit", 60);
        alert.putExtra("distance", 350);
        alert.putExtra("camera_type", 1);
        // A global broadcast on the application, not a local one as in fix.
        app.sendBroadcast(alert);
        ShadowLooper.idleMainLooper();
        // The limit shows as plain digits and the distance with a metre suffix: 60 and 350 become
        // "60" and "350 m", and camera_type 1 makes the camera icon visible.
        assertEquals("60", fragment.limitText.getText().toString());
        assertEquals("350 m", fragment.infoText.getText().toString());
        assertEquals(View.VISIBLE, fragment.cameraType.getVisibility());
        // The alert is over: limit and camera hidden.
        app.sendBroadcast(new Intent(MyService.ACTION_SMARTDRIVER_ALERT).putExtra("active_alert", false));
        ShadowLooper.idleMainLooper();
        // Only active_alert false was sent; the limit line is expected GONE, not just emptied.
        assertEquals(View.GONE, fragment.limitText.getVisibility());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void contraCamAlertRoundsLimitAndFallsBackToRoadLimit() throws Exception {
        NaviRadarWidgetFragment fragment = radarTile("com.mybedy.antiradar");
        // This radar app's limit arrives as a double: 59.6 is expected as "60", so it is rounded,
        // not cut to 59.
        app.sendBroadcast(new Intent(MyService.ACTION_MYBEDY_ALERT).putExtra("active_alert", true)
                .putExtra("speed_limit", 59.6).putExtra("distance", 420).putExtra("camera_type", 2));
        ShadowLooper.idleMainLooper();
        assertEquals("60", fragment.limitText.getText().toString());
        assertEquals("420 m", fragment.infoText.getText().toString());
        // No camera limit: the road's limit is shown.
        app.sendBroadcast(new Intent(MyService.ACTION_MYBEDY_ALERT).putExtra("active_alert", true)
                .putExtra("speed_limit", 0.0).putExtra("distance", 300).putExtra("road_speed_limit", 90));
        ShadowLooper.idleMainLooper();
        assertEquals("90", fragment.limitText.getText().toString());
        // No camera_type extra was sent with this alert, so the camera icon is expected hidden.
        assertEquals(View.GONE, fragment.cameraType.getVisibility());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void contraCamRoadLimitShowsAfterAlertWithoutLimits() throws Exception {
        NaviRadarWidgetFragment fragment = radarTile("com.mybedy.antiradar");
        // An alert with neither a camera limit nor a road limit hides the limit line.
        app.sendBroadcast(new Intent(MyService.ACTION_MYBEDY_ALERT).putExtra("active_alert", true)
                .putExtra("speed_limit", 0.0).putExtra("distance", 500));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, fragment.limitText.getVisibility());
        // The next alert of the same drive has the road's limit only.
        app.sendBroadcast(new Intent(MyService.ACTION_MYBEDY_ALERT).putExtra("active_alert", true)
                .putExtra("speed_limit", 0.0).putExtra("distance", 300).putExtra("road_speed_limit", 90));
        ShadowLooper.idleMainLooper();
        assertEquals("90", fragment.limitText.getText().toString());
        // Visibility is checked as well as text, since the line was GONE after the first alert and
        // the text alone would not show it came back.
        assertEquals(View.VISIBLE, fragment.limitText.getVisibility());
    }

    /** A delegate that keeps what is set on it and records camera updates (wrapped as their arguments). */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<T> type, Map<String, Object> state) {
        return (T) Proxy.newProxyInstance(MapRadarTest.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> ret = method.getReturnType();
            // newLatLngZoom also returns IObjectWrapper, so it is tested first; the generic case
            // would wrap only the LatLng and lose the zoom. CameraPosition.fromLatLngZoom leaves
            // bearing and tilt at 0.
            if (name.equals("newLatLngZoom")) return ObjectWrapper.wrap(CameraPosition.fromLatLngZoom((LatLng) args[0], (float) args[1]));
            // Any other method returning a wrapper wraps its first argument unchanged, so a
            // CameraPosition passed to the factory is what animateCamera or moveCamera later
            // records.
            if (ret == IObjectWrapper.class) return ObjectWrapper.wrap(args[0]);
            // The update is unwrapped back to the object the factory wrapped and stored under the
            // method name, the latest call replacing the one before.
            if (name.equals("animateCamera") || name.equals("moveCamera")) { state.put(name, ObjectWrapper.unwrap((IObjectWrapper) args[0])); return null; }
            // Each call gets a new fake with its own map, so UI settings are neither kept between
            // calls nor recorded in state.
            if (name.equals("getUiSettings")) return fake(IUiSettingsDelegate.class, new HashMap<>());
            return kept(state, name, args, ret);
        });
    }

    /** What a fake delegate keeps: setX stores X, getX/isX read it back; anything else answers a zero value. */
    static Object kept(Map<String, Object> state, String name, Object[] args, Class<?> ret) {
        // A one-argument setter stores its argument under the name after set: setMapType(1) puts 1
        // under MapType.
        if (name.startsWith("set") && args != null && args.length == 1) state.put(name.substring(3), args[0]);
        // get and is share one key space, so isMyLocationEnabled reads what setMyLocationEnabled
        // stored.
        if ((name.startsWith("get") || name.startsWith("is")) && state.containsKey(name.replaceFirst("^(get|is)", ""))) {
            return state.get(name.replaceFirst("^(get|is)", ""));
        }
        // A proxy that returns null for a primitive return type throws, so primitives not stored
        // answer zero or false; object returns not stored answer null.
        if (ret == boolean.class) return false;
        if (ret == int.class) return 0;
        if (ret == float.class) return 0f;
        if (ret == double.class) return 0d;
        if (ret == long.class) return 0L;
        return null;
    }
}
