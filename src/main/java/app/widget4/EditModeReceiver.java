/*
 * Routes local broadcasts to a MeldeBexFragment, with the `type` given at construction choosing
 * the branch. The non-zero branch reads the "action" and "tip" extras. An "exit_edit_mode" action
 * detaches the owner's colorReceiver. A colour tip sets the matching text colour when the owner is
 * resumed; otherwise it only marks the owner's colours dirty.
 */
package app.widget4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receiver owned by a MeldeBexFragment. type 0 refreshes the value; any other type handles
 * edit-mode and colour messages.
 */
public final class EditModeReceiver extends BroadcastReceiver {
       /**
        * Only the value 0 is told apart; every other value takes the same edit-mode and colour
        * branch.
        */
       public final int type;
       public final MeldeBexFragment owner;

       public EditModeReceiver(MeldeBexFragment owner1, int type1) {
           super();
           type = type1;
           owner = owner1;
       }

       @Override
       public void onReceive(Context context, Intent intent) {
           switch (type) {
               case 0:
                   if (intent != null) {
                       owner.refreshValue();
                   }
                   break;
               default:

                   if (intent != null) {
                       // Both extras may be null; each comparison below checks for null before
                       // calling equals.
                       String action = intent.getStringExtra("action");
                       String tip = intent.getStringExtra("tip");

                       Log.i("Back3453", "tip " + tip);


                       MeldeBexFragment fragment = owner;
                       if (action != null && action.equals("exit_edit_mode")) {
                           LocalBroadcastManager manager = fragment.getBroadcastManager();
                           // Unregisters through the owner's manager, so it must be the same
                           // LocalBroadcastManager the receiver was registered with.
                           manager.unregisterReceiver(fragment.colorReceiver);
                       } else if ((tip != null && tip.equals("color_name")) || (tip != null && tip.equals("color_title"))) {
                           MeldeBexFragment target = owner;
                           // Views are changed only while the owner is resumed; otherwise
                           // colorsDirty records that a colour arrived, and the colour value
                           // itself is not kept.
                           if (this.owner.resumed) {
                               if (target.valueView != null && tip.equals("color_name")) {
                                   // A broadcast without a "color" extra yields 0, which is a
                                   // fully transparent colour int.
                                   target.valueView.setTextColor(intent.getIntExtra("color", 0));
                               }

                               if (target.titleView != null && tip.equals("color_title")) {
                                   Log.i("Back3453", "permission ");
                                   target.titleView.setTextColor(intent.getIntExtra("color", 0));
                               }
                           } else {
                               target.colorsDirty = true;
                           }
                       }
                   }
                   break;
           }
       }


   }
