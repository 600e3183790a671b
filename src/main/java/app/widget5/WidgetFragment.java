/*
 * Builds and runs one page of a widget desktop. The page is a ConstraintLayout container holding a
 * background image, an animation view, two optional edge views, and four percentage guidelines for
 * each widget; the widgets come from the host activity and are handed to a Lifecycle_FragmentBase.
 * Dragging drives most of the logic: a drop turns the drop point into fractional bounds clamped to
 * 0..1 and either sends them to SaveLoad_Service or re-adds a moved widget at once. An edit panel
 * and a button panel are created on demand and read their target from SaveLoad_Service.firstMap.
 * Static state is shared with other pages and classes (dragWidget, touchCancelled,
 * Custom_Pager.swipeLocked, MyMethods.editMode). onAttach must run before onCreateView, and
 * container and activity are only usable between onCreateView/onAttach and onDestroyView/onDetach.
 */
package app.widget5;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import app.service.tasks.DialogDismissListener;
import app.service.tasks.ItemSelectedListener;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import ui.FontLoader;
import app.widget3.BorderedConstraintLayout;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.NextButtonView;
import app.widget3.LayoutParcel;
import sorting.AppSortComparator;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.AnimationImageView;
import com.talvotro.motorcar.SupportClass.Skin_Layout;
import com.talvotro.motorcar.ViewPager.Custom_Pager;
import com.talvotro.motorcar.ViewPager.Lifecycle_FragmentBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * The fragment listens to its own container for drags and touches, and to the four control buttons
 * for touches; onLongClick only consumes the event.
 */
