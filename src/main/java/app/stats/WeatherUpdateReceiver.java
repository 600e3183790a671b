/*
 * Receives local broadcasts on behalf of a WeatherWidgetFragment and updates its weather display
 * or edit-mode state, depending on mode. An "update" uses the temperature and icon in the intent.
 * "error" and "none" instead read a cached forecast from the "Weather_forecast" preferences for
 * the current hour. When the values equal the sentinels 1000 or 0, pending handler work is cleared
 * and retryTask is posted one minute later. Temperatures are shown in Celsius or converted to
 * Fahrenheit, depending on the fragment's unit.
 */
package app.stats;

import android.content.BroadcastReceiver;

import com.talvotro.motorcar.weather_widget.Weather_Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TextView;

import java.text.Format;

public final class WeatherUpdateReceiver extends BroadcastReceiver {
    /**
     * Fragment whose activity, handler, formatter, views and flags are read and written on each
     * broadcast.
     */
    public final WeatherWidgetFragment widget;

    public WeatherUpdateReceiver(WeatherWidgetFragment statsFragment, int mode) {
        this.mode = mode;
        this.widget = statsFragment;
    }
    // 0: weather updates; any other value: edit mode and color events
    public final int mode;

    // No usable forecast yet: ask the weather service again a minute later.
    public final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // Skips the restart when the fragment has no activity at that moment.
            if (widget.activity != null) {
                widget.activity.startService(new Intent(widget.activity, Weather_Service.class));
            }
        }
    };

    @Override
    public final void onReceive(Context context, Intent intent) {
        WeatherWidgetFragment widget = this.widget;
        switch (mode) {
                case 0:
                    if (intent != null) {
                        String action = intent.getStringExtra("action");
                        if (action != null) {
                            Format format = widget.hourFormat;
                            Handler handler = widget.handler;
                            // Actions other than "none" and "error" all fall through to the
                            // intent-extras branch.
                            if (!action.equals("none")) {
                                if (action.equals("error")) {
                                    SharedPreferences preferences = widget.activity.getSharedPreferences("Weather_forecast", 0);
                                    // The cache key is the current time passed through hourFormat.
                                    // If that yields "14", the keys read are "T14" and "S14".
                                    String key = format.format(Long.valueOf(System.currentTimeMillis()));
                                    int temp = preferences.getInt("T" + key, 1000);
                                    int icon = preferences.getInt("S" + key, 0);
                                    // 1000 and 0 are both the read defaults and the "missing"
                                    // markers. Clearing every pending callback first means
                                    // repeated failures leave only one retry queued.
                                    if (temp == 1000 || icon == 0) {
                                        handler.removeCallbacksAndMessages(null);
                                        handler.postDelayed(retryTask, 60000L);
                                    } else if (widget.unit.equals("CELSIUS")) {
                                        // The cached value is only shown with a 60000 argument on
                                        // this path, while the other paths pass 900000.
                                        widget.showWeather(""+ temp, icon, 60000);
                                    } else {
                                        // Any unit other than the exact string "CELSIUS" converts
                                        // the stored Celsius value.
                                        widget.showWeather(""+ WeatherWidgetFragment.celsiusToFahrenheit(temp), icon, 60000);
                                    }
                                } else {
                                    // The defaults mirror the fetch task's sentinels, so a missing
                                    // extra leads to a retry rather than a display.
                                    int temp = intent.getIntExtra("temperature", 1000);
                                    int icon = intent.getIntExtra("icon_weather", 0);
                                    if (temp == 1000 || icon == 0) {
                                        handler.removeCallbacksAndMessages(null);
                                        handler.postDelayed(retryTask, 60000L);
                                    } else if (widget.unit.equals("CELSIUS")) {
                                        widget.showWeather(""+ temp, icon, 900000);
                                    } else {
                                        widget.showWeather(""+ WeatherWidgetFragment.celsiusToFahrenheit(temp), icon, 900000);
                                    }
                                }
                            } else {
                                // "none" reads the same hourly cache as "error" but passes 900000
                                // to showWeather.
                                SharedPreferences preferences = widget.activity.getSharedPreferences("Weather_forecast", 0);
                                String key = format.format(Long.valueOf(System.currentTimeMillis()));
                                int temp = preferences.getInt("T" + key, 1000);
                                int icon = preferences.getInt("S" + key, 0);
                                if (temp == 1000 || icon == 0) {
                                    handler.removeCallbacksAndMessages(null);
                                    handler.postDelayed(retryTask, 60000L);
                                } else if (widget.unit.equals("CELSIUS")) {
                                    widget.showWeather(""+ temp, icon, 900000);
                                } else {
                                    widget.showWeather(""+ WeatherWidgetFragment.celsiusToFahrenheit(temp), icon, 900000);
                                }
                            }
                        }
                    }
                    break;

                // Every nonzero mode handles only exit-edit-mode and color messages. Weather
                // actions are ignored here.
                default:
                    if (intent != null) {
                        String action = intent.getStringExtra("action");
                        String tip = intent.getStringExtra("tip");
                        // This detaches the fragment's colorReceiver, so later color broadcasts no
                        // longer reach that receiver.
                        if (action != null && action.equals("exit_edit_mode")) {
                            widget.getLocalBroadcaster().unregisterReceiver(widget.colorReceiver);
                        } else if (tip != null && tip.equals("color_name")) {
                            // When the fragment is not resumed, only the pending flag is set and
                            // the sent color value is not kept here.
                            if (widget.resumed) {
                                TextView temperatureView = widget.temperatureView;
                                if (temperatureView != null) {
                                    // A missing "color" extra sets color 0.
                                    temperatureView.setTextColor(intent.getIntExtra("color", 0));
                                }
                            } else {
                                widget.colorPending = true;
                            }
                        }
                    }
            }
    }
}
