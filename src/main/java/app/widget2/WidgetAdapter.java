/*
 * Binds the installed widget providers held by a WidgetPickerFragment to list items that show a
 * preview image and a label. Item views get equal padding on all sides from the value the fragment
 * computed. Each holder is created with this adapter so its click handlers can reach the
 * fragment's provider list. Images load through Glide, scoped to the fragment.
 */
package app.widget2;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.talvotro.motorcar.R;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import helpers.IntentFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class WidgetAdapter extends RecyclerView.Adapter<WidgetViewHolder2> {
    public final WidgetPickerFragment owner;
    public final int padding;
    public final WidgetPickerFragment fragment;

    public WidgetAdapter(WidgetPickerFragment owner, int padding, WidgetPickerFragment fragment) {
        this.owner = owner;
        this.padding = padding;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // The size is read on each call, so it reflects owner.providers as it stands at layout
        // time.
        return owner.providers.size();
    }


    @Override
    public WidgetViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = IntentFactory.inflate(parent, R.layout.item_widget, parent, false);
        v.setPadding(padding, padding, padding, padding);
        return new WidgetViewHolder2(this, v);
    }


    @Override
    public void onBindViewHolder(WidgetViewHolder2 viewHolder, int p) {
        // Clearing first cancels any load still pending for a recycled holder, so an older image
        // cannot land on this position.
        Glide.with(fragment).clear(viewHolder.previewView);

        AppWidgetProviderInfo info = ((AppWidgetProviderInfo) ((List)owner.providers).get(p));
        Uri previewImage;
        if (info.previewImage != 0) {
            previewImage = new android.net.Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(info.provider.getPackageName())
                    .path(String.valueOf(info.previewImage))
                    .build();
        } else {
            previewImage = (new android.net.Uri.Builder())
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(info.provider.getPackageName())
                    .path(String.valueOf(info.icon))
                    .build();
        }

        // Nothing is cached on disk, and centerCrop fills the preview view without an animation.
        Glide.with(this.fragment).load((previewImage)).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()).into(viewHolder.previewView);

        // String concatenation turns a null label into the text null rather than throwing.
        String label = "" + ((AppWidgetProviderInfo) ((List)owner.providers).get(p)).label;
        viewHolder.labelView.setText(label);
    }

    /**
     * The attach, detach and recycle callbacks do nothing; cleanup happens at the start of
     * onBindViewHolder instead.
     */
    @Override
    public void onViewAttachedToWindow(WidgetViewHolder2 viewHolder) {
    }

    @Override
    public void onViewDetachedFromWindow(WidgetViewHolder2 viewHolder) {
    }

    @Override
    public void onViewRecycled(WidgetViewHolder2 viewHolder) {
    }
}
