package app.widget4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards broadcasts to a ModuleWidgetFragment (average speed). Mode 0 ("BROADCAST_GPS_Update")
 * recomputes the value, and any other mode handles edit-mode colour and exit messages.
 */
public final class ModuleWidgetReceiver extends BroadcastReceiver {
   public final int mode;
   public final ModuleWidgetFragment owner;

   public ModuleWidgetReceiver(ModuleWidgetFragment moduleWidgetFragment, int i) {
      super();
      mode = i;
      owner = moduleWidgetFragment;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      ModuleWidgetFragment fragment;
      switch (mode) { case 0:
         if(intent != null) {
            fragment = owner;
            fragment.updateValue();
         }
         return;
         default: {
            if(intent != null) {
               String s = intent.getStringExtra("action");
               String s1 = intent.getStringExtra("tip");
               fragment = owner;
               if (s != null && s.equals("exit_edit_mode")) {
                  // Leaving edit mode detaches the owner's colour receiver.
                  fragment.getBroadcastHub().unregisterReceiver(fragment.colorReceiver);
               } else if(s1 != null && s1.equals("color_name") || s1 != null && s1.equals("color_title")) {
                  // Colours are applied only while the owner is visible. Otherwise the owner is
                  // flagged and catches up in onResume.
                  if (fragment.isVisible) {
                     if (fragment.valueView != null && s1.equals("color_name")) {
                        fragment.valueView.setTextColor(intent.getIntExtra("color", 0));
                     }
                     if (fragment.titleView != null && s1.equals("color_title")) {
                        fragment.titleView.setTextColor(intent.getIntExtra("color", 0));
                     }
                  } else {
                     fragment.colorUpdatePending = true;
                  }
               }
            }
         }
         return;
      }
   }
}
