/*
 * Serves four RecyclerView lists from one adapter, chosen by kind: widget designs, wallpapers,
 * wallpaper apps and logos. getItemCount, onCreateViewHolder and onBindViewHolder each switch on
 * kind and cast source and owner to that list's type, so the holder created for a kind must be the
 * one its bind branch casts to. The design list adds two slots past its items, a "done" slot and,
 * outside selection mode, an "add" slot. Binding loads images through Glide and, for designs,
 * attaches listeners that take this adapter back. onViewRecycled stops any design animation a
 * recycled holder still shows.
 */
package app.widget2;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.meldebex.SpeedDrawable;
import app.meldebex.SpeedometerDrawable;
import app.visualizer.VisualizerDrawable;
import app.wallpaper.WallpaperListFragment;
import app.widget3.ColorWallpaperDrawable;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.settings.Setting_Logo_Logo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import listeners.LogoItem;
import listeners.LogoViewHolder;
import androidx.recyclerview.widget.RecyclerView;
import helpers.IntentFactory;

/**
 * Adapter shared by several image lists. {@link #kind} selects the list:
 * 0 - widget designs of {@link WidgetDesignFragment},
 * 1 - wallpapers of {@link WallpaperFragment},
 * 2 - wallpaper apps of {@link WallpaperListFragment},
 * any other value - logos of {@link Setting_Logo_Logo}.
 */