public class WidgetFragment extends Fragment
        implements View.OnDragListener, View.OnLongClickListener, View.OnTouchListener
{
    /**
     * Page index read from the "Fragment_ID" argument; it selects the background and widgets, is
     * stamped into cellColumn of dropped widgets, and is written to SaveLoad_Service.retryCount on
     * every resume.
     */
    public int fragmentId;
    public Speed_Activity activity;
    /**
     * Static and shared by all pages; clearEditMode sets it to true after it dispatches its
     * synthetic cancel event.
     */
    public static boolean touchCancelled;
    /**
     * Static so that the page that started a move and the page that receives the drop see the same
     * object: the move button stores a copy here, a change_widget drop clears it, and
     * ACTION_DRAG_ENDED restores it only on the page whose fragmentId equals its cellColumn.
     */
    public static ElementSettings dragWidget;
    /**
     * Set from the same context as activity, and cast back to Speed_Activity throughout, so the
     * host must be a Speed_Activity that also implements ItemSelectedListener.
     */
    public ItemSelectedListener itemListener;
    public VolumeSwipeLayout container;
    public LocalBroadcastManager broadcastManager;
    /**
     * currentPackage is the running application's package; findWidgetAt compares it with the three
     * fixed package names set in onCreateView.
     */
    public String currentPackage, mainPackage, huaweiPackage, freePackage;
    public Lifecycle_FragmentBase lifecycleBase;
    public FragmentManager ownerFragmentManager;
    /**
     * Checked in onResume, which re-tints the background once and clears the flag.
     */
    public boolean needsColorUpdate = false;
    /**
     * Two receivers on this fragment: colorReceiver is always registered for "Color_Update" in
     * onStart, fragmentReceiver for "Fragment_Update" only in edit mode.
     */
    public final SkinBroadcastReceiver colorReceiver = new SkinBroadcastReceiver(this, 0);
    public final SkinBroadcastReceiver fragmentReceiver = new SkinBroadcastReceiver(this, 1);

    /**
     * Created only when the "assistance_switching" preference is on at view creation, so both stay
     * null otherwise; onStart removes them if the preference has since been turned off.
     */
    public NextButtonView topWidgetView, butWidgetView;
    /**
     * The four buttons are filled in by getButtonLayout each time it inflates the panel;
     * findWidgetAt returns fallbackView when an edit-mode hit lands on a LinearLayout.
     */
    public View removeButton, editButton, moveButton, confirmButton, fallbackView;

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);

        // activity is only assigned for a Speed_Activity host; every later method dereferences it,
        // so other hosts fail on first use.
        if(context instanceof Speed_Activity)
            activity = (Speed_Activity)context;

        // Attaching to a context without ItemSelectedListener throws, so the fragment can never
        // run without itemListener.
        if(context instanceof ItemSelectedListener)
        {
            itemListener = (ItemSelectedListener) context;
        } else
        {
            throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, fragmentId keeps its default of 0.
        if(getArguments() != null)
            fragmentId = getArguments().getInt("Fragment_ID");

        // The child fragment manager and the lifecycle observer are created eagerly here;
        // getOwnerFragmentManager and getLifecycleBase build the same objects lazily if these
        // fields are ever null.
        ownerFragmentManager = this.getChildFragmentManager();
        lifecycleBase = new Lifecycle_FragmentBase(this.getOwnerFragmentManager(), this);
        getLifecycle().addObserver(lifecycleBase);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every other method works on this container. onDestroyView sets it to null, and nothing may use it
        // after that.
        this.container = new VolumeSwipeLayout(this, activity);

        // The id and tag identify the page root; this fragment handles both touch and drag events
        // on it, so releases on empty space also reach onTouch.
        this.container.setId(R.id.widget_fragment);
        this.container.setTag("fragment_base");
        this.container.setOnTouchListener(this);
        this.container.setOnDragListener(this);

        mainPackage = "com.talvotro.motorcar";
        huaweiPackage = "com.talvotro.motorcar.huawei";
        freePackage = "com.talvotro.motorcar.free";
        // Read at view creation because findWidgetAt needs it before any widget can be hit-tested.
        currentPackage = activity.getApplicationContext().getPackageName();

        // Null when the page has no stored background; the image and animation views are then left
        // empty.
        LayoutParcel wallPaper = ((Speed_Activity) itemListener).findBackgroundById(fragmentId);

        AppCompatImageView baseBackground = new AppCompatImageView(activity);
        baseBackground.setId(R.id.base_background);

        // A zero size with all four sides tied to the parent (id 0) makes the view fill the
        // container; the background is added first so everything added later draws above it.
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams vp3 = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(0, 0);
        vp3.leftToLeft = 0;
        vp3.topToTop = 0;
        vp3.rightToRight = 0;
        vp3.bottomToBottom = 0;

        baseBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        baseBackground.setLayoutParams(vp3);
        this.container.addView(baseBackground);

        // Added right after the background, so frames drawn by this view sit above the static
        // image and below all widgets.
        AnimationImageView animationBackground = new AnimationImageView(activity);
        animationBackground.setId(R.id.base_animation);

        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams vp4 = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(0, 0);
        vp4.leftToLeft = 0;
        vp4.topToTop = 0;
        vp4.rightToRight = 0;
        vp4.bottomToBottom = 0;

        animationBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        animationBackground.setLayoutParams(vp4);
        this.container.addView(animationBackground);

        SharedPreferences pref = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // Defaults to true when the preference was never written.
        if(pref.getBoolean("assistance_switching", true))
        {
            Display display = activity.getWindowManager().getDefaultDisplay();
            // Only two cases are told apart: rotation 0 and any other rotation.
            int rotation = display.getOrientation();

            androidx.constraintlayout.widget.ConstraintLayout.LayoutParams vp5 = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(0, 0);
            // The edge view height is a share of the container height; for a 1000 px tall
            // container that is 20 px at rotation 0 and 50 px otherwise.
            if(rotation == Surface.ROTATION_0)
                vp5.matchConstraintPercentHeight = 0.02f;
            else
                vp5.matchConstraintPercentHeight = 0.05f;

            topWidgetView = new NextButtonView(activity);
            topWidgetView.setLayoutParams(vp5);
            topWidgetView.setVisibility(View.INVISIBLE);
            // The tags "top" and "but" are the only way the two otherwise identical edge views can
            // be told apart later.
            topWidgetView.setTag("top");

            androidx.constraintlayout.widget.ConstraintLayout.LayoutParams vp6 = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(0, 0);
            if(rotation == Surface.ROTATION_0)
                vp6.matchConstraintPercentHeight = 0.02f;
            else
                vp6.matchConstraintPercentHeight = 0.05f;

            butWidgetView = new NextButtonView(activity);
            butWidgetView.setLayoutParams(vp6);
            butWidgetView.setVisibility(View.INVISIBLE);
            butWidgetView.setTag("but");

            this.container.addView(topWidgetView);
            this.container.addView(butWidgetView);
        }

        if(wallPaper != null)
        {
            // value holds the wallpaper name and name holds the animation folder, so both views
            // are set from the same record.
            setWallpaper(wallPaper.value);
            setAnimationFolder(wallPaper.name);
        }

        ArrayList<ElementSettings> list = ((Speed_Activity) itemListener).getWidgetsByType(fragmentId);
        // Sorting fixes the order of addWidget calls and therefore the order in which each
        // widget's views are added to the container.
        Collections.sort(list, new AppSortComparator(23));

        for(int w = 0; w < list.size(); w++)
        {
            addWidget(list.get(w));
        }

        return this.container;
    }

    // Four guidelines bound the widget; their ids are stored in the settings so they are reused.
    public final void addWidget(ElementSettings data)
    {
        Guideline startPoint = new Guideline(activity);
        int ids0;
        // A stored id of -1 means none yet; the new id is written back into the settings so that
        // the move button can later find and remove this guideline by id.
        if (data.viewId != -1)
            ids0 = data.viewId;
        else
        {
            ids0 = View.generateViewId();
            data.viewId = ids0;
        }
        startPoint.setId(ids0);
        // -2 is WRAP_CONTENT; a guideline's position comes only from orientation and guidePercent.
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams layoutParams = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(-2, -2);
        // Orientation 1 is vertical: this guideline marks the left edge at fraction weightX.
        layoutParams.orientation = 1;
        layoutParams.guidePercent = data.weightX;
        startPoint.setLayoutParams(layoutParams);

        Guideline topPoint = new Guideline(activity);
        int ids1;
        if (data.startConstraint != -1)
            ids1 = data.startConstraint;
        else
        {
            ids1 = View.generateViewId();
            data.startConstraint = ids1;
        }
        topPoint.setId(ids1);
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams layoutParams2 = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(-2, -2);
        // Orientation 0 is horizontal: this guideline marks the top edge at fraction weightY.
        layoutParams2.orientation = 0;
        layoutParams2.guidePercent = data.weightY;
        topPoint.setLayoutParams(layoutParams2);

        Guideline endPoint = new Guideline(activity);
        int ids2;
        if (data.endConstraint != -1)
            ids2 = data.endConstraint;
        else
        {
            ids2 = View.generateViewId();
            data.endConstraint = ids2;
        }
        // weightWidth is used as the right edge fraction, not a width; for example weightX 0.2 and
        // weightWidth 0.5 give a widget spanning 30 % of the page.
        endPoint.setId(ids2);
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams layoutParams3 = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(-2, -2);
        layoutParams3.orientation = 1;
        layoutParams3.guidePercent = data.weightWidth;
        endPoint.setLayoutParams(layoutParams3);

        Guideline bottomPoint = new Guideline(activity);
        int ids3;
        if (data.topConstraint != -1)
            ids3 = data.topConstraint;
        else
        {
            ids3 = View.generateViewId();
            data.topConstraint = ids3;
        }
        // This bottom-edge guideline is stored under topConstraint, while the left, top and right
        // guidelines use viewId, startConstraint and endConstraint; the move handler removes all
        // four by these same fields.
        bottomPoint.setId(ids3);
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams layoutParams4 = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(-2, -2);
        layoutParams4.orientation = 0;
        layoutParams4.guidePercent = data.weightHeight;
        bottomPoint.setLayoutParams(layoutParams4);

        container.addView(startPoint);
        container.addView(topPoint);
        container.addView(endPoint);
        container.addView(bottomPoint);

        // The guidelines draw nothing themselves; the settings and the container's id are then
        // handed to the lifecycle base.
        getLifecycleBase().addFragment(container.getId(), data);
    }

    public final void setWallpaper(String nameWallpaper)
    {
        // Null if the view hierarchy lacks the background view, in which case both branches below
        // do nothing.
        AppCompatImageView wallpaper = container.findViewById(R.id.base_background);

        SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        WallpaperManager wallpaperManager = (WallpaperManager)activity.getSystemService(Context.WALLPAPER_SERVICE);
        WallpaperInfo info = null;
        if(wallpaperManager != null)
        {
            // WallpaperManager returns wallpaper info only while a live wallpaper is active, so
            // info != null means one is running.
            info = wallpaperManager.getWallpaperInfo();
        }

        // When the user prefers the live wallpaper and one is active, the page image is cleared
        // rather than drawn over it.
        if(preferences.getBoolean("Live_Walpaper", false) && info != null)
        {
            if(wallpaper != null)
            {
                if(wallpaper.getDrawable() != null)
                {
                    wallpaper.setImageDrawable(null);
                }
            }
        }
        else
        {
            if(wallpaper != null)
            {
                if (nameWallpaper != null)
                {
                    // Names containing "CLImages" refer to images stored in the app's image directory.
                    int count = 0, index = 0;
                    // Each hit moves index 8 characters past the match, the length of "CLImages",
                    // so the search continues after it; only whether count is above zero is used.
                    while (index != -1)
                    {
                        index = nameWallpaper.indexOf("CLImages", index);

                        if (index != -1)
                        {
                            index += 8;
                            count++;
                        }
                    }

                    if (count > 0)
                    {
                        ContextWrapper contextWrapper = new ContextWrapper(activity);
                        File directory = contextWrapper.getDir("imageDir", Context.MODE_PRIVATE);
                        // The name is resolved as a path inside the private "imageDir" directory.
                        File file = new File(directory, nameWallpaper);

                        // The current drawable is the placeholder, so the old image stays visible
                        // while loading; disk caching is off so a file rewritten under the same
                        // name is decoded again.
                        Glide.with(this).load(file).apply(new RequestOptions().placeholder(wallpaper.getDrawable()).diskCacheStrategy(DiskCacheStrategy.NONE).format(DecodeFormat.PREFER_ARGB_8888)).into(wallpaper);

                    } else if (nameWallpaper.equals("color"))
                    {
                        // The gray fill is only a base that applyColor then tints with the
                        // "color_wallpaper" preference, which defaults to 0.
                        ColorDrawable colorDrawable = new ColorDrawable();
                        colorDrawable.setColor(Color.GRAY);
                        wallpaper.setImageDrawable(colorDrawable);
                        FontLoader.applyColor(wallpaper, activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_wallpaper", 0), ((Speed_Activity) itemListener).getThemeResources());
                    } else if (nameWallpaper.equals("none"))
                    {
                        wallpaper.setImageDrawable(null);
                    } else
                    {
                        // Any other name is a drawable in the theme package's resources;
                        // getIdentifier returns 0 when none exists, and that clears the image.
                        int id = ((Speed_Activity) itemListener).getThemeResources().getIdentifier(nameWallpaper, "drawable", MyMethods.themePackage);
                        if (id != 0)
                        {
                            Drawable drawable = ((Speed_Activity) itemListener).getThemeResources().getDrawable(id);
                            if (drawable != null)
                            {
                                wallpaper.setImageDrawable(drawable);
                                // Below API 28 the image view is switched to a software layer
                                // before it is tinted.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                                    wallpaper.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                                FontLoader.applyColor(wallpaper, activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_wallpaper", 0), ((Speed_Activity) itemListener).getThemeResources());
                            } else
                            {
                                wallpaper.setImageDrawable(null);
                            }
                        } else
                        {
                            wallpaper.setImageDrawable(null);
                        }
                    }
                } else
                {
                    wallpaper.setImageDrawable(null);
                }
            }
        }
    }

    public final void setAnimationFolder(String aniPath)
    {
        AnimationImageView animationBaseView = container.findViewById(R.id.base_animation);

        // A null path leaves the current folder untouched, while the literal text "null" clears
        // it.
        if(aniPath != null && animationBaseView != null)
        {
            if(aniPath.equals("null"))
                animationBaseView.setFolderPath(null);
            else
                animationBaseView.setFolderPath(aniPath);
        }

    }

    @Override
    public final boolean onDrag(View v, DragEvent event)
    {
        switch (event.getAction())
        {
            case DragEvent.ACTION_DROP:
                // Only the first clip item is read; its Intent carries either full settings for a
                // new widget or a change_widget request for a moved one.
                ClipData.Item item = event.getClipData().getItemAt(0);

                Intent intent = item.getIntent();
                intent.setExtrasClassLoader(ElementSettings.class.getClassLoader());
                // The class loader must be set before reading the parcelable, or the extras cannot
                // rebuild ElementSettings.
                ElementSettings data = intent.getParcelableExtra("SaveLoadConteiner");

                if(data != null)
                {
                    // Every newly dropped widget starts with bottomConstraint 0.
                    data.bottomConstraint = 0;

                    intent.setExtrasClassLoader(ModuleElement.class.getClassLoader());
                    ModuleElement module = intent.getParcelableExtra("SaveLoadModuleElement");

                    float xDrop = event.getX();
                    float yDrop = event.getY();

                    // The drop point becomes a fraction of the container, e.g. x 540 in a 1080 px
                    // wide page gives 0.5.
                    float curentWeightX = xDrop / container.getWidth();
                    float curentWeightY = yDrop / container.getHeight();

                    // The activity's base layout size is the reference for turning the widget's
                    // pixel size into fractions, but neither side may be under a tenth of the drop
                    // view's size, which also keeps the divisor above zero.
                    int[] layoutSize = new int[]{((Speed_Activity) itemListener).baseLayout.getWidth(), ((Speed_Activity) itemListener).baseLayout.getHeight()};

                    if (layoutSize[0] < v.getWidth() / 10)
                        layoutSize[0] = v.getWidth() / 10;
                    if (layoutSize[1] < v.getHeight() / 10)
                        layoutSize[1] = v.getHeight() / 10;

                    // visibility and alpha serve as the widget's width and height in pixels: 300
                    // over a 1200 px layout gives a width fraction of 0.25.
                    float baseWidth = (float) data.visibility / layoutSize[0];
                    float baseHeight = (float) data.alpha / layoutSize[1];

                    // Centre the widget on the drop point and keep it inside the page.
                    float startWeightX = curentWeightX - (baseWidth / 2);
                    float startWeightY = curentWeightY - (baseHeight / 2);
                    float endWeightX = curentWeightX + (baseWidth / 2);
                    float endWeightY = curentWeightY + (baseHeight / 2);

                    data.weightX = startWeightX;
                    data.weightY = startWeightY;
                    data.weightWidth = endWeightX;
                    data.weightHeight = endWeightY;

                    data.cellColumn = fragmentId;

                    // An edge outside the page shifts the box back in while keeping its size:
                    // start 0.775 and end 1.025 become weightX 0.75 and weightWidth 1; start -0.1
                    // and end 0.15 become weightX 0 and weightWidth 0.25.
                    if (startWeightX < 0)
                    {
                        data.weightWidth = endWeightX - startWeightX;
                        data.weightX = 0;
                    }
                    if (endWeightX > 1)
                    {
                        data.weightX = startWeightX - (endWeightX - 1);
                        data.weightWidth = 1;
                    }
                    if (startWeightY < 0)
                    {
                        data.weightHeight = endWeightY - startWeightY;
                        data.weightY = 0;
                    }
                    if (endWeightY > 1)
                    {
                        data.weightY = startWeightY - (endWeightY - 1);
                        data.weightHeight = 1;

                    }

                    // These clamps handle a box larger than the page, which the shifts above would
                    // push past the other edge.
                    if (data.weightX < 0)
                        data.weightX = 0;
                    if (data.weightY < 0)
                        data.weightY = 0;

                    if (data.weightWidth > 1)
                        data.weightWidth = 1;
                    if (data.weightHeight > 1)
                        data.weightHeight = 1;

                    // This page adds nothing itself for a new widget; the settings and module go
                    // to SaveLoad_Service with action code 3.
                    Intent serviceIntent2 = new Intent(activity, SaveLoad_Service.class);
                    serviceIntent2.putExtra("actionBD", 3);
                    serviceIntent2.putExtra("SaveLoadConteiner", data);
                    serviceIntent2.putExtra("SaveLoadModuleElement", module);
                    activity.startService(serviceIntent2);
                }
                else
                {
                    if (intent.getStringExtra("TipWidget") != null && intent.getStringExtra("TipWidget").equals("change_widget"))
                    {
                        // Clearing dragWidget first stops the ACTION_DRAG_ENDED handler on the
                        // source page from restoring the widget a second time.
                        dragWidget = null;

                        // The id is the edit panel's tag set by the move button and defaults to 0
                        // if missing.
                        int id = intent.getIntExtra("id", 0);
                        ElementSettings saveLoad = ((Speed_Activity) itemListener).getWidgetAt(id);

                        saveLoad.cellColumn = fragmentId;

                        float xDrop = event.getX();
                        float yDrop = event.getY();

                        float curentWeightX = xDrop / container.getWidth();
                        float curentWeightY = yDrop / container.getHeight();

                        // The moved widget keeps its previous size as fractions and is only
                        // re-centred on the drop point, with the same shifting and clamping as a
                        // new widget.
                        float wWidth = saveLoad.weightWidth - saveLoad.weightX;
                        float wHeight = saveLoad.weightHeight - saveLoad.weightY;

                        float startWeightX = curentWeightX - (wWidth / 2);
                        float startWeightY = curentWeightY - (wHeight / 2);
                        float endWeightX = curentWeightX + (wWidth / 2);
                        float endWeightY = curentWeightY + (wHeight / 2);

                        saveLoad.weightX = startWeightX;
                        saveLoad.weightY = startWeightY;
                        saveLoad.weightWidth = endWeightX;
                        saveLoad.weightHeight = endWeightY;

                        if (startWeightX < 0)
                        {
                            saveLoad.weightWidth = endWeightX - startWeightX;
                            saveLoad.weightX = 0;
                        }
                        if (endWeightX > 1)
                        {
                            saveLoad.weightX = startWeightX - (endWeightX - 1);
                            saveLoad.weightWidth = 1;
                        }
                        if (startWeightY < 0)
                        {
                            saveLoad.weightHeight = endWeightY - startWeightY;
                            saveLoad.weightY = 0;
                        }
                        if (endWeightY > 1)
                        {
                            saveLoad.weightY = startWeightY - (endWeightY - 1);
                            saveLoad.weightHeight = 1;

                        }

                        if (saveLoad.weightX < 0)
                            saveLoad.weightX = 0;
                        if (saveLoad.weightY < 0)
                            saveLoad.weightY = 0;

                        if (saveLoad.weightWidth > 1)
                            saveLoad.weightWidth = 1;
                        if (saveLoad.weightHeight > 1)
                            saveLoad.weightHeight = 1;

                        SaveLoad_Service.sharedCount = 0;

                        // The getters create the panels when absent, so these two calls plus the
                        // removals always leave the page with no edit or button panel.
                        Skin_Layout skinLayout = getSkinLayout();
                        LinearLayout buttonLayout = getButtonLayout();

                        container.removeView(skinLayout);
                        container.removeView(buttonLayout);

                        // The widget is re-added on this page at once, reusing its stored
                        // guideline ids, before the service is told with action code 8.
                        addWidget(saveLoad);

                        Intent serviceIntent2 = new Intent(getContext(), SaveLoad_Service.class);
                        serviceIntent2.putExtra("actionBD", 8);
                        serviceIntent2.putExtra("SaveLoadConteiner", saveLoad);
                        activity.startService(serviceIntent2);
                    }
                }
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                // A widget dragged from this page and not dropped anywhere is put back.
                if (dragWidget != null && dragWidget.cellColumn == fragmentId)
                {
                    SaveLoad_Service.sharedCount = 0;

                    Skin_Layout skinLayout = getSkinLayout();
                    LinearLayout buttonLayout = getButtonLayout();

                    container.removeView(skinLayout);
                    container.removeView(buttonLayout);

                    addWidget(dragWidget);
                    dragWidget = null;
                }
                ((Speed_Activity) itemListener).applyPanelActions(null, "top_edit_mode", null, null, null, null, null);
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                ((Speed_Activity) itemListener).applyPanelActions(null, null, "remove", "remove", null, null, null);
                break;

            default:
                break;
        }

        // Returning true for every action, including ACTION_DRAG_STARTED, is what keeps the
        // container receiving the later drop and end events.
        return true;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Each time a page resumes, its id replaces the previous value in this static field.
        SaveLoad_Service.retryCount = fragmentId;

        SharedPreferences.Editor editor = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit();
        // The page position of this fragment's background, when it has one, is stored under FragmentPosition.
        LayoutParcel background = ((Speed_Activity) itemListener).findBackgroundById(fragmentId);
        // Pages without a background leave the stored position unchanged.
        if(background != null)
            editor.putInt("FragmentPosition", background.top).apply();

        // The tint is re-applied from the current preference only when the flag was set while the
        // page was not resumed.
        if(needsColorUpdate)
        {
            AppCompatImageView baseBackground = container.findViewById(R.id.base_background);
            if(baseBackground != null)
                FontLoader.applyColor(baseBackground, activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_wallpaper", 0), ((Speed_Activity) itemListener).getThemeResources());
            needsColorUpdate = false;
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        // The panels are removed directly rather than through the getters, which would create them
        // first.
        if(MyMethods.editMode)
        {
            Skin_Layout skinLayout = container.findViewById(R.id.Item_Edit);
            if (skinLayout != null)
                container.removeView(skinLayout);

            LinearLayout buttonLayout = container.findViewById(R.id.button_layout);
            if (buttonLayout != null)
                container.removeView(buttonLayout);
        }
    }

    public final void Q()
    {

    }

    @Override
    public final void onStart()
    {
        super.onStart();

        SharedPreferences pref = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // The edge views may have been added under an earlier preference value, so they are
        // removed here if it is now off.
        if(!pref.getBoolean("assistance_switching", true))
        {
            if(topWidgetView != null)
                container.removeView(topWidgetView);
            if(butWidgetView != null)
                container.removeView(butWidgetView);
        }

        // Fragment_Update is only handled while edit mode was on at start; colour updates are
        // always handled.
        if(MyMethods.editMode)
        {
            IntentFilter filtff2 = new IntentFilter("Fragment_Update");
            getBroadcastManager().registerReceiver(fragmentReceiver, filtff2);
        }

        IntentFilter filtff3 = new IntentFilter("Color_Update");
        getBroadcastManager().registerReceiver(colorReceiver, filtff3);
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        // LocalBroadcastManager ignores a receiver it does not hold, so both can be unregistered
        // even when fragmentReceiver was never registered.
        getBroadcastManager().unregisterReceiver(fragmentReceiver);
        getBroadcastManager().unregisterReceiver(colorReceiver);
        // Drops every callback and message still queued on this fragment's handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onSaveInstanceState(Bundle b)
    {
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // After this the container field is null; any method that reaches container, including the
        // static helpers, must not run until a new view is created.
        container.setOnTouchListener(null);
        container = null;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        // Clearing these ends use of the host; getBroadcastManager would fetch a new manager from
        // activity, which is now null.
        activity = null;
        itemListener = null;
        broadcastManager = null;
    }

    public final LocalBroadcastManager getBroadcastManager()
    {
        // Created lazily from activity on first use and kept until onDetach.
        if(broadcastManager == null)
            broadcastManager = LocalBroadcastManager.getInstance(activity);

        return broadcastManager;
    }

    public final FragmentManager getOwnerFragmentManager()
    {
		if(ownerFragmentManager == null)
            ownerFragmentManager = getChildFragmentManager();
        return ownerFragmentManager;
    }

    public final Lifecycle_FragmentBase getLifecycleBase()
    {
    	// Re-creating the base also registers it again as a lifecycle observer.
    	if(lifecycleBase == null)
        {
    		lifecycleBase = new Lifecycle_FragmentBase(getOwnerFragmentManager(), this);
    		getLifecycle().addObserver(lifecycleBase);
        }
    	return lifecycleBase;
    }

    @Override
    public final boolean onLongClick(View button)
    {
        return true;
    }
	
	// Starts a delayed transition on the container unless one is already pending for it.
	public final void animateOnLayout(View target, String mod)
    {
        Transition transition = new AutoTransition();
        // The listener receives the target view and mode, so work after the layout change can be
        // tied to them.
        transition.addListener(new FragmentTransitionListener(this, target, mod));

        VolumeSwipeLayout sceneRoot = container;
        // While the container already has a pending transition, a further call adds no transition.
        TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }

    /**
     * The two coordinates are pixel positions in the container's space, matching the hit
     * rectangles of its children; the loop runs from the last child down, so the most recently
     * added widget wins an overlap.
     */
    public static View findWidgetAt(WidgetFragment fragment, int curentWeightX, int curentWeightY)
    {
        View selectedView = null;

        // The full hit test runs only under the main or huawei package while FontLoader.unlocked
        // is set.
        if ((fragment.currentPackage.equals(fragment.mainPackage) && FontLoader.unlocked) || (fragment.currentPackage.equals(fragment.huaweiPackage) && FontLoader.unlocked))
        {
            // Starting at getChildCount() touches one index past the last child; getChildAt
            // returns null there, which fails every instanceof test.
            for (int w = fragment.container.getChildCount(); w >= 0; w--)
            {
                View child = fragment.container.getChildAt(w);

                if (child instanceof BorderedConstraintLayout)
                {
                    Rect rect = new Rect();
                    child.getHitRect(rect);

                    if(rect.contains(curentWeightX, curentWeightY))
                    {
                        selectedView = child;
                        break;
                    }
                }
                else if (MyMethods.editMode && child instanceof LinearLayout)
                {
                    Rect rect = new Rect();
                    child.getHitRect(rect);

                    if(rect.contains(curentWeightX, curentWeightY))
                    {
                        selectedView = fragment.fallbackView;
                        break;
                    }
                }
            }
        } else
        {
            // Outside the full hit-test condition, edit mode shows a dialog and returns null,
            // while normal mode still hit-tests widgets only.
            if(MyMethods.editMode)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setPositiveButton("Ok", new DialogClickHandler(fragment, 0));

                builder.setNegativeButton(R.string.Cansel, new DialogDismissListener(9));

                builder.setNeutralButton("Site", new DialogClickHandler(fragment, 1));

                AlertDialog dialog = builder.create();
                // Packages other than mainPackage and freePackage get the uncorrected_widget
                // message; those two get corrupted_widget.
                if (!fragment.currentPackage.equals(fragment.mainPackage) && !fragment.currentPackage.equals(fragment.freePackage))
                    dialog.setMessage(fragment.getString(R.string.uncorrected_widget));
                else
                    dialog.setMessage(fragment.getString(R.string.corrupted_widget));

                dialog.show();
            }
            else
            {
                for (int w = fragment.container.getChildCount(); w >= 0; w--)
                {
                    View child = fragment.container.getChildAt(w);

                    if (child instanceof BorderedConstraintLayout)
                    {
                        Rect rect = new Rect();
                        child.getHitRect(rect);

                        if(rect.contains(curentWeightX, curentWeightY))
                        {
                            selectedView = child;
                            break;
                        }
                    }
                }
            }
        }

        return selectedView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // Raw action values are compared, so only single-pointer down, up and cancel codes match;
        // other actions fall to the return.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                switch(v.getId())
                {
                    // Pressing the move button starts a drag that carries change_widget and the
                    // edit panel's tag, then removes the widget from this page; the drop handler
                    // or ACTION_DRAG_ENDED adds it back.
                    case R.id.moveButton:
                    {
                        // Paging stays locked until an up or cancel event reaches this method.
                        Custom_Pager.swipeLocked = true;
                        ((Speed_Activity) itemListener).applyPanelActions(null, "remove_panel", null, null, null, null, null);
                        Intent intention = new Intent();
                        intention.putExtra("TipWidget", "change_widget");
                        // The edit panel's tag is the key into SaveLoad_Service.firstMap;
                        // clearEditMode sets it to data.cellRow.
                        intention.putExtra("id", (Integer)getSkinLayout().getTag());

                        ClipData intent = ClipData.newIntent("Widget", intention);

                        Integer tag = (Integer)getSkinLayout().getTag();
                        ElementSettings data = (ElementSettings) SaveLoad_Service.firstMap.get(tag);
                        // A copy is kept so that ACTION_DRAG_ENDED can re-add the widget if the
                        // drag is not dropped on a page.
                        dragWidget = data.copy();

                        // The widget's view is found by the id held in data.rotation, and that
                        // view supplies the drag shadow.
                        View draggedEgg = container.findViewById(data.rotation);

                        draggedEgg.startDrag(intent, new View.DragShadowBuilder(draggedEgg), v, 0);

                        // All four guidelines and both panels are removed by the stored ids,
                        // matching what addWidget created.
                        lifecycleBase.removeFragment(container.getId(), data);
                        container.removeView(container.findViewById(R.id.Item_Edit));
                        container.removeView(container.findViewById(data.viewId));
                        container.removeView(container.findViewById(data.startConstraint));
                        container.removeView(container.findViewById(data.endConstraint));
                        container.removeView(container.findViewById(data.topConstraint));
                        container.removeView(getButtonLayout());
                        break;
                    }
                    // The other buttons only lock paging on press; their work happens on release.
                    case R.id.confirmButton:
                    case R.id.editButton:
                    case R.id.removeButton:
                    {
                        Custom_Pager.swipeLocked = true;
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                switch(v.getId())
                {
                    // Confirming sends the settings selected by the edit panel's tag to
                    // SaveLoad_Service with action code 7.
                    case R.id.confirmButton:
                    {
                        Intent intent = new Intent(activity, SaveLoad_Service.class);
                        intent.putExtra("actionBD", 7);
                        Integer id = (Integer)getSkinLayout().getTag();

                        ElementSettings data = (ElementSettings) SaveLoad_Service.firstMap.get(id);

                        intent.putExtra("SaveLoadConteiner", data);
                        activity.startService(intent);
                        break;
                    }
                    case R.id.editButton:
                    {
                        ((Speed_Activity) itemListener).applyPanelActions(null, null, "elements_edit", "widgets_edit", null, null, null);
                        getSkinLayout().setVisibility(View.INVISIBLE);
                        container.removeView(getButtonLayout());
                        break;
                    }
                    case R.id.removeButton:
                    {
                        ((Speed_Activity) itemListener).applyPanelActions(null, null, "remove", "maket_backgraund", null, null, null);
                        getSkinLayout().setVisibility(View.INVISIBLE);
                        container.removeView(getButtonLayout());
                        break;
                    }
                }
                // falls through: releasing a button also unlocks paging
            }
            // Touches on the container itself also end here on release, so paging unlocks and the
            // desktop panel returns to its skin for any page touch, not just buttons.
            case MotionEvent.ACTION_CANCEL:
            {
                Custom_Pager.swipeLocked = false;
                ((Speed_Activity) itemListener).desktopPanel.animateToSkin();
                break;
            }
        }
        // Every event is consumed, so neither the container nor the buttons pass touches on.
        return true;
    }

    public final Skin_Layout getSkinLayout()
    {
        // Reuse depends on the edit_panel root carrying the id Item_Edit; callers use this both to
        // read the tag and to make sure the panel exists.
        Skin_Layout editView = container.findViewById(R.id.Item_Edit);
        if (editView == null)
        {
            editView = (Skin_Layout)getLayoutInflater().inflate(R.layout.edit_panel, container, false);
            container.addView(editView);
        }
        return editView;
    }

    public final LinearLayout getButtonLayout()
    {
        LinearLayout buttonLayout = container.findViewById(R.id.button_layout);
        if (buttonLayout == null)
        {
            int buttonSize;
            // Buttons are square with a side of one ninth of the container's shorter side, e.g.
            // 1080 x 1920 gives 120 px.
            if (container.getWidth() > container.getHeight())
                buttonSize = container.getHeight() / 9;
            else
                buttonSize = container.getWidth() / 9;

            // The panel is created without a parent so that the button sizes can be set on its
            // layout params before it is added.
            buttonLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.control_button_panel, container, false);

            confirmButton = buttonLayout.findViewById(R.id.confirmButton);
            confirmButton.setOnTouchListener(this);
            ViewGroup.LayoutParams params = confirmButton.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;

            editButton = buttonLayout.findViewById(R.id.editButton);
            editButton.setOnTouchListener(this);
            params = editButton.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;

            removeButton = buttonLayout.findViewById(R.id.removeButton);
            removeButton.setOnTouchListener(this);
            params = removeButton.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;

            moveButton = buttonLayout.findViewById(R.id.moveButton);
            moveButton.setOnTouchListener(this);
            params = moveButton.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;

            container.addView(buttonLayout);
        }
        return buttonLayout;
    }

    /**
     * Built when the fragment object is created; onStop clears all of its pending work.
     */
    public final Handler handler = new Handler();

    public static void clearEditMode(WidgetFragment fragment, ElementSettings data)
    {
        Skin_Layout itemEditView = fragment.container.findViewById(R.id.Item_Edit);
        Skin_Layout tempView = fragment.container.findViewById(R.id.temp_Item_Edit);
        // Outside edit mode this always proceeds; in edit mode it proceeds only when each of the
        // two edit panels is absent or GONE.
        if ((!MyMethods.editMode || itemEditView == null || itemEditView.getVisibility() == View.GONE) &&
                (!MyMethods.editMode || tempView == null || tempView.getVisibility() == View.GONE))
        {
            // The synthetic cancel goes through the container's touch listener, which unlocks
            // paging and resets the desktop panel as a real cancel would.
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);

            if (fragment.container != null)
                fragment.container.dispatchTouchEvent(event);
            touchCancelled = true;

            // The lifecycle base replaces the page's current widget content with this settings
            // object.
            fragment.getLifecycleBase().replaceFragment(fragment.container.getId(), data);

            if (MyMethods.editMode)
            {
                Skin_Layout skinLayout = fragment.getSkinLayout();
                // The tag is the key the move and confirm buttons later use in
                // SaveLoad_Service.firstMap; it is only set while the panel is not GONE.
                if (skinLayout.getVisibility() != View.GONE)
                    skinLayout.setTag(data.cellRow);
            }
        }
    }

    public static String widgetKey(WidgetFragment fragment, int fragmentPosition, ElementSettings settings) {
        // Joins the page position and cellRow, e.g. position 2 and cellRow 5 give "2id5".
        return fragmentPosition + "id" + settings.cellRow;
    }

    public static void showColorPicker(WidgetFragment fragment, View view, String type)
    {
        // A null view shows nothing and starts no sequence.
        if(view != null)
        {
            TapTargetSequence builder = new TapTargetSequence(fragment.activity);

            // A single-step tap-target sequence highlights the view with the type text as its
            // title; the target id is the view's id, and HelpStepListener receives the sequence's
            // callbacks.
            TapTarget params = TapTarget.forView(view, type);
            params.cancelable(true);
            params.drawShadow(true);
            params.outerCircleColor(android.R.color.holo_blue_light);
            params.targetCircleColor(android.R.color.white);
            params.textColor(android.R.color.white);
            params.transparentTarget(true);
            params.targetRadius(20);
            params.id(view.getId());

            TapTarget[] targets = {params};
            builder.targets(targets);
            builder.listener(new HelpStepListener(fragment));
            builder.start();
        }
    }
}
