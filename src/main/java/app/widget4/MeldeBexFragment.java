/*
 * Shows one timing widget cell on a dashboard: a quarter-mile time with its speed, or a 0-60,
 * 0-100 or 0-150 acceleration time, taken from static fields on MyMethods for a selected period.
 * onAttach binds the host activity, and onCreate reads the module id. onCreateView then resolves
 * the ModuleElement, inflates a theme layout or a built-in fallback, constrains it according to
 * the container type, and applies colours and font to the views found by tag. The lifecycle
 * methods pair up receiver registration (onResume/onPause, onStart/onStop) and refresh the text.
 * refreshValue relies on layoutKey, period and valueView, so it only works after onCreateView has
 * found an element. Clicks run an action stored under the element's title or open a settings
 * dialog; long clicks either move the element to another column or open the same dialog.
 */
package app.widget4;

import app.service.tasks.ItemSelectedListener;
import app.service.tasks.SpeedUnits;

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
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import app.widget3.ElementSettings;
import app.widget3.PreviewSlotLayout;
import app.widget3.ModuleElement;

import app.widget5.WidgetFragment2;

import app.settings.WidgetSettingsFragment;

import app.widget.ShortcutHelper;

import ui.FontLoader;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MeldeBexFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Found by the tags "value" and "parameter" in the inflated layout; either is null when the
     * layout lacks that tag, and each later use checks for null first.
     */
    public AppCompatTextView valueView, titleView;
    /**
     * Copied from element.title; it picks the fallback layout, the branch in refreshValue and the
     * text format in setValueText.
     */
    public String layoutKey;
    /**
     * period comes from element.minWidth, with -1 turned into 0; only 0, 1, 7, 30 and 999 select a
     * value in refreshValue, and any other number leaves the text as it is. A moduleId of 0 means
     * the element is read from the arguments instead of the activity.
     */
    public int period = 0, moduleId = 0;
    /**
     * When colorsDirty is true at onResume, both text colours are read again and the flag is
     * cleared; resumed is true only between onResume and onPause.
     */
    public boolean colorsDirty = false, resumed = false;
    public ItemSelectedListener itemListener;
    public LocalBroadcastManager broadcastManager;
    /**
     * Set only when the host is a Speed_Activity, otherwise it stays null.
     */
    public Speed_Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            itemListener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt yields 0 when the key is absent, which sends getModuleElement to the
            // parcelable argument.
            moduleId = arguments.getInt("id");
        }
        // Uses the activity captured in onAttach.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement element = getModuleElement();
        if (element == null) {
            return null;
        }

        int minWidth = element.minWidth;
        // For example, a minWidth of -1 gives period 0 (the session value) and 7 gives the week
        // value.
        this.period = minWidth == -1 ? 0 : minWidth;
        this.layoutKey = element.title;

        View view;
        int layoutResId;

        // iconName names a theme layout directly; otherwise the name is built as themeFragmentName
        // + title + "0", so the title "c_0_60_time" looks up themeFragmentName + "c_0_60_time0".
        // getIdentifier returns 0 when no such layout exists.
        if (element.iconName != null) {
            layoutResId = ((Speed_Activity) itemListener).getThemeResources()
                    .getIdentifier(element.iconName, "layout", MyMethods.themePackage);
        } else {
            String resName = MyMethods.themeFragmentName + element.title + "0";
            layoutResId = ((Speed_Activity) itemListener).getThemeResources()
                    .getIdentifier(resName, "layout", MyMethods.themePackage);
        }

        // Choose view based on layout availability
        if (layoutResId != 0) {
            view = ((Speed_Activity) itemListener).getThemeInflater().inflate(layoutResId, container, false);
        } else {
            // Without a theme layout each acceleration key gets its own built-in layout, and
            // "c_1_4_time" or any other key uses the default one.
            switch (layoutKey) {
                case "c_0_60_time":
                    view = inflater.inflate(2131493160, container, false);
                    break;
                case "c_0_100_time":
                    view = inflater.inflate(2131493158, container, false);
                    break;
                case "c_0_150_time":
                    view = inflater.inflate(2131493159, container, false);
                    break;
                default:
                    view = inflater.inflate(2131493161, container, false);
                    break;
            }
        }

        // Both listeners route to this fragment's own handlers, so clicks on the whole cell are
        // handled here.
        view.setOnClickListener(v -> onClick(v));
        view.setOnLongClickListener(v -> onLongClick(v));

        // Stores the element's cellRow on the view under a fixed tag key.
        view.setTag(2131296320, element.cellRow);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(0, 0);
        }

        // A size of 0 in ConstraintLayout means match constraints, so the cell stretches between
        // the four anchors set below.
        params.width = 0;
        params.height = 0;

        if (container instanceof preview_layout) {
            // Inside preview_layout the anchors are fixed view ids, and the element's own
            // constraint fields are ignored.
            params.leftToLeft = 2131297244;
            params.topToTop = 2131297246;
            params.rightToRight = 2131297245;
            params.bottomToBottom = 2131297241;
        } else if (container instanceof PreviewSlotLayout) {
            // The element fields map as start to left, end to top, top to right and bottom to
            // bottom, the same mapping as in the main-layout branch.
            params.leftToLeft = element.startConstraint;
            params.topToTop = element.endConstraint;
            params.rightToRight = element.topConstraint;
            params.bottomToBottom = element.bottomConstraint;
        } else {
            boolean condition = Speed_Activity.isResumed;

            // Only in the main layout does the view get a fresh id, which is also written back to
            // element.viewId.
            view.setId(element.viewId = View.generateViewId());

            params.leftToLeft = element.startConstraint;
            params.topToTop = element.endConstraint;
            params.rightToRight = element.topConstraint;
            params.bottomToBottom = element.bottomConstraint;
        }

        view.setLayoutParams(params);

        // Setup icon tint
        AppCompatImageView image = view.findViewWithTag("image");
        if (image != null) {
            // The icon tint comes from "color_widget" in "widget_pref", 0 when unset.
            int color = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_widget", 0);
            FontLoader.applyColor(image, color, ((Speed_Activity) itemListener).getThemeResources());
        }

        // Setup text + font
        valueView = view.findViewWithTag("value");
        titleView = view.findViewWithTag("parameter");
        if (valueView != null) {

            int fontId = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("font_widget", 0);
            // The font id is kept as a tag so onStart can compare it with the current setting and
            // reload the typeface only when the setting changes.
            valueView.setTag(R.id.Font_ID, fontId);
            Typeface typeface = FontLoader.getTypeface(activity, fontId);
            valueView.setTypeface(typeface);
            // The title shares the value's typeface but has its own colour; it is only styled when
            // valueView exists.
            valueView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0));
            if (titleView != null) {
                titleView.setTypeface(typeface);
                titleView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_title", 0));
            }
        }

        return view;
    }


    /**
     * Returns the cached manager, or creates one from the activity when it is still null.
     */
    public LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager != null) {
            return broadcastManager;
        }
        return broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Colours are re-applied before refreshValue so the new text appears in the current
        // colours.
        if (colorsDirty) {
            if (valueView != null) valueView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0));
            if (titleView != null) titleView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_title", 0));
            colorsDirty = false;
        }
        refreshValue();
        // bestReceiver is registered only while the fragment is resumed; onPause removes it,
        // keeping the pair balanced.
        getBroadcastManager().registerReceiver(bestReceiver, new IntentFilter("BROADCAST_BEST_Update"));
    }


    // Receivers for best-result updates (0) and colour updates (1)
    public final EditModeReceiver bestReceiver = new EditModeReceiver(this, 0);
    /**
     * colorReceiver is registered in onStart only in edit mode and removed in onStop.
     */
    public final EditModeReceiver colorReceiver = new EditModeReceiver(this, 1);

    @Override
    public void onStart() {
        super.onStart();
        // Whether to listen for colour updates depends on editMode at the moment onStart runs.
        if (MyMethods.editMode) {
            getBroadcastManager().registerReceiver(colorReceiver, new IntentFilter("Color_Update"));
        }

        int fontId = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("font_widget", 0);
        // The stored tag is a boxed Integer, so equals compares values; if onCreateView never set
        // the tag, the font is left alone.
        if (valueView != null && valueView.getTag(R.id.Font_ID) != null && !valueView.getTag(R.id.Font_ID).equals(fontId)) {
            valueView.setTag(R.id.Font_ID, fontId);

            Typeface typeface = FontLoader.getTypeface(activity, fontId);
            valueView.setTypeface(typeface);
            if (titleView != null) {
                titleView.setTypeface(typeface);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        getBroadcastManager().unregisterReceiver(colorReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        getBroadcastManager().unregisterReceiver(bestReceiver);
    }

    /**
     * Called again on each click, so it returns the element as it is now: a nonzero id looks it up
     * in the activity, otherwise it reads the "SaveLoadModuleElement" parcelable, otherwise null.
     */
    public ModuleElement getModuleElement() {
        if (moduleId != 0) {
            return ((Speed_Activity) itemListener).getModuleAt(moduleId);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getParcelable("SaveLoadModuleElement");
        }
        return null;
    }

    /**
     * Each key has a nested switch on period that picks the session, day, week, month or total
     * value. For the quarter mile the stored speed is scaled by speedFactors[speedUnitIndex] and
     * rounded; for example, 120.4 with a factor of 1 gives 120. Acceleration keys pass 0 as the
     * speed.
     */
    public void refreshValue() {
        switch (layoutKey) {
            case "c_1_4_time":
                switch (period) {
                    case 0:
                        // Math.round on a double returns a long, which is cast to int here.
                        setValueText(MyMethods.sessionMeter402Time, (int) Math.round(MyMethods.sessionMeter402Speed * SpeedUnits.speedFactors[MyService.speedUnitIndex]));
                        break;
                    case 1:
                        setValueText(MyMethods.dayMeter402Time, (int) Math.round(MyMethods.dayMeter402Speed * SpeedUnits.speedFactors[MyService.speedUnitIndex]));
                        break;
                    case 7:
                        setValueText(MyMethods.weekMeter402Time, (int) Math.round(MyMethods.weekMeter402Speed * SpeedUnits.speedFactors[MyService.speedUnitIndex]));
                        break;
                    case 30:
                        setValueText(MyMethods.monthMeter402Time, (int) Math.round(MyMethods.monthMeter402Speed * SpeedUnits.speedFactors[MyService.speedUnitIndex]));
                        break;
                    case 999:
                        setValueText(MyMethods.totalMeter402Time, (int) Math.round(MyMethods.totalMeter402Speed * SpeedUnits.speedFactors[MyService.speedUnitIndex]));
                        break;
                }
                break;
            case "c_0_60_time":
                switch (period) {
                    case 0:
                        setValueText(MyMethods.sessionAccel60, 0);
                        break;
                    case 1:
                        setValueText(MyMethods.dayAccel60, 0);
                        break;
                    case 7:
                        setValueText(MyMethods.weekAccel60, 0);
                        break;
                    case 30:
                        setValueText(MyMethods.monthAccel60, 0);
                        break;
                    case 999:
                        setValueText(MyMethods.totalAccel60, 0);
                        break;
                }
                break;
            case "c_0_100_time":
                switch (period) {
                    case 0:
                        setValueText(MyMethods.sessionAccel100, 0);
                        break;
                    case 1:
                        setValueText(MyMethods.dayAccel100, 0);
                        break;
                    case 7:
                        setValueText(MyMethods.weekAccel100, 0);
                        break;
                    case 30:
                        setValueText(MyMethods.monthAccel100, 0);
                        break;
                    case 999:
                        setValueText(MyMethods.totalAccel100, 0);
                        break;
                }
                break;
            case "c_0_150_time":
                switch (period) {
                    case 0:
                        setValueText(MyMethods.sessionAccel150, 0);
                        break;
                    case 1:
                        setValueText(MyMethods.dayAccel150, 0);
                        break;
                    case 7:
                        setValueText(MyMethods.weekAccel150, 0);
                        break;
                    case 30:
                        setValueText(MyMethods.monthAccel150, 0);
                        break;
                    case 999:
                        setValueText(MyMethods.totalAccel150, 0);
                        break;
                }
                break;

        }
    }

    /**
     * The time is joined by string concatenation, so 12.3 prints as "12.3" and 12.0 as "12.0".
     */
    public void setValueText(double timeValue, int maxSpeed) {
        if (valueView == null) return;

        if (layoutKey.equals("c_1_4_time")) {
            // A time of exactly 90.0 shows "----"; otherwise a time of 12.3 with speed 160 gives
            // "12.3" + timeLabels[2] + "-160" + unitLabels[speedUnitIndex].
            if (timeValue == 90.0) {
                valueView.setText("----");
            } else {
                String text = timeValue + MyMethods.timeLabels[2] + '-' +
                        maxSpeed + MyMethods.unitLabels[MyService.speedUnitIndex];
                valueView.setText(text);
            }
        } else {
            // For the acceleration keys, exactly 100.0, 200.0 or 300.0 shows "---" instead of a
            // number.
            if (timeValue == 100.0 || timeValue == 200.0 || timeValue == 300.0) {
                valueView.setText("---");
            } else {
                String text = timeValue + MyMethods.timeLabels[2];
                valueView.setText(text);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks do nothing in edit mode.
        if (MyMethods.editMode) return;

        SharedPreferences sharedPref = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        ModuleElement element = getModuleElement();
        if (element == null) return;
        // The action is stored in "widget_pref" under the element's title; null means no action is
        // set, and the settings dialog path below is taken instead.
        String action = sharedPref.getString(element.title, null);


        if (action != null) {
            switch (action) {
                case "none":
                    // No action
                    break;

                case "bat":
                    try {
                        // If no activity handles the battery usage screen, startActivity throws
                        // and a toast is shown.
                        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                    }
                    break;

                case "player":
                    // An empty package name means no player has been chosen; a package without a
                    // launch intent is also ignored.
                    String playerPackage = activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", "");
                    if (!playerPackage.equals("")) {
                        Intent launchIntent = activity.getPackageManager()
                                .getLaunchIntentForPackage(playerPackage);
                        if (launchIntent != null) {
                            activity.startActivity(launchIntent);
                        }
                    }
                    break;

                case "screen":
                    startActivity(new Intent(activity, Clock_Activity.class));
                    break;

                default:
                    Intent appStartIntent = new Intent(Intent.ACTION_MAIN);
                    appStartIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    // The action string is comma-separated: "package,class" starts that activity,
                    // and "package,class,label" names an app shortcut.
                    ArrayList<String> parts = new ArrayList<>(Arrays.asList(action.split(",")));

                    // Anything other than two parts on API 25 or newer takes the shortcut route,
                    // which needs exactly three parts; two parts, or any count on older versions,
                    // go to the direct component launch.
                    if (parts.size() != 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        if (parts.size() == 3 && parts.get(0) != null && parts.get(1) != null && parts.get(2) != null) {
                            LauncherApps launcher = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                            if (launcher != null) {
                                LauncherApps.ShortcutQuery shortcutQuery = ShortcutHelper.createQuery();
                                ShortcutHelper.setQueryFlags(shortcutQuery);
                                // The query is limited to shortcuts of the activity named by the
                                // first two parts.
                                ShortcutHelper.setActivity(shortcutQuery, new ComponentName(parts.get(0), parts.get(1)));
                                try {
                                    // Any exception from the shortcut lookup or start is caught
                                    // below, printed and shown as a toast.
                                    List<ShortcutInfo> shortcuts = launcher.getShortcuts(shortcutQuery, Process.myUserHandle());
                                    if (shortcuts != null && !shortcuts.isEmpty()) {
                                        for (int i = 0; i < shortcuts.size(); i++) {
                                            // The first shortcut whose short label equals the
                                            // stored label is started. Failures are printed and
                                            // shown as a toast.
                                            if (Objects.equals(String.valueOf(shortcuts.get(i).getShortLabel()), parts.get(2))) {
                                                ShortcutHelper.startShortcut(launcher, shortcuts.get(i));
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
                    } else if (parts.get(0) != null && parts.get(1) != null) {
                        appStartIntent.setComponent(new ComponentName(parts.get(0), parts.get(1)));
                        // NEW_TASK starts the target in its own task, and RESET_TASK_IF_NEEDED
                        // brings an existing task back to its root state; a failed start is only
                        // printed.
                        appStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        try {
                            startActivity(appStartIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } else {
            boolean lock = sharedPref.getBoolean("lock", false);
            // lock defaults to false and lock_speed to true, so with default settings the dialog
            // opens only below a currentSpeed of 15; at 20 a click does nothing.
            boolean lock_speed = sharedPref.getBoolean("lock_speed", true);

            if (!lock && (!lock_speed || MyService.currentSpeed < 15)) {
                ModuleElement element_test = getModuleElement();
                if (element_test != null) {
                    FragmentManager manager = getParentFragmentManager();
                    WidgetSettingsFragment dialog = new WidgetSettingsFragment();
                    Bundle bundle = new Bundle();
                    // The dialog receives the widget title, the period and the module id.
                    bundle.putString("Tip_Widget", element.title);
                    bundle.putInt("period", period);
                    bundle.putInt("tm_id", moduleId);

                    dialog.setArguments(bundle);
                    // Shown through the parent fragment manager under the tag
                    // "Dialog_Click_Widget".
                    dialog.show(manager, "Dialog_Click_Widget");
                }
            }
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // In edit mode it returns false so the long press is not consumed; every other path
        // returns true.
        if (MyMethods.editMode) return false;

        ModuleElement element = getModuleElement();
        if (element == null) return true;

        if (v == activity.getCurrentFocus()) {
            // The focused-view branch needs a WidgetFragment2 parent whose view carries an integer
            // tag, which is used as the key into SaveLoad_Service.firstMap.
            WidgetFragment2 fragment2 = (WidgetFragment2) getParentFragment();
            if (fragment2 == null) return true;

            View widgetView = fragment2.getView();
            if (widgetView == null || widgetView.getTag(2131296289) == null) return true;

            int moduleIndexTag = (Integer) widgetView.getTag(2131296289);

            ElementSettings newModuleElement = (ElementSettings) SaveLoad_Service.firstMap.get(moduleIndexTag);
            int startColumn = 0;
            int endColumn = 2;

            for (int column = startColumn; column < endColumn; column++) {
                // Returns without a change when the element's row has no modules in column 1; the
                // column 0 pass never returns.
                if (((Speed_Activity) itemListener).sortModules(newModuleElement.cellRow, column).isEmpty() && column == 1)
                    return true;
            }

            int targetRow = newModuleElement.cellRow;
            // The element moves to the next column if that column has modules, otherwise it wraps
            // to 0; for example, from column 1 it goes to 2 if column 2 is filled, else to 0.
            int targetColumn = newModuleElement.bottomConstraint + 1;

            if (!((Speed_Activity) itemListener).sortModules(targetRow, targetColumn).isEmpty()) {
                newModuleElement.bottomConstraint = targetColumn;
            } else {
                newModuleElement.bottomConstraint = 0;
            }

            // Sets the layout-changed flag and then asks the parent to save and refresh.
            MyMethods.layoutChanged = true;
            fragment2.saveAndRefresh();

        } else {
            SharedPreferences sharedPref = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            boolean lock = sharedPref.getBoolean("lock", false);
            boolean lock_speed = sharedPref.getBoolean("lock_speed", true);

            // Uses the same lock rules as onClick, but an explicit lock shows a toast, while the
            // speed lock alone does nothing.
            if (!lock) {
                if (!lock_speed || MyService.currentSpeed < 15) {
                    FragmentManager manager = getParentFragmentManager();
                    WidgetSettingsFragment dialog = new WidgetSettingsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("Tip_Widget", element.title);
                    bundle.putInt("period", period);
                    bundle.putInt("tm_id", moduleId);

                    dialog.setArguments(bundle);
                    dialog.show(manager, "Dialog_Click_Widget");
                }
            } else {
                Toast.makeText(activity, getString(2131886798), Toast.LENGTH_LONG).show();
            }
        }

        return true;
    }
}
