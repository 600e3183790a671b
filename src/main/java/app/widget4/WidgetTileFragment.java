/*
 * Shows one dashboard widget tile as a fragment. onCreateView looks up the tile's ModuleElement,
 * inflates a theme layout for it or a fixed fallback layout, pins it into its ConstraintLayout
 * parent, and styles the tagged image, value and parameter views from shared preferences.
 * Lifecycle callbacks keep those views current: onStart refreshes the unit label and font and, in
 * edit mode, listens for color broadcasts; onResume applies deferred colors and listens for GPS
 * updates; onPause and onStop remove those registrations. A tap runs the action stored for the
 * tile, and a long press either cycles its row's module set or opens the settings dialog.
 */
package app.widget4;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.service.tasks.ItemSelectedListener;
import app.widget.ShortcutHelper;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import app.widget5.WidgetFragment2;
import app.settings.WidgetSettingsFragment;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import ui.FontLoader;
import helpers.IntentFactory;
import text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class WidgetTileFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set only when the host context is a Speed_Activity; it is used for preferences, broadcasts,
     * toasts and focus checks.
     */
    public Speed_Activity activity;
    public LocalBroadcastManager broadcastManager;
    /**
     * Read from the "id" argument in onCreate. Zero means the element comes from the
     * "SaveLoadModuleElement" parcelable argument instead of the host activity.
     */
    public int moduleId = 0;
    public ItemSelectedListener listener;
    /**
     * Both views are found by tag in onCreateView. Either may be null when the inflated layout
     * lacks that tag, and every later use checks for that.
     */
    public AppCompatTextView valueView, parameterView;
    /**
     * onResume reapplies the stored colors only while this is true, then clears it.
     */
    public boolean colorPending = false;
    /**
     * True between onResume and onPause.
     */
    public boolean resumed = false;
    /**
     * colorReceiver is registered in onStart only in edit mode and removed in onStop. gpsReceiver
     * is registered in onResume and removed in onPause.
     */
    public final WidgetUpdateReceiver colorReceiver = new WidgetUpdateReceiver(this, 0);
    public final WidgetUpdateReceiver gpsReceiver = new WidgetUpdateReceiver(this, 1);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The activity reference is optional here, but the listener is mandatory: a host without
        // ItemSelectedListener fails attachment. Much of the class casts listener to
        // Speed_Activity, so the host is expected to be both.
        if (context instanceof Speed_Activity) {
            this.activity =  (Speed_Activity) context;
        }
        if (!(context instanceof ItemSelectedListener)) {
            throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(),
                    " must implement MyListFragment.OnItemSelectedListener"));
        } else {
            this.listener = (ItemSelectedListener) context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {this.moduleId = getArguments().getInt("id");}
        // activity is set in onAttach, which runs before onCreate. getBroadcastManager repeats
        // this lookup lazily if the field is still null.
        this.broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null element yields a null view, so the fragment then has no UI.
        ModuleElement moduleElement = getModuleElement();
        if (moduleElement != null) {
            int iconLayoutId;
            // An explicit icon name wins. Otherwise the layout name is built from the theme
            // fragment name, the element title and the suffix "0". Both lookups run in the theme
            // package, and getIdentifier returns 0 when no such layout exists.
            if (moduleElement.iconName != null) {
                iconLayoutId = ((Speed_Activity) this.listener).getThemeResources().getIdentifier(moduleElement.iconName, "layout", MyMethods.themePackage);
            } else {
                iconLayoutId = ((Speed_Activity) this.listener).getThemeResources().getIdentifier(StringUtils.concat(new StringBuilder().append(MyMethods.themeFragmentName), moduleElement.title, "0"), "layout", MyMethods.themePackage);
            }
            View view;
            // A zero id means the theme has no matching layout. In that case a fixed layout is
            // inflated with the fragment's own inflater rather than the theme inflater.
            if (iconLayoutId != 0) {
                view = ((Speed_Activity) this.listener).getThemeInflater().inflate(iconLayoutId, container, false);
            } else {
                view = inflater.inflate(2131493209, container, false);
            }
            // The tile root takes both click and long-click, so onClick and onLongClick below
            // handle all interaction with it.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // Layout params already found for the view are reused; otherwise fresh
            // ConstraintLayout params are made. Width and height 0 mean match-constraint, so the
            // four constraints set below alone size the tile.
            androidx.constraintlayout.widget.ConstraintLayout.LayoutParams params = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(view, moduleElement.cellRow, 2131296320);
            if (params == null) {
                params = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(0, 0);
            }
            params.width = 0;
            params.height = 0;
            // In a preview_layout the tile is pinned to fixed ids. In a PreviewSlotLayout or on
            // the live dashboard it uses the element's stored constraint ids.
            if (container instanceof preview_layout) {
                params.leftToLeft = 2131297244;
                params.topToTop = 2131297246;
                params.rightToRight = 2131297245;
                params.bottomToBottom = 2131297241;
            } else if (container instanceof PreviewSlotLayout) {
                params.leftToLeft = moduleElement.startConstraint;
                params.topToTop = moduleElement.endConstraint;
                params.rightToRight = moduleElement.topConstraint;
                params.bottomToBottom = moduleElement.bottomConstraint;
            } else {
                boolean activityResumed = Speed_Activity.isResumed;
                // Only on the live dashboard does the view get a freshly generated id, which is
                // also written back into the element's viewId.
                view.setId(moduleElement.viewId = View.generateViewId());
                params.leftToLeft = moduleElement.startConstraint;
                params.topToTop = moduleElement.endConstraint;
                params.rightToRight = moduleElement.topConstraint;
                params.bottomToBottom = moduleElement.bottomConstraint;
            }
            view.setLayoutParams(params);
            AppCompatImageView imageView = view.findViewWithTag("image");
            if (imageView != null) {
                // The icon tint comes from "color_widget" in "widget_pref" and defaults to 0.
                FontLoader.applyColor(imageView, activity.getSharedPreferences("widget_pref", 0).getInt("color_widget", 0), ((Speed_Activity) this.listener).getThemeResources());
            }
            valueView = view.findViewWithTag("value");
            parameterView = view.findViewWithTag("parameter");
            if (valueView != null) {
                int fontIndex = activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);
                // The font index is stored on the value view under a tag key. This lets onStart
                // notice a changed font setting and reload the typeface only then.
                this.valueView.setTag(2131296318, fontIndex);
                Typeface typeface = FontLoader.getTypeface(activity, fontIndex);
                this.valueView.setTypeface(typeface);
                this.valueView.setTextColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0));
                // The parameter view is styled only when a value view exists. It shares the value
                // view's typeface but takes its color from "color_title".
                if (parameterView != null) {
                    parameterView.setTypeface(typeface);
                    parameterView.setTextColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
                }
            }
            return view;
        }
        return null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // This unregistration pairs with the registration in onResume, so GPS updates reach the
        // tile only while it is resumed.
        resumed = false;
        getBroadcastManager().unregisterReceiver(gpsReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // Deferred colors are read fresh from preferences rather than from any broadcast payload.
        if (colorPending) {
            if (this.valueView != null) {
                this.valueView.setTextColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0));
            }
            if (this.parameterView != null) {
                parameterView.setTextColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
            }
            colorPending = false;
        }
        LocalBroadcastManager broadcastManager = getBroadcastManager();
        IntentFilter filter = new IntentFilter("BROADCAST_GPS_Update");
        broadcastManager.registerReceiver(gpsReceiver, filter);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (parameterView != null) {
            // The unit label is indexed by the service's current speed unit. It is refreshed on
            // each start, so a unit change shows when the tile comes back.
            this.parameterView.setText(MyMethods.unitLabels[MyService.speedUnitIndex]);
        }
        // The color receiver listens only in edit mode, while onStop unregisters it every time.
        if (MyMethods.editMode) {
            LocalBroadcastManager broadcastManager = getBroadcastManager();
            IntentFilter filter = new IntentFilter("Color_Update");
            broadcastManager.registerReceiver(colorReceiver, filter);
        }
        int newFontIndex = activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);
        // The typeface reloads only if onCreateView stored an index that now differs from the
        // setting. The tag holds a boxed Integer, so equals compares values. Example: with 2
        // stored and the setting now 3, both views get font 3 and the tag becomes 3.
        if (this.valueView != null && this.valueView.getTag(2131296318)!= null && !this.valueView.getTag(2131296318).equals(newFontIndex)) {
            this.valueView.setTag(2131296318, newFontIndex);
            Typeface typeface = FontLoader.getTypeface(activity, newFontIndex);
            this.valueView.setTypeface(typeface);
            if (this.parameterView != null) {
                this.parameterView.setTypeface(typeface);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        getBroadcastManager().unregisterReceiver(colorReceiver);
    }

    public final LocalBroadcastManager getBroadcastManager() {
        LocalBroadcastManager localBroadcastManager = this.broadcastManager;
        if (localBroadcastManager != null) {
            return localBroadcastManager;
        }
        // The manager is recreated from the attached activity when the field is still null, for
        // example if this is called before onCreate.
        return this.broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public final void onClick(View v) {
        // Taps do nothing in edit mode. Otherwise the string stored in "widget_pref" under the
        // element's title picks the action. With no stored string, the settings dialog opens
        // instead, subject to the lock rules.
        if (!MyMethods.editMode) {
            SharedPreferences widgetPrefs = activity.getSharedPreferences("widget_pref", 0);
            ModuleElement moduleElement = getModuleElement();
            if (moduleElement != null) {
                String action = widgetPrefs.getString(moduleElement.title, null);
                if (action != null) {
                    // "none" does nothing, "bat" opens the system battery usage screen, "player"
                    // launches the package saved as "Play_app", and "screen" opens Clock_Activity.
                    // Any other value is read as a comma-separated component or shortcut spec.
                    switch (action) {
                        case "none":
                            break;
                        case "bat":
                            try {
                                Intent intent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "player":
                            // A missing or empty saved package skips launching, and a package with
                            // no launch intent is also ignored.
                            if (!activity.getSharedPreferences("Choes_player", 0).getString("Play_app", "").equals("")) {
                                Intent intentPlayer = activity.getPackageManager().getLaunchIntentForPackage(activity.getSharedPreferences("Choes_player", 0).getString("Play_app", ""));
                                if (intentPlayer != null) {
                                    activity.startActivity(intentPlayer);
                                }
                            }
                            break;
                        case "screen":
                            Intent screenIntent = new Intent(activity, Clock_Activity.class);
                            startActivity(screenIntent);
                            break;
                        default:
                            Intent intent = IntentFactory.create("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
                            // With two parts, package and class, that activity is launched in a
                            // new task. Below API 25 this path is taken whatever the part count.
                            // Example: "pkg,pkg.MainActivity" starts MainActivity of pkg.
                            ArrayList<String> shortcutData = new ArrayList<>(Arrays.asList(action.split(",")));
                            if (shortcutData.size() == 2 || android.os.Build.VERSION.SDK_INT < 25) {
                                if (shortcutData.get(0) != null && shortcutData.get(1) != null) {
                                    intent.setComponent(new ComponentName(shortcutData.get(0), shortcutData.get(1)));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // A missing activity is only logged, so the tap then has
                                        // no visible effect.
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                            // With three parts, package, class and shortcut short label, a
                            // shortcut published by that activity is started through LauncherApps.
                            if (shortcutData.size() == 3 && shortcutData.get(0) != null && shortcutData.get(1) != null && shortcutData.get(2) != null) {
                                LauncherApps launcherApps = (LauncherApps) activity.getSystemService("launcherapps");
                                if (launcherApps != null) {
                                    LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                                    ShortcutHelper.setQueryFlags(query);
                                    ShortcutHelper.setActivity(query, new ComponentName(shortcutData.get(0), shortcutData.get(1)));
                                    try {
                                        // Only the first shortcut whose short label equals the
                                        // stored label is started. Any exception ends the attempt
                                        // with a toast.
                                        List<ShortcutInfo> pinnedShortcuts = launcherApps.getShortcuts(query, android.os.Process.myUserHandle());
                                        if (pinnedShortcuts != null && !pinnedShortcuts.isEmpty()) {
                                            for (int i = 0; i < pinnedShortcuts.size(); i++) {
                                                if (Objects.equals(String.valueOf(pinnedShortcuts.get(i).getShortLabel()), shortcutData.get(2))) {
                                                    ShortcutHelper.startShortcut(launcherApps, pinnedShortcuts.get(i));
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception exception) {
                                        Toast.makeText(activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            break;
                    }
                } else {
                    // Settings open only if the widget is unlocked and either the moving lock is
                    // off or speed is below 15. "lock_speed" defaults to true, so with default
                    // settings a speed of 20 blocks the dialog and a speed of 10 opens it.
                    boolean blockWidget = widgetPrefs.getBoolean("lock", false);
                    boolean blockWidgetAfterStartMoving = widgetPrefs.getBoolean("lock_speed", true);
                    if (!blockWidget && (!blockWidgetAfterStartMoving || MyService.currentSpeed < 15)) {
                        ModuleElement module = getModuleElement();
                        if (module != null) {
                            FragmentManager fragmentManager = getChildFragmentManager();
                            // The dialog receives the element title and moduleId and is shown in
                            // this fragment's child manager under a fixed tag.
                            WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
                            Bundle args = new Bundle();
                            args.putString("Tip_Widget", module.title);
                            args.putInt("tm_id", this.moduleId);
                            dialogFragment.setArguments(args);
                            dialogFragment.show(fragmentManager, "Dialog_Click_Widget");
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // Outside edit mode a long press is always consumed, even when nothing happens. In edit
        // mode it returns false and is not consumed.
        if (!MyMethods.editMode) {
            ModuleElement moduleElement = getModuleElement();
            if (moduleElement != null) {
                // When the tile holds the activity's current focus, the long press cycles its
                // row's module set instead of opening settings.
                if (v == activity.getCurrentFocus()) {
                    WidgetFragment2 widgetFragment2 = (WidgetFragment2) getParentFragment();
                    if (widgetFragment2 != null) {
                        View selectedView = widgetFragment2.getView();
                        // The parent fragment's view carries the saved module id under a tag, and
                        // the row settings for that id come from SaveLoad_Service.firstMap.
                        if (selectedView != null && selectedView.getTag(com.talvotro.motorcar.R.id.tag_element_key) != null) {
                            int savedModuleId = ((Integer)selectedView.getTag(com.talvotro.motorcar.R.id.tag_element_key)).intValue();
                            ((Speed_Activity) this.listener).getClass();
                            ElementSettings row_setting = (ElementSettings) SaveLoad_Service.firstMap.get(savedModuleId);
                            // Only the check at i == 1 can return, so the press ends with nothing
                            // changed when set 1 of the row is empty.
                            for (int i = 0; i < 2; i++) {
                                int row = row_setting.cellRow;
                                if (((Speed_Activity) this.listener).sortModules(row, i).isEmpty() && i == 1) {
                                    return true;
                                }
                            }
                            // Switch to the next module set of this row, or wrap back to the first one
                            if (!((Speed_Activity) this.listener).sortModules(row_setting.cellRow, row_setting.bottomConstraint + 1).isEmpty()) {
                                // Example: with bottomConstraint 1 and set 2 not empty, it becomes
                                // 2; if set 2 is empty, it wraps to 0.
                                row_setting.bottomConstraint++;
                            } else {
                                row_setting.bottomConstraint = 0;
                            }
                            // The layout-changed flag is raised before the parent saves and
                            // redraws.
                            MyMethods.layoutChanged = true;
                            widgetFragment2.saveAndRefresh();
                        }
                    }
                } else {
                    SharedPreferences preferences = activity.getSharedPreferences("widget_pref", 0);
                    // The lock rules match onClick, but a fully locked widget shows a toast here,
                    // while blocking by speed stays silent.
                    boolean blockWidget = preferences.getBoolean("lock", false);
                    boolean blockWidgetAfterStartMoving = preferences.getBoolean("lock_speed", true);
                    if (!blockWidget) {
                        if (!blockWidgetAfterStartMoving || MyService.currentSpeed < 15) {
                            FragmentManager fragmentManager = getChildFragmentManager();
                            WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
                            Bundle args = new Bundle();
                            args.putString("Tip_Widget", moduleElement.title);
                            args.putInt("tm_id", this.moduleId);
                            dialogFragment.setArguments(args);
                            dialogFragment.show(fragmentManager, "Dialog_Click_Widget");
                        }
                    } else Toast.makeText(activity, getString(com.talvotro.motorcar.R.string.widget_locked_toast), Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }
        return false;
    }

    public final ModuleElement getModuleElement() {
        // A non-zero moduleId is resolved by the host activity. Otherwise the element is read from
        // the "SaveLoadModuleElement" argument, and null is returned when there are no arguments.
        if (this.moduleId != 0) {
            return ((Speed_Activity) this.listener).getModuleAt(this.moduleId);
        } else {
            if (getArguments() != null) {
                return getArguments().getParcelable("SaveLoadModuleElement");
            }
        }
        return null;
    }

}
