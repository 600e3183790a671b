/*
 * Handles the confirm button of two text-entry dialogs, chosen by mode. Mode 0 sends the typed
 * name and the dialog activity's element fields back to the caller as an OK result and closes that
 * activity. Any other mode renames the fragment's shortcut entry. If a module element exists whose
 * iconPath differs from the new text, it also saves an updated copy through SaveLoad_Service and
 * shows the text on screen. owner and dialogView must match the mode, since both are cast without
 * checks.
 */
package app.service.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.widget3.ModuleElement;
import app.widget3.ShortcutFragment;

import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.dialog;

public final class DialogClickListener implements DialogInterface.OnClickListener {

   public final Object owner;
   public final int mode;
   /**
    * In mode 0 this is a container searched for the name field; in every other mode it must itself
    * be the EditText.
    */
   public final View dialogView;

   public DialogClickListener(Object owner, View dialogView, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.dialogView = dialogView;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      switch (this.mode) {
         case 0:
            // Return the entered name together with the element data to the caller
            dialog dialogActivity = (dialog) this.owner;
            EditText nameInput = (EditText) this.dialogView.findViewById(2131296391);
            Intent result = new Intent();
            result.putExtra("action", 0);
            result.putExtra("id", dialogActivity.itemId);
            result.putExtra("app", dialogActivity.appPackage);
            result.putExtra("pos", dialogActivity.position);
            result.putExtra("name", nameInput.getText().toString());
            result.putExtra("fragment", dialogActivity.fragmentTag);
            // -1 is Activity.RESULT_OK, so the calling activity receives this intent as a
            // successful result.
            dialogActivity.setResult(-1, result);
            dialogActivity.finish();
            break;
         default:
            ShortcutFragment fragment = (ShortcutFragment) this.owner;
            View sh_item = this.dialogView;
            AppEntry2 shortcut = fragment.shortcutItem;
            Editable editable = ((EditText) sh_item).getText();
            if (shortcut.label.equals(editable.toString())) {
               break;
            } else {
               // The shortcut label is updated before the module element is checked, so it changes
               // even when getModuleElement returns null or iconPath already matches.
               shortcut.label = editable.toString();
               String s = editable.toString();
               ModuleElement element = fragment.getModuleElement();
               if (element != null) {
                  if (!s.equals(element.iconPath)) {
                     // Changes go onto the object returned by copy(), and only that object is sent
                     // to the service.
                     ModuleElement newElement = element.copy();
                     newElement.iconPath = s;
                     TextView am2 = null;
                     // getView() is null while the fragment has no view, so the on-screen label is
                     // only refreshed when one exists.
                     if (fragment.getView() != null) {
                        am2 = (AppCompatTextView) fragment.getView().findViewWithTag("app");
                     }
                     if (am2 != null) {
                        am2.setText(newElement.iconPath);
                     }
                     Intent booster1 = new Intent(fragment.getContext(), SaveLoad_Service.class);
                     booster1.putExtra("actionBD", 2);
                     booster1.putExtra("SaveLoadModuleElement", newElement);
                     fragment.activity.startService(booster1);
                     break;
                  } else {
                     break;
                  }
               }
               break;
            }
      }
   }

}
