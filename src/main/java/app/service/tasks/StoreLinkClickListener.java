/*
 * Handles the Ok and Site buttons of the dialog built by CalendarDateListener. Mode 0 opens the
 * app's store page, using the appmarket scheme for packages other than mainPackage and freePackage
 * and the market scheme otherwise. Any other mode opens a fixed web page. If the store link cannot
 * be opened, the exception is caught and a long toast is shown, its text chosen per package.
 */
package app.service.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.statistics;

public final class StoreLinkClickListener implements DialogInterface.OnClickListener {

   public final int mode;
   public final statistics activity;

   public StoreLinkClickListener(statistics activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      statistics activity = this.activity;
      switch (this.mode) {
         case 0:
            try {
               if (!activity.currentPackage.equals(activity.mainPackage) && !activity.currentPackage.equals(activity.freePackage)) {
                  Intent storeIntent2 = new Intent("android.intent.action.VIEW", Uri.parse("appmarket://details?id=com.talvotro.motorcar.huawei"));
                  activity.startActivity(storeIntent2);
               } else {
                  Intent storeIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.talvotro.motorcar"));
                  activity.startActivity(storeIntent);
               }
            } catch (Exception e) {
               // Catching Exception covers ActivityNotFoundException, which startActivity throws
               // when no installed app handles the link's scheme.
               e.printStackTrace();
               if (!activity.currentPackage.equals(activity.mainPackage) && !activity.currentPackage.equals(activity.freePackage)) {
                  // Toast duration 1 is Toast.LENGTH_LONG.
                  Toast message = Toast.makeText(activity.getApplicationContext(), "App Gallery application not found", 1);
                  message.show();
               } else {
                  Toast message2 = Toast.makeText(activity.getApplicationContext(), activity.getString(2131886354), 1);
                  message2.show();
               }
            }
            break;
         default:
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://vendor-site.example/en")));
      }
   }
}
