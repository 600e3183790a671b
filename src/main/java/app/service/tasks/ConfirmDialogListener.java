/*
 * Handles a dialog button click, with kind choosing the action on target. Kind 0 opens the
 * notification-listener settings from a choesPlayer. Kind 1 finishes a trial_dialog. Kind 2
 * requests the download storage permissions for a FilesActivity. Any other kind treats target as a
 * TripFragment, clears the saved trip values and resets the session counters.
 */
package app.service.tasks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import app.filebrowser.StoragePermission;
import app.menu.TripFragment;
import app.odometer.DatabaseHelper;
import com.talvotro.motorcar.Drop_Box.FilesActivity;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.choesPlayer;
import com.talvotro.motorcar.trial_dialog;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
   public final Object target;
   public final int kind;

   public ConfirmDialogListener(int kind, Object target) {
      super();
      this.kind = kind;
      this.target = target;
   }

   /**
    * Shortcut for kind 2 with a FilesActivity target.
    */
   public ConfirmDialogListener(FilesActivity target) {
      super();
      this.target = target;
      this.kind = 2;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (kind) {
         case 0:
            {
               Context context = (choesPlayer)this.target;
               try {
                  // If no activity handles the settings intent, a flag is stored in the
                  // Choes_player prefs instead of letting the exception propagate.
                  context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
               } catch (ActivityNotFoundException e) {
                  context.getSharedPreferences("Choes_player", 0).edit()
                        .putBoolean("ActivityNotFoundException", true).apply();
               }
               return;
            }
         case 1:
            ((trial_dialog)this.target).finish();
            return;
         case 2:
            {
               StoragePermission target = StoragePermission.DOWNLOAD;
               // Uses request code 0, and the outcome arrives in the activity's
               // onRequestPermissionsResult.
               ActivityCompat.requestPermissions(((FilesActivity)this.target), target.permissions, 0);
               return;
            }
         default:
      }

      // Reached for every kind other than 0, 1 and 2, because those cases return.
      TripFragment mActivity = (TripFragment)this.target;
      SQLiteDatabase database = DatabaseHelper.getInstance(mActivity.getContext()).getReadableDatabase();
      // Save_Value rows are deleted inside one transaction. If the delete throws, the transaction
      // is never marked successful, so endTransaction rolls it back.
      database.beginTransaction();

      try {
         database.delete("Save_Value", (String)null, (String[])null);
         database.setTransactionSuccessful();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         database.endTransaction();
      }

      // These fields reset even when the delete threw, since that exception is caught above. The
      // accel fields get 100, 200 and 300, and the 402 time gets 90, not zero.
      MyMethods.sessionMaxSpeed = 0.0D;
      MyMethods.pendingMileage = 0F;
      MyMethods.pendingIdleTime = 0;
      MyMethods.pendingMovingTime = 0;
      MyMethods.sessionAccel60 = 100.0D;
      MyMethods.sessionAccel100 = 200.0D;
      MyMethods.sessionAccel150 = 300.0D;
      MyMethods.sessionMeter402Time = 90.0D;
      MyMethods.sessionMeter402Speed = 0.0D;
      Toast.makeText(mActivity.getContext(), mActivity.getString(2131886667), 0).show();


   }
}
