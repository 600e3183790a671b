/*
 * Broadcast receiver tied to one ModuleWidgetFragment2, with mode choosing its job. Mode 0 asks
 * the owner to refresh its value on any non-null broadcast. Any other mode handles edit-mode
 * messages: "exit_edit_mode" unregisters the owner's colorReceiver. A "color_name" or
 * "color_title" tip recolors the value or parameter view while the owner is resumed, and otherwise
 * only sets its colorsPending flag.
 */
package app.widget4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class WidgetReceiver extends BroadcastReceiver {
   /**
    * 0 selects the value refresh, and every other value selects the edit-mode handling.
    */
   public final int mode;
   public final ModuleWidgetFragment2 owner;

   public WidgetReceiver(ModuleWidgetFragment2 moduleWidgetFragment2, int i) {
      super();
      mode = i;
      owner = moduleWidgetFragment2;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      ModuleWidgetFragment2 moduleWidgetFragment2;
      switch (mode) { case 0:
         if(intent != null) {
            moduleWidgetFragment2 = owner;
            moduleWidgetFragment2.refreshValue();
         }
         return;
         default: {
            if(intent != null) {
               String s = intent.getStringExtra("action");
               String s1 = intent.getStringExtra("tip");
               moduleWidgetFragment2 = owner;
               if (s != null && s.equals("exit_edit_mode")) {

                  moduleWidgetFragment2.getBroadcastManager().unregisterReceiver(moduleWidgetFragment2.colorReceiver);
               } else if(s1 != null && s1.equals("color_name") || s1 != null && s1.equals("color_title")) {
                  if (moduleWidgetFragment2.resumed) {
                     if (moduleWidgetFragment2.valueView != null && s1.equals("color_name")) {
                        moduleWidgetFragment2.valueView.setTextColor(intent.getIntExtra("color", 0));
                     }
                     if (moduleWidgetFragment2.parameterView != null && s1.equals("color_title")) {
                        moduleWidgetFragment2.parameterView.setTextColor(intent.getIntExtra("color", 0));
                     }
                  } else {
                     moduleWidgetFragment2.colorsPending = true;
                  }
               }
            }
         }
         return;
      }
   }
}
