/*
 * Shows one distance figure (trip distance, optionally added to day, week, month or total mileage)
 * in a themed layout placed inside a ConstraintLayout, and turns taps on it into configured
 * actions. onCreateView picks the layout, fixes its constraints for the container type, and
 * applies preferred colours and font. The lifecycle keeps two receivers in step: the GPS receiver
 * is registered only between onResume and onPause, and the colour receiver between onStart and
 * onStop in edit mode. onClick and onLongClick do nothing in edit mode; otherwise they launch the
 * saved action, open the settings dialog, or move the parent container to its next page.
 */
package app.widget4;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import app.service.tasks.ItemSelectedListener;
import app.settings.WidgetSettingsFragment;
import app.widget.ShortcutHelper;
import app.widget3.ElementSettings;
import app.widget3.PreviewSlotLayout;
import app.widget3.ModuleElement;
import app.widget5.WidgetFragment2;

import helpers.IntentFactory;
import ui.FontLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Many paths cast listener to Speed_Activity, so the hosting context must be a Speed_Activity even
 * though onAttach only requires ItemSelectedListener.
 */
public class ModuleWidgetFragment2 extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Left null when the context is not a Speed_Activity; most methods read preferences through it
     * without checking.
     */
    public Speed_Activity activity;
    /**
     * Zero means the element is read from the "SaveLoadModuleElement" parcel in the arguments
     * instead of from the activity by index.
     */
    public int moduleId = 0;
    public ItemSelectedListener listener;
    /**
     * Chooses which mileage is added to the trip distance in refreshValue; only 0, 1, 7, 30 and
     * 999 change the text, and any other value leaves it as it is.
     */
    public int period = 0;
    public AppCompatTextView valueView;
    public AppCompatTextView parameterView;
    public LocalBroadcastManager broadcastManager;
    /**
     * Unit index last written to the label; it starts at 0, so with unit index 0 onStart keeps the
     * label text from the layout.
     */
    public int lastMode;
    /**
     * Checked in onResume, which reapplies both text colours from preferences and then clears it.
     */
    public boolean colorsPending = false;
    public boolean resumed = false;
    /**
     * Mode 0 receiver, registered for "BROADCAST_GPS_Update" only while resumed.
     */
    public final WidgetReceiver gpsReceiver = new WidgetReceiver(this, 0);
    /**
     * Mode 1 receiver, registered for "Color_Update" from onStart in edit mode and unregistered in
     * onStop.
     */
    public final WidgetReceiver colorReceiver = new WidgetReceiver(this, 1);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity)
            activity = (Speed_Activity) context;
        // The listener is required, so attaching to any other context fails at once with
        // ClassCastException.
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            moduleId = args.getInt("id");
        }
        // Created here from activity; getBroadcastManager creates it again if it is still null.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement element = getElement();
        if (element != null) {
            int index = 0;
            // getIdentifier returns 0 when no layout has that name; without an icon name the
            // lookup uses themeFragmentName + title + "0", so a title "odo" looks for
            // themeFragmentName + "odo0".
            if (element.iconName != null) {
                index = ((Speed_Activity) listener).getThemeResources().getIdentifier(element.iconName, "layout", MyMethods.themePackage);
            } else {
                index = ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + element.title + "0", "layout", MyMethods.themePackage);
            }
            View root;
            if (index != 0) {
                root = ((Speed_Activity) listener).getThemeInflater().inflate(index, container, false);
            } else {
                // Built-in layout used when the theme has no matching one.
                root = inflater.inflate(2131493163, container, false);
            }

            // minWidth holds the period here, and -1 is mapped to 0, the trip-only case.
            if ((period = element.minWidth) == -1) {
                period = 0;
            }

            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
            // Existing layout params found by IntentFactory are reused; a fresh pair is made when
            // none exist.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(root, element.cellRow, 2131296320);

            if (params == null) {
                params = new ConstraintLayout.LayoutParams(0, 0);
            }
            // Zero width and height let the four constraints set the size.
            params.width = 0;
            params.height = 0;

            // A preview_layout gets fixed anchor ids, a PreviewSlotLayout gets the element's
            // constraints with the view id kept, and any other container also gets a newly
            // generated id, stored in element.viewId and set on the root.
            if (container instanceof preview_layout) {
                params.leftToLeft = 2131297244;
                params.topToTop = 2131297246;
                params.rightToRight = 2131297245;
                params.bottomToBottom = 2131297241;
            } else {
                if (container instanceof PreviewSlotLayout) {
                    params.leftToLeft = element.startConstraint;
                    params.topToTop = element.endConstraint;
                    params.rightToRight = element.topConstraint;
                    params.bottomToBottom = element.bottomConstraint;
                } else {
                    element.viewId = View.generateViewId();
                    root.setId(element.viewId);
                    params.leftToLeft = element.startConstraint;
                    params.topToTop = element.endConstraint;
                    params.rightToRight = element.topConstraint;
                    params.bottomToBottom = element.bottomConstraint;
                }
            }

            root.setLayoutParams(params);

            // Children are located by tag, so a theme layout may leave out the image, value or
            // parameter view and that step is skipped.
            AppCompatImageView icon = root.findViewWithTag("image");
            if (icon != null)
                FontLoader.applyColor(icon, activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_widget", 0), ((Speed_Activity) listener).getThemeResources());
            valueView = root.findViewWithTag("value");
            parameterView = root.findViewWithTag("parameter");

            if (valueView != null) {
                int i = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("font_widget", 0);
                // The font index is kept in a tag so that onStart can tell whether the font
                // preference changed since inflation.
                valueView.setTag(2131296318, i);
                Typeface tf = FontLoader.getTypeface(activity, i);
                valueView.setTypeface(tf);
                // Colours default to 0 when the preference has never been written.
                valueView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0));
                if (parameterView != null) {
                    parameterView.setTypeface(tf);
                    parameterView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_title", 0));
                }
            }

            return root;
        }
        // With no element no view is created.
        return null;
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
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        LocalBroadcastManager broadcastManager = getBroadcastManager();
        // Paired with the registration in onResume, so GPS updates stop reaching a paused
        // fragment.
        broadcastManager.unregisterReceiver(gpsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("multiwidgetdfhdhd", "onResume " + period);
        resumed = true;
        // Colours that arrived while the fragment was paused are applied now from preferences
        // rather than from the broadcast.
        if (colorsPending) {
            if (valueView != null)
                valueView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0));
            if (parameterView != null)
                parameterView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_title", 0));
            colorsPending = false;
        }
        // Shows the current figure at once instead of waiting for the next GPS broadcast.
        refreshValue();
        LocalBroadcastManager broadcastManager = getBroadcastManager();
        IntentFilter gpsFilter = new IntentFilter("BROADCAST_GPS_Update");
        broadcastManager.registerReceiver(gpsReceiver, gpsFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside edit mode the colour receiver is not registered; onStop still unregisters it,
        // which LocalBroadcastManager ignores for a receiver it does not hold.
        if (MyMethods.editMode) {
            LocalBroadcastManager broadcastManager = getBroadcastManager();
            IntentFilter colorFilter = new IntentFilter("Color_Update");
            broadcastManager.registerReceiver(colorReceiver, colorFilter);
        }
        if (parameterView != null) {
            // The label is rewritten only when the unit index differs from the one last shown:
            // index 0 picks one string and any other index the second.
            if (MyService.speedUnitIndex != lastMode) {
                if (MyService.speedUnitIndex == 0) {
                    lastMode = 0;
                    parameterView.setText(activity.getString(2131886402));
                } else {
                    lastMode = 1;
                    parameterView.setText(activity.getString(2131886473));
                }
            }
        }
        int i = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("font_widget", 0);
        // The font is reapplied only when the stored index differs from the preference;
        // Integer.equals compares the boxed tag with the autoboxed int.
        if (valueView != null && valueView.getTag(2131296318) != null) {
            if (!valueView.getTag(2131296318).equals(i)) {
                valueView.setTag(2131296318, i);
                Typeface tf = FontLoader.getTypeface(activity, i);
                valueView.setTypeface(tf);
                if (parameterView != null)
                    parameterView.setTypeface(tf);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager broadcastManager = getBroadcastManager();
        broadcastManager.unregisterReceiver(colorReceiver);
    }

    public LocalBroadcastManager getBroadcastManager() {
        // Creates the manager lazily if onCreate did not.
        return (broadcastManager != null) ? broadcastManager : (broadcastManager = LocalBroadcastManager.getInstance(activity));
    }

    public ModuleElement getElement() {
        // Reads the element again on every call, so changes in the activity's module list show up
        // in clicks and refreshes.
        return (moduleId != 0) ?
                ((Speed_Activity) listener).getModuleAt(moduleId) :
                ((getArguments() != null) ? (ModuleElement) getArguments().getParcelable("SaveLoadModuleElement") : null);
    }

    public void refreshValue() {
        // Example: period 7 with weekMileage 5000 and tripDistance 1200 passes 6200 to showValue.
        if (period == 0) {
            showValue(MyMethods.tripDistance);
        } else if (period == 1) {
            showValue(MyMethods.dayMileage + MyMethods.tripDistance);
        } else if (period == 7) {
            showValue(MyMethods.weekMileage + MyMethods.tripDistance);
        } else if (period == 30) {
            showValue(MyMethods.monthMileage + MyMethods.tripDistance);
        } else if (period == 999) {
            showValue(MyMethods.totalMileage + MyMethods.tripDistance);
        }
    }

    public void showValue(float value) {
        if (MyService.speedUnitIndex == 0) {
            // Unit index 0 divides by 1000 and rounds half up to one decimal: 6200 gives 6.2 and
            // 12345 gives 12.3.
            double avgSpeed = new BigDecimal(value / 1000).setScale(1, RoundingMode.HALF_UP).doubleValue();
            if (valueView != null)
                valueView.setText("" + avgSpeed);
        } else {
            // Other unit indexes multiply by the metre-to-mile factor: 12345 gives about 7.67,
            // shown as 7.7.
            double avgSpeed = new BigDecimal(value * 0.000621371192).setScale(1, RoundingMode.HALF_UP).doubleValue();
            if (valueView != null)
                valueView.setText("" + avgSpeed);
        }
    }

    public void onClick(View v) {
        // Taps in edit mode are ignored here.
        if (!MyMethods.editMode) {
            SharedPreferences prefs_global = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            ModuleElement element = getElement();
            if (element != null) {
                // The saved action is looked up under the element title; no entry means the tap
                // opens the settings dialog.
                String clickTip = prefs_global.getString(element.title, null);
                boolean lock = prefs_global.getBoolean("lock", false);
                boolean lockSpeed = prefs_global.getBoolean("lock_speed", true);
                if (clickTip == null) {
                    if (!lock) {
                        // With "lock_speed" on by default, the dialog only opens below speed 15;
                        // "lock" blocks it completely.
                        if (!lockSpeed || MyService.currentSpeed < 15) {
                            ModuleElement current = getElement();
                            if (current != null) {
                                FragmentManager ft = getChildFragmentManager();
                                WidgetSettingsFragment widgetSettingsFragment = new WidgetSettingsFragment();
                                Bundle args = new Bundle();
                                args.putString("Tip_Widget", current.title);
                                args.putInt("period", period);
                                args.putInt("tm_id", moduleId);
                                widgetSettingsFragment.setArguments(args);
                                widgetSettingsFragment.show(ft, "Dialog_Click_Widget");
                            }
                        }
                    }
                } else {
                    switch (clickTip) {
                        case "player":
                            // An empty saved package name, or one with no launch intent, does
                            // nothing.
                            if (!activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", "").equals("")) {
                                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", ""));
                                if (intent != null) {
                                    activity.startActivity(intent);
                                }
                            }
                            break;
                        case "screen":
                            startActivity(new Intent(activity, Clock_Activity.class));
                            break;
                        case "none":
                            break;
                        case "bat":
                            // Any failure to open the battery usage screen becomes a toast instead
                            // of a crash.
                            try {
                                startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
                            } catch (Exception ex) {
                                Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            // Other actions are comma-separated: two parts are a package and
                            // activity, three parts add a shortcut label.
                            Intent shortcutIntent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
                            List<String> splited = new ArrayList(Arrays.asList(clickTip.split(",")));
                            // On API 25 and later any count other than two takes this branch, and
                            // only exactly three parts start a lookup.
                            if (splited.size() != 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                                if (splited.size() == 3 && splited.get(0) != null && splited.get(1) != null && splited.get(2) != null) {
                                    LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                                    if (launcherApps != null) {
                                        LauncherApps.ShortcutQuery q = ShortcutHelper.createQuery();
                                        ShortcutHelper.setQueryFlags(q);
                                        ShortcutHelper.setActivity(q, new ComponentName(splited.get(0), splited.get(1)));
                                        List<ShortcutInfo> qResult = null;
                                        try {
                                            // Lookup failures are logged and shown as a toast.
                                            qResult = launcherApps.getShortcuts(q, android.os.Process.myUserHandle());
                                            if (qResult != null && qResult.size() != 0) {
                                                for (int i = 0; i < qResult.size(); i++) {
                                                    // The first shortcut whose short label matches the
                                                    // third part is started; with no match nothing
                                                    // happens.
                                                    if (Objects.equals(String.valueOf(qResult.get(i).getShortLabel()), splited.get(2))) {
                                                        ShortcutHelper.startShortcut(launcherApps, qResult.get(i));
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }
                                break;
                            } else {
                                // Launches the named activity as a new task; a missing activity is
                                // only logged.
                                if (splited.get(0) != null && splited.get(1) != null) {
                                    shortcutIntent.setComponent(new ComponentName(splited.get(0), splited.get(1)));
                                    shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    try {
                                        startActivity(shortcutIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                    }
                }
            }
        }
    }

    public boolean onLongClick(View v) {
        if (!MyMethods.editMode) {
            ModuleElement element = getElement();
            if (element != null) {
                // A long press on the focused view moves the parent container to another page
                // instead of opening settings.
                if (v == activity.getCurrentFocus()) {
                    WidgetFragment2 widgetFragment = (WidgetFragment2) getParentFragment();
                    if (widgetFragment != null) {
                        if (widgetFragment.getView() != null && widgetFragment.getView().getTag(2131296289) != null) {
                            // Switch the parent container to its next non-empty page
                            int index = (int) widgetFragment.getView().getTag(2131296289);
                            // The page settings are found in the shared map through the index
                            // tagged on the parent's view.
                            ElementSettings settings = (ElementSettings) SaveLoad_Service.firstMap.get(index);
                            // The first query's result is not used; the press is only consumed
                            // when page 1 is empty, so a single page is never cycled.
                            for (int i = 0; i < 2; i++) {
                                List<ModuleElement> elementList = ((Speed_Activity) listener).sortModules(settings.cellRow, i);
                                if (elementList.size() == 0 && i == 1) return true;
                            }
                            // Moves to the next page when it has modules, or wraps to 0: with
                            // pages 0 to 2 and page 2 shown, page 3 is empty and page 0 is chosen.
                            List<ModuleElement> elementList = ((Speed_Activity) listener).sortModules(settings.cellRow, settings.bottomConstraint + 1);
                            if (elementList.size() != 0) {
                                settings.bottomConstraint++;
                            } else {
                                settings.bottomConstraint = 0;
                            }
                            // The flag is set before saveAndRefresh, so the saved layout includes
                            // the new page index.
                            MyMethods.layoutChanged = true;
                            widgetFragment.saveAndRefresh();
                            return true;
                        }
                    }
                } else {
                    // Other long presses open the same settings dialog as a tap, under the same
                    // lock and speed rules, and show a toast when locked.
                    SharedPreferences prefs_global = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                    boolean lock = prefs_global.getBoolean("lock", false);
                    boolean lockSpeed = prefs_global.getBoolean("lock_speed", true);
                    if (!lock) {
                        if (!lockSpeed || MyService.currentSpeed < 15) {
                            FragmentManager ft = getChildFragmentManager();
                            WidgetSettingsFragment widgetSettingsFragment = new WidgetSettingsFragment();
                            Bundle args = new Bundle();
                            args.putString("Tip_Widget", element.title);
                            args.putInt("period", period);
                            args.putInt("tm_id", moduleId);
                            widgetSettingsFragment.setArguments(args);
                            widgetSettingsFragment.show(ft, "Dialog_Click_Widget");
                        }
                    } else {
                        Toast.makeText(activity, getString(2131886798), Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Outside edit mode every long press is consumed, even when nothing was done; in edit
            // mode false lets the event go on.
            return true;
        } else {
            return false;
        }
    }

}
