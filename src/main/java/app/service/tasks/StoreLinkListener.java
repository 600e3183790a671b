/*
 * Handles a dialog button click for a CrashBufferFinish activity. Action 0 opens this app's market
 * details page, and any other action asks the system to uninstall the package named in uri. Both
 * paths finish the activity afterwards.
 */
package app.service.tasks;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.CrashBufferFinish;

public final class StoreLinkListener implements DialogInterface.OnClickListener {
   public final CrashBufferFinish owner;
   public final int action;

   public StoreLinkListener(CrashBufferFinish owner,int action) {
      super();
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog,int which) {
      CrashBufferFinish mActivity;
      Uri uri;
      Intent intent;
      switch (action) {
         case 0:
            // If no app handles the market URI, a long toast with a string resource is shown
            // instead, and the activity still finishes.
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.talvotro.motorcar"));
            try {
                     owner.startActivity(intent);
                     mActivity = owner;
                     // The transition override applies only when the store activity actually
                     // started.
                     mActivity.overridePendingTransition(2130772038, 2130772039);
            } catch (ActivityNotFoundException e) {
                     mActivity = owner;
                   Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(2131886354),Toast.LENGTH_LONG).show();
            }

            owner.finish();
            return;
         default:
            uri = Uri.parse("package:com.talvotro.motorcar.free");
            owner.startActivity(new Intent("android.intent.action.DELETE", uri));
            owner.finish();
      }
   }
}
