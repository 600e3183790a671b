/*
 * Holds one card of the theme catalog and, on tap, opens ApplyThemeDialog for that entry. The
 * adapter's owner must be a ThemeCatalogFragment, whose themePackages list supplies the package id
 * at the holder's adapter position.
 */
package app.themes;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talvotro.motorcar.R;

import app.filebrowser.FileListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class ThemeItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener
{
    public final FileListAdapter adapter;
    public final TextView titleView;
    public final ImageView iconView;

    public ThemeItemViewHolder(FileListAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        CardView cardView = (CardView)itemView.findViewById(R.id.basic_item);
        titleView = itemView.findViewById(R.id.title_text);
        iconView = itemView.findViewById(R.id.image_view);
        cardView.setOnClickListener(this);
    }



    @Override
    public final void onClick(View view)
    {


        ThemeCatalogFragment themeSelection = (ThemeCatalogFragment)this.adapter.owner;
        int position = this.getAdapterPosition();
        ApplyThemeDialog frgmDialogTestDialog = new ApplyThemeDialog();
        Bundle bundle = new Bundle();
        // The name is read from the title view inside the clicked card, so it is whatever text was
        // bound to that row, not a value looked up from the fragment.
        bundle.putString("name", ((TextView)view.findViewById(R.id.title_text)).getText().toString());
        bundle.putString("AppPack", (String) themeSelection.themePackages.get(position));

        frgmDialogTestDialog.setArguments(bundle);
        // The tag identifies the dialog within the parent fragment manager.
        frgmDialogTestDialog.show(themeSelection.getParentFragmentManager(),"Apply_theme_dialog");
    }
}
