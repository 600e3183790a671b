/*
 * Shows one configurable dashboard cell, chosen by a module id or by a module passed in the
 * arguments. It can show a running, idle or combined time total, and it forwards taps to a
 * settings dialog or to a per-cell action stored in preferences. onCreateView picks a themed or
 * built-in layout, constrains it inside its container and applies the stored font and colors.
 * onResume and onPause register and unregister the "ClockSec" receiver, which keeps the time text
 * current. onStart and onStop do the same for the "Color_Update" receiver, which is registered
 * only in edit mode. The host context must implement ItemSelectedListener, and several methods
 * cast that listener to Speed_Activity.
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

import app.service.tasks.ItemSelectedListener;
import app.widget3.PreviewSlotLayout;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import app.widget5.WidgetFragment2;

import app.settings.WidgetSettingsFragment;
import app.widget.ShortcutHelper;
import helpers.IntentFactory;
import ui.FontLoader;
import text.StringUtils;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

//*************************************************** WidgetCell ********************************************************


  public class WidgetCellFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

  /**
   * Set in onAttach, where a host that does not implement ItemSelectedListener throws instead. The
   * rest of the class casts it to Speed_Activity to reach theme resources and modules.
   */
  public ItemSelectedListener listener;
  public Speed_Activity activity;
  /**
   * moduleId 0 means the module comes from the "SaveLoadModuleElement" argument. period is copied
   * from the module's minWidth in onCreateView and selects which stored totals refreshTimeDisplay
   * adds.
   */
  public int moduleId = 0, period = 0;
  /**
   * colorDirty makes the next onResume re-read the value and title colors. resumed is true between
   * onResume and onPause.
   */
  public boolean colorDirty = false, resumed = false;
  public LocalBroadcastManager broadcastManager;
  public AppCompatTextView valueView, titleView;
  /**
   * Copied from module.title in onCreateView. It selects the built-in layout and the time series
   * shown, so refreshTimeDisplay depends on onCreateView having run first.
   */
  public String displayType;


// **************************************************** onAttach *********************************************************

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // activity stays null for any other host, and later preference and broadcast calls go through
    // it.
    if (context instanceof Speed_Activity) {
      activity = (Speed_Activity) context;
    }
    if (context instanceof ItemSelectedListener) {
      listener = (ItemSelectedListener) context;
    } else throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(), " must implement MyListFragment.OnItemSelectedListener"));
  }

// ********************************************************* C ***********************************************************

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle args = getArguments();
    if (args != null) {
      // An absent "id" key reads as 0, so getModuleElement falls back to the parcelable argument.
      moduleId = args.getInt("id");
    }
    broadcastManager = LocalBroadcastManager.getInstance(activity);
  }

