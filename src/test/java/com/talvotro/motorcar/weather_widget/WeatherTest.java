/*
 * Tests the weather path from settings to screen against a local WeatherServer. The settings
 * screens write server URL, unit, period and city into the Weather_Service preferences, and the
 * dashboard's weather widget asks for Weather_Service. runService then runs that service's fetch
 * on the test thread and idles the looper, so the widget shows the temperature and icon. The
 * service stores each hour's values in Weather_forecast under T and S plus a yyyy-MM-dd-HH key.
 * Expected temperatures come from WeatherServer.temperature for the same position and hour. The
 * static position on MyService outlives a test, so tearDown resets it.
 */
package com.talvotro.motorcar.weather_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.talvotro.motorcar.Dashboard;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import app.stats.WeatherWidgetFragment;
import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.WallpaperHost.class)
public class WeatherTest {
    /**
     * The same Robolectric application is used to read and seed preferences and to read the queue
     * of started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server is set only by tests that start one, so tearDown stops it only then.
     */
    private WeatherServer server;

    @Before
    public void setUp() {
        // Every test starts from a reset dashboard process.
        Dashboard.freshProcess();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Without this reset, a position set by one test would still be the known position in the
        // next test.
        MyService.pointALatitude = 0;
        MyService.pointALongitude = 0;
    }

    /** The dashboard showing a weather module. */
    private static WeatherWidgetFragment showWidget(Speed_Activity activity) {
        // The weather module is found by its layout key and cast to the widget fragment.
        return (WeatherWidgetFragment) Dashboard.module(activity, "w_weather");
    }

