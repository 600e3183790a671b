package com.talvotro.motorcar.weather_widget;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.stats.WeatherFetchTask;

/**
 * Keeps the hourly forecast of the current position, or of the city chosen in Setting_Wearher,
 * in the "Weather_forecast" preferences
 * ("T" + hour key: temperature in whole degrees Celsius, "S" + hour key: weather symbol code,
 * "lat"/"lon": position of the last download as raw long bits, "time_update": time of the last
 * download) and reports it with the local broadcast "Weather_Update" (action "update", "none"
 * or "error"). The weather server's address is the "Weather_Server" setting in the
 * "Weather_Service" preferences; without it nothing is downloaded.
 *
 * Started with no extras it downloads only when the current hour has no entry or the last
 * download is older than "Weather_Period" minutes, else it answers "none" so the widget shows the
 * stored forecast. Extra "action" 1 forces a download.
 */
public class Weather_Service extends Service {
    // Minutes between two downloads while "Weather_Period" is not set.
    public static int defaultPeriod = 60;
    // Set while a WeatherFetchTask runs; the task clears it on every exit path.
    public boolean updating = false;
    public ExecutorService executor;
    public LocalBroadcastManager localBroadcaster;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcaster = LocalBroadcastManager.getInstance(this);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int action = intent != null ? intent.getIntExtra("action", 0) : 0;
        SharedPreferences forecast = getSharedPreferences("Weather_forecast", 0);
        long now = System.currentTimeMillis();
        long period = getSharedPreferences("Weather_Service", 0).getInt("Weather_Period", defaultPeriod) * 60000L;
        long lastUpdate = forecast.getLong("time_update", 0);
        String key = new SimpleDateFormat("yyyy-MM-dd-HH").format(now);
        // A clock set back before the last download counts as out of date.
        if (action != 1 && forecast.contains("T" + key) && lastUpdate <= now && now - lastUpdate < period) {
            Intent none = new Intent("Weather_Update");
            none.putExtra("action", "none");
            if (!localBroadcaster.sendBroadcast(none)) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        if (updating) {
            return START_NOT_STICKY;
        }
        double[] position = findPosition();
        updating = true;
        // A position of 0/0 makes the task end without downloading.
        executor.execute(new WeatherFetchTask(this, this, localBroadcaster, position[0], position[1]));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * The GPS service's point A first, then the newest last known location of any provider, then
     * the position of the last download. {0, 0} when none is known.
     */
    public double[] findPosition() {
        if (MyService.pointALatitude != 0.0d && MyService.pointALongitude != 0.0d) {
            return new double[]{MyService.pointALatitude, MyService.pointALongitude};
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Location best = null;
                List<String> providers = locationManager.getProviders(false);
                for (int i = 0; i < providers.size(); i++) {
                    try {
                        Location location = locationManager.getLastKnownLocation(providers.get(i));
                        if (location != null && (best == null || location.getTime() > best.getTime())) {
                            best = location;
                        }
                    } catch (SecurityException e) {
                    }
                }
                if (best != null) {
                    return new double[]{best.getLatitude(), best.getLongitude()};
                }
            }
        }
        SharedPreferences forecast = getSharedPreferences("Weather_forecast", 0);
        return new double[]{Double.longBitsToDouble(forecast.getLong("lat", Double.doubleToLongBits(0))),
                Double.longBitsToDouble(forecast.getLong("lon", Double.doubleToLongBits(0)))};
    }

    /** The "City" to ask for while "SEARCH_MODE" is "City"; null in GPS mode (the position is asked for). */
    public static String searchCity(Context context) {
        SharedPreferences settings = context.getSharedPreferences("Weather_Service", 0);
        return "City".equals(settings.getString("SEARCH_MODE", "GPS")) ? settings.getString("City", "") : null;
    }

    /**
     * Whole degrees from the server's temperature text, e.g. "12.6" gives 13. 1000 (no data)
     * when the text is missing or not a number.
     */
    public static int parseTemperature(String temperature) {
        if (temperature == null) {
            return 1000;
        }
        try {
            return Math.round(Float.parseFloat(temperature));
        } catch (NumberFormatException e) {
            return 1000;
        }
    }

