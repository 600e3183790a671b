/*
 * Shows a speedometer dial whose needle turns toward the speed carried by local GPS broadcasts.
 * The dial's layout comes from an external theme package when that package supplies one, and from
 * the app's own layout otherwise. The host Speed_Activity supplies the module description, theme
 * resources and inflater, and the two WidgetReceiver instances created here read and write this
 * fragment's public fields directly. The lifecycle order matters: onAttach stores the host,
 * onCreate gets the broadcast manager, onCreateView builds the angle table and animator, and
 * onStart/onResume start the sweep and register the receivers that onPause/onStop remove. Taps run
 * a configured action or open the widget settings dialog.
 */
package app.meldebex;

import helpers.AppUtils;

import ui.FontLoader;

import app.service.tasks.ItemSelectedListener;

import helpers.IntentFactory;

import android.animation.ObjectAnimator;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Registers itself as both the click and the long-click listener of its root view, so both
 * handlers receive that root view.
 */
public class SpeedFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set only when the attached context is a Speed_Activity, and cleared in onDetach.
     */
    public Speed_Activity activity;
    /**
     * The same host seen through the listener interface; the code casts it to Speed_Activity to
     * reach theme resources and modules, so the host must be both types.
     */
    public ItemSelectedListener listener;
    /**
     * Index of the module in the host's list; 0 means the module comes from the
     * "SaveLoadModuleElement" argument instead (see getSaveLoadElement).
     */
    public int itemId = 0;
    /**
     * Rotates arrow; it is created with the values maxValue then minValue, so its first start
     * sweeps the needle across the whole dial, and WidgetReceiver later replaces those values with
     * one target angle.
     */
    public ObjectAnimator needleAnimator;
    public AppCompatImageView arrow;
    /**
     * Raw list of Integer rotation angles from minValue up to maxValue - 1, indexed by a speed
     * percentage; it stays empty when the layout has no tag, and then no speed update moves the
     * needle.
     */
    public ArrayList angles;
    /**
     * Needle rotation limits in degrees, read from the root view's tag.
     */
    public int minValue, maxValue;
    /**
     * Full-scale speed of the dial, used as the divisor for the percentage in WidgetReceiver.
     */
    public int maxSpeed;
    /**
     * True between onResume and onPause; color broadcasts that arrive while it is false are
     * deferred through pendingColorUpdate.
     */
    public boolean visible = false;
    public LocalBroadcastManager broadcastManager;
    /**
     * Set by the color receiver while the fragment is not visible, so that onResume reapplies the
     * stored color once.
     */
    public boolean pendingColorUpdate = false;
    // Размерность расчета
    public int unitMode;

    /**
     * Mode 0 handles speed updates; it is registered in onResume and removed in onPause.
     */
    public final WidgetReceiver gpsReceiver = new WidgetReceiver(this, 0);
    /**
     * Mode 1 handles color and edit-mode broadcasts; it is registered in onStart only in edit
     * mode, and removed in onStop or on an "exit_edit_mode" broadcast.
     */
    public final WidgetReceiver colorReceiver = new WidgetReceiver(this, 1);

    // ======================================================================
    // Проверка правильности подключения и вызов из Speed_Activity
    // ======================================================================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            // A host that does not implement ItemSelectedListener fails here, at attach time.
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    // ======================================================================
    // При создании
    // ======================================================================

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        Bundle localBundle = getArguments();
        if (localBundle != null) {
            // A missing "id" argument leaves itemId at 0 through getInt's default.
            this.itemId = localBundle.getInt("id");
        }
        // Uses the host stored in onAttach, so onAttach must run first.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, final ViewGroup paramViewGroup, Bundle paramBundle) {
        // When no module description is found, the method returns a null view and the fragment has
        // no UI.
        ModuleElement loadElement = getSaveLoadElement();
        if (loadElement != null) {
            int layout;
            // A module's iconName names the theme layout directly; otherwise the name is built as
            // themeFragmentName + title + "0". getIdentifier returns 0 when the theme package has
            // no such layout.
            if (loadElement.iconName != null)
                layout = ((Speed_Activity) listener).getThemeResources().getIdentifier(loadElement.iconName, "layout", MyMethods.themePackage);
            else
                layout = ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + loadElement.title + "0", "layout", MyMethods.themePackage);

            // The theme layout has to be inflated with the theme's inflater because its id belongs
            // to the theme package's resources; an id of 0 falls back to this app's built-in
            // layout.
            View rootView = layout != 0 ?
                    ((Speed_Activity) listener).getThemeInflater(). // layout id находится в другом apk
                            inflate(layout, paramViewGroup, false) :
                    paramLayoutInflater.inflate(2131493207, paramViewGroup, false);

            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);

            // тег разметки: минимальный угол, максимальный угол, максимальная скорость
            if (rootView.getTag() != null) {
                // The tag reads "min,max,speed"; for example, "-120,120,240" gives a 240-entry
                // angle list and a full scale of 240. A tag with fewer than three integers throws
                // here.
                String[] limits = String.valueOf(rootView.getTag()).split(",");
                minValue = Integer.parseInt(limits[0]);
                maxValue = Integer.parseInt(limits[1]);
                maxSpeed = Integer.parseInt(limits[2]);
            }

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(rootView, loadElement.cellRow, 2131296320);
            if (layoutParams == null)
                layoutParams = new ConstraintLayout.LayoutParams(0, 0);

            // Zero width and height mean MATCH_CONSTRAINT in ConstraintLayout, so the size comes
            // from the four side constraints set below.
            layoutParams.width = 0;
            layoutParams.height = 0;

            // A preview_layout parent uses fixed anchor ids; a PreviewSlotLayout or any other
            // parent gets the module's four stored constraint ids, copied to the sides in the
            // order written.
            if (paramViewGroup instanceof preview_layout) {
                layoutParams.leftToLeft = 2131297244;
                layoutParams.topToTop = 2131297246;
                layoutParams.rightToRight = 2131297245;
                layoutParams.bottomToBottom = 2131297241;
            } else if (paramViewGroup instanceof PreviewSlotLayout) {
                layoutParams.leftToLeft = loadElement.startConstraint;
                layoutParams.topToTop = loadElement.endConstraint;
                layoutParams.rightToRight = loadElement.topConstraint;
                layoutParams.bottomToBottom = loadElement.bottomConstraint;
            } else {
                // Only the third branch gives the view a freshly generated id, and it records that
                // id in loadElement.viewId.
                rootView.setId(loadElement.viewId = View.generateViewId());

                layoutParams.leftToLeft = loadElement.startConstraint;
                layoutParams.topToTop = loadElement.endConstraint;
                layoutParams.rightToRight = loadElement.topConstraint;
                layoutParams.bottomToBottom = loadElement.bottomConstraint;
            }

            rootView.setLayoutParams(layoutParams);

            // Cached so that onStart can detect a unit change made while the fragment was stopped.
            unitMode = AppUtils.getSpeedUnit(activity);

            updateUnitViews(rootView);

            // The layout needs views tagged "strelka_speed", "km_speed" and "m_speed";
            // updateUnitViews above has already looked up the last two.
            arrow = rootView.findViewWithTag("strelka_speed");

            angles = new ArrayList();

            // For example, min -120 and max 120 add -120 through 119, which is 240 entries;
            // without a tag both limits are 0 and nothing is added.
            for (int i = minValue; i < maxValue; i++) angles.add(i);

            needleAnimator = ObjectAnimator.ofFloat(arrow, View.ROTATION, maxValue, minValue);
            needleAnimator.setInterpolator(new LinearInterpolator());

            // Colors only the icon of the active unit, using the saved "color_widget" value (0
            // when unset).
            if (unitMode == 0) {
                AppCompatImageView km_icon = rootView.findViewWithTag("km_speed");
                FontLoader.applyColor(km_icon, activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_widget", 0), ((Speed_Activity) listener).getThemeResources());
            } else {
                AppCompatImageView mi_icon = rootView.findViewWithTag("m_speed");
                FontLoader.applyColor(mi_icon, activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_widget", 0), ((Speed_Activity) listener).getThemeResources());
            }

            return rootView;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        this.activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        // Stops a needle move that is still running while the fragment is hidden.
        if (needleAnimator != null) needleAnimator.cancel();
        // Pairs with the registration in onResume.
        broadcastManager.unregisterReceiver(gpsReceiver);
        // The needle uses a software layer while paused and goes back to no layer on resume.
        if (arrow != null) arrow.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (arrow != null) arrow.setLayerType(View.LAYER_TYPE_NONE, null);
        visible = true;
        // No speed updates are listened to in edit mode, or when onCreateView built no animator.
        if (!MyMethods.editMode && needleAnimator != null)
            broadcastManager.registerReceiver(gpsReceiver, new IntentFilter("BROADCAST_GPS_Update"));
        // Applies a color change that arrived while the fragment was not visible, once, and then
        // clears the flag.
        if (pendingColorUpdate && getView() != null) {
            pendingColorUpdate = false;
            if (unitMode == 0) {
                AppCompatImageView km_icon = (AppCompatImageView) getView().findViewWithTag("km_speed");
                FontLoader.applyColor(km_icon, activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_widget", 0), ((Speed_Activity) listener).getThemeResources());
            } else {
                AppCompatImageView mi_icon = (AppCompatImageView) getView().findViewWithTag("m_speed");
                FontLoader.applyColor(mi_icon, activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_widget", 0), ((Speed_Activity) listener).getThemeResources());
            }
        }
    }

    // ======================================================================
    // отвечают за когда фрагмент виден и невиден
    // ======================================================================

    @Override
    public void onStart() {
        super.onStart();
        if (MyMethods.editMode)
            broadcastManager.registerReceiver(colorReceiver, new IntentFilter("Color_Update"));
        // The unit preference may have changed while the fragment was stopped, so the cached
        // unitMode is refreshed and the visible unit icon is swapped.
        if (AppUtils.getSpeedUnit(activity) != unitMode) {
            unitMode = AppUtils.getSpeedUnit(activity);
            updateUnitViews(getView());
        }

        if (!MyMethods.editMode && needleAnimator != null) {
            // The sweep lasts 1000 ms divided by MyMethods.animatorScale; for example, a scale of
            // 2 gives 500 ms. The first start runs from maxValue to minValue, and later starts
            // reuse the values set by the receiver.
            needleAnimator.setDuration((long) (1000.0f / MyMethods.animatorScale));
            needleAnimator.start();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the edit-mode registration in onStart.
        broadcastManager.unregisterReceiver(colorReceiver);
    }

    /**
     * Resolves the module: a nonzero itemId asks the host; otherwise the parcelable argument is
     * used, or null when there are no arguments.
     */
    public ModuleElement getSaveLoadElement() {
        if (itemId != 0)
            return ((Speed_Activity) listener).getModuleAt(itemId);
        Bundle localBundle = getArguments();
        return localBundle != null ? localBundle.getParcelable("SaveLoadModuleElement") : null;
    }

    /**
     * Reads the unit preference fresh rather than using unitMode: 0 shows "km_speed" and hides
     * "m_speed", and any other value does the reverse. A null view does nothing.
     */
    public void updateUnitViews(View rootView) {
        if (rootView != null) {
            if (AppUtils.getSpeedUnit(activity) == 0) {
                rootView.findViewWithTag("km_speed").setVisibility(View.VISIBLE);
                rootView.findViewWithTag("m_speed").setVisibility(View.GONE);
            } else {
                rootView.findViewWithTag("km_speed").setVisibility(View.GONE);
                rootView.findViewWithTag("m_speed").setVisibility(View.VISIBLE);
            }
        }
    }

    // ======================================================================
    // Наш слушатель tap
    // ======================================================================

    @Override
    public void onClick(View paramView) {
        // Taps do nothing in edit mode.
        if (!MyMethods.editMode) {
            final SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            ModuleElement loadElement = getSaveLoadElement();
            if (loadElement != null) {
                // The preference keyed by the module title holds the tap action; null means no
                // action is configured, and the settings dialog opens instead.
                String str = sharedPreferences.getString(loadElement.title, null);
                if (str != null) {
                    switch (str) {
                        case "none":
                            break;
                        case "screen":
                            startActivity(new Intent(activity, Clock_Activity.class));
                            break;
                        case "player":
                            // An empty "Play_app" package means no player has been chosen;
                            // getLaunchIntentForPackage gives null for a package that has no
                            // launcher activity.
                            if (!activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", "").equals("")) {
                                Intent localIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", ""));
                                if (localIntent != null)
                                    activity.startActivity(localIntent);
                            }
                            break;
                        case "bat":
                            try {
                                // Devices without this settings screen throw, and the failure is
                                // shown as a toast.
                                startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
                            } catch (Exception localException) {
                                localException.printStackTrace();
                                Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            // Any other value is either "package,class" for an activity or
                            // "package,class,shortcut label" for a launcher shortcut.
                            Intent localIntent = IntentFactory.create("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
                            ArrayList content = new ArrayList<>(Arrays.asList(str.split(",")));
                            // Below API 25 every value is handled as a two-part component, because
                            // launcher shortcut queries need API 25.
                            if (content.size() == 2 || Build.VERSION.SDK_INT < 25) {
                                if (content.get(0) != null && content.get(1) != null) {
                                    localIntent.setComponent(new ComponentName((String) content.get(0), (String) content.get(1)));
                                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    try {
                                        startActivity(localIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (content.size() == 3 && content.get(0) != null && content.get(1) != null && content.get(2) != null) {
                                // Looks up shortcuts for that activity as the current user and
                                // starts the first one whose short label equals the third part; if
                                // none matches, nothing starts.
                                LauncherApps launcherApps = (LauncherApps) activity.getSystemService("launcherapps");
                                if (launcherApps != null) {
                                    LauncherApps.ShortcutQuery shortcutQuery = ShortcutHelper.createQuery();
                                    ShortcutHelper.setQueryFlags(shortcutQuery);
                                    ShortcutHelper.setActivity(shortcutQuery, new ComponentName((String) content.get(0), (String) content.get(1)));
                                    try {
                                        List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(shortcutQuery, android.os.Process.myUserHandle());
                                        if (shortcuts != null && !shortcuts.isEmpty())
                                            for (int i = 0; i < shortcuts.size(); i++)
                                                if (Objects.equals(String.valueOf(shortcuts.get(i).getShortLabel()), content.get(2))) {
                                                    ShortcutHelper.startShortcut(launcherApps, shortcuts.get(i));
                                                    break;
                                                }
                                    } catch (Exception e) {
                                        // Failures from the shortcut lookup are logged and shown
                                        // as a toast.
                                        e.printStackTrace();
                                        Toast.makeText(activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                    }
                } else {
                    // Settings open only when the global "lock" is off and either "lock_speed" is
                    // off (it defaults to on) or the current speed is below 15.
                    boolean globalLock = sharedPreferences.getBoolean("lock", false);
                    boolean lockMeldeBex = sharedPreferences.getBoolean("lock_speed", true);
                    if (!globalLock && (!lockMeldeBex || MyService.currentSpeed < 15)) {
                        ModuleElement l_loadElement = getSaveLoadElement();
                        if (l_loadElement != null) {
                            androidx.fragment.app.FragmentManager l_fragmentManager = getChildFragmentManager();
                            // The dialog receives the module title and itemId, and it is shown as
                            // a child fragment of this one.
                            WidgetSettingsFragment dialog = new WidgetSettingsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("Tip_Widget", l_loadElement.title);
                            bundle.putInt("tm_id", itemId);
                            dialog.setArguments(bundle);
                            dialog.show(l_fragmentManager, "Dialog_Click_Widget");
                        }
                    }
                }
            }
        }
    }

    // ======================================================================
    // Наш слушатель долгого tap
    // ======================================================================

    @Override
    public boolean onLongClick(final View paramView) {
        // Returns true (consumed) whenever the app is not in edit mode, even if nothing happened;
        // returning false in edit mode lets the event go on.
        if (!MyMethods.editMode) {
            ModuleElement loadElement = getSaveLoadElement();
            if (loadElement != null) {

                // A long press on the currently focused view cycles the parent's bottomConstraint
                // instead of opening settings.
                if (paramView == activity.getCurrentFocus()) {
                    WidgetFragment2 mainFragment = (WidgetFragment2) getParentFragment();
                    if (mainFragment != null) {
                        View rootView = mainFragment.getView();
                        // The tag on the parent's root view holds the key into
                        // SaveLoad_Service.firstMap.
                        if (rootView != null && rootView.getTag(2131296289) != null) {
                            Integer tag = (Integer) rootView.getTag(2131296289);
                            ElementSettings elementSettings = (ElementSettings) SaveLoad_Service.firstMap.get(tag);
                            // Only the i == 1 pass can return: when sortModules(cellRow, 1) is
                            // empty there is nothing to cycle to, and the press is consumed with
                            // no change.
                            for (int i = 0; i < 2; i++)
                                if (((Speed_Activity) listener).sortModules(elementSettings.cellRow, i).isEmpty() && i == 1)
                                    return true;
                            // Moves to the next index while that index has modules, and otherwise
                            // wraps to 0; for example, with modules only at 0 and 1, a value of 1
                            // becomes 0.
                            if (!((Speed_Activity) listener).sortModules(elementSettings.cellRow, elementSettings.bottomConstraint + 1).isEmpty())
                                elementSettings.bottomConstraint++;
                            else
                                elementSettings.bottomConstraint = 0;
                            // Marks the layout as changed before the parent saves and rebuilds it.
                            MyMethods.layoutChanged = true;
                            mainFragment.saveAndRefresh();
                        }
                    }
                } else {
                    SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                    boolean globalLock = preferences.getBoolean("lock", false);
                    boolean lockMeldeBex = preferences.getBoolean("lock_speed", true);
                    // A global lock shows a toast, while a speed lock at 15 or more ignores the
                    // press without any message.
                    if (!globalLock) {
                        if (!lockMeldeBex || MyService.currentSpeed < 15) {
                            androidx.fragment.app.FragmentManager l_fragmentManager = getChildFragmentManager();
                            WidgetSettingsFragment dialog = new WidgetSettingsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("Tip_Widget", loadElement.title);
                            bundle.putInt("tm_id", itemId);
                            dialog.setArguments(bundle);
                            dialog.show(l_fragmentManager, "Dialog_Click_Widget");
                        }
                    } else
                        Toast.makeText(activity, getString(2131886798), Toast.LENGTH_LONG).show();
                }

            }
            return true;
        }
        return false;
    }
}
