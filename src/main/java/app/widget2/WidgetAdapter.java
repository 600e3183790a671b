package app.widget2;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.talvotro.motorcar.R;

import java.util.List;

import o0.B_2;

import util.IntentFactory;
import H1.n_2;
import W1.e_2;

/**
 * Item count follows owner.providers, so providers must be loaded before this adapter is attached.
 */
public final class WidgetAdapter extends B_2<WidgetViewHolder2> {
    public final WidgetPickerFragment owner;
    public final int padding;
    public final WidgetPickerFragment fragment;

    public WidgetAdapter(WidgetPickerFragment owner, int padding, WidgetPickerFragment fragment) {
        this.owner = owner;
        this.padding = padding;
        this.fragment = fragment;
    }

    @Override
    public int a() {
        return owner.providers.size();
    }


    @Override
    public WidgetViewHolder2 g(ViewGroup parent, int viewType) {
        View v = IntentFactory.inflate(parent, R.layout.item_widget, parent, false);
        // The same padding on all four sides, as computed by the fragment.
        v.setPadding(padding, padding, padding, padding);
        return new WidgetViewHolder2(this, v);
    }


    @Override
    public void f(WidgetViewHolder2 viewHolder, int p) {
        com.bumptech.glide.c_2.h(fragment).n(new com.bumptech.glide.m_2(viewHolder.previewView));

        AppWidgetProviderInfo info = ((AppWidgetProviderInfo) ((List)owner.providers).get(p));
        Uri previewImage;
        // A previewImage of 0 means the provider has none, so its icon is used instead; either id
        // becomes an android.resource URI under the provider's package, e.g. id 2131230800 gives
        // path "2131230800".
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

        com.bumptech.glide.c_2.c(this.fragment.n()).d(this.fragment).q((previewImage)).I_3(((e_2) ((e_2) (new e_2()).c()).g(n_2.b)).f()).N(viewHolder.previewView);

        // Concatenating with "" always yields a String; a null label shows as "null".
        String label = "" + ((AppWidgetProviderInfo) ((List)owner.providers).get(p)).label;
        viewHolder.labelView.setText(label);
    }

    @Override
    public void h(WidgetViewHolder2 viewHolder) {
    }

    @Override
    public void i(WidgetViewHolder2 viewHolder) {
    }

    @Override
    public void j(WidgetViewHolder2 viewHolder) {
    }
}
