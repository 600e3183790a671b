/*
 * Handles clicks on the choesPlayer screen. Action 0 flips showInvisible, tints iconView red while
 * it is on, and reloads the list. Any other action opens applications_menu with add_menu 2 and
 * waits for its result under request code 1.
 */
package app.service.tasks;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.view.View;

import com.talvotro.motorcar.applications_menu;
import com.talvotro.motorcar.choesPlayer;

public final class PlayerClickListener implements View.OnClickListener {
   public final int action;
   public final choesPlayer player;

   public PlayerClickListener(choesPlayer player, int action) {
      super();
      this.action = action;
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      switch (this.action) {
         case 0:
            {
               choesPlayer mPlayer = this.player;
               // Both branches call loadPlayers, so the list reflects the new flag at once.
               if (mPlayer.showInvisible) {
                  mPlayer.showInvisible = false;
                  mPlayer.iconView.setColorFilter((ColorFilter)null);
                  mPlayer.loadPlayers();
               } else {
                  mPlayer.showInvisible = true;
                  mPlayer.iconView.setColorFilter(Color.RED);
                  mPlayer.loadPlayers();
               }
               return;
            }
         default:
            {
               Intent intent = new Intent(player, applications_menu.class);
               intent.putExtra("add_menu", 2);
               player.startActivityForResult(intent, 1);
               return;
            }
      }
   }
}
