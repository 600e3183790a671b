/*
 * Handles a dialog button click: kinds 0 and 1 dismiss the dialog, kind 2 leaves it open, and any
 * other kind cancels it, which also fires its cancel listener.
 */
package app.service.tasks;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
   public final int kind;

   public DismissDialogListener(int kind) {
      super();
      this.kind = kind;
   }

   private final void ignore(DialogInterface dialog,int which) {}

   @Override
   public final void onClick(DialogInterface dialog,int which) {
      switch (kind) {
         case 0:
            dialog.dismiss();
            return;
         case 1:
            dialog.dismiss();
            return;
         case 2:
            return;
      }

      dialog.cancel();
   }
}
