package widget3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receivers of the satellite module (n_sputnik). Mode 0 takes MyService's "onGpsStatus" (extras
 * "total", "snr", "used") and shows the satellites in use out of those in view; mode 1 takes the
 * edit-mode "Color_Update" messages.
 */
public final class WidgetReceiver extends BroadcastReceiver {
   public final int mode;
   public final WidgetFragment owner;

   public WidgetReceiver(WidgetFragment widgetFragment, int i) {
      super();
      mode = i;
      owner = widgetFragment;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if (intent == null) return;
      switch (mode) {
         case 0:
            if (owner.textView != null) {
               owner.textView.setText(intent.getIntExtra("used", 0) + "/" + intent.getIntExtra("total", 0));
            }
            return;
         default: {
            String s = intent.getStringExtra("action");
            String s1 = intent.getStringExtra("tip");
            if (s != null && s.equals("exit_edit_mode")) {
               owner.getBroadcastManager().unregisterReceiver(owner.colorUpdateReceiver);
            } else if (s1 != null && s1.equals("color_name")) {
               if (owner.resumed) {
                  if (owner.textView != null) owner.textView.setTextColor(intent.getIntExtra("color", 0));
               } else {
                  owner.pendingColorRefresh = true;
               }
            }
         }
      }
   }
}