// *************************************************** onCreateView ******************************************************

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View root;
    // With no module found the method returns a null view, and the fragment then shows nothing.
    final ModuleElement module = getModuleElement();
    if (module != null) {
//-------------------------------------------------Parameter------------------------------------------------------------
      displayType = module.title;
      period = module.minWidth;
      // A minWidth of -1 is treated as period 0, meaning only the current idle and moving seconds.
      if (period == -1) period = 0;
//----------------------------------------------Inflate Layers----------------------------------------------------------

      int id = 0;
      // An explicit iconName is looked up as a layout in the theme package. Otherwise the name is
      // themeFragmentName + title + "0". A result of 0 means no themed layout exists.
      if (module.iconName != null) {
        id = ((Speed_Activity) listener).getThemeResources().getIdentifier(module.iconName, "layout", MyMethods.themePackage);
      }
      else {
        id = ((Speed_Activity) listener).getThemeResources().getIdentifier(StringUtils.concat(new StringBuilder().append(MyMethods.themeFragmentName), module.title, "0"), "layout", MyMethods.themePackage);
      }
      if (id != 0) {
        root = ((Speed_Activity) listener).getThemeInflater().inflate(id, container, false);
      } else {
        // With no theme layout, "c_time_all" and "c_time_stop" get their own built-in layouts, and
        // every other type, "c_time_work" included, gets the default one.
        switch (displayType) {
          case "c_time_all":
            root = inflater.inflate(2131493165, container, false);
            break;
          case "c_time_stop":
            root = inflater.inflate(2131493166, container, false);
            break;
          default:
            root = inflater.inflate(2131493167, container, false);
            break;
        }
      }

      // The root handles both clicks and long clicks itself, so onClick and onLongClick receive
      // the whole cell.
      root.setOnClickListener(this);
      root.setOnLongClickListener(this);

//-------------------------------------------------Parameter------------------------------------------------------------

      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(root, module.cellRow, 2131296320);
      if (params == null) {
        params = new ConstraintLayout.LayoutParams(0, 0);
      }
      // Zero width and height with four-sided constraints let ConstraintLayout size the cell from
      // its anchors.
      params.width = 0;
      params.height = 0;
      // A preview_layout container anchors the cell to fixed sibling ids. Any other container uses
      // the module's four constraint fields, mapped to the sides exactly as assigned below.
      if (container instanceof preview_layout) {
        params.leftToLeft = 2131297244;
        params.topToTop = 2131297246;
        params.rightToRight = 2131297245;
        params.bottomToBottom = 2131297241;
      } else if (!(container instanceof PreviewSlotLayout)) {
        boolean resumed = Speed_Activity.isResumed;
        // Only in the live layout does the cell get a freshly generated id, stored back into
        // module.viewId so other code can find this view.
        module.viewId = View.generateViewId();
        root.setId(module.viewId);
        params.leftToLeft = module.startConstraint;
        params.topToTop = module.endConstraint;
        params.rightToRight = module.topConstraint;
        params.bottomToBottom = module.bottomConstraint;
      } else {
        params.leftToLeft = module.startConstraint;
        params.topToTop = module.endConstraint;
        params.rightToRight = module.topConstraint;
        params.bottomToBottom = module.bottomConstraint;
      }
      root.setLayoutParams(params);

//-------------------------------------------------Other params---------------------------------------------------------

      final AppCompatImageView icon = root.findViewWithTag("image");
      if (icon != null) {
        // Tints the view tagged "image" with the stored "color_widget" value, which defaults to 0.
        FontLoader.applyColor(icon, activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_widget", 0), ((Speed_Activity) listener).getThemeResources());
      }
//----------------------------------------------Set Font, color---------------------------------------------------------
      valueView = root.findViewWithTag("value");
      titleView = root.findViewWithTag("parameter");
      if (valueView != null) {
        int fontId = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("font_widget", 0);
        // Keeps the applied font id on the view so onStart can skip reloading the typeface when
        // the setting has not changed.
        valueView.setTag(2131296318, fontId);
        Typeface typeface = FontLoader.getTypeface(activity, fontId);
        valueView.setTypeface(typeface);
        valueView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0));
        if (titleView != null) {
          // The title shares the value's typeface but reads its own "color_title" color. It is
          // only styled when a value view exists.
          titleView.setTypeface(typeface);
          titleView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_title", 0));
        }
      }
    } else root = null;
    return root;
  }

// ********************************************************* F ***********************************************************

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
  }

// ********************************************************* G ***********************************************************

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

// ********************************************************* H ***********************************************************

  @Override
  public final void onDetach() {
    super.onDetach();
  }

// ********************************************************* L ***********************************************************

  @Override
  public final void onPause() {
    super.onPause();
    // The receiver is dropped here so a paused cell gets no per-second updates.
    resumed = false;
    getBroadcastManager().unregisterReceiver(clockReceiver);
  }

// ********************************************************* M ***********************************************************

  @Override
  public final void onResume() {
    super.onResume();
    resumed = true;
    // Colors are reapplied only when colorDirty is set, and the flag is cleared so the next resume
    // does not repeat the work.
    if (colorDirty) {
      if (valueView != null)
        valueView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0));
      if (titleView != null)
        titleView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_title", 0));
      colorDirty = false;
    }
    // Draws the current total at once, without waiting for the first "ClockSec" broadcast after
    // registering.
    refreshTimeDisplay();
    getBroadcastManager().registerReceiver(clockReceiver, new IntentFilter("ClockSec"));
  }

// ********************************************************* O ***********************************************************

  @Override
  public final void onStart() {
    super.onStart();
    // The color receiver is registered only in edit mode, while onStop unregisters it in every
    // case.
    if (MyMethods.editMode) {
      getBroadcastManager().registerReceiver(colorReceiver, new IntentFilter("Color_Update"));
    }
    int fontId = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("font_widget", 0);
    if (valueView != null) {
      // The early return below happens after the receiver registration, so skipping an unchanged
      // font never skips registration.
      if (valueView.getTag(2131296318) != null) {
        if (valueView.getTag(2131296318).equals(fontId)) return;
        valueView.setTag(2131296318, fontId);
        Typeface typeface = FontLoader.getTypeface(activity, fontId);
        valueView.setTypeface(typeface);
        if (titleView != null) {
          titleView.setTypeface(typeface);
        }
      }
    }
  }

