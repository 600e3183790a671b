/*
 * Holds one card of a theme list and, when tapped, opens the store details page for that row's
 * theme package. The owning adapter's owner must be a ThemeListFragment, because the click handler
 * casts it and reads its themeItems list at the holder's layout position.
 */
package app.themes;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.talvotro.motorcar.R;

import app.filebrowser.FileListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class AppItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener
{
    public final FileListAdapter adapter;
    public final TextView titleView;
    public final AppCompatImageView iconView;

    public AppItemViewHolder(FileListAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        CardView cardView = (CardView)itemView.findViewById(R.id.basic_item);
        titleView = itemView.findViewById(R.id.title_text);
        iconView = itemView.findViewById(R.id.image_view);
        cardView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        ThemeListFragment themeSelection = (ThemeListFragment)adapter.owner;
        int position = getLayoutPosition();
        // Rows without a package name ignore the tap.
        if (((ThemeItem) themeSelection.themeItems.get(position)).packageName != null) {
            try {
                String url = "market://details?id=" + ((ThemeItem) themeSelection.themeItems.get(position)).packageName;
                themeSelection.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(themeSelection.activity, themeSelection.getString(R.string.theme_no_have), Toast.LENGTH_LONG).show();
            }
        }
    }
}
