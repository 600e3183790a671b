/*
 * Shows the current hour's temperature and a weather icon inside a themed dashboard cell, and
 * opens whatever action the user bound to that cell. onCreateView resolves the cell's
 * ModuleElement, inflates a theme layout or a bundled fallback, and anchors it with
 * ConstraintLayout params that depend on the container type. It then reads the cached hourly
 * forecast and hands it to showWeather. onStart and onStop register and unregister the local
 * broadcast receivers and start Weather_Service, while onResume and onStart reapply colour and
 * font changes. Taps and long presses read "widget_pref" to launch an app, a shortcut or a system
 * screen, or to open the widget settings dialog.
 */
package app.stats;

import app.service.tasks.ItemSelectedListener;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.weather_widget.Weather_Service;
import com.talvotro.screensaver.Clock_Activity;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;

import app.widget5.WidgetFragment2;

import app.settings.WidgetSettingsFragment;
import app.widget.ShortcutHelper;
import helpers.IntentFactory;
import ui.FontLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class WeatherWidgetFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    /**
     * Zero means no module index was passed, and getModuleElement then falls back to the
     * parcelable in the arguments.
     */
    public int moduleId = 0;
    public AppCompatImageView weatherIcon;
    public AppCompatTextView temperatureView;
    /**
     * Owns the delayed refresh task scheduled by showWeather; onStop clears it so nothing stays
     * queued after the fragment stops.
     */
    public final Handler handler = new Handler();
    /**
     * When set, onResume reloads the text colour from "widget_pref" and clears the flag.
     */
    public boolean colorPending = false;
    public LocalBroadcastManager localBroadcaster;
    public boolean resumed = false;
    /**
     * Read from the "Weather_Service" preferences in onCreateView and onStart; only the exact
     * value "CELSIUS" shows the raw stored value, and any other value converts to Fahrenheit.
     */
    public String unit = "CELSIUS";
    /**
     * Formats the time to the hour so it matches the keys in the "Weather_forecast" preferences;
     * all readings within one hour share a key.
     */
    public final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd-HH");

    /**
     * Standard conversion, for example 20 * 9 / 5 + 32 = 68.0; float arithmetic keeps fractions,
     * so callers get text such as "68.0".
     */
    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9 / 5 + 32;
    }

    /**
     * Both receivers share one class and are told apart by the second argument; weatherReceiver
     * listens for "Weather_Update" and colorReceiver for "Color_Update".
     */
    public final WeatherUpdateReceiver weatherReceiver = new WeatherUpdateReceiver(this, 0);
    public final WeatherUpdateReceiver colorReceiver = new WeatherUpdateReceiver(this, 1);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, so moduleId stays 0 when none were given.
        Bundle args = getArguments();
        if (args != null) {
            moduleId = args.getInt("id");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a module there is nothing to draw, so no view is created.
        ModuleElement module = getModuleElement();
        if (module == null) {
            return null;
        }
        unit = activity.getSharedPreferences("Weather_Service", 0).getString("Unit", "CELSIUS");
        int resId;
        // An explicit iconName is used as the layout name; otherwise the name is built from the
        // theme prefix, the module title and "0", and it is looked up in the theme package.
        if (module.iconName != null) {
            resId = ((Speed_Activity) listener).getThemeResources().getIdentifier(module.iconName, "layout", MyMethods.themePackage);
        } else {
            resId = ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + module.title + "0", "layout", MyMethods.themePackage);
        }
        View view;
        // getIdentifier returns 0 when the theme has no such layout, and the bundled layout is
        // inflated instead.
        if (resId != 0) {
            view = ((Speed_Activity) listener).getThemeInflater().inflate(resId, container, false);
        } else {
            view = inflater.inflate(2131493210, container, false);
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        // Reuses layout params found for this cell row if there are any; otherwise it starts from
        // an empty 0 by 0 set.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(view, module.cellRow, 2131296320);
        if (lp == null) {
            lp = new ConstraintLayout.LayoutParams(0, 0);
        }
        // Zero width and height mean match-constraint in ConstraintLayout, so the four anchors set
        // below fully decide the cell's size.
        lp.width = 0;
        lp.height = 0;
        // Preview containers get fixed anchor ids, slot previews use the module's constraints as
        // given, and the live dashboard also gives the view a new id, saved in module.viewId.
        if (container instanceof preview_layout) {
            lp.leftToLeft = 2131297244;
            lp.topToTop = 2131297246;
            lp.rightToRight = 2131297245;
            lp.bottomToBottom = 2131297241;
        } else if (container instanceof PreviewSlotLayout) {
            lp.leftToLeft = module.startConstraint;
            lp.topToTop = module.endConstraint;
            lp.rightToRight = module.topConstraint;
            lp.bottomToBottom = module.bottomConstraint;
        } else {
            module.viewId = View.generateViewId();
            view.setId(module.viewId);
            lp.leftToLeft = module.startConstraint;
            lp.topToTop = module.endConstraint;
            lp.rightToRight = module.topConstraint;
            lp.bottomToBottom = module.bottomConstraint;
        }
        view.setLayoutParams(lp);

        // Theme layouts mark their views with the "temperature" and "weather" tags; a layout
        // without the temperature tag skips the font and colour setup.
        temperatureView = view.findViewWithTag("temperature");
        if (temperatureView != null) {
            int myFont = activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);
            // Saves the applied font index on the view so onStart can tell whether the
            // "font_widget" preference changed later.
            temperatureView.setTag(2131296318, myFont);
            Typeface tf = FontLoader.getTypeface(activity, myFont);
            temperatureView.setTypeface(tf);
            temperatureView.setTextColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0));
        }
        weatherIcon = view.findViewWithTag("weather");
        Long now = System.currentTimeMillis();
        // The forecast key is "T" or "S" followed by this hour string; when no entry exists both
        // reads return 0, which shows 0° and falls to the default icon in showWeather.
        String currentTimeKey = hourFormat.format(now);
        SharedPreferences weatherForecast = activity.getSharedPreferences("Weather_forecast", 0);
        if (unit.equals("CELSIUS")) {
            // The third argument is 15 * 60 * 1000 = 900000 ms, so the view asks for a refresh
            // every fifteen minutes.
            showWeather(weatherForecast.getInt("T" + currentTimeKey, 0) + "", weatherForecast.getInt("S" + currentTimeKey, 0), 15 * 60 * 1000);
        } else { // °F
            showWeather(celsiusToFahrenheit(weatherForecast.getInt("T" + currentTimeKey, 0)) + "", weatherForecast.getInt("S" + currentTimeKey, 0), 15 * 60 * 1000);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracks whether the fragment is between onResume and onPause.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A colour change that arrives while the fragment is not resumed is applied here, on the
        // next resume, and then cleared.
        if (colorPending) {
            if (temperatureView != null) {
                temperatureView.setTextColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0));
            }
            colorPending = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the unit on every start, so a unit changed elsewhere takes effect when the
        // fragment comes back.
        unit = activity.getSharedPreferences("Weather_Service", 0).getString("Unit", "CELSIUS");
        // The receiver is registered before the service starts, so an update broadcast right after
        // startup is not missed.
        getLocalBroadcaster().registerReceiver(weatherReceiver, new IntentFilter("Weather_Update"));
        activity.startService(new Intent(activity, Weather_Service.class));
        // The colour receiver exists only in edit mode; onStop unregisters both receivers either
        // way.
        if (MyMethods.editMode) {
            getLocalBroadcaster().registerReceiver(colorReceiver, new IntentFilter("Color_Update"));
        }
        int font = activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);
        // The font is applied again only when it differs from the index saved on the view, so an
        // unchanged font costs no typeface load.
        if (temperatureView != null && temperatureView.getTag(2131296318) != null) {
            if (!temperatureView.getTag(2131296318).equals(font)) {
                temperatureView.setTag(2131296318, font);
                Typeface tf = FontLoader.getTypeface(activity, font);
                temperatureView.setTypeface(tf);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the pending refresh from showWeather before the receivers are removed, so a
        // stopped fragment schedules no more work.
        handler.removeCallbacksAndMessages(null);
        getLocalBroadcaster().unregisterReceiver(colorReceiver);
        getLocalBroadcaster().unregisterReceiver(weatherReceiver);
    }


    @Override
    public void onClick(View v) {
        // Taps do nothing in edit mode, so the layout can be arranged without starting actions.
        if (MyMethods.editMode) {
            return;
        }
        SharedPreferences sharedPref = activity.getSharedPreferences("widget_pref", 0);
        ModuleElement module = getModuleElement();
        if (module == null) {
            return;
        }
        // The action bound to this cell is stored under the module title; null means nothing is
        // bound yet, and the tap then offers the settings dialog.
        String all = sharedPref.getString(module.title, null);

        if (all != null) {
            switch (all) {
                case "screen":
                    startActivity(new Intent(activity, Clock_Activity.class));
                    break;
                case "player":
                    // An empty "Play_app" value means no player has been chosen, and the tap does
                    // nothing.
                    if (!activity.getSharedPreferences("Choes_player", 0).getString("Play_app", "").equals("")) {
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getSharedPreferences("Choes_player", 0).getString("Play_app", ""));
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                    break;
                case "bat":
                    // Some devices have no activity for the battery usage screen, and the toast
                    // reports that instead of crashing.
                    try {
                        startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
                    } catch (Exception e) {
                        Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                    }
                    break;
                case "none":
                    break;
                default: {
                    Intent iA = IntentFactory.create(Intent.ACTION_MAIN, "android.intent.category.LAUNCHER");
                    // Any other stored value is a comma-separated record, for example "pkg,cls"
                    // for an activity or "pkg,cls,label" for a shortcut.
                    ArrayList<String> parts = new ArrayList<>(Arrays.asList(all.split(",")));

                    // Two parts, or any record below API 25 where shortcut queries are not used,
                    // launch the activity component as a new task.
                    if (parts.size() == 2 || Build.VERSION.SDK_INT < 25) {
                        if (parts.get(0) != null && parts.get(1) != null) {
                            ComponentName component = new ComponentName(parts.get(0), parts.get(1));
                            iA.setComponent(component);
                            iA.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            try {
                                startActivity(iA);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (parts.size() == 3 && parts.get(0) != null && parts.get(1) != null && parts.get(2) != null) {
                        // Three parts on API 25 or later ask LauncherApps for the app's shortcuts;
                        // only the first one whose short label equals the third part is started.
                        LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                        if (launcherApps != null) {
                            LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                            ShortcutHelper.setQueryFlags(query);
                            ComponentName component = new ComponentName(parts.get(0), parts.get(1));
                            ShortcutHelper.setActivity(query, component);
                            try {
                                // getShortcuts can throw when this app may not query shortcuts,
                                // and the catch turns that into a toast.
                                List<ShortcutInfo> shortcutInfos = launcherApps.getShortcuts(query, Process.myUserHandle());

                                if (shortcutInfos != null && !shortcutInfos.isEmpty()) {
                                    for (int i = 0; i < shortcutInfos.size(); i++) {
                                        if (Objects.equals(String.valueOf(shortcutInfos.get(i).getShortLabel()), parts.get(2))) {
                                            ShortcutHelper.startShortcut(launcherApps, shortcutInfos.get(i));
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Toast.makeText(activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            // "lock" defaults to off and "lock_speed" to on, so by default the dialog opens only
            // while MyService.currentSpeed is below 15.
            boolean lock = sharedPref.getBoolean("lock", false);
            boolean lock_speed = sharedPref.getBoolean("lock_speed", true);
            if (!lock && (!lock_speed || MyService.currentSpeed < 15)) {
                module = getModuleElement();
                if (module == null) {
                    return;
                }
                FragmentManager fm = getParentFragmentManager();
                WidgetSettingsFragment alertDialog = new WidgetSettingsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Tip_Widget", module.title);
                bundle.putInt("tm_id", moduleId);
                alertDialog.setArguments(bundle);
                alertDialog.show(fm, "Dialog_Click_Widget");
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false in edit mode leaves the long press unconsumed, so other handlers can use
        // it.
        if (MyMethods.editMode) {
            return false;
        }
        ModuleElement module = getModuleElement();
        if (module == null) {
            return true;
        }
        // When the pressed view holds focus, the long press cycles the parent WidgetFragment2's
        // bottomConstraint instead of opening settings.
        if (v == activity.getCurrentFocus()) {
            WidgetFragment2 w = ((WidgetFragment2) getParentFragment());
            if (w != null) {
                View view = w.getView();
                if (view != null && view.getTag(2131296289) != null) {
                    ElementSettings es = SaveLoad_Service.firstMap.get((Integer) view.getTag(2131296289));
                    // If sortModules for column 1 of the row is empty, the press is consumed with
                    // no change.
                    for (int column = 0; column < 2; column++) {
                        if (((Speed_Activity) listener).sortModules(es.cellRow, column).isEmpty() && column == 1) {
                            return true;
                        }
                    }
                    // Steps to the next index while sortModules returns entries for it, and
                    // otherwise wraps to 0; for example 0 goes to 1, and 1 goes back to 0 when
                    // index 2 is empty.
                    if (!((Speed_Activity) listener).sortModules(es.cellRow, es.bottomConstraint + 1).isEmpty()) {
                        es.bottomConstraint += 1;
                    } else {
                        es.bottomConstraint = 0;
                    }
                    // Marks the layout as changed before the parent saves and redraws, so the new
                    // value is kept.
                    MyMethods.layoutChanged = true;
                    w.saveAndRefresh();
                }
            }
        } else {
            SharedPreferences sharedPref = activity.getSharedPreferences("widget_pref", 0);
            boolean lock = sharedPref.getBoolean("lock", false);
            boolean lock_speed = sharedPref.getBoolean("lock_speed", true);

            // A locked layout shows a toast and never opens the dialog; otherwise the same speed
            // rule as a tap applies.
            if (lock) {
                Toast.makeText(activity, getString(2131886798), Toast.LENGTH_LONG).show();
            } else if (!lock_speed || MyService.currentSpeed < 15) {
                FragmentManager fm = getParentFragmentManager();
                WidgetSettingsFragment alertDialog = new WidgetSettingsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Tip_Widget", module.title);
                bundle.putInt("tm_id", moduleId);
                alertDialog.setArguments(bundle);
                alertDialog.show(fm, "Dialog_Click_Widget");
            }
        }
        // Every long press outside edit mode is consumed, even when nothing visible happens.
        return true;
    }

    /**
     * Expects temperatureView and weatherIcon to be set already, as they are after onCreateView;
     * the temperature text is used as given with a degree sign added.
     */
    public void showWeather(String temperature, int next, int interval) {
        String tempStr = temperature + "\u00b0";
        temperatureView.setText(tempStr);
        Drawable drawable;
        // Maps the stored condition code to a theme drawable name; when the theme lacks that
        // drawable, a bundled image is used instead.
        switch (next) {
            case 1:
                // Codes 1, 2 and 40 pick a day or night image from MyMethods.isDay; all other
                // codes use one image at any time of day.
                if (!MyMethods.isDay) {
                    drawable = loadDrawable("w1");
                    if (null == drawable) {
                        weatherIcon.setImageResource(2131231842);
                    } else {
                        weatherIcon.setImageDrawable(drawable);
                    }
                } else {
                    drawable = loadDrawable("w0");
                    if (null == drawable) {
                        weatherIcon.setImageResource(2131231841);
                    } else {
                        weatherIcon.setImageDrawable(drawable);
                    }
                }
                break;
            case 2:
            case 40:
                if (!MyMethods.isDay) {
                    drawable = loadDrawable("w11");
                    if (null == drawable) {
                        weatherIcon.setImageResource(2131231844);
                    } else {
                        weatherIcon.setImageDrawable(drawable);
                    }
                } else {
                    drawable = loadDrawable("w12");
                    if (null == drawable) {
                        weatherIcon.setImageResource(2131231845);
                    } else {
                        weatherIcon.setImageDrawable(drawable);
                    }
                }
                break;
            case 3:
            case 4:
                drawable = loadDrawable("w2");
                if (null == drawable) {
                    weatherIcon.setImageResource(2131231849);
                } else {
                    weatherIcon.setImageDrawable(drawable);
                }
                break;
            case 5:
            case 9:
            case 10:
            case 26:
            case 27:
            case 41:
            case 46:
                drawable = loadDrawable("w6");
                if (null == drawable) {
                    weatherIcon.setImageResource(2131231854);
                } else {
                    weatherIcon.setImageDrawable(drawable);
                }
                break;
            case 6:
            case 11:
            case 22:
            case 23:
            case 24:
            case 25:
                drawable = loadDrawable("w10");
                if (null == drawable) {
                    weatherIcon.setImageResource(2131231843);
                } else {
                    weatherIcon.setImageDrawable(drawable);
                }
                break;
            case 7:
            case 12:
            case 48:
                drawable = loadDrawable("w5");
                if (null == drawable) {
                    weatherIcon.setImageResource(2131231853);
                } else {
                    weatherIcon.setImageDrawable(drawable);
                }
                break;
            case 8:
            case 13:
            case 14:
            case 21:
            case 28:
            case 29:
            case 33:
            case 34:
            case 44:
            case 45:
            case 49:
            case 50:
                drawable = loadDrawable("w7");
                if (null == drawable) {
                    weatherIcon.setImageResource(2131231855);
                } else {
                    weatherIcon.setImageDrawable(drawable);
                }
                break;
            case 15:
                drawable = loadDrawable("w4");
                if (null == drawable) {
                    weatherIcon.setImageResource(2131231852);
                } else {
                    weatherIcon.setImageDrawable(drawable);
                }
                break;
            case 20:
            case 31:
            case 32:
            case 42:
            case 43:
            case 47:
                drawable = loadDrawable("w13");
                if (null == drawable) {
                    weatherIcon.setImageResource(2131231846);
                } else {
                    weatherIcon.setImageDrawable(drawable);
                }
                break;
            case 30:
                drawable = loadDrawable("w14");
                if (null == drawable) {
                    weatherIcon.setImageResource(2131231847);
                } else {
                    weatherIcon.setImageDrawable(drawable);
                }
                break;
            // Any code not listed above, including the 0 read when no forecast is stored, uses the
            // "w15" image.
            default:
                drawable = loadDrawable("w15");
                if (null == drawable) {
                    weatherIcon.setImageResource(2131231848);
                } else {
                    weatherIcon.setImageDrawable(drawable);
                }
                break;
        }
        // Removing earlier callbacks first keeps at most one refresh task queued, however often
        // showWeather is called.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new StatsWorker(activity, 0), interval);
    }

    /**
     * Creates the LocalBroadcastManager once and caches it; it needs activity, so it is only
     * usable after onAttach.
     */
    public LocalBroadcastManager getLocalBroadcaster() {
        if (localBroadcaster != null) {
            return localBroadcaster;
        }
        return (localBroadcaster = LocalBroadcastManager.getInstance(activity));
    }


    /**
     * A nonzero moduleId is looked up in the host activity; otherwise the module comes from the
     * "SaveLoadModuleElement" parcelable; the result is null when neither source exists.
     */
    public ModuleElement getModuleElement() {
        ModuleElement module = null;
        if (moduleId != 0) {
            module = ((Speed_Activity) listener).getModuleAt(moduleId);
        } else if (getArguments() != null) {
            module = getArguments().getParcelable("SaveLoadModuleElement");
        }
        return module;
    }

    /**
     * Looks the name up in the theme package and returns null when it is missing, and that null
     * makes showWeather use its bundled image.
     */
    public Drawable loadDrawable(String name) {
        int resource = ((Speed_Activity) listener).getThemeResources().getIdentifier(name, "drawable", MyMethods.themePackage);
        if (resource != 0) {
            return ((Speed_Activity) listener).getThemeResources().getDrawable(resource);
        } else {
            return null;
        }
    }
}
