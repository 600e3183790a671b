/*
 * Checks the typed text against an expected string when the keyboard's done action fires. On a
 * match it closes the dialog and opens statistics_day from the owning TripFragment's activity; on
 * a mismatch it shows a short toast and leaves the dialog open.
 */
package app.menu;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotro.motorcar.statistics_day;

import androidx.appcompat.app.AlertDialog;

public final class PasswordConfirmListener implements TextView.OnEditorActionListener {
  public final TripFragment owner;
  public final AlertDialog dialog;
  public final String expectedText;
  public final EditText input;

   public PasswordConfirmListener(TripFragment dayTripFragment, EditText editText, String string, AlertDialog alertDialog2) {
      this.owner = dayTripFragment;
      this.input = editText;
      this.expectedText = string;
      this.dialog = alertDialog2;
   }

   @Override
   public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
      TripFragment owner = this.owner;
      boolean handled = false;
      // 6 is the keyboard's "done" action
      if (i == 6) {
         // The whole field is compared exactly, with case, so any extra character, including a
         // trailing space, counts as a mismatch.
         if (this.input.getText().toString().equals(this.expectedText)) {
            this.dialog.dismiss();
            owner.startActivity(new Intent(owner.activity, statistics_day.class));
         } else {
            Toast.makeText(owner.activity, owner.getString(2131886400), 0).show();
         }
         // A done action is reported as consumed whether or not the text matched, so the
         // keyboard's default handling never runs for it; every other action code returns false.
         handled = true;
      }
      return handled;
   }
}