// ********************************************************* P ***********************************************************

  @Override
  public final void onStop() {
    super.onStop();
    getBroadcastManager().unregisterReceiver(colorReceiver);
  }

// ============================================ getBroadcastManager =====================================================

  public final LocalBroadcastManager getBroadcastManager() {
    // Creates the manager lazily if onCreate has not run yet. This requires activity to be set.
    return broadcastManager == null ? (broadcastManager = LocalBroadcastManager.getInstance(activity)) : broadcastManager;
  }

// ============================================ ClockReceiver ===========================================================

  /**
   * Receives the "ClockSec" broadcasts.
   */

  public final WidgetUpdateReceiver2 clockReceiver = new WidgetUpdateReceiver2(this, 0);

// ============================================ color Receiver ==========================================================

  /**
   * Receives the "Color_Update" broadcasts.
   */

  public final WidgetUpdateReceiver2 colorReceiver = new WidgetUpdateReceiver2(this, 1);

// ============================================ getModuleElement ========================================================

  public final ModuleElement getModuleElement() {
    // A non-zero moduleId takes priority over any module passed in the arguments. With neither,
    // the result is null.
    return moduleId != 0 ? ((Speed_Activity) listener).getModuleAt(moduleId) : getArguments() != null
            ? getArguments().getParcelable("SaveLoadModuleElement") : null;
  }

// ************************************************* refreshTimeDisplay **************************************************

  public final void refreshTimeDisplay() {
    // Each total is the current session's seconds plus a stored day (1), week (7), month (30) or
    // overall (999) total. Any other period, or an unknown displayType, leaves the text unchanged.
    // For example, "c_time_work" with period 7 shows movingSeconds + weekMovingTime.
    switch (displayType) {
      case "c_time_all":
        switch (period) {
          case 0:
            setDurationText(MyMethods.idleSeconds + MyMethods.movingSeconds);
            break;
          case 1:
            setDurationText(MyMethods.idleSeconds + MyMethods.movingSeconds + MyMethods.dayIdleTime + MyMethods.dayMovingTime);
            break;
          case 7:
            setDurationText(MyMethods.idleSeconds + MyMethods.movingSeconds + MyMethods.weekIdleTime + MyMethods.weekMovingTime);
            break;
          case 30:
            setDurationText(MyMethods.idleSeconds + MyMethods.movingSeconds + MyMethods.monthIdleTime + MyMethods.monthMovingTime);
            break;
          case 999:
            setDurationText(MyMethods.idleSeconds + MyMethods.movingSeconds + MyMethods.totalIdleTime + MyMethods.totalMovingTime);
            break;
        }
        break;
      case "c_time_work":
        switch (period) {
          case 0:
            setDurationText(MyMethods.movingSeconds);
            break;
          case 1:
            setDurationText(MyMethods.movingSeconds + MyMethods.dayMovingTime);
            break;
          case 7:
            setDurationText(MyMethods.movingSeconds + MyMethods.weekMovingTime);
            break;
          case 30:
            setDurationText(MyMethods.movingSeconds + MyMethods.monthMovingTime);
            break;
          case 999:
            setDurationText(MyMethods.movingSeconds + MyMethods.totalMovingTime);
            break;
        }
        break;
      case "c_time_stop":
        switch (period) {
          case 0:
            setDurationText(MyMethods.idleSeconds);
            break;
          case 1:
            setDurationText(MyMethods.idleSeconds + MyMethods.dayIdleTime);
            break;
          case 7:
            setDurationText(MyMethods.idleSeconds + MyMethods.weekIdleTime);
            break;
          case 30:
            setDurationText(MyMethods.idleSeconds + MyMethods.monthIdleTime);
            break;
          case 999:
            setDurationText(MyMethods.idleSeconds + MyMethods.totalIdleTime);
            break;
        }
        break;
    }
  }

