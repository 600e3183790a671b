/*
 * Fetches the current temperature and weather icon for one coordinate pair and reports the result
 * as a local "Weather_Update" broadcast. The context and broadcast manager are held weakly, and
 * the run ends quietly if either is gone or if there is no location and no chosen city. A randomly
 * chosen source is tried twice, and then the other source once. Each return path in run, including
 * the normal end, clears the service's updating flag.
 */
package app.stats;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvotro.motorcar.weather_widget.Weather_Service;

import java.lang.ref.WeakReference;
import java.util.Random;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class WeatherFetchTask implements Runnable {
    /**
     * Wait between attempts. In the worst case there are three fetches and two one-second sleeps
     * on the calling thread.
     */
    private static final long RETRY_DELAY_MS = 1000L;

    /**
     * Weak references keep this task from holding the context or broadcaster alive. run reads each
     * once and checks it for null before use.
     */
    public final WeakReference contextRef;
    public final WeakReference listenerRef;
    public final double latitude;
    public final double longitude;

    public final Weather_Service service;

    /**
     * The first service does the fetches and owns the updating flag. The second is only kept
     * weakly and used as the Context.
     */
    public WeatherFetchTask(Weather_Service service, Weather_Service serviceContext,
                            LocalBroadcastManager listener, double latitude, double longitude) {
        this.service = service;
        this.contextRef = new WeakReference(serviceContext);
        this.listenerRef = new WeakReference(listener);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void run() {
        Context context = (Context) contextRef.get();
        LocalBroadcastManager listener = (LocalBroadcastManager) listenerRef.get();
        Weather_Service weatherService = this.service;
        // Every early return resets updating so the flag does not stay set after an abandoned run.
        if (context == null) {
            weatherService.updating = false;
            return;
        }
        if (listener == null) {
            weatherService.updating = false;
            return;
        }
        // Either coordinate being exactly 0 counts as no location, so without a chosen city the
        // run ends without fetching.
        if ((this.latitude == 0.0d || this.longitude == 0.0d) && Weather_Service.searchCity(context) == null) {
            weatherService.updating = false;
            return;
        }

        // Pick one of the two weather sources at random; retry once, then fall back to the other
        int random = new Random().nextInt(2);
        Log.i("Weather_Service", "random " + random);
        double latitude = this.latitude;
        double longitude = this.longitude;
        String[] weatherData;
        if (random == 0) {
            weatherData = Weather_Service.fetchFromFirstSource(weatherService, latitude, longitude);
            // An attempt fails when either slot is null. Slot 0 holds the temperature text and
            // slot 1 holds the icon text, as read further down.
            if (weatherData[0] == null || weatherData[1] == null) {
                try {
                    // An interrupt is swallowed and the next attempt still runs.
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                }
                weatherData = Weather_Service.fetchFromFirstSource(weatherService, latitude, longitude);
                if (weatherData[0] == null || weatherData[1] == null) {
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException e) {
                    }
                    weatherData = Weather_Service.fetchFromSecondSource(weatherService, latitude, longitude);
                }
            }
        } else {
            weatherData = Weather_Service.fetchFromSecondSource(weatherService, latitude, longitude);
            if (weatherData[0] == null || weatherData[1] == null) {
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                }
                weatherData = Weather_Service.fetchFromSecondSource(weatherService, latitude, longitude);
                if (weatherData[0] == null || weatherData[1] == null) {
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException e) {
                    }
                    weatherData = Weather_Service.fetchFromFirstSource(weatherService, latitude, longitude);
                }
            }
        }

        Intent intent = new Intent("Weather_Update");
        // An error is sent only when both slots are null. If just one is present after the
        // fallback, an update is sent with defaults filling the gap.
        if (weatherData[0] == null && weatherData[1] == null) {
            intent.putExtra("action", "error");
            // sendBroadcast returns false when no receiver matches the intent. With no listener,
            // the service stops itself.
            if (!listener.sendBroadcast(intent)) {
                weatherService.stopSelf();
            }
        } else {
            intent.putExtra("action", "update");
            intent.putExtra("temperature", Weather_Service.parseTemperature(weatherData[0]));
            String iconStr = weatherData[1];
            // This stays at 1000 when the icon text is null or not a number, because parseInt
            // throws and the catch ignores it.
            int iconCode = 1000;
            try {
                iconCode = Integer.parseInt(iconStr);
            } catch (Exception e) {
            }
            intent.putExtra("icon_weather", iconCode);
            if (!listener.sendBroadcast(intent)) {
                weatherService.stopSelf();
            }
        }
        weatherService.updating = false;
    }
}
