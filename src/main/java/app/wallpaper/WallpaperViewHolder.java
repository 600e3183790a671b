/*
 * Holds one item view of the wallpaper list. It keeps the adapter that created it and the item's
 * thumbnail image, and registers itself as that image's click listener, so taps on the thumbnail
 * arrive in onClick.
 */
package app.wallpaper;

import com.talvotro.motorcar.R;

import app.widget2.DesignAdapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final DesignAdapter adapter;
    public final ImageView thumbnail;
    public WallpaperViewHolder(DesignAdapter designAdapter, View itemView) {
        super(itemView);
        this.adapter = designAdapter;
        this.thumbnail = (ImageView) itemView.findViewById(R.id.item_recylce_wheel_item_shape);
        thumbnail.setOnClickListener(this);
    }
    @Override
    public final void onClick(View view) {
        ( (WallpaperListFragment)adapter.source).getClass();
    }
}
