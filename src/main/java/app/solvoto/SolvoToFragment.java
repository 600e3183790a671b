/*
 * Shows one dashboard tile whose layout comes from the current theme, or from a bundled fallback
 * layout. Its data is found through getWidgetElement, either by widget id or by a parcel in the
 * arguments. onCreateView builds the view, sizes it as a square inside whichever container holds
 * it, and prepares an animator when a compass face exists; onResume and onPause register and drop
 * the "BROADCAST_GPS_Update" receiver and stop that animator. A tap runs the action saved for the
 * tile's title in preferences, or opens the settings dialog when none is saved. A long press
 * either steps the parent widget's bottom row or opens the same dialog, and edit mode turns off
 * both handlers and the receiver registration.
 */
package app.solvoto;

import org.osmdroid.util.GeoPoint;

import app.service.tasks.ItemSelectedListener;

import android.animation.ValueAnimator;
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
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.receivers.MultiBroadcastReceiver;

import app.map.AnimatorUpdateHandler;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import androidx.constraintlayout.widget.ConstraintLayout;

import helpers.IntentFactory;

/**
 * The fragment registers itself as both the click and the long-click listener of the inflated
 * root, so both handlers receive that root view.
 */
public class SolvoToFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Found by tag in the inflated layout; when the theme layout has no such view it stays null
     * and no animator is built.
     */
    public AppCompatImageView compassFace;
    public AppCompatTextView compassLabel;
    /**
     * Created in onCreate with this fragment, registered in onResume outside edit mode, and
     * unregistered in onPause.
     */
    public MultiBroadcastReceiver updateTask;
    public LocalBroadcastManager broadcastManager;
    public ValueAnimator animator;
    public ItemSelectedListener listener;
    /**
     * Zero means no id came in the arguments, and getWidgetElement then falls back to the
     * parcelled element.
     */
    public int widgetId = 0;
    /**
     * Set only when the host context is a Speed_Activity, and cleared again on detach.
     */
    public Speed_Activity activity;

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // Many methods below cast listener to Speed_Activity, so in practice the host must be both
        // a Speed_Activity and an ItemSelectedListener.
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        // A host that does not implement the listener interface makes attach fail with
        // ClassCastException.
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Arguments are optional; without them widgetId keeps its default of 0.
        if (getArguments() != null) {
            widgetId = getArguments().getInt("id");
        }

        updateTask = new MultiBroadcastReceiver(28, this);
        // Uses the activity reference captured in onAttach, so attach must already have seen a
        // Speed_Activity host.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null when neither an id nor a parcel is available, in which case no view is created at
        // all.
        ModuleElement moduleElement = getWidgetElement();

        if (moduleElement != null) {
            int layoutId;

            // An explicit icon name wins; otherwise the name is built from the theme prefix, the
            // title and a trailing "0", e.g. prefix "p_" and title "clock" give "p_clock0".
            if (moduleElement.iconName != null) {
                layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(moduleElement.iconName, "layout", MyMethods.themePackage);
            } else {
                layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + moduleElement.title + "0", "layout", MyMethods.themePackage);
            }

            View widget;

            // getIdentifier returns 0 when the theme package has no layout of that name, so the
            // bundled layout is inflated instead.
            if (layoutId != 0) {
                widget = ((Speed_Activity) listener).getThemeInflater().inflate(layoutId, container, false);
            } else {
                widget = inflater.inflate(2131493180, container, false);
            }

            widget.setOnClickListener(this);  // click
            widget.setOnLongClickListener(this);  // long click

            // Whatever params come back are reused; a fresh set is made only when none are found,
            // and the sizing fields are overwritten either way.
            ConstraintLayout.LayoutParams constraintLayout_params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(widget, moduleElement.cellRow, 2131296320);

            if (constraintLayout_params == null) {
                constraintLayout_params = new ConstraintLayout.LayoutParams(0, 0);
            }

            // Zero width and height with a 1:1 ratio let the constraints decide the size while
            // keeping the tile square.
            constraintLayout_params.width = 0;
            constraintLayout_params.height = 0;
            constraintLayout_params.dimensionRatio = ("1:1");

            // Inside a preview_layout the tile is pinned to fixed anchor views rather than to the
            // element's own constraints.
            if (container instanceof preview_layout) {
                constraintLayout_params.leftToLeft = (2131297244);
                constraintLayout_params.topToTop = (2131297246);
                constraintLayout_params.rightToRight = (2131297245);
                constraintLayout_params.bottomToBottom = (2131297241);
            } else if (container instanceof PreviewSlotLayout) {
                // Each edge is taken from an element field as named: left from startConstraint,
                // top from endConstraint, right from topConstraint, bottom from bottomConstraint.
                constraintLayout_params.leftToLeft = moduleElement.startConstraint;
                constraintLayout_params.topToTop = moduleElement.endConstraint;
                constraintLayout_params.rightToRight = moduleElement.topConstraint;
                constraintLayout_params.bottomToBottom = moduleElement.bottomConstraint;
            } else {
                if (Speed_Activity.isResumed) {

                    constraintLayout_params.leftToLeft = moduleElement.startConstraint;
                    constraintLayout_params.topToTop = moduleElement.endConstraint;
                    constraintLayout_params.rightToRight = moduleElement.topConstraint;
                    constraintLayout_params.bottomToBottom = moduleElement.bottomConstraint;

                }

                // Gives the root a freshly generated id and stores that same id on the element as
                // viewId before the constraints are applied.
                widget.setId(moduleElement.viewId = View.generateViewId());

                constraintLayout_params.leftToLeft = moduleElement.startConstraint;
                constraintLayout_params.topToTop = moduleElement.endConstraint;
                constraintLayout_params.rightToRight = moduleElement.topConstraint;
                constraintLayout_params.bottomToBottom = moduleElement.bottomConstraint;
            }

            widget.setLayoutParams(constraintLayout_params);

            // Both views are optional and are looked up by tag, so theme layouts only need to
            // include the tags they use.
            compassFace = widget.findViewWithTag("face_compass");
            compassLabel = widget.findViewWithTag("tv_compass");
            if (compassLabel != null) {
                compassLabel.setText(2131886766);
            }

            if (compassFace != null) {
                // Runs linearly from 0 to 1; each frame is passed to AnimatorUpdateHandler
                // together with this fragment.
                animator = ValueAnimator.ofFloat(0f, 1f);
                // Duration scales inversely with animatorScale, e.g. a scale of 2 gives 500 ms and
                // a scale of 0.5 gives 2000 ms.
                animator.setDuration((long) (1000f / MyMethods.animatorScale));
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new AnimatorUpdateHandler(2, this));
            }
            return widget;
        } else {
            return null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the host references, so any code that runs after detach sees null here.
        listener = null;
        activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The animator exists only when a compass face was found, hence the null check; end()
        // jumps it to its final value.
        if (animator != null) {
            animator.end();

        }
        // Unregistering happens on every pause, although registration in onResume is skipped in
        // edit mode.
        broadcastManager.unregisterReceiver(updateTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!MyMethods.editMode) {
            broadcastManager.registerReceiver(updateTask, new IntentFilter("BROADCAST_GPS_Update"));
        }
    }


    public final void Q() {
    }

    public final GeoPoint touchPoint = new GeoPoint(0.0, 0.0);

    public double lastX = 0, lastY = 0, lastAngle = 0;

    public boolean firstUpdate = true;

    /**
     * The element is looked up again on every call, so taps and long presses see the current
     * module rather than a copy taken at creation.
     */
    public final ModuleElement getWidgetElement() {
        if (widgetId != 0) {
            return ((Speed_Activity) listener).getModuleAt(widgetId);
        } else {
            if (getArguments() != null) {
                return getArguments().getParcelable("SaveLoadModuleElement");
            } else {
                return null;
            }
        }
    }

    @Override
    public final void onClick(View view) {
        if (!MyMethods.editMode) {
            String tip_widget;
            // "widget_pref" maps each tile title to its tap action and also holds the lock flags;
            // "Choes_player" holds the chosen player package.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            SharedPreferences sharedPreferences1 = activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE);

            ModuleElement element = getWidgetElement();

            if (element != null) {
                // A missing entry means no action is configured, which leads to the settings
                // dialog branch below.
                tip_widget = sharedPreferences.getString(element.title, null);

                if (tip_widget != null) {
                    switch (tip_widget) {
                        case "none":
                            break;

                        case "screen":
                            startActivity(new Intent(activity, Clock_Activity.class));
                            break;

                        case "bat":
                            try {
                                startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                            }
                            break;

                        case "player":
                            // An empty stored package skips the launch; getLaunchIntentForPackage
                            // returns null when that package has no launcher activity, and nothing
                            // happens then either.
                            if (!sharedPreferences1.getString("Play_app", "").equals("")) {
                                Intent mp3_n = activity.getPackageManager().getLaunchIntentForPackage(sharedPreferences1.getString("Play_app", ""));
                                if (mp3_n != null) {
                                    activity.startActivity(mp3_n);
                                }
                            }
                            break;

                        default:
                            // Any other stored value is a comma list: two parts name a package and
                            // activity, and three parts add a shortcut label.
                            Intent launchApp_0 = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
                            ArrayList<String> list = new ArrayList<>(Arrays.asList(tip_widget.split(",")));

                            // Below Android 7.1 the first two parts are always treated as a
                            // component, because the shortcut lookup used below needs that API
                            // level.
                            if (list.size() == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                                if (list.get(0) != null && list.get(1) != null) {
                                    launchApp_0.setComponent(new ComponentName(list.get(0), list.get(1)));
                                    launchApp_0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    try {
                                        startActivity(launchApp_0);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // For "pkg,cls,Label", the launcher shortcuts of pkg/cls are
                                // queried and the first one whose short label equals "Label" is
                                // started.
                                if (list.size() == 3) {

                                    if (list.get(0) != null && list.get(1) != null && list.get(2) != null) {
                                        ComponentName launchName = new ComponentName(list.get(0), list.get(1));

                                        // getSystemService may return null here, in which case the
                                        // tap silently does nothing.
                                        LauncherApps launchApp_1 = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                                        if (launchApp_1 != null) {
                                            LauncherApps.ShortcutQuery shortcutQuery = ShortcutHelper.createQuery();
                                            ShortcutHelper.setQueryFlags(shortcutQuery);
                                            ShortcutHelper.setActivity(shortcutQuery, launchName);

                                            try {
                                                // getShortcuts can throw when this app lacks
                                                // shortcut-host access. Any failure is logged and
                                                // shown as a toast.
                                                List<ShortcutInfo> shortcutInfoList = launchApp_1.getShortcuts(shortcutQuery, Process.myUserHandle());

                                                if (shortcutInfoList != null && !shortcutInfoList.isEmpty()) {
                                                    for (int i = 0; i < shortcutInfoList.size(); i++) {
                                                        // The short label is a CharSequence, so it is turned
                                                        // into a String before being compared with the
                                                        // stored text.
                                                        if (Objects.equals(String.valueOf(shortcutInfoList.get(i).getShortLabel()), list.get(2))) {
                                                            ShortcutHelper.startShortcut(launchApp_1, shortcutInfoList.get(i));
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
                    // The lock defaults to off and the speed lock defaults to on, so by default
                    // the dialog opens only while currentSpeed is below 15.
                    boolean lock = sharedPreferences.getBoolean("lock", false);
                    boolean lock_speed = sharedPreferences.getBoolean("lock_speed", true);

                    // When locked, a tap on an unconfigured tile does nothing; only the long press
                    // shows a message.
                    if (!lock) {
                        if (!lock_speed || MyService.currentSpeed < 15) {
                            element = getWidgetElement();

                            if (element != null) {
                                // The dialog receives the tile title and widgetId, and uses the
                                // child fragment manager so it is tied to this fragment.
                                FragmentManager fx = getChildFragmentManager();
                                WidgetSettingsFragment dialog_click_widget = new WidgetSettingsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("Tip_Widget", element.title);
                                bundle.putInt("tm_id", widgetId);
                                dialog_click_widget.setArguments(bundle);
                                dialog_click_widget.show(fx, "Dialog_Click_Widget");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // In edit mode the method returns false, leaving the long press unconsumed so that other
        // handling can take it.
        if (!MyMethods.editMode) {
            ModuleElement moduleElement = getWidgetElement();
            if (moduleElement == null) {
                return true;
            }

            // A long press on the focused view changes the parent widget's layout instead of
            // opening settings.
            if (v == activity.getCurrentFocus()) {
                WidgetFragment2 widgetFragment = (WidgetFragment2) getParentFragment();
                // The parent view's tag holds the key into SaveLoad_Service.firstMap; without the
                // tag this branch is skipped and the press is still consumed below.
                if (widgetFragment != null && widgetFragment.getView() != null && widgetFragment.getView().getTag(2131296289) != null) {
                    ElementSettings linkedElementSettings = (ElementSettings) SaveLoad_Service.firstMap.get((Integer) widgetFragment.getView().getTag(2131296289));
                    for (int line = 0; line < 2; line++) {
                        List<ModuleElement> localElements = ((Speed_Activity) listener).sortModules(linkedElementSettings.cellRow, line);
                        if (localElements.size() == 0) {
                            if (line == 1) {
                                return true;
                            }
                        }
                    }

                    List<ModuleElement> arrayList = ((Speed_Activity) listener).sortModules(linkedElementSettings.cellRow, linkedElementSettings.bottomConstraint + 1);
                    if (arrayList.size() == 0) {
                        linkedElementSettings.bottomConstraint = 0;
                    } else {
                        linkedElementSettings.bottomConstraint += 1;
                    }

                    // Marks the layout as changed before saveAndRefresh so the new
                    // bottomConstraint is persisted and redrawn.
                    MyMethods.layoutChanged = true;
                    widgetFragment.saveAndRefresh();
                    return true;
                }
            } else {
                // These are the same lock rules as the unconfigured tap, but here a locked state
                // shows a message instead of doing nothing.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                boolean lock = sharedPreferences.getBoolean("lock", false);
                boolean lock_speed = sharedPreferences.getBoolean("lock_speed", true);

                if (!lock) {
                    if (!lock_speed || MyService.currentSpeed < 15) {
                        FragmentManager fx = getChildFragmentManager();
                        WidgetSettingsFragment dialog_click_widget = new WidgetSettingsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Tip_Widget", moduleElement.title);
                        bundle.putInt("tm_id", widgetId);
                        dialog_click_widget.setArguments(bundle);
                        dialog_click_widget.show(fx, "Dialog_Click_Widget");
                    }
                } else {
                    Toast.makeText(activity, getString(2131886798), Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }
        // This point is reached only in edit mode; every other path consumes the long press by
        // returning true.
        return false;
    }
}
