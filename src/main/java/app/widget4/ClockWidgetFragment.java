/*
 * Shows a clock or date module on the dashboard grid. It inflates the theme's layout when the
 * theme package has one and a built-in layout otherwise, then formats the current time into the
 * view tagged clock_date, using the pattern text that layout was inflated with. The pattern also
 * sets refreshInterval to one second, one minute or one hour. onResume runs refreshTask, while
 * onPause and onStop remove it from the main-thread handler, and onStart listens for Color_Update
 * broadcasts in edit mode. Outside edit mode a tap runs the action stored for the module's title
 * or opens its settings dialog, and a long press can move the row's slot index.
 */
package app.widget4;

import android.annotation.SuppressLint;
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
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ui.FontLoader;
import app.receivers.MultiBroadcastReceiver;
import app.service.tasks.ItemSelectedListener;
import app.settings.WidgetSettingsFragment;
import helpers.IntentFactory;
import app.widget.ShortcutHelper;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import app.widget5.WidgetFragment2;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class ClockWidgetFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
   /**
    * Serves as the "no id" value for widgetId, as the not-found result of getIdentifier, and as
    * the default color and font index.
    */
   static final int DEFAULT_ID = 0;
   /**
    * Set in onAttach only when the host is a Speed_Activity, and every preference read below goes
    * through it.
    */
   public Speed_Activity activity;
   public AppCompatTextView clockDateView;
   /**
    * A non-zero id makes getWidgetElement look the module up on the host, and zero makes it fall
    * back to the parcelable in the arguments.
    */
   public int widgetId = DEFAULT_ID;
   public ItemSelectedListener listener;
   public Calendar calendar;
   public LocalBroadcastManager broadcastManager;
   /**
    * Main-looper handler whose pending refreshTask callbacks are removed in onPause and onStop.
    */
   public final Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Milliseconds chosen in onCreateView from the pattern: 1000 for seconds, 60000 for minutes and
    * 3600000 otherwise. onResume also reads it to pick the color key.
    */
   public long refreshInterval = 60000;
   public boolean paused = false;
   /**
    * When true, onResume rereads the text color from widget_pref and then clears the flag.
    */
   public boolean colorChanged = false;
   /**
    * Date pattern read from the layout's own text, with h and k swapped to follow the device's
    * 12/24-hour setting.
    */
   public String clockFormat;
   /**
    * Run directly in onResume and removed from handler in onPause and onStop.
    */
   public final ArgCallback refreshTask = new ArgCallback(2, this);
   /**
    * Registered for Color_Update only in edit mode in onStart, and unregistered in every onStop.
    */
   public final MultiBroadcastReceiver colorReceiver = new MultiBroadcastReceiver(23, this);

   @SuppressLint("ClickableViewAccessibility")

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);

      if (context instanceof Speed_Activity) {
         activity = (Speed_Activity) context;
      }

      // The host must implement ItemSelectedListener, and later code also casts listener to
      // Speed_Activity for theme and module lookups.
      if (context instanceof ItemSelectedListener) {
         listener = (ItemSelectedListener) context;
      } else {
         throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = getArguments();
      if (arguments != null) {
         // A missing "id" yields 0, which getWidgetElement treats as no id.
         widgetId = arguments.getInt("id");
      }
      calendar = Calendar.getInstance();
      // Needs activity from onAttach, and onStart and onStop recreate the manager if it is still
      // null.
      broadcastManager = LocalBroadcastManager.getInstance(activity);
   }

   @Nullable
   @SuppressLint("SimpleDateFormat")
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // With no module element, no view is created and null is returned.
      ModuleElement element = getWidgetElement();
      if (element != null) {
         View itemLayout;
         int layoutId;
         // An explicit iconName names the theme layout. Otherwise the name is themeFragmentName +
         // title + "0", so a title d_clock looks up themeFragmentName followed by d_clock0.
         if (element.iconName != null) {
            layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(element.iconName, "layout", MyMethods.themePackage);
         } else {
            layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + element.title + "0", "layout", MyMethods.themePackage);
         }

         // getIdentifier returns 0 when the theme has no such layout, and then the built-in
         // clock_widget is used for d_clock and date_widget for any other title.
         if (layoutId != DEFAULT_ID) {
            itemLayout = ((Speed_Activity) listener).getThemeInflater().inflate(layoutId, container, false);
         } else {
            if (element.title.equals("d_clock")) {
               itemLayout = inflater.inflate(R.layout.clock_widget, container, false);
            } else {
               itemLayout = inflater.inflate(R.layout.date_widget, container, false);
            }
         }

         itemLayout.setOnClickListener(this);
         itemLayout.setOnLongClickListener(this);

         // Reuses the layout params the helper finds for this cellRow, or falls back to fresh
         // ConstraintLayout params.
         ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(itemLayout, element.cellRow, 2131296320);
         if (layoutParams == null) {
            layoutParams = new ConstraintLayout.LayoutParams(0, 0);
         }

         //параметры макета для виджета
         layoutParams.width = 0;
         layoutParams.height = 0;

         //поддежка преборазования вью виджета в превью
         if (container instanceof preview_layout) {
            layoutParams.leftToLeft = R.id.Start_Up;
            layoutParams.topToTop = R.id.Stop_Down;
            layoutParams.rightToRight = R.id.Up_Down;
            layoutParams.bottomToBottom = R.id.Down_Up;
         } else if (container instanceof PreviewSlotLayout) {
            layoutParams.leftToLeft = element.startConstraint;
            layoutParams.topToTop = element.endConstraint;
            layoutParams.rightToRight = element.topConstraint;
            layoutParams.bottomToBottom = element.bottomConstraint;
         } else {
            boolean resumed = Speed_Activity.isResumed;
            // The generated id is written back to element.viewId as well as set on the view.
            element.viewId = View.generateViewId();
            itemLayout.setId(element.viewId);
            layoutParams.leftToLeft = element.startConstraint;
            layoutParams.topToTop = element.endConstraint;
            layoutParams.rightToRight = element.topConstraint;
            layoutParams.bottomToBottom = element.bottomConstraint;
         }

         itemLayout.setLayoutParams(layoutParams);

         // Only a view tagged clock_date is formatted. Layouts without it are returned as they are
         // and never get a clockFormat.
         clockDateView = itemLayout.findViewWithTag("clock_date");

         if (clockDateView != null) {

            // The font index is kept in a view tag under R.id.wifi_text so that onStart can tell
            // whether the font setting changed since.
            final SharedPreferences widgetIn = activity.getSharedPreferences("Setting", activity.MODE_PRIVATE);
            final int typeFace = widgetIn.getInt("font_widget", DEFAULT_ID);
            clockDateView.setTag(R.id.wifi_text, typeFace);
            clockDateView.setTypeface(FontLoader.getTypeface(activity, typeFace));

            clockFormat = String.valueOf(clockDateView.getText());

         }
         if (clockDateView == null) {
            return itemLayout;
         }

         // Pattern letters pick the refresh rate: "kk:mm:ss" contains 's' and refreshes each
         // second, "kk:mm" contains 'm' and refreshes each minute, and a pattern with neither
         // refreshes hourly.
         if (clockFormat.indexOf('s') > 0) {
            //секунды
            refreshInterval = 1000;
         } else if (clockFormat.indexOf('m') > 0) {
            //минуты
            refreshInterval = 60000;

            // Minute patterns take the color stored under color_name, and 0 is used when it is
            // unset.
            if (clockDateView != null) {
               SharedPreferences colorWidget = activity.getSharedPreferences("widget_pref", activity.MODE_PRIVATE);
               clockDateView.setTextColor(colorWidget.getInt("color_name", DEFAULT_ID));
            }
         } else {
            //часы
            refreshInterval = 3600000;

            // Hourly patterns take the color stored under color_title instead.
            if (clockDateView != null) {
               SharedPreferences colorWidget = activity.getSharedPreferences("widget_pref", activity.MODE_PRIVATE);
               clockDateView.setTextColor(colorWidget.getInt("color_title", DEFAULT_ID));
            }
         }

         // With the 24-hour setting every h becomes k, and without it every k becomes h, so
         // "hh:mm" turns into "kk:mm" on a 24-hour device.
         if (android.text.format.DateFormat.is24HourFormat(getContext())) {
            clockFormat = clockFormat.replace("h", "k");
         } else {
            clockFormat = clockFormat.replace("k", "h");
         }

         // Shows the current time at once, so the text is right before refreshTask first runs in
         // onResume.
         calendar.setTimeInMillis(System.currentTimeMillis());
         clockDateView.setText(DateFormat.format(clockFormat, calendar));

         return itemLayout;
      }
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
      paused = true;
      // Removing pending callbacks stops refreshes while paused, and onResume starts them again.
      handler.removeCallbacks(refreshTask);
   }

   @Override
   public void onResume() {
      super.onResume();
      if (colorChanged) {
         // An interval of 1000 or 60000 reads color_name, and any other interval reads
         // color_title.
         if (clockDateView != null && refreshInterval == 60000 || clockDateView != null && refreshInterval == 1000) {
            SharedPreferences colorWidget = activity.getSharedPreferences("widget_pref", activity.MODE_PRIVATE);
            clockDateView.setTextColor(colorWidget.getInt("color_name", DEFAULT_ID));
         } else if (clockDateView != null) {
            SharedPreferences colorWidget = activity.getSharedPreferences("widget_pref", activity.MODE_PRIVATE);
            clockDateView.setTextColor(colorWidget.getInt("color_title", DEFAULT_ID));
         }

         colorChanged = false;
      }
      paused = false;
      // Runs refreshTask right away once paused is cleared, so the text updates without waiting a
      // full interval.
      refreshTask.run();
   }

   @Override
   public void onStart() {
      super.onStart();
      // Color updates are listened for only in edit mode, while onStop unregisters in every case.
      if (MyMethods.editMode) {
         if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
         }
         IntentFilter colorIntentFilter = new IntentFilter("Color_Update");
         broadcastManager.registerReceiver(colorReceiver, colorIntentFilter);
      }

      final SharedPreferences widgetIn = activity.getSharedPreferences("Setting", activity.MODE_PRIVATE);
      final int typeFace = widgetIn.getInt("font_widget", DEFAULT_ID);
      if (clockDateView != null) {
         Object tag = clockDateView.getTag(R.id.wifi_text);
         // The typeface is reloaded only when the tag from onCreateView exists and differs from
         // the stored index, so tag 0 and a setting of 2 reload it.
         if (tag != null && !clockDateView.getTag(R.id.wifi_text).equals(typeFace)) {
            clockDateView.setTag(R.id.wifi_text, typeFace);
            clockDateView.setTypeface(FontLoader.getTypeface(activity, typeFace));
         }
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      handler.removeCallbacks(refreshTask);
      if (broadcastManager == null) {
         broadcastManager = LocalBroadcastManager.getInstance(activity);
      }
      broadcastManager.unregisterReceiver(colorReceiver);
   }

   /**
    * Returns null when widgetId is 0 and the arguments hold no SaveLoadModuleElement.
    */
   public ModuleElement getWidgetElement() {
      ModuleElement element = null;
      if (widgetId != DEFAULT_ID) {
         element = ((Speed_Activity) listener).getModuleAt(widgetId);
      } else {
         Bundle bundle = getArguments();
         if (bundle != null) {
            element = bundle.getParcelable("SaveLoadModuleElement");
         }
      }
      return element;
   }

   @SuppressLint("NonConstantResourceId")
   @Override
   public void onClick(@NonNull View view1) {
      // Taps do nothing in edit mode.
      if (!MyMethods.editMode) {
         SharedPreferences pref = activity.getSharedPreferences("widget_pref", activity.MODE_PRIVATE);
         ModuleElement element = getWidgetElement();
         if (element != null) {
            // widget_pref may map the module's title to an action string for runAction. With none,
            // the settings dialog opens unless lock is set, or lock_speed (default true) is on and
            // the speed is 15 or more.
            String uri = pref.getString(element.title, null);
            if (uri != null) {
               runAction(this, uri);
            } else {
               boolean lock = pref.getBoolean("lock", false);
               boolean speed = pref.getBoolean("lock_speed", true);
               if (!lock && (!speed || MyService.currentSpeed < 15)) {
                  ModuleElement element2 = getWidgetElement();
                  if (element2 != null) {
                     FragmentManager widgetElement = getChildFragmentManager();
                     WidgetSettingsFragment widgetString = new WidgetSettingsFragment();
                     Bundle arg = new Bundle();
                     arg.putString("Tip_Widget", element2.title);
                     arg.putInt("tm_id", widgetId);
                     widgetString.setArguments(arg);
                     // The dialog receives the module title as Tip_Widget and widgetId as tm_id.
                     widgetString.show(widgetElement, "Dialog_Click_Widget");
                  }
               }
            }
         }
      }
   }

   /**
    * Runs the action stored for a module: "bat", "player", "screen", "none", "package,activity" or
    * "package,activity,shortcut label". Also the tap of the modules of ThemeModuleFragment.
    */
   public static void runAction(Fragment fragment, String uri) {
      // requireContext throws if the fragment is not attached.
      Context activity = fragment.requireContext();
      Intent intent;
      switch (uri) {
         case "bat":
            //быстрый вызов статистики
            try {
               // Any failure to open the battery usage screen is shown as a toast.
               intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
               fragment.startActivity(intent);
            } catch (Exception e) {
               Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
            }
            break;

         case "player":
            SharedPreferences Player = activity.getSharedPreferences("Choes_player", activity.MODE_PRIVATE);
            // Launches the package stored under Play_app in Choes_player. An empty value, or a
            // package with no launch intent, does nothing.
            if (!activity.getSharedPreferences("Choes_player", activity.MODE_PRIVATE).getString("Play_app", "").equals("")) {
               intent = activity.getPackageManager().getLaunchIntentForPackage(
                       Player.getString("Play_app", ""));
               if (intent != null) {
                  activity.startActivity(intent);
               }
            }
            break;
         case "screen":
            intent = new Intent(activity, Clock_Activity.class);
            fragment.startActivity(intent);
            break;
         case "none":
            break;

         default:
            // Any other value is split on commas, so "pkg,cls" launches that component and
            // "pkg,cls,label" looks up a launcher shortcut.
            intent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
            ArrayList<String> data = new ArrayList<>(Arrays.asList(uri.split(",")));
            // Launcher shortcuts need API 25 (N_MR1), so below it even a three-part value launches
            // the component directly.
            if (data.size() == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
               if (data.get(0) != null && data.get(1) != null) {
                  intent.setComponent(new ComponentName(data.get(0), data.get(1)));
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                  try {
                     fragment.startActivity(intent);
                  } catch (ActivityNotFoundException e) {
                     // A missing activity is only logged, and the user sees nothing.
                     e.printStackTrace();
                  }
               }
            } else if (data.size() == 3 && data.get(0) != null && data.get(1) != null && data.get(2) != null) {
               LauncherApps launcher = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
               if (launcher != null) {

                  LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                  ShortcutHelper.setQueryFlags(query);

                  ComponentName package1 = new ComponentName(data.get(0), data.get(1));
                  ShortcutHelper.setActivity(query, package1);
                  List<ShortcutInfo> shortcutInfoList;
                  try {
                     // getShortcuts can throw when this app is not allowed to query
                     // shortcuts. The error is logged and shown as a toast.
                     shortcutInfoList = launcher.getShortcuts(query, android.os.Process.myUserHandle());

                     // Starts the first shortcut whose short label equals the third part. Later
                     // matches are ignored, and no match does nothing.
                     if (shortcutInfoList != null && !shortcutInfoList.isEmpty()) {
                        for (int i = 0; i < shortcutInfoList.size(); i++) {
                           if (Objects.equals(String.valueOf(shortcutInfoList.get(i).getShortLabel()), data.get(2))) {
                              ShortcutHelper.startShortcut(launcher, shortcutInfoList.get(i));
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
      }
   }

   @Override
   public boolean onLongClick(@NonNull View view) {
      // Returns false in edit mode so the press is not consumed, and true on every path otherwise.
      if (!MyMethods.editMode) {

         ModuleElement element = getWidgetElement();
         if (element != null) {
            // When the pressed view has focus, the parent WidgetFragment2's ElementSettings are
            // fetched from SaveLoad_Service.firstMap by its tag_element_key.
            if (view == activity.getCurrentFocus()) {
               WidgetFragment2 fragment = (WidgetFragment2) getParentFragment();
               if (fragment != null) {
                  View currentBlock = fragment.getView();
                  if (currentBlock != null && currentBlock.getTag(R.id.tag_element_key) != null) {
                     ElementSettings elementSettings = (ElementSettings) SaveLoad_Service.firstMap.get((Integer) currentBlock.getTag(R.id.tag_element_key));
                     // Only index 1 decides anything: if the row has no modules at index 1, the
                     // press ends with no change.
                     for (int i = 0; i < 2; i++) {
                        if (((Speed_Activity) listener).sortModules(elementSettings.cellRow, i).isEmpty()) {
                           if (i == 1) {
                              return true;
                           }
                        }
                     }

                     // bottomConstraint moves to the next index while sortModules finds modules
                     // there and wraps to 0 otherwise. At 2 with nothing at 3, it becomes 0.
                     if (!((Speed_Activity) listener).sortModules(elementSettings.cellRow, elementSettings.bottomConstraint + 1).isEmpty()) {
                        elementSettings.bottomConstraint++;
                     } else {
                        elementSettings.bottomConstraint = 0;
                     }
                     // Sets the global layoutChanged flag before the parent saves and refreshes.
                     MyMethods.layoutChanged = true;
                     fragment.saveAndRefresh();
                     return true;
                  }
               }
            } else {
               SharedPreferences pref = activity.getSharedPreferences("widget_pref", activity.MODE_PRIVATE);
               boolean lock = pref.getBoolean("lock", false);
               boolean speed = pref.getBoolean("lock_speed", true);
               if (!lock) {
                  // Unlike the tap path, a locked widget shows a toast here, while moving at 15 or
                  // more with lock_speed on silently consumes the press.
                  if (speed && MyService.currentSpeed >= 15) {
                     return true;
                  }
                  FragmentManager widgetElement = getChildFragmentManager();
                  WidgetSettingsFragment widgetString = new WidgetSettingsFragment();
                  Bundle arg = new Bundle();
                  arg.putString("Tip_Widget", element.title);
                  arg.putInt("tm_id", widgetId);
                  widgetString.setArguments(arg);
                  widgetString.show(widgetElement, "Dialog_Click_Widget");
               } else {
                  Toast.makeText(activity, getString(R.string.widget_locked_toast), Toast.LENGTH_LONG).show();
               }
            }
         }
         return true;
      }
      return false;
   }
}