    /**
     * Downloads the hourly forecast (GET {server}/forecast?lat=&lon=&time=, or ?city=&time=) and
     * replaces the stored one with it. Returns {temperature, symbol} of the current hour; both null when the
     * download fails or the forecast lacks the current hour.
     */
    public static String[] fetchFromFirstSource(Weather_Service service, double latitude, double longitude) {
        String[] result = new String[2];
        JSONObject json = request(service, "forecast", latitude, longitude);
        if (json == null) {
            return result;
        }
        try {
            JSONArray hours = json.getJSONArray("hours");
            SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
            String currentKey = hourFormat.format(System.currentTimeMillis());
            SharedPreferences forecast = service.getSharedPreferences("Weather_forecast", 0);
            SharedPreferences.Editor editor = forecast.edit();
            // The new forecast replaces every stored hour ("T"/"S" + 13-character hour key).
            for (String key : forecast.getAll().keySet()) {
                if (key.length() == 14 && (key.startsWith("T") || key.startsWith("S"))) {
                    editor.remove(key);
                }
            }
            for (int i = 0; i < hours.length(); i++) {
                JSONObject hour = hours.getJSONObject(i);
                String key = hourFormat.format(hour.getLong("time") * 1000L);
                String temperature = hour.getString("temp");
                String symbol = hour.getString("icon");
                editor.putInt("T" + key, parseTemperature(temperature));
                editor.putInt("S" + key, hour.getInt("icon"));
                if (key.equals(currentKey)) {
                    result[0] = temperature;
                    result[1] = symbol;
                }
            }
            saveUpdate(editor, latitude, longitude);
        } catch (Exception e) {
            Log.e("Weather_Service", "forecast: " + e);
        }
        return result;
    }

    /**
     * Downloads the current conditions (GET {server}/current, as the forecast) and stores them as
     * the entry of their hour. Returns {temperature, symbol}; both null when the download fails.
     */
    public static String[] fetchFromSecondSource(Weather_Service service, double latitude, double longitude) {
        String[] result = new String[2];
        JSONObject json = request(service, "current", latitude, longitude);
        if (json == null) {
            return result;
        }
        try {
            String key = new SimpleDateFormat("yyyy-MM-dd-HH").format(json.getLong("time") * 1000L);
            String temperature = json.getString("temp");
            String symbol = json.getString("icon");
            SharedPreferences.Editor editor = service.getSharedPreferences("Weather_forecast", 0).edit();
            editor.putInt("T" + key, parseTemperature(temperature));
            editor.putInt("S" + key, json.getInt("icon"));
            saveUpdate(editor, latitude, longitude);
            result[0] = temperature;
            result[1] = symbol;
        } catch (Exception e) {
            Log.e("Weather_Service", "current: " + e);
        }
        return result;
    }

    private static void saveUpdate(SharedPreferences.Editor editor, double latitude, double longitude) {
        editor.putLong("lat", Double.doubleToLongBits(latitude));
        editor.putLong("lon", Double.doubleToLongBits(longitude));
        editor.putLong("time_update", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * One GET to the server named by the "Weather_Server" setting; the parsed JSON answer, or null
     * when no server is set, the answer is not 200 or not JSON.
     */
    private static JSONObject request(Weather_Service service, String path, double latitude, double longitude) {
        String server = service.getSharedPreferences("Weather_Service", 0).getString("Weather_Server", "");
        if (server == null || server.isEmpty()) {
            return null;
        }
        String city = searchCity(service);
        HttpURLConnection connection = null;
        try {
            URL url = new URL(server + (server.endsWith("/") ? "" : "/") + path + "?"
                    + (city != null ? "city=" + URLEncoder.encode(city, "UTF-8") : "lat=" + latitude + "&lon=" + longitude)
                    + "&time=" + (System.currentTimeMillis() / 1000L));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("Weather_Service", path + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
