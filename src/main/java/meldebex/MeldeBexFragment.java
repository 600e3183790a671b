/*
 * A fragment that shows one widget cell of a Speed_Activity screen. onCreateView inflates a theme
 * layout, or the default widget_value layout, and constrains it to its slot. It then styles the
 * tagged "image", "value" and "parameter" views from the "widget_pref" and "Setting" preferences.
 * A click runs the action stored in "widget_pref" under the element's title, or opens a
 * WidgetSettingsFragment dialog when no action is stored. A long click either cycles the parent
 * cell's module index or opens the same dialog. Between onResume and onPause, updateReceiver
 * listens for "BROADCAST_GPS_Update". colorChanged carries color changes received while paused
 * over to the next onResume. onAttach must run before onCreate, because onCreate reads activity.
 */
package meldebex;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

import app.service.tasks.ItemSelectedListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import helpers.IntentFactory;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;

import app.settings.WidgetSettingsFragment;

import app.widget.ShortcutHelper;

import text.StringUtils;

import ui.FontLoader;

import app.widget5.WidgetFragment2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MeldeBexFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set in onAttach, and only when the context is a Speed_Activity; otherwise it stays null.
     */
    public Speed_Activity activity;
    public LocalBroadcastManager broadcastManager;
    /**
     * Set by colorReceiver when a color broadcast arrives while the fragment is not resumed.
     * onResume then re-reads both colors from preferences and clears the flag.
     */
    public boolean colorChanged = false;
    /**
     * Kind 1 handles "exit_edit_mode" and the "color_name"/"color_title" tips. Its handler
     * unregisters it on "exit_edit_mode".
     */
    public final WidgetReceiver colorReceiver = new WidgetReceiver(this, 1);
    public ItemSelectedListener listener;
    public AppCompatTextView parameterView;
    /**
     * True only between onResume and onPause. colorReceiver reads it to decide whether to recolor
     * now or defer.
     */
    public boolean resumed = false;
    /**
     * Kind 0 writes the "altitude" extra into valueView. It is registered in onResume and
     * unregistered in onPause.
     */
    public final WidgetReceiver updateReceiver = new WidgetReceiver(this, 0);
    public AppCompatTextView valueView;

    /**
     * Taken from the "id" argument. Zero means the element is read from the
     * "SaveLoadModuleElement" parcelable argument instead of from the activity.
     */
    public int widgetId = 0;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With no element there is nothing to show, so the fragment returns no view at all.
        ModuleElement widgetElement = getWidgetElement();
        Log.i("altitude_widgetrgrd", "onCreateView ");
        if (widgetElement == null) {
            return null;
        }
        int i;
        // An explicit iconName names the layout directly. Otherwise the name is built by
        // StringUtils.concat from MyMethods.themeFragmentName, the element title and "0", and
        // looked up in the theme package.
        if (widgetElement.iconName != null) {
            i = ((Speed_Activity) this.listener).getThemeResources().getIdentifier(widgetElement.iconName, "layout", MyMethods.themePackage);
        } else {
            i = ((Speed_Activity) this.listener).getThemeResources().getIdentifier(StringUtils.concat(new StringBuilder().append(MyMethods.themeFragmentName), widgetElement.title, "0"), "layout", MyMethods.themePackage);
        }
        View viewInflated;
        // getIdentifier returns 0 when no such layout exists in the theme, so any unknown name
        // falls back to the bundled widget_value layout.
        if (i != 0) {
            viewInflated = ((Speed_Activity) this.listener).getThemeInflater().inflate(i, viewGroup, false);
        } else {
            viewInflated = layoutInflater.inflate(R.layout.widget_value, viewGroup, false);
        }
        viewInflated.setOnClickListener(this);
        viewInflated.setOnLongClickListener(this);
        // When findLayoutParams yields no ConstraintLayout params, fresh ones are created so the
        // constraint fields below can always be set.
        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(viewInflated, widgetElement.cellRow, R.id.ll);
        if (constraintParams == null) {
            constraintParams = new ConstraintLayout.LayoutParams(0, 0);
        }
        // A width and height of 0 mean "match constraints" in ConstraintLayout, so the view fills
        // exactly the area between the four anchors set next.
        constraintParams.width = 0;
        constraintParams.height = 0;
        // Inside preview_layout the view is pinned to the fixed guides lg, li, lh and le. Inside
        // PreviewSlotLayout it uses the element's constraints without getting a new id.
        if (viewGroup instanceof preview_layout) {
            constraintParams.leftToLeft = R.id.lg;
            constraintParams.topToTop = R.id.li;
            constraintParams.rightToRight = R.id.lh;
            constraintParams.bottomToBottom = R.id.le;
        } else if (viewGroup instanceof PreviewSlotLayout) {
            constraintParams.leftToLeft = widgetElement.startConstraint;
            constraintParams.topToTop = widgetElement.endConstraint;
            constraintParams.rightToRight = widgetElement.topConstraint;
            constraintParams.bottomToBottom = widgetElement.bottomConstraint;
        } else {
            // On the live screen the view gets a newly generated id, which is stored in
            // widgetElement.viewId so other code can find this view.
            int viewIdValue = View.generateViewId();
            viewInflated.setId(viewIdValue);
            widgetElement.viewId = viewIdValue;
            // Left, top, right and bottom come from startConstraint, endConstraint, topConstraint
            // and bottomConstraint, in that order.
            constraintParams.leftToLeft = widgetElement.startConstraint;
            constraintParams.topToTop = widgetElement.endConstraint;
            constraintParams.rightToRight = widgetElement.topConstraint;
            constraintParams.bottomToBottom = widgetElement.bottomConstraint;
        }
        viewInflated.setLayoutParams(constraintParams);
        // Views are found by tag, so a theme layout may omit any of them; each one is styled only
        // if present.
        AppCompatImageView appCompatImageView = viewInflated.findViewWithTag("image");
        if (appCompatImageView != null) {
            // A missing "color_widget" preference gives 0, which as an ARGB color is fully
            // transparent.
            FontLoader.applyColor(appCompatImageView, this.activity.getSharedPreferences("widget_pref", 0).getInt("color_widget", 0), ((Speed_Activity) this.listener).getThemeResources());
        }
        this.valueView = viewInflated.findViewWithTag("value");
        this.parameterView = viewInflated.findViewWithTag("parameter");
        AppCompatTextView valueText = this.valueView;
        // The parameter view is styled only inside this block, so it gets no font or color when
        // the layout has no "value" view.
        if (valueText != null) {
            int fontIndex = this.activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);
            // The chosen font index is kept on the view under R.id.fontSelected next to the
            // Typeface built from it.
            this.valueView.setTag(R.id.fontSelected, Integer.valueOf(fontIndex));
            Typeface typeface = FontLoader.getTypeface(this.activity, fontIndex);
            this.valueView.setTypeface(typeface);
            this.valueView.setTextColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0));
            AppCompatTextView appCompatTextView = this.parameterView;
            if (appCompatTextView != null) {
                appCompatTextView.setTypeface(typeface);
                this.parameterView.setTextColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
            }
        }
        return viewInflated;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // activity may remain null here while listener is still accepted, as long as the context
        // implements ItemSelectedListener.
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
            return;
        }
        // Any context that does not implement ItemSelectedListener is rejected at attach time.
        throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // Without arguments, widgetId keeps its initial 0 and getWidgetElement falls back to
            // the parcelable, which then is also absent.
            this.widgetId = getArguments().getInt("id");
        }
        // Uses the activity captured in onAttach, so onAttach must have run first.
        this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);
    }

    public final ModuleElement getWidgetElement() {
        // A non-zero id is resolved through the activity on every call, so callers always get the
        // activity's current module for that id.
        if (this.widgetId != 0) {
            return ((Speed_Activity) this.listener).getModuleAt(this.widgetId);
        }
        if (getArguments() != null) {
            return (ModuleElement) getArguments().getParcelable("SaveLoadModuleElement");
        }
        return null;
    }

    @Override
    public final void onClick(View view) {
        // While MyMethods.editMode is set, clicks do nothing.
        if (!MyMethods.editMode) {
            // Mode 0 is Context.MODE_PRIVATE. The same "widget_pref" file holds the per-title
            // actions, lock flags and colors.
            SharedPreferences sharedPreferencesPrefs = this.activity.getSharedPreferences("widget_pref", 0);
            ModuleElement element = getWidgetElement();
            if (element != null) {
                // The key is the element's title. No stored action means the settings dialog is
                // offered instead of a launch.
                String appName = sharedPreferencesPrefs.getString(element.title, null);
                if (appName != null) {
                    switch (appName) {
                        case "bat":
                            try {
                                // Opens the system battery usage screen. If no activity handles
                                // it, the error is logged and a toast is shown.
                                startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this.activity, "Statistics not found", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "none":
                            break;
                        case "player":
                            // An empty or missing "Play_app" entry, or a package with no launch
                            // intent, leaves the click with no effect.
                            if (!this.activity.getSharedPreferences("Choes_player", 0).getString("Play_app", "").equals("")) {
                                Intent launchIntent = this.activity.getPackageManager().getLaunchIntentForPackage(this.activity.getSharedPreferences("Choes_player", 0).getString("Play_app", ""));
                                if (launchIntent != null) {
                                    this.activity.startActivity(launchIntent);
                                    break;
                                }
                            }
                            break;
                        case "screen":
                            startActivity(new Intent(this.activity, Clock_Activity.class));
                            break;
                        default:
                            Intent intent = new Intent("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            // "package,activity" opens an app, "package,activity,label" opens one of its shortcuts
                            List<String> parts = new ArrayList<>(Arrays.asList(appName.split(",")));
                            // Any count other than two takes the shortcut path on API 25 and
                            // above. Below API 25 the first two parts are always used as a
                            // component, even when a label follows.
                            if (parts.size() != 2 && Build.VERSION.SDK_INT >= 25) {
                                // Only exactly three parts can name a shortcut. Any other count
                                // returns without launching anything.
                                if (parts.size() != 3 || parts.get(0) == null || parts.get(1) == null || parts.get(2) == null) {
                                    return;
                                }
                                LauncherApps launcherApps = (LauncherApps) this.activity.getSystemService("launcherapps");
                                if (launcherApps != null) {
                                    // The query is limited to the activity built from the first
                                    // two parts. The shortcut is then picked by its label.
                                    LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                                    ShortcutHelper.setQueryFlags(query);
                                    ShortcutHelper.setActivity(query, new ComponentName(parts.get(0), parts.get(1)));
                                    try {
                                        // getShortcuts throws when the app may not query
                                        // shortcuts. The error is logged and shown as a toast.
                                        List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, Process.myUserHandle());
                                        if (shortcuts != null && !shortcuts.isEmpty()) {
                                            for (int i = 0; i < shortcuts.size(); i++) {
                                                // The first shortcut whose short label text equals
                                                // the third part is started. If none matches,
                                                // nothing happens. For example, "p,a,Compose" starts
                                                // the shortcut labelled "Compose".
                                                if (Objects.equals(String.valueOf(shortcuts.get(i).getShortLabel()), parts.get(2))) {
                                                    ShortcutHelper.startShortcut(launcherApps, shortcuts.get(i));
                                                    return;
                                                }
                                            }
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        Toast.makeText(this.activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else if (parts.get(0) != null && parts.get(1) != null) {
                                // Two parts such as "pkg,pkg.MainActivity" give an explicit
                                // MAIN/LAUNCHER intent for that component.
                                intent.setComponent(new ComponentName(parts.get(0), parts.get(1)));
                                // NEW_TASK with RESET_TASK_IF_NEEDED brings the app up in its own
                                // task, the way a launcher icon would.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                } else {
                    boolean locked = sharedPreferencesPrefs.getBoolean("lock", false);
                    // The speed lock defaults to on. For example, with lock_speed unset and
                    // MyService.currentSpeed at 20, the click does nothing; at 14 the dialog
                    // opens.
                    boolean lockSpeed = sharedPreferencesPrefs.getBoolean("lock_speed", true);
                    if (locked || (lockSpeed && MyService.currentSpeed >= 15)) {
                    } else {
                        ModuleElement clickedElement = getWidgetElement();
                        if (clickedElement != null) {
                            FragmentManager fragmentManager = getParentFragmentManager();
                            WidgetSettingsFragment menu = new WidgetSettingsFragment();
                            Bundle bundle = new Bundle();
                            // WidgetSettingsFragment receives the element title as "Tip_Widget"
                            // and this fragment's widgetId as "tm_id".
                            bundle.putString("Tip_Widget", clickedElement.title);
                            bundle.putInt("tm_id", this.widgetId);
                            menu.setArguments(bundle);
                            menu.show(fragmentManager, "Dialog_Click_Widget");
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // In edit mode the long click is not consumed, returning false. Otherwise every path
        // returns true.
        if (!MyMethods.editMode) {
            ModuleElement element = getWidgetElement();
            if (element != null) {
                // A long click on the focused view cycles which module the parent cell shows,
                // instead of opening settings.
                if (view == this.activity.getCurrentFocus()) {
                    WidgetFragment2 parentFragment = (WidgetFragment2) getParentFragment();
                    View parentView = parentFragment != null ? parentFragment.getView() : null;
                    // Without a parent view carrying R.id.tag_element_key there is no settings
                    // entry to change, so the event is just consumed.
                    if (parentView == null || parentView.getTag(R.id.tag_element_key) == null) {
                        return true;
                    }
                    Integer tag = (Integer) parentView.getTag(R.id.tag_element_key);
                    ElementSettings settings = (ElementSettings) SaveLoad_Service.firstMap.get(tag);
                    // Only the i == 1 pass can return. If index 1 of this cell row has no modules,
                    // there is nothing to cycle to.
                    for (int i = 0; i < 2; i++) {
                        if (((Speed_Activity) this.listener).sortModules(settings.cellRow, i).isEmpty()) {
                            if (i == 1) {
                                return true;
                            }
                        }
                    }
                    // Move to the next index, wrapping to 0 when the next list is empty
                    if (!((Speed_Activity) this.listener).sortModules(settings.cellRow, settings.bottomConstraint + 1).isEmpty()) {
                        // For example, with bottomConstraint 2, a non-empty list at index 3 gives
                        // 3, and an empty one wraps to 0.
                        settings.bottomConstraint++;
                    } else {
                        settings.bottomConstraint = 0;
                    }
                    // The layout flag is set before saveAndRefresh, so the save sees the layout as
                    // changed.
                    MyMethods.layoutChanged = true;
                    parentFragment.saveAndRefresh();
                    return true;
                }
                SharedPreferences sharedPreferencesPrefs2 = this.activity.getSharedPreferences("widget_pref", 0);
                boolean locked = sharedPreferencesPrefs2.getBoolean("lock", false);
                boolean lockSpeed = sharedPreferencesPrefs2.getBoolean("lock_speed", true);
                // A full lock explains itself with a toast. The speed lock at 15 or more ignores
                // the long click silently.
                if (locked) {
                    Toast.makeText(this.activity, getString(R.string.Available_standard), Toast.LENGTH_LONG).show();
                } else if (lockSpeed && MyService.currentSpeed >= 15) {
                } else {
                    FragmentManager fragmentManager = getParentFragmentManager();
                    WidgetSettingsFragment menu2 = new WidgetSettingsFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("Tip_Widget", element.title);
                    bundle2.putInt("tm_id", this.widgetId);
                    menu2.setArguments(bundle2);
                    menu2.show(fragmentManager, "Dialog_Click_Widget");
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared before unregistering, so any color broadcast that still arrives sets
        // colorChanged instead of touching the views.
        this.resumed = false;
        LocalBroadcastManager manager = this.broadcastManager;

        // The manager is created on demand if onCreate did not set it.
        if (manager == null) {
            manager = LocalBroadcastManager.getInstance(this.activity);
            this.broadcastManager = manager;
        }

        // Only updateReceiver is removed here; colorReceiver is removed by its own
        // "exit_edit_mode" handling.
        manager.unregisterReceiver(this.updateReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        // Colors are re-read from preferences instead of from the missed broadcasts, so only the
        // latest saved values apply.
        if (this.colorChanged) {
            TextView valueText = this.valueView;

            if (valueText != null) {
                valueText.setTextColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0));
            }

            TextView parameterText = this.parameterView;

            if (parameterText != null) {
                parameterText.setTextColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
            }
            this.colorChanged = false;
        }
        LocalBroadcastManager manager = this.broadcastManager;
        if (manager == null) {
            manager = LocalBroadcastManager.getInstance(this.activity);
            this.broadcastManager = manager;
        }
        IntentFilter inFilter = new IntentFilter("BROADCAST_GPS_Update");
        // Registered on every resume and matched by the unregister in onPause, so altitude updates
        // reach valueView only while the fragment is resumed.
        manager.registerReceiver(this.updateReceiver, inFilter);
    }
}
