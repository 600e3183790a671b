/*
 * Watches an edit field and, as soon as its full content equals the expected string, dismisses the
 * dialog and starts statistics_day from the owner's activity, so no confirm key is needed.
 */
package app.menu;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.talvotro.motorcar.statistics_day;

import androidx.appcompat.app.AlertDialog;

public final class PasswordTextWatcher implements TextWatcher {
    public final TripFragment owner;
    public final String expectedText;
    public final AlertDialog dialog;

   public PasswordTextWatcher(TripFragment dayTripFragment, String string, AlertDialog alertDialog2) {
      this.owner = dayTripFragment;
      this.expectedText = string;
      this.dialog = alertDialog2;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      // The complete current text is compared after each edit, not just the change, so a match is
      // caught however the text got there, whether typed character by character or pasted at once.
      if (editable.toString().equals(this.expectedText)) {
         this.dialog.dismiss();
         TripFragment owner = this.owner;
         owner.startActivity(new Intent(owner.activity, statistics_day.class));
      }
   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }
}
