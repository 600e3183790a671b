/*
 * Shows one music-player module (cover art, title, artist, transport or volume buttons, a time
 * text, a seek bar or seek arc) picked by a ModuleElement, in a themed layout if one exists or
 * else a built-in one. Playback state sits in static fields that every instance reads, so all
 * player modules on screen show the same track, and three WidgetUpdateReceiver instances are
 * registered while the fragment is visible. Clicks and seeks become "run" intent extras sent to
 * whichever player service activeService names. selectService picks that service, checks
 * notification-listener access, may show a permission dialog, and saves the choice under
 * "active_Service". The host must supply activity and itemListener in onAttach before onCreate
 * reads preferences, and receivers are paired: colour in onStart/onStop, the others in
 * onResume/onPause.
 */
package app.playerwidget;

import app.service.tasks.DialogDismissListener;
import app.service.tasks.ItemSelectedListener;
import app.service.tasks.SeekBarHandler;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.choesPlayer;
import com.talvotro.motorcar.playerwidget.NotificationListener;
import com.talvotro.motorcar.playerwidget.NotificationListener14;
import com.talvotro.motorcar.playerwidget.SeekArc;
import com.talvotro.motorcar.playerwidget.acloud_stub_localmusic;
import com.talvotro.motorcar.playerwidget.regular_radio;

import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.callbacks.CallbackDispatcher;

import ui.FontLoader;
import alert.DialogCancelListener;

/**
 * Each instance serves one module slot. Instance fields hold that slot's views, while the static
 * fields hold player state that all instances share.
 */
public class PlayerWidgetFragment extends Fragment implements View.OnClickListener {

    public SeekArc seekArc;
    public AppCompatTextView artistView;
    public AppCompatTextView titleView;
    /**
     * Read in onCreateView and onResume to decide which of the "play" and "stop" icons in the play
     * button is visible.
     */
    public static boolean playing;
    public String lastPlayApp = "";
    /**
     * Package name of the chosen player app, loaded from "Play_app" in onCreate. Empty means none
     * is chosen, which makes onClick open the chooser. The value "Play_app_this" is skipped when
     * onResume loads an app icon.
     */
    public static String playApp = "";
    public static String playClass = "";
    /**
     * Loaded from "control_active" and passed to the chooser activity as an extra.
     */
    public static boolean controlActive = true;
    /**
     * Holds one of "NotificationListener", "NotificationListener14", "regular_radio" or
     * "acloud_stub_localmusic", or null. While it is null, sendServiceCommand and onClick call
     * selectService instead of sending anything. stopActiveService sets it back to null.
     */
    public static String activeService;
    /**
     * The shown text is set from these only when they differ from lastTitle and lastArtist.
     */
    public static String trackTitle = "";
    public static String trackArtist = "";
    /**
     * Null means the cover shows the nullalbumart placeholder. onResume compares it by reference
     * with the drawable the cover already holds.
     */
    public static Drawable albumArt;
    /**
     * A nonzero value means the module is fetched from the activity with getModuleAt. Zero means
     * it is read from the "SaveLoadModuleElement" parcelable argument.
     */
    public int moduleId;
    public SeekBar seekBar;
    public static int playerState;
    public long lastUpdate;
    /**
     * Both this and durationMs are in milliseconds and are read by formatTime.
     */
    public static long positionMs;
    /**
     * Static, so across all instances only one permission dialog is shown until
     * openNotificationSettings clears it.
     */
    public static boolean permissionDialogShown;
    public AppCompatTextView timeView;
    public View rootView;
    public Speed_Activity activity;
    public ItemSelectedListener itemListener;
    public SharedPreferences prefs;
    public static long durationMs;
    public static int pendingCount;
    /**
     * Uptime in milliseconds of the last selectService call made from onCreateView. It is shared
     * by all instances to throttle those calls.
     */
    public static long lastServiceCheck;
    /**
     * Runs the delayed SpeedResetTask after volume clicks and the callback field. onPause removes
     * all of its pending callbacks and messages.
     */
    public final Handler handler = new Handler();
    public boolean resumed;
    /**
     * When set, the next onResume re-reads the title, artist and time colours from "widget_pref"
     * and clears the flag.
     */
    public boolean pendingColorUpdate;
    /**
     * coverView is looked up again by tag "iv_Art" in each updateCoverArt call. albumArtView,
     * tagged "album_art", shows the icon of the chosen player app.
     */
    public AppCompatImageView coverView, albumArtView, nextButton, prevButton;
    public ConstraintLayout playButtonLayout;
    /**
     * The title text currently on screen, compared with the static trackTitle so the view is
     * rewritten only on a change.
     */
    public String lastTitle;
    public String lastArtist;