    /** Runs Weather_Service for the intent, its fetch on this thread, then delivers its broadcast. */
    private static void runService(Intent intent) {
        ServiceController<Weather_Service> controller = Robolectric.buildService(Weather_Service.class, intent).create();
        // After create and before startCommand, the service's executor is shut down and replaced
        // by a direct one. The fetch then runs inside startCommand, and its result exists when the
        // call returns.
        controller.get().executor.shutdown();
        controller.get().executor = MoreExecutors.newDirectExecutorService();
        controller.startCommand(0, 1);
        // Idling the main looper delivers the service's broadcast and the widget's UI update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean startedWeatherService() {
        // Drains started services until it finds Weather_Service; it returns at the first match
        // and leaves any later intents queued.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (Weather_Service.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static int iconOf(WeatherWidgetFragment widget) {
        // Gives the resource id the widget's icon drawable was created from.
        return shadowOf(widget.weatherIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetShowsWeatherFromServerThroughService() throws Exception {
        // Port 0 lets the server pick a free port, and getUrl reports the URL with that port.
        server = new WeatherServer(0);
        server.start();
        // commit writes synchronously, so the URL is stored before the widget or service reads it.
        app.getSharedPreferences("Weather_Service", 0).edit().putString("Weather_Server", server.getUrl()).commit();
        MyService.pointALatitude = 10.5;
        MyService.pointALongitude = 20.25;
        Speed_Activity activity = Dashboard.show("w_weather").get();
        WeatherWidgetFragment widget = showWidget(activity);
        // Before any fetch the widget shows 0°.
        assertEquals("0\u00b0", widget.temperatureView.getText().toString());

        // The widget's onStart asked for Weather_Service; deliver that intent as Android would.
        Intent intent;
        // Earlier service starts are skipped; if Weather_Service never started, intent becomes
        // null and the loop throws.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!Weather_Service.class.getName().equals(intent.getComponent().getClassName()));
        runService(intent);

        // Start of the current hour in epoch seconds; for 1,700,003,000,000 ms, integer division
        // gives 472,223 hours, which is 1,700,002,800 s.
        long hour = System.currentTimeMillis() / 3600000L * 3600L;
        long expected = Math.round(WeatherServer.temperature(10.5, 20.25, hour));
        assertEquals(expected + "\u00b0", widget.temperatureView.getText().toString());
        assertNotEquals(R.drawable.w15, iconOf(widget));
        // The forecast key uses the local hour; the default of 1000 makes a missing entry fail.
        String key = new SimpleDateFormat("yyyy-MM-dd-HH").format(System.currentTimeMillis());
        assertEquals(expected, app.getSharedPreferences("Weather_forecast", 0).getInt("T" + key, 1000));
        // A quarter of an hour later the widget asks the service again.
        shadowOf(app).clearStartedServices();
        // Advancing the clock by 15 minutes must fire the widget's next refresh.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue(startedWeatherService());
        // Once the dashboard removes the widget, the refresh stops.
        widget.getParentFragmentManager().beginTransaction().remove(widget).commitNow();
        shadowOf(app).clearStartedServices();
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertFalse(startedWeatherService());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void cityChosenInSettingsGetsTheCitysForecast() throws Exception {
        server = new WeatherServer(0);
        server.start();
        app.getSharedPreferences("Weather_Service", 0).edit().putString("Weather_Server", server.getUrl()).commit();
        Setting_Wearher settings = Robolectric.buildActivity(Setting_Wearher.class).setup().get();
        // Switching to city mode and searching for Minsk stores the city that the request uses
        // when no position is known.
        settings.findViewById(R.id.switch_city).performClick();
        ((EditText) settings.findViewById(R.id.edittext_area)).setText("Minsk");
        settings.findViewById(R.id.search_button).performClick();
        // No position is known: the request names the city.
        WeatherWidgetFragment widget = showWidget(Dashboard.show("w_weather").get());
        runService(new Intent(app, Weather_Service.class));
        // Gives the latitude and longitude the server uses for Minsk, so the expected temperature
        // matches what the server returns.
        double[] minsk = WeatherServer.cityPosition("Minsk");
        long hour = System.currentTimeMillis() / 3600000L * 3600L;
        assertEquals(Math.round(WeatherServer.temperature(minsk[0], minsk[1], hour)) + "\u00b0", widget.temperatureView.getText().toString());
    }

    @Test
    public void unreachableServerMakesWidgetAskAgainAMinuteLater() throws Exception {
        // Nothing is expected to listen on loopback port 9, so the fetch fails.
        app.getSharedPreferences("Weather_Service", 0).edit().putString("Weather_Server", "http://127.0.0.1:9").commit();
        MyService.pointALatitude = 10.5;
        MyService.pointALongitude = 20.25;
        Speed_Activity activity = Dashboard.show("w_weather").get();
        WeatherWidgetFragment widget = showWidget(activity);
        runService(new Intent(app, Weather_Service.class));
        // The widget keeps showing 0° after the failed fetch.
        assertEquals("0\u00b0", widget.temperatureView.getText().toString());
        shadowOf(app).clearStartedServices();
        // The retry is due one minute later.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(startedWeatherService());
    }

    @Test
    public void storedForecastIsReusedWithinThePeriod() throws Exception {
        server = new WeatherServer(0);
        server.start();
        app.getSharedPreferences("Weather_Service", 0).edit().putString("Weather_Server", server.getUrl()).commit();
        String key = new SimpleDateFormat("yyyy-MM-dd-HH").format(System.currentTimeMillis());
        // The stored forecast has T 70, S 1 and was updated 40 minutes ago.
        app.getSharedPreferences("Weather_forecast", 0).edit().putInt("T" + key, 70).putInt("S" + key, 1)
                .putLong("time_update", System.currentTimeMillis() - 40 * 60000L).commit();
        MyService.pointALatitude = 10.5;
        MyService.pointALongitude = 20.25;

        // 40 minutes old: within the default hour the stored forecast stays ...
        runService(new Intent(app, Weather_Service.class));
        // 40 minutes is within the default 60-minute period, so the stored 70 stays.
        assertEquals(70, app.getSharedPreferences("Weather_forecast", 0).getInt("T" + key, 1000));
        // ... with a period of 30 minutes it is downloaded again.
        app.getSharedPreferences("Weather_Service", 0).edit().putInt("Weather_Period", 30).commit();
        // With a 30-minute period, the 40-minute-old forecast is out of date, so it is fetched and
        // overwritten.
        runService(new Intent(app, Weather_Service.class));
        long hour = System.currentTimeMillis() / 3600000L * 3600L;
        assertEquals(Math.round(WeatherServer.temperature(10.5, 20.25, hour)), app.getSharedPreferences("Weather_forecast", 0).getInt("T" + key, 1000));
    }

    @Test
    public void settingsScreenChangesUnitAndRefreshPeriod() {
        Setting_Wearher settings = Robolectric.buildActivity(Setting_Wearher.class).setup().get();
        // The f button stores the unit name FAHRENHEIT.
        settings.findViewById(R.id.f).performClick();
        assertEquals("FAHRENHEIT", app.getSharedPreferences("Weather_Service", 0).getString("Unit", null));

        settings.findViewById(R.id.update_weather).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DialogUpdateWeather.class.getName(), next.getComponent().getClassName());
        DialogUpdateWeather dialog = Robolectric.buildActivity(DialogUpdateWeather.class, next).setup().get();
        // The dialog opens showing the stored period, which is 60 by default.
        assertEquals("60", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(30);
        // The label follows the seek bar as it moves.
        assertEquals("30", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        dialog.findViewById(R.id.ok_update_weather).performClick();
        // OK saves 30 as Weather_Period and closes the dialog.
        assertEquals(30, app.getSharedPreferences("Weather_Service", 0).getInt("Weather_Period", 0));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void fahrenheitRule() throws Exception {
        // F = C × 9/5 + 32: 20 gives 36 + 32 = 68, -40 gives -72 + 32 = -40, and 0 gives 32. All
        // three must match exactly.
        assertEquals(68f, WeatherWidgetFragment.celsiusToFahrenheit(20), 0f);
        assertEquals(-40f, WeatherWidgetFragment.celsiusToFahrenheit(-40), 0f);
        assertEquals(32f, WeatherWidgetFragment.celsiusToFahrenheit(0), 0f);

        // The widget converts the stored Celsius forecast when the unit is Fahrenheit.
        app.getSharedPreferences("Weather_Service", 0).edit().putString("Unit", "FAHRENHEIT").commit();
        String key = new SimpleDateFormat("yyyy-MM-dd-HH").format(System.currentTimeMillis());
        // A stored Celsius forecast for this hour, with T 21 and S 15, is in place before the
        // widget starts, so it is shown without any fetch.
        app.getSharedPreferences("Weather_forecast", 0).edit().putInt("T" + key, 21).putInt("S" + key, 15).commit();
        Speed_Activity activity = Dashboard.show("w_weather").get();
        WeatherWidgetFragment widget = showWidget(activity);
        // 21 × 1.8 = 37.8, plus 32 gives 69.8, shown with one decimal.
        assertEquals("69.8\u00b0", widget.temperatureView.getText().toString());
        // The stored S value of 15 must produce the w4 icon.
        assertEquals(R.drawable.w4, iconOf(widget));
    }
}
