/*
 * Row holder for the list of backup directories. Tapping a row clears the activity's panel state,
 * starts SaveLoad_Service with action code 12 and the path stored at that row, and then closes the
 * owning BackupListFragment.
 */
package app.widget2;

import androidx.recyclerview.widget.RecyclerView;
import app.service.tasks.MultiViewAdapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

public final class DirectoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The adapter's data field holds the BackupListFragment that owns the list, and onClick
     * reaches the activity, backupPaths and dismiss() through it.
     */
    public final MultiViewAdapter adapter;
    public final TextView nameText;

    public DirectoryItemHolder(MultiViewAdapter adapter2, View view) {
        super(view);
        adapter = adapter2;
        nameText = view.findViewById(R.id.directory_name);
        ((ConstraintLayout) view.findViewById(R.id.drop_item)).setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        MultiViewAdapter adapter = this.adapter;
        // сброс к состоянию начальному
        ((Speed_Activity)((BackupListFragment)adapter.data).listener)
            .applyPanelActions(null, null, null, null, "clear", null, null);

        // The intent is built and started before dismiss(), since every step reads fields of the
        // same fragment; the row index comes from getAdapterPosition() at click time.
        Intent intent = new Intent(((BackupListFragment)adapter.data).speedActivity, SaveLoad_Service.class);
        // The entry at getAdapterPosition() in backupPaths must be a String, or the cast throws.
        intent.putExtra("directory", (String) ((BackupListFragment)adapter.data).backupPaths.get(getAdapterPosition()));
        intent.putExtra("actionBD", 12);
        ((BackupListFragment)adapter.data).speedActivity.startService(intent);
        ((BackupListFragment)adapter.data).dismiss();
    }
}
