/*
 * Shows a configurable widget cell, such as a battery gauge, and runs the action stored for it
 * when tapped. onCreateView resolves the element through getElement, inflates a themed or bundled
 * layout, places it with constraint params and picks up five level icons and a value text by tag,
 * styling the text from preferences. Two WidgetReceiver instances write this fragment's fields:
 * the battery one is live between onResume and onPause, and the colour one between onStart (edit
 * mode only) and onStop. Taps launch an activity, app or shortcut taken from widget_pref, or open
 * WidgetSettingsFragment; long clicks cycle groups or open the settings dialog.
 */
package app.connection;

import app.service.tasks.ItemSelectedListener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;

import app.widget5.WidgetFragment2;

import app.settings.WidgetSettingsFragment;

import app.widget.ShortcutHelper;

import ui.FontLoader;

import helpers.IntentFactory;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ModuleWidgetFragment
        extends Fragment
        implements View.OnClickListener,
        View.OnLongClickListener {
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    public AppCompatTextView valueText;
    /**
     * Written only by batteryReceiver. All five must be found in the layout, or the receiver
     * updates just the text.
     */
    public AppCompatImageView icon15, icon25, icon60, icon80, icon100;
    public LocalBroadcastManager broadcastManager;
    public int moduleId = 0;
    /**
     * visible is true only between onResume and onPause. A colour broadcast that arrives while it
     * is false sets colorPending, and the next onResume applies the stored color_title and clears
     * the flag.
     */
    public boolean colorPending = false, visible = false;
    /**
     * Kind 0 handles battery broadcasts, and kind 1 handles colour and edit-mode messages. Both
     * hold this fragment and write its fields directly.
     */
    public final WidgetReceiver batteryReceiver = new WidgetReceiver(this, 0);
    public final WidgetReceiver colorReceiver = new WidgetReceiver(this, 1);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity)
            activity = (Speed_Activity) context;
        // A host that is not an ItemSelectedListener fails here with ClassCastException. listener
        // is later cast to Speed_Activity, so the host has to be one as well.
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without an "id", moduleId stays 0 and getElement falls back to the parcelled
            // element.
            moduleId = bundle.getInt("id");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement element = getElement();
        if (element != null) {
            int layoutId;
            // A theme layout named by iconName wins. Otherwise the name is themeFragmentName +
            // title + "0", looked up in themePackage, and getIdentifier gives 0 when nothing
            // matches.
            if (element.iconName != null) {
                layoutId = ((Speed_Activity) listener).getThemeResources()
                        .getIdentifier(element.iconName, "layout", MyMethods.themePackage);
            } else {
                layoutId = ((Speed_Activity) listener).getThemeResources()
                        .getIdentifier(MyMethods.themeFragmentName + element.title + "0", "layout", MyMethods.themePackage);
            }
            View view;
            // When the theme has no layout (id 0), the bundled layout is inflated with the
            // fragment's own inflater.
            if (layoutId != 0) {
                view = ((Speed_Activity) listener).getThemeInflater().inflate(layoutId, container, false);
            } else {
                view = inflater.inflate(2131493152, container, false);
            }
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // Existing params for the element's cellRow under gridManager are reused if found.
            // Width and height of 0 let the constraints below fix the size.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(view, element.cellRow, com.talvotro.motorcar.R.id.gridManager);
            if (params == null) {
                params = new ConstraintLayout.LayoutParams(0, 0);
            }
            params.width = 0;
            params.height = 0;

            // A preview_layout uses fixed cell guides, and a PreviewSlotLayout uses the element's
            // stored constraints. Any other container also gets a new generated id, stored in
            // element.viewId and set on the view.
            if (container instanceof preview_layout) {
                params.leftToLeft = com.talvotro.motorcar.R.id.cell_start;
                params.topToTop = com.talvotro.motorcar.R.id.cell_end;
                params.rightToRight = com.talvotro.motorcar.R.id.cell_center;
                params.bottomToBottom = com.talvotro.motorcar.R.id.cell_end_h;
            } else {
                if (container instanceof PreviewSlotLayout) {
                    params.leftToLeft = element.startConstraint;
                    params.topToTop = element.endConstraint;
                    params.rightToRight = element.topConstraint;
                    params.bottomToBottom = element.bottomConstraint;
                } else {
                    boolean resumed = Speed_Activity.isResumed;
                    int uniqueId = View.generateViewId();
                    element.viewId = uniqueId;
                    view.setId(uniqueId);
                    params.leftToLeft = element.startConstraint;
                    params.topToTop = element.endConstraint;
                    params.rightToRight = element.topConstraint;
                    params.bottomToBottom = element.bottomConstraint;
                }
            }
            view.setLayoutParams(params);
            // Looked up by tag, so a layout without some of these tags leaves those fields null.
            icon15 = view.findViewWithTag("image15");
            icon25 = view.findViewWithTag("image25");
            icon60 = view.findViewWithTag("image60");
            icon80 = view.findViewWithTag("image80");
            icon100 = view.findViewWithTag("image100");
            valueText = view.findViewWithTag("value");
            if (valueText != null) {
                // The font id is stored in tag_1 so onStart can tell whether the font_widget
                // preference has changed since. Missing preferences give font id 0 and colour 0,
                // which is fully transparent.
                SharedPreferences pref = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE);
                final int fontId = pref.getInt("font_widget", 0);
                valueText.setTag(com.talvotro.motorcar.R.id.tag_1, fontId);
                final Typeface font = FontLoader.getTypeface(activity, fontId);
                valueText.setTypeface(font);
                pref = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                valueText.setTextColor(pref.getInt("color_title", 0));
            }
            return view;
        }
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared before unregistering, so any colour broadcast from here on is deferred to the
        // next resume.
        visible = false;
        // Pairs with the registration in onResume; each pause unregisters exactly what the
        // preceding resume registered.
        activity.unregisterReceiver(batteryReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        visible = true;
        // Applies a colour change that came in while the fragment was paused. It reads the
        // preference, not the broadcast's colour value.
        if (colorPending) {
            if (valueText != null)
                valueText.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_title", 0));
            colorPending = false;
        }
        // Battery updates reach batteryReceiver only while the fragment is resumed.
        activity.registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The colour receiver is registered only in edit mode. onStop unregisters it in every
        // case, and the receiver also unregisters itself on "exit_edit_mode".
        if (MyMethods.editMode) {
            if (broadcastManager == null) {
                broadcastManager = LocalBroadcastManager.getInstance(activity);
            }
            broadcastManager.registerReceiver(colorReceiver, new IntentFilter("Color_Update"));
        }
        SharedPreferences pref = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        final int currentFontId = pref.getInt("font_widget", 0);
        // The font is reloaded only when the stored id differs. For example, a tag of 0 with a
        // preference of 3 sets the tag to 3 and loads font 3, while equal values skip FontLoader.
        // The int is boxed, so equals compares two Integers.
        if (valueText != null && valueText.getTag(com.talvotro.motorcar.R.id.tag_1) != null) {
            if (!valueText.getTag(com.talvotro.motorcar.R.id.tag_1).equals(currentFontId)) {
                valueText.setTag(com.talvotro.motorcar.R.id.tag_1, currentFontId);
                final Typeface tf = FontLoader.getTypeface(activity, currentFontId);
                valueText.setTypeface(tf);
            }
        }
    }

    @Override public final void onStop() {
        super.onStop();
        // The manager is created lazily here too, because onStart creates it only in edit mode.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        broadcastManager.unregisterReceiver(colorReceiver);
    }

    /**
     * The same lookup is used by onCreateView and both click handlers. It gives the module at
     * moduleId when that is not 0, otherwise the parcelled element, and null when there are no
     * arguments.
     */
    public final ModuleElement getElement() {
        if (moduleId != 0)
            return ((Speed_Activity) listener).getModuleAt(moduleId);
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getParcelable("SaveLoadModuleElement") : null;
    }

    @Override
    public final void onClick(View view) {
        if (MyMethods.editMode) return;
        // The element's title is the key in widget_pref. Its value selects the action, and having
        // no value at all opens the settings dialog instead.
        SharedPreferences pref_widget = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        ModuleElement element = getElement();
        if (element != null) {
            String elementKey = pref_widget.getString(element.title, null);
            if (elementKey != null) {
                switch (elementKey) {
                    case "screen":
                        startActivity(new Intent(activity, Clock_Activity.class));
                        break;
                    case "bat":
                        // If no activity can handle the power usage intent, the exception is
                        // printed and a toast is shown instead of crashing.
                        try {
                            startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "none":
                        break;
                    case "player":
                        SharedPreferences sPrefEdit = activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE);
                        // An empty Play_app, or a package without a launch intent, makes the tap
                        // do nothing.
                        String play_app = sPrefEdit.getString("Play_app", "");
                        if (!play_app.equals("")) {
                            PackageManager packageManager = activity.getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage(play_app);
                            if (intent != null)
                                activity.startActivity(intent);
                        }
                        break;
                    default:
                        // "package,activity" launches an app, "package,activity,label" a shortcut
                        Intent launchIntent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
                        // Example: "com.a,com.a.Main" splits into two fields and is launched as
                        // that component; "com.a,com.a.Main,Nav" splits into three and starts the
                        // shortcut whose short label is "Nav".
                        ArrayList<String> app_data = new ArrayList<>(Arrays.asList(elementKey.split(",")));
                        // Below Android 7.1 (N_MR1) shortcuts are not queried, so on those
                        // releases a three-field key is also launched as a plain component from
                        // its first two fields.
                        if ((app_data.size() == 2 || Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N_MR1)) {
                            if (app_data.get(0) != null && app_data.get(1) != null) {
                                launchIntent.setComponent(new ComponentName(app_data.get(0), app_data.get(1)));
                                // NEW_TASK together with RESET_TASK_IF_NEEDED starts the target in
                                // its own task, or brings an existing task to the front. A failed
                                // start is only printed.
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                try {
                                    startActivity(launchIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (app_data.size() == 3) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                                if (app_data.get(0) != null && app_data.get(1) != null && app_data.get(2) != null) {
                                    LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                                    if (launcherApps != null) {
                                        // The query is narrowed to the activity named by the first
                                        // two fields, using flags set by ShortcutHelper.
                                        LauncherApps.ShortcutQuery q = ShortcutHelper.createQuery();
                                        ShortcutHelper.setQueryFlags(q);
                                        ShortcutHelper.setActivity(q, new ComponentName(app_data.get(0), app_data.get(1)));
                                        try {
                                            // Starts only the first shortcut whose short label
                                            // equals the third field. Query or launch failures are
                                            // printed and shown as a toast.
                                            List<ShortcutInfo> list = launcherApps.getShortcuts(q, android.os.Process.myUserHandle());
                                            if (list != null && list.size() != 0) {
                                                for (int u = 0; u < list.size(); u++) {
                                                    if (Objects.equals(String.valueOf(list.get(u).getShortLabel()), app_data.get(2))) {
                                                        ShortcutHelper.startShortcut(launcherApps, list.get(u));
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
                            }
                        }
                        break;
                }
            } else {
                // lock_speed defaults to true, so by default the dialog opens only while
                // MyService.currentSpeed is below 15, and lock blocks it at any speed. Example: a
                // speed of 20 with default settings does nothing.
                boolean lock = pref_widget.getBoolean("lock", false);
                boolean lock_speed = pref_widget.getBoolean("lock_speed", true);
                if (!lock && (!lock_speed || (MyService.currentSpeed < 15))) {
                    ModuleElement element2 = getElement();
                    if (element2 != null) {
                        FragmentManager g = getChildFragmentManager();
                        WidgetSettingsFragment d = new WidgetSettingsFragment();
                        Bundle args = new Bundle();
                        args.putString("Tip_Widget", element2.title);
                        // The field moduleId is passed, which is 0 for an element that came by
                        // parcel.
                        args.putInt("tm_id", moduleId);
                        d.setArguments(args);
                        // Shown through the child fragment manager, so the dialog belongs to this
                        // fragment, under the tag "Dialog_Click_Widget".
                        d.show(g, "Dialog_Click_Widget");
                    }
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Outside edit mode the long click is always consumed. In edit mode, false lets the event
        // pass on.
        if (!MyMethods.editMode) {
            ModuleElement element = getElement();
            if (element != null) {
                // A focused view cycles the parent's module group; any other view opens the
                // settings dialog under the lock rules.
                if (view == activity.getCurrentFocus()) {
                    View currentContentView;
                    WidgetFragment2 fragment = ((WidgetFragment2) getParentFragment());
                    if (fragment != null) {
                        currentContentView = fragment.getView();
                        if (currentContentView != null && currentContentView.getTag(com.talvotro.motorcar.R.id.tag_element_key) != null) {
                            // tag_element_key holds the key into SaveLoad_Service.firstMap.
                            Integer moduleId = (Integer) currentContentView.getTag(com.talvotro.motorcar.R.id.tag_element_key);
                            ElementSettings settings = (ElementSettings) SaveLoad_Service.firstMap.get(moduleId);
                            // Only the pass with row == 1 can return. An empty group 1 of this
                            // cellRow means there is nothing to cycle to, and nothing changes.
                            for (int row = 0; row < 2; row++) {
                                if (((Speed_Activity) listener).sortModules(settings.cellRow, row).isEmpty() &&
                                        row == 1) {
                                    return true;
                                }
                            }
                            // Advance to the next non-empty group, wrapping back to the first
                            if (!((Speed_Activity) listener).sortModules(settings.cellRow, settings.bottomConstraint + 1).isEmpty()) {
                                settings.bottomConstraint = settings.bottomConstraint + 1;
                            } else {
                                settings.bottomConstraint = 0;
                            }
                            // The static layoutChanged flag is raised before the parent saves and
                            // refreshes.
                            MyMethods.layoutChanged = true;
                            fragment.saveAndRefresh();
                        }
                    }
                } else {
                    SharedPreferences pref_widget = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                    boolean lock = pref_widget.getBoolean("lock", false);
                    boolean lock_speed = pref_widget.getBoolean("lock_speed", true);
                    // Unlike onClick, a set lock shows a toast here. When only the speed condition
                    // fails, nothing happens.
                    if (!lock) {
                        if (!lock_speed || (MyService.currentSpeed < 15)) {
                            FragmentManager g = getChildFragmentManager();
                            WidgetSettingsFragment d = new WidgetSettingsFragment();
                            Bundle args = new Bundle();
                            args.putString("Tip_Widget", element.title);
                            args.putInt("tm_id", moduleId);
                            d.setArguments(args);
                            d.show(g, "Dialog_Click_Widget");
                        }
                    } else {
                        Toast.makeText(activity, getString(2131886798), Toast.LENGTH_LONG).show();
                    }
                }
            }
            return true;
        }
        return false;
    }
}