// ************************************************ setDurationText ******************************************************

  // Shows the two largest non-zero units of the duration (days, hours, minutes, seconds).
  public final void setDurationText(final int durationInSeconds) {
    if (valueView != null) {
      // A unit that divides to 0 is set to -1 to mean absent, and the first unit that is not
      // absent decides the format.
      int w = (durationInSeconds / 86400);
      w = w == 0 ? -1 : w;
      int e, r, t, y;
      if (w >= 1) {
        e = durationInSeconds % 86400 / 3600;
        r = durationInSeconds % 3600 / 60;
        t = durationInSeconds % 60;
        // For whole days, 90061 gives w=1, e=1, r=1 and y=1, so the text is "1" + timeLabels[3] +
        // ":1" + timeLabels[0]. The second unit may be 0, so 86400 gives "1" + timeLabels[3] +
        // ":0" + timeLabels[0].
        y = r >= 1 ? (durationInSeconds % 60) % 60 : t;
      } else {
        e = durationInSeconds / 3600;
        e = e == 0 ? -1 : e;
        if (e >= 1) {
          r = durationInSeconds % 3600 / 60;
          t = durationInSeconds % 60;
          y = r >= 1 ? (durationInSeconds % 60) % 60 : t;
        } else {
          // For 125 seconds, w and e are -1, r=2 and y=5, so the text is "2" + timeLabels[1] +
          // ":5" + timeLabels[2]. An input of 0 gives "0" + timeLabels[2].
          r = durationInSeconds / 60;
          r = r == 0 ? -1 : r;
          t = durationInSeconds % 60;
          if (r >= 1) {
            y = (durationInSeconds % 60) % 60;
          } else {
            y = t;
          }
        }
      }
      // Units are paired as w with timeLabels[3], e with [0], r with [1] and y with [2]. The
      // "----" branch is reached only when y is -1, for example when the input is -1.
      String res = w != -1 ? w + MyMethods.timeLabels[3] + ":" + e + MyMethods.timeLabels[0] :
              e != -1 ? e + MyMethods.timeLabels[0] + ":" + r + MyMethods.timeLabels[1] :
                      r != -1 ? r + MyMethods.timeLabels[1] + ":" + y + MyMethods.timeLabels[2] :
                              y != -1 ? y + MyMethods.timeLabels[2] : "----";
      valueView.setText(res);
    }
  }

