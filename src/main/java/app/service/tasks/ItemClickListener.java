/*
 * Handles taps on a player row. It reads the tapped AppEntry from the choesPlayer held as the
 * adapter's data, at the holder's adapter position. Type 0 toggles the entry's enabled flag, tints
 * the icon red when the entry is disabled or clears the tint when it is enabled, and saves the
 * change. Any other type sends the entry's label, package and class back to the caller with result
 * OK and finishes the activity.
 */
package app.service.tasks;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.talvotro.motorcar.choesPlayer;

public final class ItemClickListener implements View.OnClickListener {
   public final AppViewHolder2 holder;
   public final int type;

   public ItemClickListener(AppViewHolder2 holder, int type) {
      super();
      this.type = type;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      switch (this.type) {
         case 0:
            AppEntry entry = (AppEntry)((choesPlayer) holder.adapter.data).entries.get(holder.getAdapterPosition());
            if (entry.enabled) {
               entry.enabled = false;
               ((ImageView)view).setColorFilter(Color.RED);
               // When an entry is disabled and its class name is empty, its row is deleted where
               // Player_APP matches the package. Entries that have a class are saved through
               // savePlayer with false instead.
               if (entry.className.equals("")) {
                  choesPlayer player = (choesPlayer) holder.adapter.data;
                  String[] args = {entry.packageName};
                  SQLiteDatabase writableDatabase = player.dbHelper.getWritableDatabase();
                  writableDatabase.delete("Player_TABLE_NAME", "Player_APP = ?", args);
                  writableDatabase.close();
               } else {
                  ((choesPlayer) holder.adapter.data).savePlayer(entry.packageName, entry.className, false);
               }
            } else {
               // Enabling always goes through savePlayer, whatever the class name.
               entry.enabled = true;
               ((ImageView)view).setColorFilter((ColorFilter)null);
                  ((choesPlayer) holder.adapter.data).savePlayer(entry.packageName, entry.className, true);
            }

            return;
         default:
            AppEntry selected = (AppEntry) ((choesPlayer) holder.adapter.data).entries.get(holder.getAdapterPosition());
            Intent intent = new Intent();
             intent.putExtra("Play_name", selected.label);
            intent.putExtra("Play_app", selected.packageName);
            intent.putExtra("Play_class", selected.className);
            ((choesPlayer) holder.adapter.data).setResult(-1, intent);
            ((choesPlayer) holder.adapter.data).finish();
      }
   }
}
