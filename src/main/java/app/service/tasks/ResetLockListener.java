/*
 * On a long press, clears the About screen's lock flag, writes IsLocked false and overwrites
 * Password in the given prefs, then returns true to consume the press.
 */
package app.service.tasks;

import android.content.SharedPreferences;
import android.view.View;

import com.talvotro.motorcar.About;

public final class ResetLockListener implements View.OnLongClickListener {
   public final SharedPreferences prefs;
   public final About about;

   public ResetLockListener(About about, SharedPreferences prefs) {
      super();
      this.about = about;
      this.prefs = prefs;
   }

   @Override
   public final boolean onLongClick(View view) {
      this.about.locked = false;
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean("IsLocked", this.about.locked);
      editor.putString("Password", "");
      editor.apply();
      return true;
   }
}
