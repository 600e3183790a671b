/*
 * Binds one icon pack row of the picker list and turns a tap on its container into a single
 * selection. On a tap it reads the owning IconPackDialogFragment from the adapter's data. It
 * records the tapped position as the fragment's selectedIndex, marks only that AppItem selected
 * and redraws the whole list through the fragment's adapter.
 */
package app.iconpack;

import androidx.recyclerview.widget.RecyclerView;
import app.service.tasks.MultiViewAdapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.motorcar.R;

public final class AppPickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MultiViewAdapter adapter;
    public final ImageView iconView;
    public final TextView labelView;
    public final CheckBox checkBox;

    public AppPickerViewHolder(final MultiViewAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        ((LinearLayout) itemView.findViewById(R.id.main_container)).setOnClickListener(this);

        this.iconView = itemView.findViewById(R.id.app_icon_view_);
        this.labelView = itemView.findViewById(R.id.app_name_view_);
        this.checkBox = itemView.findViewById(R.id.checkbox_);
    }

    @Override
    public final void onClick(final View v) {
        // The adapter's data must be an IconPackDialogFragment; positions here line up with
        // indexes into its items list.
        IconPackDialogFragment fragment = (IconPackDialogFragment) adapter.data;
        int adapterPosition = getPosition();
        fragment.selectedIndex = adapterPosition;
        // Clearing every other flag in the same pass keeps at most one row selected, like a radio
        // group.
        for (int i = 0; i < fragment.items.size(); i = i + 1) {
            ((AppItem) fragment.items.get(i)).selected = (i == fragment.selectedIndex);
        }
        // refresh the adapter, so the views updated.
        fragment.adapter.notifyDataSetChanged();
    }
}
