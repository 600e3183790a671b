package app.shortcut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.service.tasks.AppEntry2;
import app.service.tasks.MultiViewAdapter;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.app_menu.dialog_shortcut;

/**
 * Row of the shortcut dialog: the app itself or one of its launcher shortcuts. A tap makes the row
 * the chosen one; the mark moves to it when the adapter rebinds.
 */
public final class ShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MultiViewAdapter adapter;
    public final ImageView selectedMark;
    public final ImageView iconView;
    public final TextView labelView;

    public ShortcutViewHolder(MultiViewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        selectedMark = itemView.findViewById(R.id.checked);
        iconView = itemView.findViewById(R.id.icon);
        labelView = itemView.findViewById(R.id.label);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        dialog_shortcut dialog = (dialog_shortcut) adapter.data;
        int position = getPosition();
        if (position < 0) {
            return;
        }
        AppEntry2 entry = (AppEntry2) dialog.shortcutItems.get(position);
        // The app row has no category; it is returned as the string "null", as the dialog's
        // default.
        if (entry.category == null) {
            dialog.shortcutName = "null";
        } else {
            dialog.shortcutName = entry.category;
        }
        adapter.notifyDataSetChanged();
    }
}
