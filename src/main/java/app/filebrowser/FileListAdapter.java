package app.filebrowser;

import H1.n_2;

import V5.A_2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.u_2;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import app.imagespec.k_2;
import app.imagespec.m_2;
import app.imagespec.v_2;

import app.host.FileBrowserHost;
import app.themes.AppItem;
import app.themes.AppItemViewHolder;
import app.themes.ThemeItemViewHolder;
import helpers.IntentFactory;

/**
 * One adapter serves three lists, chosen by kind. Kind 0 holds v_2 file entries, kind 1 holds
 * AppItem, and any other kind holds theme package names as String. kind selects both the holder in
 * g and the binding in f, so items must hold the matching element type.
 */
public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int kind;
    public final Object host;
    public final Object owner;
    public List items;

    public FileListAdapter(ArrayList items, Context host, u_2 owner, int kind) {
        super();
        this.kind = kind;
        this.items = items;
        this.host = host;
        this.owner = owner;
    }

    /**
     * Listing constructor: kind 0 with items left null until a listing arrives. a() reports 0
     * until then.
     */
    public FileListAdapter(V5.u_2 imageHost, FileBrowserHost host) {
        super();
        this.kind = 0;
        this.host = imageHost;
        this.owner = host;
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                {
                    List list = this.items;
                    return list == null ? 0 : list.size();
                }
            case 1:
                // Only kind 0 tolerates null items. The other kinds need items to be an ArrayList.
                return ((ArrayList) this.items).size();
            default:
                return ((ArrayList) this.items).size();
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.kind) {
            case 0:
                // Row id is the hash of the entry's b(), so entries with equal b() share an id.
                return ((v_2) this.items.get(position)).b().hashCode();
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Defaults to 1 so that "two" reaches the second case without being set in the switch.
        int themeIndex = 1;
        Object host = this.host;
        Resources resources = null;
        int nameId = 0;
        switch (this.kind) {
            case 0:
                {
                    FileViewHolder holder = (FileViewHolder) viewHolder;
                    v_2 entry = (v_2) this.items.get(position);
                    holder.item = entry;
                    String name = entry.a();
                    holder.nameView.setText(name);
                    ImageView thumbnail = holder.thumbnail;
                    FileListAdapter adapter = holder.adapter;
                    if (entry instanceof k_2) {
                        MimeTypeMap singleton = MimeTypeMap.getSingleton();
                        String fileName = ((k_2) entry).a;
                        // The extension is everything after the first dot. "a.b.png" gives
                        // "b.png", which finds no MIME type. A name without a dot is used whole,
                        // because indexOf -1 plus 1 is 0.
                        String mimeType = singleton.getMimeTypeFromExtension(fileName.substring(fileName.indexOf(".") + 1));
                        if (mimeType != null && mimeType.startsWith("image/")) {
                            V5.u_2 imageLoader = (V5.u_2) adapter.host;
                            v_2 file = (k_2) entry;
                            Uri uri = new Uri.Builder().scheme("dropbox").authority("dropbox").path(file.b).build();
                            A_2 request = new A_2(imageLoader, uri, 0);
                            request.d = 2131231267;
                            request.e = 2131231267;
                            request.a(thumbnail);
                        } else {
                            V5.u_2 imageLoader = (V5.u_2) adapter.host;
                            // Non-image files get a fixed icon. An entry that is neither k_2 nor
                            // m_2 leaves the recycled thumbnail unchanged.
                            A_2 request = new A_2(imageLoader, null, 2131231230);
                            request.c = true;
                            request.a(thumbnail);
                        }
                    } else if (entry instanceof m_2) {
                        V5.u_2 imageLoader = (V5.u_2) adapter.host;
                        A_2 request = new A_2(imageLoader, null, 2131231221);
                        request.c = true;
                        request.a(thumbnail);
                    }
                    return;
                }
            case 1:
                {
                    AppItemViewHolder holder = (AppItemViewHolder) viewHolder;
                    ArrayList list = (ArrayList) this.items;
                    String title = ((AppItem) list.get(position)).title;
                    holder.titleView.setText(title);
                    String iconUrl = ((AppItem) list.get(position)).iconUrl;
                    n_2 cacheStrategy = n_2.b;
                    Context context = (Context) host;
                    AppCompatImageView iconView = holder.iconView;
                    // A null iconUrl loads a local drawable instead. Both branches use the same
                    // request options.
                    if (iconUrl == null) {
                        com.bumptech.glide.c_2.f(context).s(2131231432)
                                .I_3(((W1.e_2) ((W1.e_2) ((W1.e_2) new W1.e_2().c()).s(2131231238)).g(cacheStrategy)).f()).N(iconView);
                    } else {
                        com.bumptech.glide.c_2.f(context).t(((AppItem) list.get(position)).iconUrl)
                                .I_3(((W1.e_2) ((W1.e_2) ((W1.e_2) new W1.e_2().c()).s(2131231238)).g(cacheStrategy)).f()).N(iconView);
                    }
                    return;
                }
            default:
                {
                    ThemeItemViewHolder holder = (ThemeItemViewHolder) viewHolder;
                    String theme = (String) ((ArrayList) this.items).get(position);
                    boolean isOne = theme.equals("one");
                    ImageView iconView = holder.iconView;
                    TextView titleView = holder.titleView;
                    // Themes other than the built-in ones come from installed packages
                    if (!isOne && !theme.equals("two") && !theme.equals("free")) {
                        int previewId = 0;
                        try {
                            // If the package is not installed, resources stays null and the row
                            // keeps whatever the recycled holder last showed.
                            resources = ((Context) host).getPackageManager().getResourcesForApplication(theme);
                            previewId = resources.getIdentifier("preview", "drawable", theme);
                            nameId = resources.getIdentifier("name_preview", "string", theme);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (resources != null) {
                            titleView.setText(resources.getString(nameId));
                            iconView.setImageDrawable(resources.getDrawable(previewId));
                        }
                    } else {
                        // Maps each built-in theme name to its title and preview image below.
                        switch (theme) {
                            case "one":
                                themeIndex = 0;
                                break;
                            case "two":
                                break;
                            case "free":
                                themeIndex = 2;
                                break;
                            default:
                                themeIndex = -1;
                                break;
                        }
                        switch (themeIndex) {
                            case 0:
                                titleView.setText("Theme One");
                                iconView.setImageResource(2131231474);
                                break;
                            case 1:
                                titleView.setText("Theme Two");
                                iconView.setImageResource(2131231475);
                                break;
                            case 2:
                                titleView.setText("Theme Three");
                                iconView.setImageResource(2131231476);
                                break;
                            default:
                                break;
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        switch (this.kind) {
            case 0:
                {
                    // Kind 1 and the theme kind inflate the same layout and differ only in holder.
                    // viewType is ignored.
                    View view = IntentFactory.inflate(group, 2131492979, group, false);
                    return new FileViewHolder(this, view);
                }
            case 1:
                {
                    View view = IntentFactory.inflate(group, 2131493342, group, false);
                    return new AppItemViewHolder(this, view);
                }
            default:
                {
                    View view = IntentFactory.inflate(group, 2131493342, group, false);
                    return new ThemeItemViewHolder(this, view);
                }
        }
    }
}