public final class DesignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Selects which list this adapter shows.
     */
    public final int kind;

    /**
     * Object holding the list data.
     */
    public final Object source;

    /**
     * Fragment or activity used to load the images.
     */
    public final Object owner;

    /**
     * Nothing is checked here: source and owner must already be of the type the kind expects, or
     * the first getItemCount or bind call throws ClassCastException. The design fragment passes
     * itself as both.
     */
    public DesignAdapter(Object source, int kind, Object owner) {
        this.kind = kind;
        this.source = source;
        this.owner = owner;
    }

    /**
     * Returns the number of items. The design list has a trailing "done" item
     * and, outside selection mode, an "add" item after it.
     */
    @Override
    public final int getItemCount() {
        // The default case sits above case 0, but Java matches cases by value, so order does not
        // matter. Example for the design list with 5 items: outside selection mode the count is 7,
        // positions 0-4 are items, 5 is "done" and 6 is "add"; in selection mode the count is 6
        // and the "add" slot is never bound.
        switch (this.kind) {
            case 1:
                WallpaperFragment wallpaper= (WallpaperFragment) source;
                return wallpaper.items.size();

            case 2:
                WallpaperListFragment wallpaperList= (WallpaperListFragment) source;
                return wallpaperList.wallpapers.size();

            default:
                Setting_Logo_Logo logo= (Setting_Logo_Logo) source;
                return logo.items.size();

            case 0:
                WidgetDesignFragment design = (WidgetDesignFragment) source;
                boolean selectionMode = design.selectionMode;
                if(!selectionMode){
                    return design.items.size()+2;
                } else {
                    return design.items.size()+1;
                }
        }
    }

    /**
     * Loads the image of the item at {@code position} into its holder and,
     * for the design list, sets the click handlers and selection icons.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Despite the variable's name, this turns off Glide's disk cache. It is applied to every
        // Glide load below except the logo loads of the default case.
        DiskCacheStrategy memoryCache = DiskCacheStrategy.NONE;
        switch (this.kind) {

            case 0:
                DesignViewHolder holderDesign= (DesignViewHolder) viewHolder;
                WidgetDesignFragment design = (WidgetDesignFragment) source;
                // The "add" slot sits one past the "done" slot at items.size(). With 5 items,
                // position 6 is "add" and position 5 is "done". In selection mode getItemCount
                // stops at 6, so this branch never runs there.
                int addDesign= design.items.size()+1;

                AppCompatImageView checkedIcon=holderDesign.checkedIcon;
                AppCompatImageView uncheckedIcon=holderDesign.uncheckedIcon;
                AppCompatImageView image = holderDesign.image;
                WidgetDesignFragment designWidget = (WidgetDesignFragment) owner;

                // Both selection icons are hidden on the two extra slots. The long-click listener
                // is cleared because the holder may be reused from an item that had one.
                if(position==addDesign){
                    uncheckedIcon.setVisibility(View.GONE);
                    checkedIcon.setVisibility(View.GONE);
                    Glide.with(designWidget).load(R.drawable.add_circle).apply(new RequestOptions().centerCrop().diskCacheStrategy(memoryCache)).into(image);
                    image.setOnClickListener(new ActionClickListener(this, 0));
                    image.setOnLongClickListener(null);

                } else if(position==design.items.size()){
                    // The "done" slot shows the same image in both modes. Only the action code
                    // passed to ActionClickListener differs: 1 in selection mode, 2 otherwise.
                    uncheckedIcon.setVisibility(View.GONE);
                    checkedIcon.setVisibility(View.GONE);
                    if(design.selectionMode){
                        Glide.with(designWidget).load(R.drawable.done).apply(new RequestOptions().centerCrop().diskCacheStrategy(memoryCache)).into(image);
                        image.setOnClickListener(new ActionClickListener(this, 1));
                        image.setOnLongClickListener(null);
                    } else {
                        Glide.with(designWidget).load(R.drawable.done).apply(new RequestOptions().centerCrop().diskCacheStrategy(memoryCache)).into(image);
                        image.setOnClickListener(new ActionClickListener(this, 2));
                        image.setOnLongClickListener(null);
                    }

                } else {
                    // The item's first field picks the branch. 1 means a drawable of this app with
                    // its id in second. 2 means a theme-package drawable whose label is that id as
                    // text. 3 means an image file whose label is its path. 4 means an animation
                    // asset folder whose label is the folder path.
                    ItemKey itemKey = design.items.get(position);
                    int first = itemKey.first;

                    if (first == 1) {
                        Glide.with(designWidget).load(itemKey.second).apply(new RequestOptions().centerCrop().diskCacheStrategy(memoryCache)).into(image);
                        uncheckedIcon.setVisibility(View.GONE);
                        checkedIcon.setVisibility(View.GONE);

                        if (design.selectionMode) {
                            image.setOnClickListener(null);
                            image.setOnLongClickListener(null);
                        } else {
                            // When SaveLoad_Service.sharedCount is non-zero, a plain click applies
                            // the design. Otherwise only a long click is wired, and it starts a
                            // drag. The last argument is a per-kind code: 2 for kind 1, 3 for kind
                            // 2, 0 for kind 3 and 1 for kind 4.
                            if (SaveLoad_Service.sharedCount!= 0) {
                                image.setOnClickListener(new ItemClickListener(this, position, 2));
                            } else {
                                image.setOnClickListener(null);
                                image.setOnLongClickListener(new ItemLongClickListener(this, position, 2));
                            }
                        }

                    } else if(first == 2){
                        String icon=itemKey.label;
                        Uri resUri = new Uri.Builder()
                                .scheme("android.resource")
                                .authority(MyMethods.themePackage)
                                .path(icon).build();
                        Glide.with(designWidget).load(resUri).apply(new RequestOptions().centerCrop().diskCacheStrategy(memoryCache)).into(image);
                        uncheckedIcon.setVisibility(View.GONE);
                        checkedIcon.setVisibility(View.GONE);

                        if (design.selectionMode) {
                            image.setOnClickListener(null);
                            image.setOnLongClickListener(null);
                        } else {
                            if (SaveLoad_Service.sharedCount!= 0) {
                                image.setOnClickListener(new ItemClickListener(this, position, 3));
                            } else {
                                image.setOnClickListener(null);
                                image.setOnLongClickListener(new ItemLongClickListener(this, position, 3));
                            }
                        }

                    } else if(first==3){
                        // Custom images are the only items that take part in selection; the other
                        // kinds get no listener at all while selection mode is on.
                        Glide.with(designWidget).load(new File(design.items.get(position).label)).apply((new RequestOptions().centerCrop()).diskCacheStrategy(memoryCache)).into(image);

                        if (design.selectionMode) {

                            // The icons follow whether the item's path is in selectedNames. A
                            // recycled holder therefore shows the right mark after scrolling, and
                            // SelectClickListener keeps the icons and the set in step on each tap.
                            if(design.selectedNames.contains(itemKey.label)){
                                checkedIcon.setVisibility(View.VISIBLE);
                                uncheckedIcon.setVisibility(View.GONE);
                            } else {
                                checkedIcon.setVisibility(View.GONE);
                                uncheckedIcon.setVisibility(View.VISIBLE);
                            }
                            image.setOnClickListener(new SelectClickListener(this, itemKey, holderDesign, position));
                            image.setOnLongClickListener(null);

                        } else {
                            uncheckedIcon.setVisibility(View.GONE);
                            checkedIcon.setVisibility(View.GONE);
                            if (SaveLoad_Service.sharedCount!= 0) {
                                image.setOnClickListener(new ItemClickListener(this, position, 0));
                            } else {
                                image.setOnClickListener(null);
                                image.setOnLongClickListener(new ItemLongClickListener(this, position, 0));
                            }
                        }

                    } else if(first==4){
                        AnimationDrawable animationDrawable = null;
                        Speed_Activity speedActivity = design.activity;

                        String iconDesing= itemKey.label;

                        if (iconDesing != null) {

                            // The order of these checks matters because "Speedometer" also
                            // contains "Speed". A label like "animation_widget/Speedometer1" must
                            // be tested for "Speedometer" first, or it would get a SpeedDrawable.
                            // Any label matching none of the three names falls through to
                            // ColorWallpaperDrawable.
                            if(iconDesing.contains("Speedometer")){
                                animationDrawable = new SpeedometerDrawable(speedActivity, iconDesing);

                            } else if(iconDesing.contains("Speed")) {
                                animationDrawable = new SpeedDrawable(speedActivity, iconDesing);

                            } else if(iconDesing.contains("Visualizer")) {
                                animationDrawable = new VisualizerDrawable(speedActivity, iconDesing);

                            } else {
                                Log.i("createAnimationDrawable", "createAnimationDrawable else");
                                animationDrawable = new ColorWallpaperDrawable(speedActivity, iconDesing);
                            }
                        }

                        // The animation starts as soon as it is bound. It keeps running until
                        // onViewRecycled stops it when the holder is reused.
                        animationDrawable.start();
                        image.setImageDrawable(animationDrawable);
                        uncheckedIcon.setVisibility(View.GONE);
                        checkedIcon.setVisibility(View.GONE);

                        if (design.selectionMode) {
                            image.setOnClickListener(null);
                            image.setOnLongClickListener(null);

                        } else {
                            if (SaveLoad_Service.sharedCount!= 0) {
                                image.setOnClickListener(new ItemClickListener(this, position, 1));
                            } else {
                                image.setOnClickListener(null);
                                image.setOnLongClickListener(new ItemLongClickListener(this, position, 1));
                            }
                        }
                    }
                }
                break;

            case 1:
                WallpaperViewHolder holderWallpaper = (WallpaperViewHolder) viewHolder;

                WallpaperFragment wallpaper = (WallpaperFragment) source;
                // Each wallpaper item's type picks how it is drawn. Only "gallery" and "color" are
                // named; every other type is treated as a resource image.
                WallpaperItem item_design = (WallpaperItem) wallpaper.items.get(position);
                String type=item_design.type;
                ImageView imageView=holderWallpaper.imageView;
                WallpaperFragment wallpaperWall = (WallpaperFragment) owner;

                if (type.equals("gallery")) {
                    Glide.with(wallpaperWall).load(R.drawable.gallery_wallluper_icon).apply(new RequestOptions().centerCrop().diskCacheStrategy(memoryCache)).into(imageView);

                } else if (type.equals("color")) {
                    // For "color" items, resId holds a colour value rather than a resource id, and
                    // it is drawn as a flat ColorDrawable.
                    imageView.setImageDrawable(new ColorDrawable(item_design.resId));

                } else {
                    String o=wallpaper.getResources().getString(R.string.provider_nlmore);

                    // If the active theme package equals the provider_nlmore string, resId is
                    // loaded as a resource id of this app. Otherwise it is wrapped in an
                    // android.resource URI of the theme package, the same way as the kind 2
                    // designs.
                    if (MyMethods.themePackage.equals(o)) {
                        Glide.with(wallpaperWall).load(((WallpaperItem) wallpaper.items.get(position)).resId).apply(new RequestOptions().centerCrop().diskCacheStrategy(memoryCache)).into(imageView);

                    } else {
                        Uri resourceUri = new Uri.Builder()
                                .scheme("android.resource")
                                .authority(MyMethods.themePackage)
                                .path(String.valueOf(((WallpaperItem) wallpaper.items.get(position)).resId)).build();
                        Glide.with(wallpaperWall).load(resourceUri).apply(new RequestOptions().centerCrop().diskCacheStrategy(memoryCache)).into(imageView);
                    }
                }
                break;

            case 2:
                app.wallpaper.WallpaperViewHolder holderGalleryList = (app.wallpaper.WallpaperViewHolder) viewHolder;

                WallpaperListFragment wallpaperGallery = (WallpaperListFragment) source;
                WallpaperListFragment questionFragment = (WallpaperListFragment) owner;

                // Cancels any load still pending for this recycled thumbnail. Without this, a slow
                // earlier request could finish after the new one and show another app's banner.
                Glide.with(questionFragment).clear(holderGalleryList.thumbnail);
                // The image is the banner resource of the resolved activity, addressed inside that
                // activity's own package.
                Uri resourceUri = new Uri.Builder()
                        .scheme("android.resource")
                        .authority(((ResolveInfo) wallpaperGallery.wallpapers.get(position)).activityInfo.applicationInfo.packageName)
                        .path(String.valueOf(((ResolveInfo) wallpaperGallery.wallpapers.get(position)).activityInfo.getBannerResource())).build();
                // The animated placeholder shows while loading. dontAnimate keeps the finished
                // image from cross-fading over it.
                Glide.with(questionFragment).load(resourceUri)
                        .apply((new RequestOptions()).centerCrop().placeholder(R.drawable.progress_animation).diskCacheStrategy(memoryCache)
                                .dontAnimate()).into(holderGalleryList.thumbnail);
                break;

            default:
                LogoViewHolder holderLogo= (LogoViewHolder) viewHolder;

                ArrayList items= ((Setting_Logo_Logo) source).items;
                String logo= null;

                // A null entry in the logo list stands for the default logo. Non-null entries pass
                // their label to Glide as a string. Any load that fails also falls back to the
                // default logo.
                if (items.get(position)==null) {
                    Glide.with((Setting_Logo_Logo) owner).load(R.drawable.logo_speedlooper).apply((new RequestOptions().centerCrop()).placeholder(R.drawable.border_apps)
                            .error(R.drawable.logo_speedlooper)).into(holderLogo.logoView);

                } else {
                    logo= ((LogoItem) items.get(position)).label;
                    Glide.with((Setting_Logo_Logo) owner).load(logo).apply((new RequestOptions().centerCrop()).placeholder(R.drawable.border_apps)
                            .error(R.drawable.logo_speedlooper)).into(holderLogo.logoView);
                }
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        // Intentionally empty.
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        // Intentionally empty.
    }

    /**
     * Stops a running design animation when its holder is recycled.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Only the design list binds AnimationDrawables, so it is the only kind handled here.
        // Stopping the drawable keeps an off-screen animation from running on after its holder is
        // reused.
        switch (this.kind) {
            case 0:
                DesignViewHolder designViewHolder= (DesignViewHolder) viewHolder;
                Drawable drawable=designViewHolder.image.getDrawable();

                if(drawable instanceof AnimationDrawable){
                    ((AnimationDrawable)drawable).stop();
                }
                break;
        }
    }

    /**
     * Inflates the item layout of the current list and returns its holder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item of a kind uses one layout and one holder type. The
        // design slots for "add" and "done" share the item layout and differ only in what
        // onBindViewHolder puts into them.
        switch (this.kind) {
            case 1:
                return new WallpaperViewHolder(this, IntentFactory.inflate(parent, R.layout.mix_theme_wallpaper, parent, false));

            case 2:
                return new app.wallpaper.WallpaperViewHolder(this, IntentFactory.inflate(parent, R.layout.widget_wallpaper_interior_design, parent, false));

            default:
                return new LogoViewHolder(this, IntentFactory.inflate(parent, R.layout.view_holder_item_row_icons_apps, parent, false));

            case 0:
                View view = IntentFactory.inflate(parent, R.layout.widget_item_design, parent, false);
                return new DesignViewHolder(view);
        }
    }
}
