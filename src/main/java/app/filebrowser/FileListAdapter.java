/*
 * Serves as the RecyclerView adapter for both the Dropbox file browser and the theme pickers, with
 * kind fixed at construction. For kind 0, ListFolderTask fills items with a filtered listing and
 * calls notifyDataSetChanged. onBindViewHolder then stores each entry in its FileViewHolder, which
 * reads owner as a FileBrowserHost when the row is tapped. host is the Context used for every
 * Glide request and for looking up installed theme packages. The two-argument constructor leaves
 * items null, so the list shows no rows until a listing arrives.
 */
package app.filebrowser;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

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
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

import app.host.FileBrowserHost;
import com.bumptech.glide.request.RequestOptions;
import app.themes.ThemeItem;
import app.themes.AppItemViewHolder;
import app.themes.ThemeItemViewHolder;
import helpers.IntentFactory;

/**
 * One adapter serves three lists, chosen by kind. Kind 0 holds Dropbox Metadata entries, kind 1 holds
 * ThemeItem, and any other kind holds theme package names as String. kind selects both the holder in
 * g and the binding in f, so items must hold the matching element type.
 */
public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed at construction; getItemCount, getItemId, onCreateViewHolder and onBindViewHolder all
     * switch on it, so it must match the element type held in items.
     */
    public final int kind;
    /**
     * A Context in both constructors. Kind 0 rows read it back through holder.adapter.host as the
     * Glide context, and theme rows use it for Glide and the package manager.
     */
    public final Object host;
    /**
     * With the two-argument constructor this is the FileBrowserHost that FileViewHolder casts on
     * click; with the list constructor it is the Fragment.
     */
    public final Object owner;
    /**
     * Raw and replaceable: ListFolderTask swaps in an unmodifiable copy for kind 0, while kinds 1
     * and above cast it to ArrayList.
     */
    public List items;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes by the caller appear
     * after a notify call.
     */
    public FileListAdapter(ArrayList items, Context host, Fragment owner, int kind) {
        super();
        this.kind = kind;
        this.items = items;
        this.host = host;
        this.owner = owner;
    }

    /**
     * Dropbox browser constructor: kind is 0 and items stays null until ListFolderTask assigns a
     * listing.
     */
    public FileListAdapter(Context imageHost, FileBrowserHost host) {
        super();
        this.kind = 0;
        this.host = imageHost;
        this.owner = host;
    }

    @Override
    public final int getItemCount() {
        // Only kind 0 guards against null, because only the two-argument constructor leaves items
        // unset.
        switch (this.kind) {
            case 0:
                {
                    List list = this.items;
                    return list == null ? 0 : list.size();
                }
            // Theme kinds are always built with the list constructor, so the cast to ArrayList
            // holds there.
            case 1:
                return ((ArrayList) this.items).size();
            default:
                return ((ArrayList) this.items).size();
        }
    }

    @Override
    public long getItemId(int position) {
        // File rows get stable ids from their paths; other kinds fall back to RecyclerView's
        // default, which is NO_ID.
        switch (this.kind) {
            case 0:
                // Row id is the hash of the entry's lower-case path, so entries with equal paths share an id.
                return ((Metadata) this.items.get(position)).getPathLower().hashCode();
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Starts at 1 because the "two" case below leaves it unchanged, which selects "Theme Two".
        int themeIndex = 1;
        Object host = this.host;
        // Declared outside the try so the catch path leaves it null, which selects the fallback
        // row.
        Resources resources = null;
        int nameId = 0;
        switch (this.kind) {
            case 0:
                {
                    FileViewHolder holder = (FileViewHolder) viewHolder;
                    Metadata entry = (Metadata) this.items.get(position);
                    // Saved on the holder so a tap acts on the entry bound now, not on one from
                    // before the view was recycled.
                    holder.item = entry;
                    String name = entry.getName();
                    holder.nameView.setText(name);
                    ImageView thumbnail = holder.thumbnail;
                    // This is this adapter, since onCreateViewHolder passes this to every
                    // FileViewHolder it builds.
                    FileListAdapter adapter = holder.adapter;
                    if (entry instanceof FileMetadata) {
                        MimeTypeMap singleton = MimeTypeMap.getSingleton();
                        String fileName = ((FileMetadata) entry).getName();
                        // The extension is everything after the last dot, so "a.b.png" gives
                        // "png". A name without a dot is used whole, because lastIndexOf -1 plus
                        // 1 is 0.
                        String mimeType = singleton.getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1));
                        // A null mime type (unknown extension) falls through to the generic file
                        // icon, as do non-image types such as "text/plain".
                        if (mimeType != null && mimeType.startsWith("image/")) {
                            Context imageLoader = (Context) adapter.host;
                            Metadata file = (FileMetadata) entry;
                            Uri uri = new Uri.Builder().scheme("dropbox").authority("dropbox").path(file.getPathLower()).build();
                            // Glide has no loader for the dropbox scheme, so the photo icon stays as placeholder and error image.
                            Glide.with(imageLoader).load(uri)
                                    .placeholder(2131231267).error(2131231267)
                                    .into(thumbnail);
                        } else {
                            Context imageLoader = (Context) adapter.host;
                            // Non-image files get a fixed icon. An entry that is neither FileMetadata nor
                            // FolderMetadata leaves the recycled thumbnail unchanged.
                            Glide.with(imageLoader).load(2131231230)
                                    .dontAnimate()
                                    .into(thumbnail);
                        }
                    } else if (entry instanceof FolderMetadata) {
                        // Folders get a fixed folder icon, loaded without the fade animation like
                        // the generic file icon.
                        Context imageLoader = (Context) adapter.host;
                        Glide.with(imageLoader).load(2131231221)
                                .dontAnimate()
                                .into(thumbnail);
                    }
                    return;
                }
            case 1:
                {
                    AppItemViewHolder holder = (AppItemViewHolder) viewHolder;
                    ArrayList list = (ArrayList) this.items;
                    String title = ((ThemeItem) list.get(position)).name;
                    holder.titleView.setText(title);
                    String iconUrl = ((ThemeItem) list.get(position)).imageUrl;
                    // Theme icons skip Glide's disk cache. disallowHardwareConfig keeps the
                    // decoded bitmaps out of hardware memory.
                    DiskCacheStrategy cacheStrategy = DiskCacheStrategy.NONE;
                    Context context = (Context) host;
                    AppCompatImageView iconView = holder.iconView;
                    // Without a URL, a bundled drawable is shown instead; both branches use the
                    // same crop, placeholder and cache options.
                    if (iconUrl == null) {
                        Glide.with(context).load(2131231432)
                                .apply(new RequestOptions().centerCrop().placeholder(2131231238).diskCacheStrategy(cacheStrategy).disallowHardwareConfig()).into(iconView);
                    } else {
                        Glide.with(context).load(((ThemeItem) list.get(position)).imageUrl)
                                .apply(new RequestOptions().centerCrop().placeholder(2131231238).diskCacheStrategy(cacheStrategy).disallowHardwareConfig()).into(iconView);
                    }
                    return;
                }
            default:
                {
                    ThemeItemViewHolder holder = (ThemeItemViewHolder) viewHolder;
                    // Each element is either one of the built-in names "one", "two" and "free", or
                    // the package name of an installed theme app.
                    String theme = (String) ((ArrayList) this.items).get(position);
                    boolean isOne = theme.equals("one");
                    ImageView iconView = holder.iconView;
                    TextView titleView = holder.titleView;
                    // Themes other than the built-in ones come from installed packages
                    if (!isOne && !theme.equals("two") && !theme.equals("free")) {
                        int previewId = 0;
                        try {
                            // If the package is not installed, resources stays null and the row
                            // shows the package name with no preview.
                            resources = ((Context) host).getPackageManager().getResourcesForApplication(theme);
                            // Both ids are looked up by fixed names inside the theme package's own
                            // resources.
                            previewId = resources.getIdentifier("preview", "drawable", theme);
                            nameId = resources.getIdentifier("name_preview", "string", theme);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (resources != null) {
                            titleView.setText(resources.getString(nameId));
                            iconView.setImageDrawable(resources.getDrawable(previewId));
                        } else {
                            titleView.setText(theme);
                            iconView.setImageDrawable(null);
                        }
                    } else {
                        // Reached only for the built-in names: "one" maps to 0, "two" keeps the
                        // initial 1, and "free" maps to 2.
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
                        // The index selects the fixed title and the bundled preview drawable for
                        // that built-in theme.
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
        // Kind 0 inflates the file row layout. Kind 1 and the other kinds share one layout but use
        // different holder classes.
        switch (this.kind) {
            case 0:
                {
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
