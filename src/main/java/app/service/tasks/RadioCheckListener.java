/*
 * Listens to a radio group, with kind choosing both the target's type and what happens when a
 * button is checked. Kind 0 switches the light mode on a Dialog_Light, kind 1 stores a widget font
 * index, kind 2 rewrites a map module on a MapModeFragment, kind 3 stores a start-player index in
 * a SharedPreferences.Editor, kind 4 picks a radar app on Setting_Radar, and any other kind sets
 * the speed unit on Setting_Unit. Kinds 1 and 3 use the button's position in the group, while the
 * others match resource ids. Kinds 0 and 4 reach MyService through start intents carrying a run
 * extra.
 */
package app.service.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.map.GoogleMapFragment;
import app.map.MapModeFragment;
import app.map.YandexMapFragment;
import app.widget3.ModuleElement;
import com.talvotro.motorcar.Dialog_Light;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Setting_Fonts_Widget;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.applications_menu;
import com.talvotro.motorcar.settings.Setting_Radar;
import com.talvotro.motorcar.settings.Setting_Unit;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
   /**
    * The runtime type of target depends on kind, and each case casts it, so a mismatched pair
    * throws ClassCastException when a button is checked.
    */
   public final Object target;
   public final int kind;

   public RadioCheckListener(int kind, Object target) {
      super();
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onCheckedChanged(RadioGroup group,int radioButtonID) {
      switch (kind) {
         case 0:
            // Dialog_Light supplies prefsEditor and the context for every service start in this
            // branch.
            Dialog_Light mActivity0 = (Dialog_Light)target;

            switch (radioButtonID) {
               // Each mode case does nothing when MyMethods.lightMode already equals its mode, so
               // checking the current mode again sends nothing.
               case 2131297272:
                  if (MyMethods.lightMode != 3) {
                     // From API 23, mode 3 needs write-settings permission. Without it, this
                     // package's settings screen opens with request code 1 and no state changes.
                     if (Build.VERSION.SDK_INT >= 23) {
                        if (Settings.System.canWrite(mActivity0.getApplicationContext())) {
                           // Steps run in this order: persist selected_mode, send run 10 with mode
                           // 4 only when leaving mode 4, send run 9 with the new mode, set
                           // MyMethods.lightMode, then send run 11. The check before run 10 must
                           // read the old mode, so the assignment comes after it.
                           mActivity0.prefsEditor.putInt("selected_mode", 3).apply();
                           if (MyMethods.lightMode == 4) {
                              mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 10).putExtra("mode", 4));
                           }

                           mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 9).putExtra("mode", 3));
                           MyMethods.lightMode = 3;
                           mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 11));
                        } else {
                           Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                           settingsIntent.setData(Uri.parse("package:" + mActivity0.getPackageName()));
                           mActivity0.startActivityForResult(settingsIntent, 1);
                        }
                     } else {
                        // Below API 23 no permission is checked, and the same steps run as above.
                        mActivity0.prefsEditor.putInt("selected_mode", 3).apply();
                        if (MyMethods.lightMode == 4) {
                           mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 10).putExtra("mode", 4));
                        }

                        mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 9).putExtra("mode", 3));
                        MyMethods.lightMode = 3;
                        mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 11));
                     }
                  }
                  break;
               case 2131297273:
                  if (MyMethods.lightMode != 4) {
                     // Works like mode 3 but needs overlay permission, and opens the overlay
                     // settings screen with request code 2 when it is missing. Leaving mode 3
                     // sends run 10 with mode 3.
                     if (Build.VERSION.SDK_INT >= 23) {
                        if (Settings.canDrawOverlays(mActivity0)) {
                           mActivity0.prefsEditor.putInt("selected_mode", 4).apply();
                           if (MyMethods.lightMode == 3) {
                              mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 10).putExtra("mode", 3));
                           }

                           mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 9).putExtra("mode", 4));
                           MyMethods.lightMode = 4;
                           mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 11));
                        } else {
                           mActivity0.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + mActivity0.getPackageName())), 2);
                        }
                     } else {
                        mActivity0.prefsEditor.putInt("selected_mode", 4).apply();
                        if (MyMethods.lightMode == 3) {
                           mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 10).putExtra("mode", 3));
                        }

                        mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 9).putExtra("mode", 4));
                        MyMethods.lightMode = 4;
                        mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 11));
                     }
                  }
                  break;
               case 2131297274:
                  // Mode 5 needs no permission. It sends run 10 without a mode extra and skips run
                  // 9, then sends run 11.
                  if (MyMethods.lightMode != 5) {
                     mActivity0.prefsEditor.putInt("selected_mode", 5).apply();
                     mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 10));
                     MyMethods.lightMode = 5;
                     mActivity0.startService((new Intent(mActivity0, MyService.class)).putExtra("run", 11));
                  }
            }

            return;
         case 1:
            Setting_Fonts_Widget mActivity2 = (Setting_Fonts_Widget)target;

            // Stores the checked button's position among the group's children, not its id, so
            // reordering the layout changes the stored values.
            int mInt = group.indexOfChild((RadioButton)group.findViewById(radioButtonID));
            mActivity2.ed.putInt("font_widget", mInt);
             mActivity2.ed.apply();
            // Finishes the activity as soon as a font is picked.
            mActivity2.finish();
            break;
         case 2:
            MapModeFragment mMode = (MapModeFragment)target;
            // Each button sets the current module's title and asks SaveLoad_Service to store it,
            // using actionBD 2 and replace_element. This happens only when mapFragment is an
            // instance of the class tested in that case; otherwise nothing happens.
            switch (radioButtonID) {
               case 2131296792:
                  if (mMode.mapFragment instanceof YandexMapFragment) {
                     // The listener is cast to Speed_Activity, and itemId chooses which module is
                     // rewritten.
                     ModuleElement mElement = ((Speed_Activity) mMode.listener).getModuleAt(mMode.itemId);
                     mElement.title = "n_navigation";
                     Intent serviceIntent = new Intent(mMode.activity, SaveLoad_Service.class);
                     serviceIntent.putExtra("actionBD", 2);
                     serviceIntent.putExtra("action", "replace_element");
                     serviceIntent.putExtra("SaveLoadModuleElement", mElement);
                     mMode.activity.startService(serviceIntent);
                  }
                  break;
               case 2131297703:
                  if (mMode.mapFragment instanceof GoogleMapFragment) {
                     ModuleElement mElement = ((Speed_Activity) mMode.listener).getModuleAt(mMode.itemId);
                     mElement.title = "n_yandex";
                     Intent serviceIntent = new Intent(mMode.activity, SaveLoad_Service.class);
                     serviceIntent.putExtra("actionBD", 2);
                     serviceIntent.putExtra("action", "replace_element");
                     serviceIntent.putExtra("SaveLoadModuleElement", mElement);
                     mMode.activity.startService(serviceIntent);
                  }
                  break;
               default:
                  break;
            }
            break;
         case 3:
            // Here target is the editor itself. The stored value is the button's child position,
            // and an id that matches no child, such as -1 when the check is cleared, gives
            // findViewById null and stores -1.
            int index = group.indexOfChild((RadioButton)group.findViewById(radioButtonID));
            SharedPreferences.Editor editor = (SharedPreferences.Editor)target;
            editor.putInt("selected_start_player", index);
            editor.apply();
            break;
         case 4:
            Setting_Radar mActivity4 = (Setting_Radar)target;
            RadioButton mButton = (RadioButton)group.findViewById(radioButtonID);
            group.indexOfChild(mButton);
            // Acts only when the id resolves to a button that is checked.
            if (mButton != null && mButton.isChecked()) {
               // This button hides the five option views and opens applications_menu with add_menu
               // 6 under request code 6.
               if (radioButtonID == 2131297705) {
                  mActivity4.smartdriver_com_pro.setVisibility(View.GONE);
                  mActivity4.lodka.setVisibility(View.GONE);
                  mActivity4.smartdriver_com_free.setVisibility(View.GONE);
                  mActivity4.mybedy_com_pro.setVisibility(View.GONE);
                  mActivity4.mybedy_com_free.setVisibility(View.GONE);
                  Intent menuIntent = new Intent(mActivity4, applications_menu.class);
                  menuIntent.putExtra("add_menu", 6);
                  mActivity4.startActivityForResult(menuIntent, 6);
               } else if (radioButtonID == 2131297189) {
                  // A fixed package name goes into choes_antiradar and choes_antiradar_class is
                  // reset. The matching option views are refreshed and run 12 is sent to
                  // MyService.
                  mActivity4.ppp.putString("choes_antiradar", "com.smartdriver.antiradar");
                  mActivity4.ppp.putString("choes_antiradar_class", "");
                  mActivity4.ppp.apply();
                  mActivity4.refreshSmartDriverOptions();
                  mActivity4.startService((new Intent(mActivity4, MyService.class)).putExtra("run", 12));
               } else if (radioButtonID == 2131297631) {
                  // Same steps for the second fixed package, refreshing its own option views.
                  mActivity4.ppp.putString("choes_antiradar", "com.mybedy.antiradar");
                  mActivity4.ppp.putString("choes_antiradar_class", "");
                  mActivity4.ppp.apply();
                  mActivity4.refreshAntiradarOptions();
                  mActivity4.startService((new Intent(mActivity4, MyService.class)).putExtra("run", 12));
               }
            }
            break;
         default:
            // Every kind not handled above lands here, so target must be a Setting_Unit.
            Context mActivity6 = (Setting_Unit)target;
            switch (radioButtonID) {
               case 2131297638:
                  {
                     // Sets the static MyService.speedUnitIndex and persists MeasureUnit in
                     // Speed_SP, so code reading the static sees the unit without rereading prefs.
                     MyService.speedUnitIndex = 0;
                     SharedPreferences.Editor unitEditor = mActivity6.getSharedPreferences("Speed_SP", 0).edit();
                     unitEditor.putInt("MeasureUnit", 0);
                     unitEditor.apply();
                     break;
                  }
               case 2131297639:
                  {
                     MyService.speedUnitIndex = 1;
                     SharedPreferences.Editor unitEditor = mActivity6.getSharedPreferences("Speed_SP", 0).edit();
                     unitEditor.putInt("MeasureUnit", 1);
                     unitEditor.apply();
                     break;
                  }
               default:
                  break;
            }
            break;
      }

   }
}
