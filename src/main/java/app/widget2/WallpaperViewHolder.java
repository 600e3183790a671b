/*
 * Handles a tap on a wallpaper tile by applying the WallpaperItem at the tile's position in the
 * source WallpaperFragment's list. A tap made while live wallpaper is on only turns it off and
 * restarts the activity. Otherwise the gallery entry either opens the gallery picker or, on some
 * builds, shows an install dialog, and any other entry goes to SaveLoad_Service as a background
 * change. While SaveLoad_Service.retryCount is 0, no picker or service is started.
 */
package app.widget2;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import app.service.tasks.DialogDismissListener;
import app.widget3.LayoutParcel;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.color.Choes_Walpaper_Gallery;

import androidx.recyclerview.widget.RecyclerView;

public final class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final DesignAdapter adapter;
    public final ImageView imageView;

    public WallpaperViewHolder(DesignAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        imageView = itemView.findViewById(R.id.wallpaper_imageview);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // widget_pref is the same preferences file the fragment reads color_wallpaper from.
        SharedPreferences sp = ((WallpaperFragment) adapter.source).activity.getSharedPreferences("widget_pref", Activity.MODE_PRIVATE);
        if (sp.getBoolean("Live_Walpaper", false)) {
            // The flag is cleared before the restart so the restarted activity reads it as off,
            // and the tapped item is not applied.
            sp.edit().putBoolean("Live_Walpaper", false).apply();
            // Finishing and then starting the activity's own intent relaunches the same screen.
            Intent intent = ((WallpaperFragment) adapter.source).activity.getIntent();
            ((WallpaperFragment) adapter.source).activity.finish();
            ((WallpaperFragment) adapter.source).activity.startActivity(intent);
            return;
        }
        if (((WallpaperItem) ((WallpaperFragment) adapter.source).items.get(this.getAdapterPosition())).value.equals("gallery")) {
            // Builds whose ownPackage matches neither mainPackage nor huaweiPackage get a dialog:
            // Ok runs WallpaperDialogListener action 0, Site runs action 1, and cancel uses
            // DialogDismissListener code 9.
            if (!((WallpaperFragment) adapter.source).ownPackage.equals(((WallpaperFragment) adapter.source).mainPackage) && !((WallpaperFragment) adapter.source).ownPackage.equals(((WallpaperFragment) adapter.source).huaweiPackage)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(((WallpaperFragment) adapter.source).activity);
                builder.setPositiveButton("Ok", new WallpaperDialogListener((WallpaperFragment) adapter.source, 0));
                builder.setNegativeButton(R.string.cancel, new DialogDismissListener(9));
                builder.setNeutralButton("Site", new WallpaperDialogListener((WallpaperFragment) adapter.source, 1));
                AlertDialog alert = builder.create();

                // Given the outer test, this is false only when ownPackage equals freePackage,
                // which shows gallery_install_dialog_title; every other build reaching here shows
                // the google_play title.
                if (!((WallpaperFragment) adapter.source).ownPackage.equals(((WallpaperFragment) adapter.source).mainPackage) && !((WallpaperFragment) adapter.source).ownPackage.equals(((WallpaperFragment) adapter.source).freePackage)) {
                    alert.setMessage(((WallpaperFragment) adapter.source).getString(R.string.gallery_install_dialog_title_google_play));
                } else {
                    alert.setMessage(((WallpaperFragment) adapter.source).getString(R.string.gallery_install_dialog_title));
                }
                alert.show();
            } else if (SaveLoad_Service.retryCount != 0) {
                // retryCount is passed as the id extra, and the result returns to the activity
                // with request code 30.
                Intent intent = new Intent(((WallpaperFragment) adapter.source).activity, Choes_Walpaper_Gallery.class);
                intent.putExtra("id", SaveLoad_Service.retryCount);
                ((WallpaperFragment) adapter.source).activity.startActivityForResult(intent, 30);
            }
        } else if (SaveLoad_Service.retryCount != 0) {
            // retryCount goes into parcel.left and the item's value (a drawable name, color or
            // none) into parcel.value; these are sent with actionBD 9 and action backgraund.
            LayoutParcel parcel = new LayoutParcel();
            parcel.left = SaveLoad_Service.retryCount;
            parcel.value = ((WallpaperItem) ((WallpaperFragment) adapter.source).items.get(this.getAdapterPosition())).value;
            Intent intent = new Intent(((WallpaperFragment) adapter.source).activity, SaveLoad_Service.class);
            intent.putExtra("actionBD", 9);
            intent.putExtra("FragmentItemClass", parcel);
            intent.putExtra("action", "backgraund");
            ((WallpaperFragment) adapter.source).activity.startService(intent);
        }
    }
}