    /**
     * The second constructor argument tells the three receivers apart. colorReceiver listens for
     * "Color_Update" from onStart, seekBarReceiver for "seekbar_upate" from onResume, and
     * updateReceiver for the APPWIDGET player update action from onResume.
     */
    public WidgetUpdateReceiver updateReceiver;
    public final WidgetUpdateReceiver seekBarReceiver;
    public final WidgetUpdateReceiver colorReceiver;
    public LocalBroadcastManager broadcaster;

    public final Runnable callback = new Runnable() {
        @Override
        public void run() {
            // Posted 500 ms after a track change: shows the new album art once a burst of updates
            // has settled.
            updateCoverArt();
        }
    };
    /**
     * Registered as a field initialiser, so it is in place before the fragment is created, which
     * the Activity Result API requires. Results from the chooser activity go to CallbackDispatcher
     * with code 2.
     */
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(2,
                    this));

    /**
     * The colour and seek-bar receivers are built here. updateReceiver is built only in onCreate.
     */
    public PlayerWidgetFragment() {
        pendingColorUpdate = false;
        lastPlayApp = "";
        lastUpdate = 0;
        lastTitle = "";
        lastArtist = "";
        moduleId = 0;
        resumed = false;
        colorReceiver = new WidgetUpdateReceiver(this, 0);
        seekBarReceiver = new WidgetUpdateReceiver(this, 1);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            itemListener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(new StringBuilder().append(context).append(" must implement MyListFragment.OnItemSelectedListener").toString());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These static values are overwritten from the "Choes_player" preferences each time any
        // player fragment is created.
        prefs = activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE);
        controlActive = prefs.getBoolean("control_active", true);
        playApp = prefs.getString("Play_app", "");
        playClass = prefs.getString("Play_class", "");
        Bundle arguments = getArguments();
        if (arguments != null) {
            moduleId = arguments.getInt("id", 0);
        }
        updateReceiver = new WidgetUpdateReceiver(this, 2);
        broadcaster = LocalBroadcastManager.getInstance(activity);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement moduleElement;
        int resID = 0;
        if (moduleId != 0) {
            Speed_Activity activity = (Speed_Activity) itemListener;
            int i = moduleId;
            moduleElement = activity.getModuleAt(i);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                moduleElement = (ModuleElement) bundle.getParcelable("SaveLoadModuleElement");
            } else {
                moduleElement = null;
            }
        }
        if (moduleElement == null) {
            return null;
        }
        // selectService runs here only if a service was saved earlier and at least 1000 ms of
        // uptime have passed since the last such call. For example, with lastServiceCheck at 5000,
        // an uptime of 5600 skips the call and 6000 runs it. When several modules are created
        // together, only the first one triggers it.
        if (prefs.getString("active_Service", null) != null) {
            long upTimeMillis = SystemClock.uptimeMillis();
            if (upTimeMillis - lastServiceCheck >= 1000) {
                lastServiceCheck = upTimeMillis;
                selectService(false);
            }
        }
        // A themed layout is looked up first, by iconName or else by MyMethods.themeFragmentName + title + "0".
        // The built-in layouts below are used only when that lookup returns 0. Unknown titles get
        // the default layout.
        if (moduleElement.iconName != null) {
            resID = ((Speed_Activity) itemListener).getThemeResources().getIdentifier(moduleElement.iconName, "layout", MyMethods.themePackage);
        } else {
            String sb = MyMethods.themeFragmentName + moduleElement.title + "0";
            resID = ((Speed_Activity) itemListener).getThemeResources().getIdentifier(sb, "layout", MyMethods.themePackage);
        }
        if (resID != 0) {
            this.rootView = ((Speed_Activity) itemListener).getThemeInflater().inflate(resID, container, false);
        } else {
            // The switch keys on the module title and falls back to the default player layout for
            // any other title.
            switch (moduleElement.title) {
                case "p_vol_max":
                    this.rootView = inflater.inflate(2131493205, container, false);
                    break;
                case "p_vol_min":
                    this.rootView = inflater.inflate(2131493206, container, false);
                    break;
                case "p_progress":
                    this.rootView = inflater.inflate(R.layout.module_music_filed, container, false);
                    break;
                case "p_next":
                    this.rootView = inflater.inflate(2131493197, container, false);
                    break;
                case "p_play":
                    this.rootView = inflater.inflate(2131493198, container, false);
                    break;
                case "p_prew":
                    this.rootView = inflater.inflate(2131493200, container, false);
                    break;
                case "p_album":
                    this.rootView = inflater.inflate(R.layout.module_music_album_art, container, false);
                    break;
                case "p_song_tv":
                    this.rootView = inflater.inflate(R.layout.module_music_text, container, false);
                    break;
                case "p_album_tv":
                    this.rootView = inflater.inflate(R.layout.module_album_tv, container, false);
                    break;
                case "p_time_start_tv":
                    this.rootView = inflater.inflate(R.layout.module_time_tv, container, false);
                    break;
                default:
                    this.rootView = inflater.inflate(2131493199, container, false);
                    break;
            }
        }
        // Stores the module's cellRow on the root view under R.id.horizontalText, so other code
        // can read the row from the view.
        this.rootView.setTag(R.id.horizontalText, Integer.valueOf(moduleElement.cellRow));
        View view = this.rootView;
        // The params are null when the view was inflated without a parent, so a fresh set is made.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(0, 0);
        }
        // A width and height of 0 mean match-constraints, so the view fills the area between its
        // four anchors.
        params.width = 0;
        params.height = 0;
        // In a preview_layout the module fills fixed guidelines. In a PreviewSlotLayout it uses
        // the module's constraint ids without a new view id. Otherwise a generated id is written
        // back to moduleElement.viewId so the placement can refer to this view. The field pairs
        // are applied as written, for example top takes endConstraint and right takes
        // topConstraint.
        if (container instanceof preview_layout) {
            params.leftToLeft = R.id.guideline_Horizontal_start;
            params.topToTop = R.id.guideline_Horizontal_end;
            params.rightToRight = R.id.guideline_Vertical_start;
            params.bottomToBottom = R.id.guideline_Vertical_end;
        } else if (container instanceof PreviewSlotLayout) {
            params.leftToLeft = moduleElement.startConstraint;
            params.topToTop = moduleElement.endConstraint;
            params.rightToRight = moduleElement.topConstraint;
            params.bottomToBottom = moduleElement.bottomConstraint;
        } else {
            boolean state = Speed_Activity.isResumed;
            view.setId(moduleElement.viewId = View.generateViewId());
            params.leftToLeft = moduleElement.startConstraint;
            params.topToTop = moduleElement.endConstraint;
            params.rightToRight = moduleElement.topConstraint;
            params.bottomToBottom = moduleElement.bottomConstraint;
        }
        view.setLayoutParams(params);
        updateCoverArt();
        // Every view here is optional and found by tag, so a layout binds only the controls it
        // contains. Each found view gets this fragment as its click listener, which onClick
        // dispatches on by tag.
        AppCompatImageView decrease = this.rootView.findViewWithTag("vol_min");
        if (decrease != null) {
            decrease.setOnClickListener(this);
        }
        AppCompatImageView increase = this.rootView.findViewWithTag("vol_max");
        if (increase != null) {
            increase.setOnClickListener(this);
        }
        // The time text view carries the tag "seekBar". Its font index is stored under
        // R.id.tag_widget so onStart can tell when the "font_widget" setting has changed.
        this.timeView = this.rootView.findViewWithTag("seekBar");
        if (this.timeView != null) {
            int index = this.activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);
            this.timeView.setTag(R.id.tag_widget, Integer.valueOf(index));
            this.timeView.setTypeface(FontLoader.getTypeface(this.activity, index));
            this.timeView.setTextColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
            this.timeView.setText(formatTime());
        }
        this.albumArtView = this.rootView.findViewWithTag("album_art");
        if (this.albumArtView != null) {
            this.albumArtView.setOnClickListener(this);
            // Shows the launcher icon of the chosen player app. If the package is not installed,
            // the exception is ignored and the layout's own image stays.
            if (!playApp.isEmpty()) {
                Drawable drawable = null;
                try {
                    drawable = this.activity.getPackageManager().getApplicationIcon(playApp);
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (drawable != null) {
                    this.albumArtView.setImageDrawable(drawable);
                }
            }
        }
        this.playButtonLayout = this.rootView.findViewWithTag("play_botton");
        if (this.playButtonLayout != null) {
            this.playButtonLayout.setOnClickListener(this);
            this.playButtonLayout.setFocusable(true);
            this.playButtonLayout.setBackground(createSelectorDrawable(ContextCompat.getColor(this.activity,
                    R.color.primaryColor)));
            // The play button layout must contain children tagged "play" and "stop". Exactly one
            // of them is visible, chosen by the shared playing flag.
            if (playing) {
                this.playButtonLayout.findViewWithTag("stop").setVisibility(View.VISIBLE);
                this.playButtonLayout.findViewWithTag("play").setVisibility(View.INVISIBLE);
            } else {
                this.playButtonLayout.findViewWithTag("play").setVisibility(View.VISIBLE);
                this.playButtonLayout.findViewWithTag("stop").setVisibility(View.INVISIBLE);
            }
        }
        this.nextButton = this.rootView.findViewWithTag("next");
        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(this);
            this.nextButton.setFocusable(true);
            this.nextButton.setBackground(createSelectorDrawable(ContextCompat.getColor(this.activity,
                    R.color.primaryColor)));
        }
        this.prevButton = this.rootView.findViewWithTag("prev");
        if (this.prevButton != null) {
            this.prevButton.setOnClickListener(this);
            this.prevButton.setFocusable(true);
            this.prevButton.setBackground(createSelectorDrawable(ContextCompat.getColor(this.activity,
                    R.color.primaryColor)));
        }
        this.titleView = this.rootView.findViewWithTag("title");
        if (this.titleView != null) {
            int index = this.activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);
            this.titleView.setTag(R.id.tag_widget, Integer.valueOf(index));
            this.titleView.setTypeface(FontLoader.getTypeface(this.activity, index));
            // Marquee with a repeat limit of 1 scrolls the title once, and only while the view is
            // selected. onResume selects it and onPause deselects it.
            if (!MyMethods.N0) {
                this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.titleView.setMarqueeRepeatLimit(1);
            } else {
                this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
            this.titleView.setSingleLine(true);
            this.titleView.setFocusable(true);
            this.titleView.setBackground(createSelectorDrawable(ContextCompat.getColor(this.activity,
                    R.color.primaryColor)));
            this.titleView.setOnClickListener(this);
            this.titleView.setTextColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0));
            // Catches up lastTitle with the shared title before showing it, so onResume's change
            // check starts from what is on screen.
            if (!trackTitle.equals(lastTitle)) {
                lastTitle = trackTitle;
            }
            this.titleView.setText(lastTitle);
        }
        this.artistView = this.rootView.findViewWithTag("artist");
        if (this.artistView != null) {
            int index = this.activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);
            this.artistView.setTag(R.id.tag_widget, Integer.valueOf(index));
            this.artistView.setTypeface(FontLoader.getTypeface(this.activity, index));
            this.artistView.setEllipsize(TextUtils.TruncateAt.END);
            this.artistView.setSingleLine(true);
            this.artistView.setOnClickListener(this);
            this.artistView.setTextColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
            if (!trackArtist.equals(lastArtist)) {
                lastArtist = trackArtist;
            }
            this.artistView.setText(lastArtist);
        }
        this.seekBar = this.rootView.findViewWithTag("seekBar_new");
        if (this.seekBar != null) {
            // The bar's track and thumb are both tinted with the "color_title" colour, the same
            // colour used for the artist and time text.
            this.seekBar.getProgressDrawable().setColorFilter(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0), PorterDuff.Mode.SRC_IN);
            this.seekBar.getThumb().setColorFilter(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0), PorterDuff.Mode.SRC_IN);
            // SeekBarHandler with mode 1 handles the drags on the linear bar. The seek arc below
            // handles its own drags.
            this.seekBar.setOnSeekBarChangeListener(new SeekBarHandler(1, this));
        }
        this.seekArc = this.rootView.findViewWithTag("seekark_new");
        if (this.seekArc != null) {
            this.seekArc.setProgressColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
            this.seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                @Override
                public void onProgressChanged(SeekArc arc, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekArc arc) {
                }

                @Override
                public void onStopTrackingTouch(SeekArc arc) {
                    // Seeks only when the drag ends, the same as the seek bar: run 1 with the arc's
                    // progress as seekToSong, stored in positionMs first.
                    if (activeService == null) return;
                    switch (activeService) {
                        case "NotificationListener":
                            positionMs = arc.getProgress();
                            activity.startService(new Intent(activity, NotificationListener.class).putExtra("run", 1).putExtra("seekToSong", arc.getProgress()));
                            break;
                        case "acloud_stub_localmusic":
                            positionMs = arc.getProgress();
                            activity.startService(new Intent(activity, acloud_stub_localmusic.class).putExtra("run", 1).putExtra("seekToSong", arc.getProgress()));
                            break;
                    }
                }
            });
        }
        return this.rootView;
    }

    /**
     * Only the focused state gets the given colour. In any other state no item matches and nothing
     * is drawn, so the background shows only under focus navigation.
     */
    public static StateListDrawable createSelectorDrawable(int color) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(color));
        return states;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the host references. Any method that uses activity after detach would find it
        // null.
        this.itemListener = null;
        this.activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        View view = this.titleView;
        if (view != null) {
            view.setSelected(false);
        }
        // Unregistering with LocalBroadcastManager does nothing for a receiver that was never
        // registered, so this pairing holds even when onResume returned early in edit mode.
        this.broadcaster.unregisterReceiver(this.seekBarReceiver);
        this.broadcaster.unregisterReceiver(this.updateReceiver);
        // Clearing the handler also cancels a pending SpeedResetTask and the delayed cover
        // refresh.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onResume() {
        // Applies any deferred colour update, then, outside edit mode, refreshes the title, cover,
        // artist, play state and app icon from the shared fields. Finally it registers receivers
        // and asks the active service for a refresh.
        super.onResume();
        this.resumed = true;
        if (this.pendingColorUpdate) {
            this.pendingColorUpdate = false;
            if (this.titleView != null) {
                this.titleView.setTextColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0));
            }
            if (this.artistView != null) {
                this.artistView.setTextColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
            }
            if (this.timeView != null) {
                this.timeView.setTextColor(this.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
            }
        }
        // With MyMethods.editMode set, the track refresh and both receiver registrations below are
        // skipped, so only the colours above are applied.
        if (MyMethods.editMode) {
            return;
        }
        if (!trackTitle.equals(this.lastTitle)) {
            this.lastTitle = trackTitle;
            TextView view = this.titleView;
            if (view != null) {
                view.setText(this.lastTitle);
            }
        }
        ImageView imageView = this.coverView;
        // Reloads the cover only when the shared albumArt is a different object from the drawable
        // shown. A saturation of 0 in the colour matrix renders the art in greyscale when
        // "album_grey" is set.
        if (imageView != null && imageView.getDrawable() != albumArt) {
            if (this.prefs.getBoolean("album_grey", false)) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0.0f);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                this.coverView.setColorFilter(filter);
            } else {
                this.coverView.setColorFilter(null);
            }
            Drawable drawable = albumArt;
            if (drawable != null) {
                this.coverView.setImageDrawable(drawable);
            } else {
                this.coverView.setImageResource(R.drawable.nullalbumart);
            }
        }
        if (this.artistView != null && !trackArtist.equals(this.lastArtist)) {
            this.lastArtist = trackArtist;
            this.artistView.setText(this.lastArtist);
        }
        View view2 = this.playButtonLayout;
        if (view2 != null) {
            if (playing) {
                view2.findViewWithTag("stop").setVisibility(View.VISIBLE);
                this.playButtonLayout.findViewWithTag("play").setVisibility(View.INVISIBLE);
            } else {
                view2.findViewWithTag("play").setVisibility(View.VISIBLE);
                this.playButtonLayout.findViewWithTag("stop").setVisibility(View.INVISIBLE);
            }
        }
        // Records the current player app and shows its icon. An app that is not installed leaves
        // the previous image.
        if (this.albumArtView != null && !playApp.isEmpty() && !playApp.equals("Play_app_this")) {
            this.lastPlayApp = playApp;
            Drawable drawable = null;
            try {
                drawable = this.activity.getPackageManager().getApplicationIcon(playApp);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (drawable != null) {
                this.albumArtView.setImageDrawable(drawable);
            }
        }
        View view3 = this.titleView;
        if (view3 != null) {
            view3.setSelected(true);
        }
        // Progress updates are needed only when a service has been saved and a seek arc, seek bar
        // or time view exists. Command 8 is sent right after registering so the active service
        // gets a request while the receiver is listening.
        this.broadcaster.registerReceiver(this.updateReceiver, new IntentFilter("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
        if (this.prefs.getString("active_Service", null) != null && (this.seekArc != null || this.seekBar != null || this.timeView != null)) {
            this.broadcaster.registerReceiver(this.seekBarReceiver, new IntentFilter("seekbar_upate"));
            sendServiceCommand(8);
        }
    }

    @Override
    public final void onStart() {
        // Reloads fonts when the "font_widget" index differs from the index cached in a view's
        // tag. For example, a tag of 0 with a setting of 2 sets the tag to 2 and loads typeface 2.
        // Views without the tag are left alone.
        super.onStart();
        // The colour receiver is registered only when MyMethods.editMode is set and a text or progress
        // view exists. The matching unregister always runs.
        if ((MyMethods.editMode && this.titleView != null) || ((MyMethods.editMode && this.artistView != null) || ((MyMethods.editMode && this.timeView != null) || ((MyMethods.editMode && this.seekArc != null) || (MyMethods.editMode && this.seekBar != null))))) {
            this.broadcaster.registerReceiver(this.colorReceiver, new IntentFilter("Color_Update"));
        }
        if (this.titleView != null || this.artistView != null || this.timeView != null) {
            int index = this.activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);
            View view = this.titleView;
            if (view != null && view.getTag(R.id.tag_widget) != null && !this.titleView.getTag(R.id.tag_widget).equals(index)) {
                this.titleView.setTag(R.id.tag_widget, Integer.valueOf(index));
                this.titleView.setTypeface(FontLoader.getTypeface(this.activity, index));
            }
            View view2 = this.artistView;
            if (view2 != null && view2.getTag(R.id.tag_widget) != null && !this.artistView.getTag(R.id.tag_widget).equals(index)) {
                this.artistView.setTag(R.id.tag_widget, Integer.valueOf(index));
                this.artistView.setTypeface(FontLoader.getTypeface(this.activity, index));
            }
            View view3 = this.timeView;
            if (view3 != null && view3.getTag(R.id.tag_widget) != null && !this.timeView.getTag(R.id.tag_widget).equals(index)) {
                this.timeView.setTag(R.id.tag_widget, Integer.valueOf(index));
                this.timeView.setTypeface(FontLoader.getTypeface(this.activity, index));
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Always unregisters the colour receiver, relying on the no-op behaviour when onStart did
        // not register it.
        this.broadcaster.unregisterReceiver(this.colorReceiver);
    }

    /**
     * Both parts use m:ss with minutes not wrapped into hours. For example, positionMs 125000
     * and durationMs 3723000 give "2:05/62:03".
     */
    public static String formatTime() {
        Locale locale = Locale.US;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // Seconds are the total seconds minus the whole minutes' worth, so both values truncate.
        // For example, positionMs 59999 gives 0 minutes and 59 seconds, "0:59".
        return String.format(locale, "%d:%02d", Long.valueOf(timeUnit.toMinutes(positionMs)), Long.valueOf(timeUnit.toSeconds(positionMs) - TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes(positionMs)))) + "/" + String.format(locale, "%d:%02d", Long.valueOf(timeUnit.toMinutes(durationMs)), Long.valueOf(timeUnit.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes(durationMs))));
    }

    /**
     * The target is "acloud_stub_localmusic" when playApp is that package. Otherwise it is
     * "NotificationListener14" if the "ActivityNotFoundException" flag is saved, or else
     * "NotificationListener". Switching stops the old service first, and the result is saved even
     * when a dialog leaves activeService unchanged.
     */
    public final void selectService(boolean playTAG) {
        String newService = null;
        if (playApp.equals("com.acloud.stub.localmusic")) {
            newService = "acloud_stub_localmusic";
        } else if (prefs.getBoolean("ActivityNotFoundException", false)) {
            newService = "NotificationListener14";
        } else {
            newService = "NotificationListener";
        }
        Log.i("Loa55hemeBackupg", "newService " + newService);
        // The label lets the match inside the loop leave the whole switch, skipping the dialog
        // code.
        serviceSelection:
        switch (newService) {
            case "NotificationListener":
                // Use the listener directly only if notification access is already granted
                String packageName = activity.getPackageName();
                // The secure setting is a colon-separated list of flattened component names. A
                // match needs both this app's package and the NotificationListener class name.
                final String flat = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
                if (!TextUtils.isEmpty(flat)) {
                    final String[] names = flat.split(":");
                    for (int i = 0; i < names.length; i++) {
                        final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                        if (cn != null) {
                            if (TextUtils.equals("com.talvotro.motorcar.playerwidget.NotificationListener", cn.getClassName()) && TextUtils.equals(packageName, cn.getPackageName())) {
                                // updateCoverArt runs before the old service is stopped, because
                                // stopActiveService clears activeService.
                                if (activeService != null && !newService.equals(activeService)) {
                                    updateCoverArt();
                                    stopActiveService();
                                }
                                activeService = newService;
                                startActiveService(playTAG);
                                break serviceSelection;
                            }
                        }
                    }
                }
                // "notification_player" 0 shows an OK and Cancel dialog, 1 adds a "dontShow"
                // button, and any other value falls back to NotificationListener14 without asking.
                // While a dialog is shown or was already shown, activeService keeps its old value.
                int notification_player = prefs.getInt("notification_player", 0);
                if (notification_player == 0) {
                    if (!permissionDialogShown) {
                        permissionDialogShown = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                .setMessage(getString(R.string.notification_listener_service_explanation))
                                .setTitle(getString(R.string.notification_listener_service)).setIconAttribute(android.R.attr.alertDialogIcon)
                                .setCancelable(true).setOnCancelListener(new DialogCancelListener(4));

                        // The DialogClickListener codes 0 to 3 and the DialogCancelListener and
                        // DialogDismissListener codes pick the action each button performs in
                        // those classes.
                        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0));
                        builder.setNegativeButton(android.R.string.cancel, new DialogClickListener(this, 1));
                        builder.create().show();
                    }
                } else if (notification_player == 1) {
                    if (!permissionDialogShown) {
                        permissionDialogShown = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                .setMessage(getString(R.string.notification_listener_service_explanation))
                                .setTitle(getString(R.string.notification_listener_service)).setIconAttribute(android.R.attr.alertDialogIcon)
                                .setCancelable(true).setOnCancelListener(new DialogCancelListener(5));

                        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 2));
                        builder.setNeutralButton(R.string.dontShow, new DialogClickListener(this, 3));
                        builder.setNegativeButton(android.R.string.cancel, new DialogDismissListener(14));
                        builder.create().show();
                    }
                } else {
                    if (activeService != null && !"NotificationListener14".equals(activeService)) {
                        updateCoverArt();
                        stopActiveService();
                    }
                    activeService = "NotificationListener14";
                    startActiveService(playTAG);
                }
                break;
            default:
                if (activeService != null && !newService.equals(activeService)) {
                    updateCoverArt();
                    stopActiveService();
                }
                activeService = newService;
                startActiveService(playTAG);
                break;
        }
        Log.i("Loa55hemeBackupg", "active_Service " + activeService);
        // When activeService is null, putString with null removes the key, so the checks in
        // onCreateView and onResume then see no saved service.
        prefs.edit().putString("active_Service", activeService).apply();
    }

    /**
     * Clears the dialog flag so the prompt can appear again. If no settings screen handles the
     * action, the saved flag makes the follow-up selectService pick NotificationListener14, unless
     * playApp is the acloud package.
     */
    public final void openNotificationSettings() {
        permissionDialogShown = false;
        try {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (ActivityNotFoundException ex) {
            prefs.edit().putBoolean("ActivityNotFoundException", true).apply();
            selectService(false);
        }
    }

    /**
     * Sends command as the "run" extra to the active service's class. With no active service the
     * command is dropped and selectService runs instead. An unknown name sends nothing.
     */
    public final void sendServiceCommand(int command) {
        if (activeService != null) {
            switch (activeService) {
                case "acloud_stub_localmusic":
                    activity.startService(new Intent(activity, acloud_stub_localmusic.class).putExtra("run", command));
                    return;
                case "regular_radio":
                    activity.startService(new Intent(activity, regular_radio.class).putExtra("run", command));
                    return;
                case "NotificationListener":
                    activity.startService(new Intent(activity, NotificationListener.class).putExtra("run", command));
                    return;
                case "NotificationListener14":
                    activity.startService(new Intent(activity, NotificationListener14.class).putExtra("run", command));
                    break;
                default:
                    break;
            }
        } else {
            selectService(false);
        }
    }

    /**
     * Does nothing before onCreateView has set rootView or when the layout has no "iv_Art" view.
     * Otherwise it shows the shared albumArt, or the placeholder, with the greyscale filter
     * applied only when "album_grey" is set.
     */
    public final void updateCoverArt() {
        View view = this.rootView;
        if (view != null) {
            this.coverView = view.findViewWithTag("iv_Art");
            if (this.coverView != null) {
                this.coverView.setVisibility(View.VISIBLE);
                this.coverView.setOnClickListener(this);
                if (this.prefs.getBoolean("album_grey", false)) {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0.0f);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    this.coverView.setColorFilter(filter);
                } else {
                    this.coverView.setColorFilter(null);
                }
                Drawable drawable = albumArt;
                if (drawable != null) {
                    this.coverView.setImageDrawable(drawable);
                } else {
                    this.coverView.setImageResource(R.drawable.nullalbumart);
                }
            }
        }
    }

    /**
     * With run set, the start intent carries command 5. NotificationListener14 is always started
     * without an extra, and a null or unknown name starts nothing.
     */
    public final void startActiveService(boolean run) {
        String str = activeService;
        if (str != null) {
            switch (str) {
                case "NotificationListener14":
                    activity.startService(new Intent(activity, NotificationListener14.class));
                    break;
                case "NotificationListener": {
                    Intent startIntent = new Intent(activity, NotificationListener.class);
                    if (run) {
                        startIntent.putExtra("run", 5);
                    }
                    activity.startService(startIntent);
                    break;
                }
                case "regular_radio": {
                    Intent startIntent3 = new Intent(activity, regular_radio.class);
                    if (run) {
                        startIntent3.putExtra("run", 5);
                    }
                    activity.startService(startIntent3);
                    break;
                }
                case "acloud_stub_localmusic": {
                    Intent startIntent2 = new Intent(activity, acloud_stub_localmusic.class);
                    if (run) {
                        startIntent2.putExtra("run", 5);
                    }
                    activity.startService(startIntent2);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * activeService is cleared before each stop, so a later selectService or sendServiceCommand
     * sees no service. A name outside the four cases is kept.
     */
    public final void stopActiveService() {
        String str = activeService;
        if (str != null) {
            switch (str) {
                case "NotificationListener14":
                    activeService = null;
                    activity.stopService(new Intent(activity, NotificationListener14.class));
                    break;
                case "NotificationListener": {
                    // This listener is told to stop through a command instead of stopService
                    Intent startIntent = new Intent(activity, NotificationListener.class);
                    activeService = null;
                    activity.startService(startIntent.putExtra("run", 7));
                    break;
                }
                case "regular_radio":
                    activeService = null;
                    activity.stopService(new Intent(activity, regular_radio.class));
                    break;
                case "acloud_stub_localmusic":
                    activeService = null;
                    activity.stopService(new Intent(activity, acloud_stub_localmusic.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onClick(View view) {
        if (!MyMethods.editMode) {
            if (activeService != null) {
                // Without a chosen player app, open the player chooser first
                if (playApp.isEmpty() && !view.getTag().equals("album_art")) {
                    this.prefs.edit().putBoolean("first_install_app", false).apply();
                    Intent intent = new Intent(this.activity, choesPlayer.class);
                    intent.putExtra("control_active", controlActive);
                    intent.putExtra("Play_app", playApp);
                    this.activityLauncher.launch(intent);
                }
                String tag = (String) view.getTag();
                Handler handler = this.handler;
                switch (tag) {
                    case "artist":
                    case "iv_Art":
                    case "title":
                        if (!playApp.isEmpty()) {
                            // Opens the player app's launcher activity. A package with no launch
                            // intent is ignored.
                            Intent launchIntent = this.activity.getPackageManager().getLaunchIntentForPackage(playApp);
                            if (launchIntent != null) {
                                this.activity.startActivity(launchIntent);
                            }
                        }
                        break;
                    case "play_botton":
                        Log.i("Loa55hemeBackupg", "playTAG 2");
                        sendServiceCommand(2);
                        break;
                    case "next":
                        sendServiceCommand(3);
                        break;
                    case "prev":
                        sendServiceCommand(4);
                        break;
                    case "album_art": {
                        Intent intent = new Intent(this.activity, choesPlayer.class);
                        intent.putExtra("control_active", controlActive);
                        intent.putExtra("Play_app", playApp);
                        this.activityLauncher.launch(intent);
                        break;
                    }
                    case "vol_max": {
                        // Stream 3 is AudioManager.STREAM_MUSIC. The step is 10 % of the maximum,
                        // capped at the maximum. For example, max 15 and current 7 give (int) 8.5
                        // = 8, and the badge shows (int) (8 / 15 * 100) = 53.
                        AudioManager audioManager = (AudioManager) this.activity.getSystemService("audio");
                        if (audioManager != null) {
                            int currentVolume = audioManager.getStreamVolume(3);
                            int maxVolume = audioManager.getStreamMaxVolume(3);
                            int changeVolume = Math.min((int) (maxVolume * 0.1 + currentVolume), maxVolume);
                            try {
                                audioManager.setStreamVolume(3, changeVolume, 0);
                                ((Speed_Activity) this.itemListener).setBadgeCount((int) ((float) changeVolume / maxVolume * 100.0f));
                            } catch (Exception e) {
                            }
                        }
                        // SpeedResetTask runs 2000 ms later with mode 1, or mode 0 for the
                        // decrease, unless onPause clears the handler first.
                        handler.postDelayed(new SpeedResetTask(this, 1), 2000);
                        break;
                    }
                    case "vol_min": {
                        AudioManager audioManager = (AudioManager) this.activity.getSystemService("audio");
                        if (audioManager != null) {
                            int currentVolume = audioManager.getStreamVolume(3);
                            int maxVolume = audioManager.getStreamMaxVolume(3);
                            // Subtracts 10 % of the maximum and truncates toward zero. For
                            // example, max 15 and current 7 give (int) 5.5 = 5, and the badge
                            // shows 33.
                            int changeVolume = (int) (currentVolume - maxVolume * 0.1);
                            try {
                                audioManager.setStreamVolume(3, changeVolume, 0);
                                ((Speed_Activity) this.itemListener).setBadgeCount((int) ((float) changeVolume / maxVolume * 100.0f));
                            } catch (Exception e) {
                            }
                        }
                        handler.postDelayed(new SpeedResetTask(this, 0), 2000);
                        break;
                    }
                    default:
                        break;
                }
                // Every click handled with an active service plays the scalebutton animation on
                // the clicked view.
                view.startAnimation(AnimationUtils.loadAnimation(this.activity.getBaseContext(), R.anim.scalebutton));
            } else {
                // With no active service the click only triggers service selection, and its own
                // action is not performed.
                selectService(false);
            }
        }
    }
}
