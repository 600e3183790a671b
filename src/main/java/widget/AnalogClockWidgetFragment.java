/*
 * Shows an analog clock tile inside a themed dashboard activity and routes taps on it to
 * user-chosen actions. The host context must be a Speed_Activity that also implements
 * ItemSelectedListener, since the code casts listener to Speed_Activity for theme resources and
 * module lookup. getModuleElement supplies the ModuleElement that the view and click methods start
 * from. onCreateView inflates and tints the face and hands, onResume and onPause start and stop
 * refreshTask, and onStart and onStop manage a color receiver. Clicks run a stored action or open
 * WidgetSettingsFragment; long clicks may cycle the element's variant.
 */
package widget;

import app.tasks.TaskRunnable;

import app.receivers.MultiBroadcastReceiver;


import app.service.tasks.ItemSelectedListener;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.widget3.PreviewSlotLayout;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import app.widget5.WidgetFragment2;

import app.settings.WidgetSettingsFragment;

import app.widget.ShortcutHelper;

import helpers.IntentFactory;

import text.StringUtils;

import ui.FontLoader;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class AnalogClockWidgetFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set in onAttach only when the context is a Speed_Activity, and cleared in onDetach; later
     * methods use it without a null check.
     */
    public Speed_Activity activity;
    public Calendar calendar;
    /**
     * Registered for local "Color_Update" broadcasts in onStart only while in edit mode.
     */
    public final MultiBroadcastReceiver colorReceiver = new MultiBroadcastReceiver(8, this);
    public LocalBroadcastManager broadcastManager;
    public AppCompatImageView hoursHand;
    /**
     * The attached context; it is cast to Speed_Activity wherever theme resources, inflaters or
     * modules are needed.
     */
    public ItemSelectedListener listener;
    public AppCompatImageView minuteHand;
    public AppCompatImageView secondHand;
    /**
     * Taken from the "id" argument; 0 means no index, so getModuleElement falls back to the
     * parceled element.
     */
    public int widgetIndex = 0;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * fragment.
     */
    public final Handler handler = new Handler();
    /**
     * True from onResume until the next onPause.
     */
    public boolean visible = false;
    public boolean paused;
    /**
     * When true, the next onResume that has a view re-applies the stored color to the face and
     * hands, then clears the flag.
     */
    public boolean needsRefresh = false;
    /**
     * Run directly by onResume outside edit mode; onPause removes any posting of it still pending
     * on handler.
     */
    public final TaskRunnable refreshTask = new TaskRunnable(25, this);

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        // Both casts use the same context, so it must implement ItemSelectedListener or attaching
        // fails with ClassCastException.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
            return;
        }
        throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(), " must implement MyListFragment.OnItemSelectedListener"));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            // A missing "id" key reads as 0, the same as having no index.
            this.widgetIndex = args.getInt("id");
        }
        this.calendar = Calendar.getInstance();
        // Relies on activity having been set by onAttach, which runs before onCreate.
        this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate;
        ModuleElement moduleElement = getModuleElement();
        // Without an element there is nothing to draw, so the fragment gets no view.
        if (moduleElement == null) {
            return null;
        }
        this.paused = false;
        // Looks up a layout in the theme package: the element's iconName when set, otherwise a
        // name built from themeFragmentName, the title and "0".
        int identifier = moduleElement.iconName != null ? ((Speed_Activity) this.listener).getThemeResources().getIdentifier(moduleElement.iconName, "layout", MyMethods.themePackage) : ((Speed_Activity) this.listener).getThemeResources().getIdentifier(StringUtils.concat(new StringBuilder().append(MyMethods.themeFragmentName), moduleElement.title, "0"), "layout", MyMethods.themePackage);
        // getIdentifier returns 0 when no such layout exists, so the app's built-in layout is
        // inflated with the normal inflater instead.
        if (identifier != 0) {
            inflate = ((Speed_Activity) this.listener).getThemeInflater().inflate(identifier, viewGroup, false);
        } else {
            inflate = layoutInflater.inflate(2131493168, viewGroup, false);
        }
        // The whole tile is the touch target for onClick and onLongClick.
        inflate.setOnClickListener(this);
        inflate.setOnLongClickListener(this);
        // Keeps the inflated view's own params when the lookup yields ConstraintLayout params;
        // otherwise it starts from empty 0 by 0 params.
        ConstraintLayout.LayoutParams c2 = IntentFactory.findLayoutParams(inflate, moduleElement.cellRow, 2131296320) instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) inflate.getLayoutParams() : new ConstraintLayout.LayoutParams(0, 0);
        // Covers the case where the type check passed but getLayoutParams still returned null.
        if (c2 == null) {
            c2 = new ConstraintLayout.LayoutParams(0, 0);
        }
        // Zero width and height mean match-constraints, so with the 1:1 ratio the clock fills the
        // largest square its four anchors allow.
        c2.width = 0;
        c2.height = 0;
        c2.dimensionRatio = "1:1";
        // A preview_layout anchors to fixed sibling ids; a PreviewSlotLayout or the live dashboard
        // anchors to ids stored on the element.
        if (viewGroup instanceof preview_layout) {
            c2.leftToLeft = 2131297244;
            c2.topToTop = 2131297246;
            c2.rightToRight = 2131297245;
            c2.bottomToBottom = 2131297241;
        } else if (viewGroup instanceof PreviewSlotLayout) {
            // The element fields map crosswise: startConstraint feeds left, endConstraint top,
            // topConstraint right and bottomConstraint bottom.
            c2.leftToLeft = moduleElement.startConstraint;
            c2.topToTop = moduleElement.endConstraint;
            c2.rightToRight = moduleElement.topConstraint;
            c2.bottomToBottom = moduleElement.bottomConstraint;
        } else {
            boolean z = Speed_Activity.isResumed;
            // Only the live dashboard gives the tile a fresh id, and that id is recorded on the
            // element as viewId.
            inflate.setId(moduleElement.viewId = View.generateViewId());
            c2.leftToLeft = moduleElement.startConstraint;
            c2.topToTop = moduleElement.endConstraint;
            c2.rightToRight = moduleElement.topConstraint;
            c2.bottomToBottom = moduleElement.bottomConstraint;
        }
        inflate.setLayoutParams(c2);
        // Hands are found by tag and may be missing from a theme layout, which is why each is
        // null-checked before tinting.
        this.hoursHand = (AppCompatImageView) inflate.findViewWithTag("analog_hours");
        this.minuteHand = (AppCompatImageView) inflate.findViewWithTag("analog_min");
        this.secondHand = (AppCompatImageView) inflate.findViewWithTag("analog_sec");
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("widget_pref", 0);
        // All parts share the "color_widget" value from "widget_pref", defaulting to 0; the face
        // is tinted without a null check.
        FontLoader.applyColor((AppCompatImageView) inflate.findViewWithTag("analog_face"), sharedPreferences.getInt("color_widget", 0), ((Speed_Activity) this.listener).getThemeResources());
        AppCompatImageView appCompatImageView2 = this.secondHand;
        if (appCompatImageView2 != null) {
            FontLoader.applyColor(appCompatImageView2, sharedPreferences.getInt("color_widget", 0), ((Speed_Activity) this.listener).getThemeResources());
        }
        AppCompatImageView appCompatImageView3 = this.minuteHand;
        if (appCompatImageView3 != null) {
            FontLoader.applyColor(appCompatImageView3, sharedPreferences.getInt("color_widget", 0), ((Speed_Activity) this.listener).getThemeResources());
        }
        AppCompatImageView appCompatImageView4 = this.hoursHand;
        if (appCompatImageView4 != null) {
            FontLoader.applyColor(appCompatImageView4, sharedPreferences.getInt("color_widget", 0), ((Speed_Activity) this.listener).getThemeResources());
        }
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDetach() {
        super.onDetach();
        // Drops both references to the host when the fragment detaches.
        this.listener = null;
        this.activity = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        super.onPause();
        // Stops the refresh loop and any running second-hand animation before the tile goes off
        // screen.
        this.paused = true;
        this.handler.removeCallbacks(this.refreshTask);
        if (this.secondHand != null) {
            this.secondHand.animate().cancel();
        }
        this.visible = false;
        View view = this.secondHand;
        if (view != null) {
            // Layer type 1 is View.LAYER_TYPE_SOFTWARE; onResume sets type 0, LAYER_TYPE_NONE,
            // again.
            view.setLayerType(1, null);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        View view = this.secondHand;
        if (view != null) {
            view.setLayerType(0, null);
        }
        // In edit mode the refresh task is not started and paused keeps its value.
        if (!MyMethods.editMode) {
            this.paused = false;
            this.refreshTask.run();
        }
        this.visible = true;
        // Re-tints only once a view exists; otherwise needsRefresh stays set for a later resume.
        if (this.needsRefresh && getView() != null) {
            this.needsRefresh = false;
            SharedPreferences sharedPreferences = this.activity.getSharedPreferences("widget_pref", 0);
            AppCompatImageView appCompatImageView = this.secondHand;
            if (appCompatImageView != null) {
                FontLoader.applyColor(appCompatImageView, sharedPreferences.getInt("color_widget", 0), ((Speed_Activity) this.listener).getThemeResources());
            }
            AppCompatImageView appCompatImageView2 = this.minuteHand;
            if (appCompatImageView2 != null) {
                FontLoader.applyColor(appCompatImageView2, sharedPreferences.getInt("color_widget", 0), ((Speed_Activity) this.listener).getThemeResources());
            }
            AppCompatImageView appCompatImageView3 = this.hoursHand;
            if (appCompatImageView3 != null) {
                FontLoader.applyColor(appCompatImageView3, sharedPreferences.getInt("color_widget", 0), ((Speed_Activity) this.listener).getThemeResources());
            }
            FontLoader.applyColor((AppCompatImageView) getView().findViewWithTag("analog_face"), sharedPreferences.getInt("color_widget", 0), ((Speed_Activity) this.listener).getThemeResources());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        // The color receiver is registered only while layouts are being edited.
        if (MyMethods.editMode) {
            LocalBroadcastManager localBroadcastManager = this.broadcastManager;
            IntentFilter intentFilter = new IntentFilter("Color_Update");
            localBroadcastManager.registerReceiver(this.colorReceiver, intentFilter);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        super.onStop();
        // Unregisters even when onStart skipped registration outside edit mode.
        this.broadcastManager.unregisterReceiver(this.colorReceiver);
    }

    public final ModuleElement getModuleElement() {
        // A nonzero index asks the activity for the live element; otherwise the element comes from
        // the "SaveLoadModuleElement" parcel, or is null when there are no arguments.
        if (this.widgetIndex != 0) {
            return ((Speed_Activity) this.listener).getModuleAt(this.widgetIndex);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            return (ModuleElement) bundle.getParcelable("SaveLoadModuleElement");
        }
        return null;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Intent launchIntentForPackage;
        // Taps do nothing in edit mode.
        if (!MyMethods.editMode) {
            SharedPreferences sharedPreferences = this.activity.getSharedPreferences("widget_pref", 0);
            ModuleElement moduleElement = getModuleElement();
            if (moduleElement == null) {
                return;
            }
            // The action is stored under the element's title; with none stored, the tap opens the
            // settings dialog instead.
            String string = sharedPreferences.getString(moduleElement.title, null);
            if (string != null) {
                switch (string) {
                    case "bat":
                        try {
                            // Opens the system battery usage screen; if starting it throws, a
                            // toast is shown.
                            startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Toast.makeText(this.activity, "Statistics not found", Toast.LENGTH_LONG).show();
                            return;
                        }
                    case "none":
                        break;
                    case "player":
                        // Launches the player package stored under "Play_app" only when it is
                        // non-empty and has a launcher intent; otherwise the tap is ignored.
                        if (!this.activity.getSharedPreferences("Choes_player", 0).getString("Play_app", "").equals("") && (launchIntentForPackage = this.activity.getPackageManager().getLaunchIntentForPackage(this.activity.getSharedPreferences("Choes_player", 0).getString("Play_app", ""))) != null) {
                            this.activity.startActivity(launchIntentForPackage);
                            return;
                        }
                        return;
                    case "screen":
                        startActivity(new Intent(this.activity, (Class<?>) Clock_Activity.class));
                        return;
                    default:
                        // "package,activity" launches an app, "package,activity,label" a shortcut
                        Intent intent = IntentFactory.create("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
                        // For example "p,p.Main" gives two parts and starts component p/p.Main,
                        // while "p,p.Main,Compose" on API 25 or later looks for a shortcut labeled
                        // "Compose".
                        ArrayList<String> parts = new ArrayList<>(Arrays.asList(string.split(",")));
                        // Below API 25 every value takes the component path; at 25 or later only
                        // exactly two parts do, and counts other than two or three end silently.
                        if (parts.size() != 2 && Build.VERSION.SDK_INT >= 25) {
                            if (parts.size() == 3 && parts.get(0) != null && parts.get(1) != null && parts.get(2) != null) {
                                LauncherApps launcherApps = (LauncherApps) this.activity.getSystemService("launcherapps");
                                if (launcherApps != null) {
                                    LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                                    ShortcutHelper.setQueryFlags(query);
                                    ShortcutHelper.setActivity(query, new ComponentName(parts.get(0), parts.get(1)));
                                    try {
                                        List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, android.os.Process.myUserHandle());
                                        if (shortcuts != null && shortcuts.size() != 0) {
                                            // Starts the first shortcut whose short label equals
                                            // the third part; with no match nothing happens.
                                            for (int i = 0; i < shortcuts.size(); i++) {
                                                if (Objects.equals(String.valueOf(shortcuts.get(i).getShortLabel()), parts.get(2))) {
                                                    ShortcutHelper.startShortcut(launcherApps, shortcuts.get(i));
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure while querying or starting the shortcut ends
                                        // in a toast rather than a crash.
                                        e.printStackTrace();
                                        Toast.makeText(this.activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            return;
                        }
                        if (parts.get(0) != null && parts.get(1) != null) {
                            intent.setComponent(new ComponentName(parts.get(0), parts.get(1)));
                            // Launches into a separate task, resetting that task if the system
                            // deems it needed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // A component that cannot be found is only logged.
                                e.printStackTrace();
                            }
                        }
                        return;
                }
            } else {
                boolean z = sharedPreferences.getBoolean("lock", false);
                boolean z2 = sharedPreferences.getBoolean("lock_speed", true);
                // The dialog opens only when not locked and either the speed lock is off or speed
                // is under 15; for example, with lock_speed at its default true and speed 20,
                // nothing happens.
                if (!z && (!z2 || MyService.currentSpeed < 15)) {
                    ModuleElement moduleElement2 = getModuleElement();
                    if (moduleElement2 != null) {
                        FragmentManager childFragmentManager = getChildFragmentManager();
                        WidgetSettingsFragment widgetSettingsFragment = new WidgetSettingsFragment();
                        Bundle bundle = new Bundle();
                        // The dialog receives the element title as "Tip_Widget" and the index as
                        // "tm_id".
                        bundle.putString("Tip_Widget", moduleElement2.title);
                        bundle.putInt("tm_id", this.widgetIndex);
                        widgetSettingsFragment.setArguments(bundle);
                        widgetSettingsFragment.show(childFragmentManager, "Dialog_Click_Widget");
                        return;
                    }
                    return;
                }
            }
        }
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // Returning false in edit mode leaves long presses to other handlers.
        if (MyMethods.editMode) {
            return false;
        }
        ModuleElement moduleElement = getModuleElement();
        if (moduleElement != null) {
            // When the tile holds focus, a long press cycles the element's variant instead of
            // opening settings.
            if (view == this.activity.getCurrentFocus()) {
                // The parent fragment is cast to WidgetFragment2; its root view's tag holds the
                // key into SaveLoad_Service.firstMap.
                WidgetFragment2 fragment = (WidgetFragment2) getParentFragment();
                if (fragment != null) {
                    View view2 = fragment.getView();
                    if (view2 != null && view2.getTag(com.talvotro.motorcar.R.id.tag_element_key) != null) {
                        Speed_Activity speedActivity = (Speed_Activity) this.listener;
                        Integer position = (Integer) view2.getTag(com.talvotro.motorcar.R.id.tag_element_key);
                        ElementSettings element = (ElementSettings) SaveLoad_Service.firstMap.get(position);
                        // Nothing to cycle through when the group has no second entry
                        for (int i = 0; i < 2; i++) {
                            if (speedActivity.sortModules(element.cellRow, i).isEmpty() && i == 1) {
                                return true;
                            }
                        }
                        // bottomConstraint works as the current variant index: it advances while
                        // the next index has modules and wraps to 0 otherwise, so with variants 0,
                        // 1 and 2 a press at 2 returns to 0.
                        if (!speedActivity.sortModules(element.cellRow, element.bottomConstraint + 1).isEmpty()) {
                            element.bottomConstraint++;
                        } else {
                            element.bottomConstraint = 0;
                        }
                        // Marks the layout as changed before the parent saves and rebuilds it.
                        MyMethods.layoutChanged = true;
                        fragment.saveAndRefresh();
                        return true;
                    }
                }
            } else {
                SharedPreferences sharedPreferences = this.activity.getSharedPreferences("widget_pref", 0);
                boolean z = sharedPreferences.getBoolean("lock", false);
                boolean z2 = sharedPreferences.getBoolean("lock_speed", true);
                // A locked layout only shows a toast; an unlocked one uses the same speed gate as
                // onClick.
                if (z) {
                    Toast.makeText(this.activity, getString(com.talvotro.motorcar.R.string.widget_locked_toast), Toast.LENGTH_LONG).show();
                } else if (!z2 || (MyService.currentSpeed < 15)) {
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    WidgetSettingsFragment widgetSettingsFragment = new WidgetSettingsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("Tip_Widget", moduleElement.title);
                    bundle.putInt("tm_id", this.widgetIndex);
                    widgetSettingsFragment.setArguments(bundle);
                    widgetSettingsFragment.show(childFragmentManager, "Dialog_Click_Widget");
                }
            }
        }
        // Outside edit mode the press is always reported as consumed, even when no element was
        // found.
        return true;
    }
}
