/*
 * Shows one dashboard tile for a module element. It finds the element by id or from a parcel in
 * its arguments, inflates a themed or default layout, sizes it by constraints, and styles the
 * value and parameter text from stored preferences. The value text shows a maximum speed for the
 * period held in the element's minWidth. That value is refreshed on resume and by a receiver that
 * listens for best-speed broadcasts while the tile is resumed. Taps run the action stored under
 * the element title or open the settings dialog, and a long press on the focused tile cycles the
 * page shown for its cell row.
 */
package app.widget4;

import app.service.tasks.ItemSelectedListener;
import app.service.tasks.SpeedUnits;
import ui.FontLoader;
import helpers.IntentFactory;
import text.StringUtils;
import app.widget.ShortcutHelper;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import app.settings.WidgetSettingsFragment;
import app.widget5.WidgetFragment2;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The host must implement ItemSelectedListener, and that listener is also cast to Speed_Activity
 * for theme resources and module lookup, so any other host makes those casts throw
 * ClassCastException.
 */
public class WidgetElementFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    public LocalBroadcastManager broadcastHub;
    public AppCompatTextView valueView;
    public AppCompatTextView parameterView;

    public Speed_Activity activity;
    public ItemSelectedListener itemListener;
    /**
     * Module id from the arguments; 0 means none, and getWidgetElement then reads a parcelled
     * element instead.
     */
    public int tm_id = 0;
    /**
     * Max-speed period taken from the element's minWidth: 0 session, 1 day, 7 week, 30 month, 999
     * total.
     */
    public int period = 0;

    /**
     * When true, onResume re-reads the name and title colours from preferences and clears the
     * flag.
     */
    public boolean colorPending = false;
    /**
     * True between onResume and onPause.
     */
    public boolean visible = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }

        // Attaching fails with ClassCastException unless the host implements the listener.
        if (context instanceof ItemSelectedListener) {
            itemListener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            tm_id = args.getInt("id");
        }

        broadcastHub = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without an element no view is created, and the fragment has no UI.
        ModuleElement element = getWidgetElement();
        if (element == null) return null;

        View view;

        int layoutId = 0;
        // An element iconName names the layout directly; otherwise the name is built from the
        // theme fragment prefix, the title and a trailing "0", and is looked up in the theme
        // package.
        if (element.iconName != null) layoutId = ((Speed_Activity) itemListener).getThemeResources().getIdentifier(element.iconName, "layout", MyMethods.themePackage);
        else layoutId = ((Speed_Activity) itemListener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + element.title + "0", "layout", MyMethods.themePackage);

        // getIdentifier returns 0 when the theme has no such layout, so the app's default widget
        // layout is used.
        if (layoutId != 0) view = ((Speed_Activity) itemListener).getThemeInflater().inflate(layoutId, container, false);
        else view = inflater.inflate(R.layout.widget_default, container, false);

        period = element.minWidth;
        // -1 is treated like 0, the session maximum.
        if (period == -1) period = 0;

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        // Reuses the layout params found for the element's cell row when present; width and height
        // of 0 let the constraints alone set the size.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(view, element.cellRow, R.id.tmView);
        if (params == null) params = new ConstraintLayout.LayoutParams(0, 0);
        params.width = 0;
        params.height = 0;

        // Three host kinds: the preview layout pins the tile to its fixed slot views, the slot
        // layout uses the element's constraints, and any other container uses them too but first
        // gets a fresh view id, which is recorded in element.viewId.
        if (container instanceof preview_layout) {
            params.leftToLeft = R.id.ps_start_item;
            params.topToTop = R.id.ps_end_item;
            params.rightToRight = R.id.ps_top_item;
            params.bottomToBottom = R.id.ps_bottom_item;
        } else if (container instanceof PreviewSlotLayout) {
            params.leftToLeft = element.startConstraint;
            params.topToTop = element.endConstraint;
            params.rightToRight = element.topConstraint;
            params.bottomToBottom = element.bottomConstraint;
        } else {
            element.viewId = View.generateViewId();
            view.setId(element.viewId);

            params.leftToLeft = element.startConstraint;
            params.topToTop = element.endConstraint;
            params.rightToRight = element.topConstraint;
            params.bottomToBottom = element.bottomConstraint;
        }

        view.setLayoutParams(params);

        // Only layouts with a view tagged "image" get tinted with the widget colour.
        AppCompatImageView imageView = view.findViewWithTag("image");
        if (imageView != null) {
            FontLoader.applyColor(imageView, activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_widget", 0), ((Speed_Activity) itemListener).getThemeResources());
        }

        valueView = view.findViewWithTag("value");
        parameterView = view.findViewWithTag("parameter");

        if (valueView != null) {
            int i = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("font_widget", 0);
            // The font index is kept as a view tag so onStart can detect a font change and skip
            // reloading otherwise.
            valueView.setTag(R.id.tag_font_value, i);
            Typeface font = FontLoader.getTypeface(activity, i);
            valueView.setTypeface(font);
            valueView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0));

            // Parameter styling is nested, so it is applied only when a value view exists as well.
            if (parameterView != null) {
                parameterView.setTypeface(font);
                parameterView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_title", 0));
            }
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
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        visible = false;

        // Pairs with the registration in onResume, so best-speed updates only reach a resumed
        // tile.
        getBroadcastHub().unregisterReceiver(best_speed);

    }

    @Override
    public void onResume() {
        super.onResume();

        visible = true;

        // Colours that changed while the tile was not resumed are applied now from preferences.
        if (colorPending) {
            if (valueView != null) valueView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0));
            if (parameterView != null) parameterView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_title", 0));
            colorPending = false;
        }

        // Shows the stored maximum for the period before any broadcast arrives.
        updatePeriodValue();

        getBroadcastHub().registerReceiver(best_speed, new IntentFilter("BROADCAST_BEST_Update"));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Colour updates are listened for only when the dashboard is in edit mode; onStop
        // unregisters regardless.
        if (MyMethods.editMode) {
            getBroadcastHub().registerReceiver(color_change, new IntentFilter("Color_Update"));
        }

        int i = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("font_widget", 0);
        if (valueView != null) {
            // The tag is absent when no value view existed at creation; the font is reloaded only
            // when the stored index differs, e.g. tag 0 and preference 2 loads font 2 and updates
            // the tag to 2.
            if (valueView.getTag(R.id.tag_font_value) != null) {
                if (!valueView.getTag(R.id.tag_font_value).equals(i)) {
                    valueView.setTag(R.id.tag_font_value, i);
                    Typeface font = FontLoader.getTypeface(activity, i);
                    valueView.setTypeface(font);
                    if (parameterView != null) parameterView.setTypeface(font);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        getBroadcastHub().unregisterReceiver(color_change);

    }

    /**
     * Returns the cached manager, creating it from the activity on first use.
     */
    public LocalBroadcastManager getBroadcastHub() {
        if (broadcastHub != null) return broadcastHub;
        return broadcastHub = LocalBroadcastManager.getInstance(activity);
    }

    /**
     * A nonzero tm_id takes precedence and looks the module up in the activity; otherwise the
     * parcel under "SaveLoadModuleElement" is used, and the result is null when there are no
     * arguments.
     */
    public ModuleElement getWidgetElement() {
        ModuleElement element;

        if (tm_id != 0) element = ((Speed_Activity) itemListener).getModuleAt(tm_id);
        else if (getArguments() != null) element = (ModuleElement) getArguments().getParcelable("SaveLoadModuleElement");
        else element = null;

        return element;

    }

    /**
     * Picks the maximum for the period, converts it and rounds it to a whole number; a period
     * outside the five listed leaves the text unchanged.
     */
    public void updatePeriodValue() {
        if (period == 0) setValueText((int) Math.round(scaleSpeed(MyMethods.sessionMaxSpeed)));
        else if (period == 1) setValueText((int) Math.round(scaleSpeed(MyMethods.dayMaxSpeed)));
        else if (period == 7) setValueText((int) Math.round(scaleSpeed(MyMethods.weekMaxSpeed)));
        else if (period == 30) setValueText((int) Math.round(scaleSpeed(MyMethods.monthMaxSpeed)));
        else if (period == 999) setValueText((int) Math.round(scaleSpeed(MyMethods.totalMaxSpeed)));
    }

    public void setValueText(int value) {
        // Formats with an empty suffix; does nothing before the value view exists.
        if (valueView != null) valueView.setText(StringUtils.formatValue(value, ""));
    }

    // Per-second value to per-hour value in the selected speed unit
    public static double scaleSpeed(double value) {
        // E.g. with a factor of 0.001, a stored 10 gives 10 × 3600 × 0.001 = 36.
        return value * 3600 * SpeedUnits.distanceFactors[MyService.speedUnitIndex];
    }

    @Override
    public void onClick(View v) {

        // Taps are ignored while the layout is being edited.
        if (MyMethods.editMode) return;

        SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        ModuleElement element = getWidgetElement();
        if (element == null) return;

        // The action for a tile is stored under its element title; null means none was chosen yet.
        String widget = preferences.getString(element.title, null);
        if (widget == null) {
            boolean preLock = preferences.getBoolean("lock", false);
            boolean lockSpeed = preferences.getBoolean("lock_speed", true);
            // The settings dialog opens only when the lock is off and either the speed lock is off
            // or the current speed is below 15.
            if (!preLock && (!lockSpeed || MyService.currentSpeed < 15)) {

                if (getWidgetElement() == null) return;

                FragmentManager manager = getChildFragmentManager();
                WidgetSettingsFragment dialog = new WidgetSettingsFragment();
                Bundle args = new Bundle();
                args.putString("Tip_Widget", element.title);
                args.putInt("period", period);
                args.putInt("tm_id", tm_id);
                dialog.setArguments(args);
                dialog.show(manager, "Dialog_Click_Widget");
            }

            // Without a stored action the tap ends here, even when the dialog was blocked.
            return;
        }

        Intent intent;

        // Fixed keywords open the clock screen, battery usage, the chosen player app or nothing;
        // any other value is a comma-separated launch target.
        switch (widget) {
            case "screen":
                intent = new Intent(activity, Clock_Activity.class);
                startActivity(intent);
                break;
            case "bat":
                try {
                    intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    startActivity(intent);
                } catch (Exception ignored) {
                    Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                }
                break;
            case "player":
                // An empty stored package means no player was picked; a package with no launch
                // intent is skipped.
                if (!activity.getSharedPreferences("Choes_player", activity.MODE_PRIVATE).getString("Play_app", "").equals("")) {
                    intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getSharedPreferences("Choes_player", activity.MODE_PRIVATE).getString("Play_app", ""));
                    if (intent != null) activity.startActivity(intent);
                }
                break;
            case "none":
                break;
            default:
                intent = IntentFactory.create("android.intent.action.MAIN", "android.intent.category.LAUNCHER");

                // Two parts name a package and activity class; three add a shortcut short label.
                List<String> appName = new ArrayList<>(Arrays.asList(widget.split(",")));
                // Shortcut lookup needs API 25; on such devices a value with one part or more than
                // three parts launches nothing.
                if (appName.size() != 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    if (appName.size() == 3 && appName.get(0) != null && appName.get(1) != null && appName.get(2) != null) {
                        List<ShortcutInfo> list;

                        LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                        if (launcherApps != null) {
                            LauncherApps.ShortcutQuery shortcutQuery = ShortcutHelper.createQuery();
                            ShortcutHelper.setQueryFlags(shortcutQuery);
                            ShortcutHelper.setActivity(shortcutQuery, new ComponentName(appName.get(0), appName.get(1)));
                            try {
                                list = launcherApps.getShortcuts(shortcutQuery, Process.myUserHandle());
                                // Only the first shortcut whose short label equals the third part
                                // is started.
                                if (list != null && list.size() != 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (Objects.equals(String.valueOf(list.get(i).getShortLabel()), appName.get(2))) {
                                            ShortcutHelper.startShortcut(launcherApps, list.get(i));
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while querying or starting the shortcut ends in a
                                // toast.
                                Toast.makeText(activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    if (appName.get(0) != null && appName.get(1) != null) {
                        // Starts the activity in a new task, resetting that task if needed; a
                        // missing activity is only logged.
                        intent.setComponent(new ComponentName(appName.get(0), appName.get(1)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Returning false in edit mode leaves the long press unconsumed.
        if (MyMethods.editMode) return false;
        ModuleElement element = getWidgetElement();
        if (element == null) return true;

        // A long press on the focused tile switches its page instead of opening settings.
        if (v == activity.getCurrentFocus()) {
            WidgetFragment2 fragment = (WidgetFragment2) getParentFragment();
            if (fragment != null) {
                View focus = fragment.getView();
                if (focus != null && (focus.getTag(R.id.tag_element_key) != null)) {

                    // The parent view's tag holds the key into SaveLoad_Service.firstMap for its
                    // settings.
                    Integer id = (Integer) focus.getTag(R.id.tag_element_key);
                    ElementSettings settings = (ElementSettings) SaveLoad_Service.firstMap.get(id);

                    // Both pages are queried; nothing to switch when the second one is empty
                    for (int i = 0; i < 2; i++) {
                        if (((Speed_Activity) itemListener).sortModules(settings.cellRow, i).size() == 0 && i == 1)
                            return true;
                    }

                    // bottomConstraint holds the current page index: it advances when the next
                    // page has modules and wraps to 0 otherwise, e.g. at 1 with page 2 empty it
                    // becomes 0.
                    if (((Speed_Activity) itemListener).sortModules(settings.cellRow, settings.bottomConstraint + 1).size() != 0)
                        settings.bottomConstraint++;
                    else settings.bottomConstraint = 0;

                    // Marks the layout as changed before the parent saves and redraws.
                    MyMethods.layoutChanged = true;
                    fragment.saveAndRefresh();
                }
            }
        } else {
            SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            boolean preLock = preferences.getBoolean("lock", false);
            boolean lockSpeed = preferences.getBoolean("lock_speed", true);
            // Same lock rules as a tap, but here a set lock is reported with a toast.
            if (!preLock) {
                if (!lockSpeed || MyService.currentSpeed < 15) {

                    FragmentManager manager = getChildFragmentManager();
                    WidgetSettingsFragment dialog = new WidgetSettingsFragment();
                    Bundle args = new Bundle();
                    args.putString("Tip_Widget", element.title);
                    args.putInt("period", period);
                    args.putInt("tm_id", tm_id);
                    dialog.setArguments(args);
                    dialog.show(manager, "Dialog_Click_Widget");
                }
            } else {
                Toast.makeText(activity, getString(R.string.dialog_lock), Toast.LENGTH_LONG).show();
            }
        }
        // Returning true consumes the long press.
        return true;
    }

    /**
     * Registered for "BROADCAST_BEST_Update" between onResume and onPause.
     */
    public final WidgetBroadcastReceiver best_speed = new WidgetBroadcastReceiver(this, 0);

    /**
     * Registered for "Color_Update" in onStart while in edit mode, and unregistered in onStop.
     */
    public final WidgetBroadcastReceiver color_change = new WidgetBroadcastReceiver(this, 1);
}