// ************************************************ onClick **************************************************************

  @Override
  public final void onClick(final View view) {
    // Taps do nothing in edit mode. Otherwise the module's title is the key for a stored action
    // string.
    if (!MyMethods.editMode) {
      final SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
      final ModuleElement module = getModuleElement();
      if (module != null) {
        // With no stored action, a tap opens the same settings dialog as a long click, passing
        // title, period and moduleId.
        final String action = sharedPreferences.getString(module.title, null);
        if (action == null) {
          boolean lock = sharedPreferences.getBoolean("lock", false);
          boolean lock_speed = sharedPreferences.getBoolean("lock_speed", true);
          // The dialog is refused while "lock" is set, or while "lock_speed" is set and
          // MyService.currentSpeed is 15 or more. "lock_speed" defaults to true.
          if (lock || (lock_speed && MyService.currentSpeed >= 15)) return;
          if (getModuleElement() == null) return;
          FragmentManager fragmentManager = getChildFragmentManager();
          WidgetSettingsFragment fragment = new WidgetSettingsFragment();
          Bundle bundle = new Bundle();
          bundle.putString("Tip_Widget", module.title);
          bundle.putInt("period", period);
          bundle.putInt("tm_id", moduleId);
          fragment.setArguments(bundle);
          fragment.show(fragmentManager, "Dialog_Click_Widget");
        } else {
          switch (action) {
            case "bat":
              try {
                startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
              } catch (Exception e) {
                Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
              }
              break;
            case "player":
              // An empty "Play_app" value, or a package with no launch intent, leaves the tap with
              // no effect.
              String label3 = activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", "");
              if (!label3.equals("")) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", ""));
                if (intent != null) {
                  activity.startActivity(intent);
                }
              }
              break;
            case "screen":
              startActivity(new Intent(activity, Clock_Activity.class));
              break;
            default:
              // "none" disables the tap. Other values are comma-separated: "pkg,class" launches
              // that component, and "pkg,class,label" on API 25 and later starts the pinned
              // shortcut whose short label equals the third part.
              if (!action.equals("none")) {
                final Intent intent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
                ArrayList<String> myArrayList = new ArrayList<>(Arrays.asList(action.split(",")));
                // On API 25 and later, a list of any size other than 2 or 3 matches neither branch
                // and does nothing. Below API 25, the component launch branch uses only the first
                // two parts.
                if (myArrayList.size() != 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                  if (myArrayList.size() == 3 && myArrayList.get(0)!=null && myArrayList.get(1)!=null && myArrayList.get(2)!=null) {
                    final LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    if (launcherApps != null) {
                      final LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                      ShortcutHelper.setQueryFlags(query);
                      ShortcutHelper.setActivity(query, new ComponentName(myArrayList.get(0), myArrayList.get(1)));
                      try {
                        final List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, android.os.Process.myUserHandle());
                        if (shortcuts != null && shortcuts.size() != 0) {
                          for (int i = 0; i < shortcuts.size(); i++) {
                            // Only the first shortcut whose short label matches is started. If
                            // none matches, nothing happens and no message is shown.
                            if (Objects.equals(String.valueOf(shortcuts.get(i).getShortLabel()), myArrayList.get(2))) {
                              ShortcutHelper.startShortcut(launcherApps, (ShortcutInfo) shortcuts.get(i));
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
                else {
                  if (myArrayList.get(0) != null && myArrayList.get(1) != null) {
                    intent.setComponent(new ComponentName(myArrayList.get(0), myArrayList.get(1)));
                    // NEW_TASK with RESET_TASK_IF_NEEDED starts or brings forward the target app's
                    // own task rather than stacking it on this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                      startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                      e.printStackTrace();
                    }
                  }
                }
                break;
              }
          }
        }
      }
    }
  }

// ************************************************* onLongClick *********************************************************

  @Override
  public final boolean onLongClick(View view) {
    // Returning false in edit mode leaves the long click unconsumed, so other handlers can use it.
    // Every other path returns true.
    if (MyMethods.editMode) return false;
    final ModuleElement module = getModuleElement();
    if (module != null) {
      // When the cell holds focus, a long click cycles the parent's selected element instead of
      // opening settings. The parent's view tag gives the key into SaveLoad_Service.firstMap.
      if (view == activity.getCurrentFocus()) {
        final WidgetFragment2 fragment = (WidgetFragment2) getParentFragment();
        if (fragment != null) {
          final View active = fragment.getView();
          if (active != null) {
            if (active.getTag(2131296289) != null) {
              final Integer dragId = (Integer) active.getTag(2131296289);
              ElementSettings targetModule = (ElementSettings) SaveLoad_Service.firstMap.get(dragId);
              // Only the i == 1 check can return early: an empty result for index 1 stops the
              // cycle. An empty result for index 0 on its own does not.
              for (int i = 0; i < 2; i++) {
                if (((Speed_Activity) listener).sortModules(targetModule.cellRow, i).size() == 0) {
                  if (i == 1) return true;
                }
              }
              // Advances bottomConstraint while the next index still has modules, and otherwise
              // wraps to 0. For example, at 2 with nothing at index 3, it returns to 0.
              if (((Speed_Activity) listener).sortModules(targetModule.cellRow, targetModule.bottomConstraint + 1).size() != 0) {
                targetModule.bottomConstraint++;
              } else {
                targetModule.bottomConstraint = 0;
              }
              // Marks the layout as changed before the parent saves and rebuilds, so the new
              // bottomConstraint is stored.
              MyMethods.layoutChanged = true;
              fragment.saveAndRefresh();
              return true;
            }
          }
        }
      } else {
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        boolean lock = sharedPreferences.getBoolean("lock", false);
        boolean lock_speed = sharedPreferences.getBoolean("lock_speed", true);
        // The general lock shows a message, while the speed lock at 15 or more refuses silently.
        // "lock_speed" defaults to true here too.
        if (lock) {
          Toast.makeText(activity, getString(2131886798), Toast.LENGTH_LONG).show();
          return true;
        }
        if (lock_speed && MyService.currentSpeed >= 15) return true;
        FragmentManager fragmentManager = getChildFragmentManager();
        WidgetSettingsFragment fragment = new WidgetSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Tip_Widget", module.title);
        bundle.putInt("period", period);
        bundle.putInt("tm_id", moduleId);
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, "Dialog_Click_Widget");
        return true;
      }
    }
    return true;
  }
}
