package app.widget2;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvotro.motorcar.R;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of one design item: the preview image and the two
 * selection icons.
 */
public final class DesignViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shows the design preview.
     */
    public final AppCompatImageView image;

    /**
     * Shown in selection mode while the item is not in the selection set.
     */
    public final AppCompatImageView uncheckedIcon;

    /**
     * Shown in selection mode while the item is in the selection set.
     */
    public final AppCompatImageView checkedIcon;

    public DesignViewHolder(View itemView) {
        super(itemView);
        // The views are looked up once per holder, so binding does not search the layout again.
        // The item layout must contain all three ids, otherwise the field is null.
        image = itemView.findViewById(R.id.image_view_image);
        uncheckedIcon = itemView.findViewById(R.id.unchecked_icon);
        checkedIcon = itemView.findViewById(R.id.checked_icon);
    }
}
