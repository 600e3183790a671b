/*
 * Runs as a started service that listens for broadcasts from an external audio player. It copies
 * the player's track, album art, playback status and position into static fields of
 * PlayerWidgetFragment, then sends a local ACTION_UPDATE broadcast so the fragment redraws.
 * Commands arrive through the "run" extra in onStartCommand and go back to the player as
 * API_COMMAND service intents aimed at its package. The service passes itself to a b_2 object
 * created in onCreate and implements that object's a_2 interface; the a(int) and b(int) callbacks
 * turn second values into milliseconds for the fragment. When the artist or title changes and
 * overlays are allowed, a banner slides in at the top of the screen and hides after three seconds
 * or on tap.
 */
package com.talvotro.motorcar.PlayerWidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.CharArrayBuffer;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.talvotro.motorcar.R;
import com.lanvobex.poweramp.a.b_2;

@SuppressLint("Registered")
public class Poweramp_Listener extends Service implements b_2.a_2 {

    /**
     * The banner overlay now on screen, or null when there is none. Both hide paths set it to null
     * before their fade starts, so a showToast call made during the fade inflates a new view
     * instead of reusing the one being removed.
     */
    private View toastView = null;
    /**
     * Created when the service is constructed, so it posts to the main thread; it is used only to
     * schedule and cancel hideToastRunnable.
     */
    private Handler handler = new Handler();
    /**
     * Artist and title of the last banner shown. They start empty, so a first track whose artist
     * and title are both empty (or null, which becomes empty) shows no banner.
     */
    private String lastArtist = "", lastTitle = "";

    private b_2 poweramp;
    /**
     * Most recent intent of each kind. registerReceiver returns the current sticky broadcast, or
     * null if there is none, so these can hold data before any onReceive runs.
     */
    private Intent trackIntent, artIntent, statusIntent;
    private Bundle trackBundle;
    private LocalBroadcastManager lbm;
    /**
     * Time in wall-clock milliseconds of the last seek intent sent to the player; 0 means no seek
     * has been sent yet.
     */
    private long lastSeekTime;
    /**
     * Minimum gap in milliseconds between seek intents that seekTo sends when it is not forced.
     */
    private static int seekIntervalMs = 500;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    /**
     * Keeps the return values of the three main registrations, so any sticky state the player
     * already broadcast is available at once.
     */
    private void registerReceivers() {
        artIntent = registerReceiver(artReceiver, new IntentFilter("com.lanvobex.audioplayer.AA_CHANGED"));
        trackIntent = registerReceiver(trackReceiver, new IntentFilter("com.lanvobex.audioplayer.TRACK_CHANGED"));
        statusIntent = registerReceiver(statusReceiver, new IntentFilter("com.lanvobex.audioplayer.STATUS_CHANGED"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvobex.audioplayer.ACTION_DIRS_SCAN_STARTED");
        filter.addAction("com.lanvobex.audioplayer.ACTION_DIRS_SCAN_FINISHED");
        filter.addAction("com.lanvobex.audioplayer.ACTION_TAGS_SCAN_STARTED");
        filter.addAction("com.lanvobex.audioplayer.ACTION_TAGS_SCAN_PROGRESS");
        filter.addAction("com.lanvobex.audioplayer.ACTION_TAGS_SCAN_FINISHED");
        filter.addAction("com.lanvobex.audioplayer.ACTION_FAST_TAGS_SCAN_FINISHED");
        registerReceiver(scanReceiver, filter);
    }

    private void loadAlbumArt(Context context) {
        Bitmap albumCover;
        // A path to an image takes priority over a bitmap sent in the extras; when neither is
        // present the art is set to null.
        String aaPath = artIntent.getStringExtra("aaPath");
        if (!TextUtils.isEmpty(aaPath)) {
            // If loading fails, the exception is swallowed and PlayerWidgetFragment.albumArt keeps
            // its previous bitmap.
            try {
                albumCover = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(aaPath));
                PlayerWidgetFragment.albumArt = albumCover;
            } catch (Exception ignored) {}
        } else {
            if (artIntent.hasExtra("aaBitmap")) {
                albumCover = artIntent.getParcelableExtra("aaBitmap");
                PlayerWidgetFragment.albumArt = albumCover;
            } else {
                albumCover = null;
                PlayerWidgetFragment.albumArt = albumCover;
            }
        }
        // Runs on every art change, including a failed load, before the fragment is told to
        // update.
        PlayerWidgetFragment.cachedAlbumArt = null;
        lbm.sendBroadcast(new Intent(PlayerWidgetFragment.ACTION_UPDATE));
    }

    private BroadcastReceiver artReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            artIntent = intent;
            loadAlbumArt(context);
        }
    };

    private BroadcastReceiver trackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            trackIntent = intent;
            onTrackChanged();
        }
    };

    /**
     * Dispatches on the "run" extra: 1 sends a forced seek using the "seekToSong" extra, 2 to 4
     * map to sendPlaybackCommand(0..2), and 5 sends command 3 directly. Any other value does
     * nothing.
     */
    private void handleIntentCommand(Intent intent) {
        Intent newIntent;
        int action = intent.getIntExtra("run", 0);
        switch (action) {
            case 1:
                int seconds = intent.getIntExtra("seekToSong", 0);
                seekTo(true, seconds);
                break;
            case 2:
                sendPlaybackCommand(0);
                break;
            case 3:
                sendPlaybackCommand(1);
                break;
            case 4:
                sendPlaybackCommand(2);
                break;
            case 5:
                newIntent = new Intent("com.lanvobex.audioplayer.API_COMMAND").setPackage("com.lanvobex.audioplayer");
                newIntent.putExtra("cmd", 3);
                startService(newIntent);
                break;
        }
    }

    /**
     * Shows or updates the banner. If a banner is already on screen, only its texts change and its
     * hide timer restarts. Otherwise a new view is inflated, added to the window manager and
     * animated in once it has a size. A null argument leaves the matching TextView unchanged.
     */
    private void showToast(String artist, String track) {
        int type;
        // From API 26 on, app overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // Not focusable and not touch-modal, so key focus stays with the app underneath and
        // touches outside the banner pass through to it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater;
        if (toastView != null) {
            TextView artistView = toastView.findViewById(R.id.toast_artist);
            TextView trackView = toastView.findViewById(R.id.toast_track);
            if (artist != null) {
                artistView.setText(artist);
            }
            if (track != null) {
                trackView.setText(track);
            }
            // Removing the pending hide before posting a new one leaves only one timer, so each
            // update gives the banner a full three seconds.
            handler.removeCallbacks(hideToastRunnable);
            handler.postDelayed(hideToastRunnable, 3000);
        } else {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                toastView = inflater.inflate(R.layout.toast, null);
                final TextView artistView = toastView.findViewById(R.id.toast_artist);
                final TextView trackView = toastView.findViewById(R.id.toast_track);
                if (artist != null) {
                    artistView.setText(artist);
                }
                if (track != null) {
                    trackView.setText(track);
                }
                // Starts fully transparent; the layout listener below fades it in once its height
                // is known.
                toastView.setAlpha(0f);
                toastView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap hides the banner at once. The timer is cancelled, the field is
                        // cleared and the listener is detached, so neither the timer nor a second
                        // tap can start another removal of the same view.
                        handler.removeCallbacks(hideToastRunnable);
                        final View view = toastView;
                        toastView = null;
                        view.setOnClickListener(null);
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f);
                        ObjectAnimator y = ObjectAnimator.ofFloat(view, "y", 0, 0 - view.getHeight());
                        set.play(alpha).with(y);
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                                if (wm != null) {
                                    wm.removeView(view);
                                }
                            }
                        });
                        set.setDuration(500).start();
                    }
                });
                if (wm != null) {
                    wm.addView(toastView, params);
                }
                // The slide-in begins one view height above the top, so it waits for a layout pass
                // that gives the view a real size.
                toastView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout passes that report a zero size are ignored, and the listener
                        // stays attached until a non-zero size arrives.
                        if (toastView.getHeight() == 0 || toastView.getWidth() == 0) return;
                        AnimatorSet set = new AnimatorSet();
                        set.setInterpolator(new OvershootInterpolator());
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(toastView, "alpha", 1);
                        ObjectAnimator y = ObjectAnimator.ofFloat(toastView, "y", 0 - toastView.getHeight(), 0);
                        set.play(alpha).with(y);
                        set.setDuration(500).start();
                        // The three-second hide timer starts only after the view has been measured
                        // and starts animating.
                        handler.postDelayed(hideToastRunnable, 3000);
                        ViewTreeObserver viewTreeObserver = toastView.getViewTreeObserver();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        } else {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes every position to poweramp.b, but throttles the intent sent to the player unless
     * force is true. Example with unforced calls: at t=1000 lastSeekTime is 0, so it sends; at
     * t=1300 the gap is 300, not above 500, so it skips; at t=1600 the gap is 600, so it sends.
     * lastSeekTime changes only when an intent is sent.
     */
    private void seekTo(boolean force, int trackTimePosition) {
        poweramp.b(trackTimePosition);
        if (force || lastSeekTime == 0 || ((System.currentTimeMillis() - lastSeekTime) > seekIntervalMs)) {
            lastSeekTime = System.currentTimeMillis();
            startService(new Intent("com.lanvobex.audioplayer.API_COMMAND").setPackage("com.lanvobex.audioplayer").
                    putExtra("cmd", 15).putExtra("pos", trackTimePosition));
        }
    }

    /**
     * Each unregister is wrapped because unregisterReceiver throws if that receiver is not
     * registered; the null checks cover fields that onDestroy clears.
     */
    private void unregisterReceivers() {
        if (trackReceiver != null) {
            try {
                unregisterReceiver(trackReceiver);
            } catch (Exception ignored) {}
        }
        if (artReceiver != null) {
            try {
                unregisterReceiver(artReceiver);
            } catch (Exception ignored) {}
        }
        if (statusReceiver != null) {
            try {
                unregisterReceiver(statusReceiver);
            } catch (Exception ignored) {}
        }
        if (scanReceiver != null) {
            try {
                unregisterReceiver(scanReceiver);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Clears trackBundle first so an intent without a "track" bundle cannot reuse the previous
     * one. In that case refreshWidget leaves the fragment's title and artist unchanged.
     */
    private void onTrackChanged() {
        trackBundle = null;
        if (trackIntent != null) {
            trackBundle = trackIntent.getBundleExtra("track");
            if (trackBundle != null) {
                int trackDuration = trackBundle.getInt("dur");
                poweramp.a(trackDuration);
            }
            refreshWidget();
        }
    }

    /**
     * Maps the widget's codes 0, 1 and 2 to player commands 1, 4 and 5; any other value sends
     * nothing.
     */
    private void sendPlaybackCommand(int cmd) {
        Intent i = null;
        if (cmd == 0) {
            i = new Intent("com.lanvobex.audioplayer.API_COMMAND").setPackage("com.lanvobex.audioplayer").putExtra("cmd", 1);

        } else if (cmd == 1) {
            i = new Intent("com.lanvobex.audioplayer.API_COMMAND").setPackage("com.lanvobex.audioplayer").putExtra("cmd", 4);
        } else if (cmd == 2) {
            i = new Intent("com.lanvobex.audioplayer.API_COMMAND").setPackage("com.lanvobex.audioplayer").putExtra("cmd", 5);
        }
        if (i != null)
            startService(i);
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            statusIntent = intent;
            updateStatusUi();
        }
    };

    /**
     * Copies title and artist into the fragment, shows the banner when they differ from the last
     * banner shown, and then always broadcasts ACTION_UPDATE.
     */
    private void refreshWidget() {
        if (trackIntent != null) {
            if (trackBundle != null) {
                PlayerWidgetFragment.trackTitle = trackBundle.getString("title");
                PlayerWidgetFragment.trackArtist = trackBundle.getString("artist");
            }
        }
        // Null becomes empty, so the equals checks below cannot fail and the fragment never reads
        // null text.
        if (PlayerWidgetFragment.trackArtist == null) {
            PlayerWidgetFragment.trackArtist = "";
        }
        if (PlayerWidgetFragment.trackTitle == null) {
            PlayerWidgetFragment.trackTitle = "";
        }

        SharedPreferences sp = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // The banner is on unless the "wChecked_windows_song" preference is set to false.
        boolean showToast = sp.getBoolean("wChecked_windows_song", true);
        if (showToast) {
            // The last values are recorded even when the overlay permission is missing, so
            // granting the permission later does not bring back a banner for the same track.
            if (!lastArtist.equals(PlayerWidgetFragment.trackArtist) || !lastTitle.equals(PlayerWidgetFragment.trackTitle)) {
                lastArtist = PlayerWidgetFragment.trackArtist;
                lastTitle = PlayerWidgetFragment.trackTitle;
                // Before API 23, overlay permission is granted at install time; from API 23 on, it
                // must be checked at runtime.
                if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                    showToast(PlayerWidgetFragment.trackArtist, PlayerWidgetFragment.trackTitle);
                }
            }
        }
        lbm.sendBroadcast(new Intent(PlayerWidgetFragment.ACTION_UPDATE));
    }

    /**
     * Reads "status" and "pos" from the last status intent, using -1 for a missing extra. A
     * missing position is not forwarded, and a status other than 1, 2 or 3 changes nothing but
     * still triggers an ACTION_UPDATE broadcast.
     */
    private void updateStatusUi() {
        int status;
        if (statusIntent != null) {
            status = statusIntent.getIntExtra("status", -1);
            Log.i("Poweramp_Listener", "updateStatusUI status " + status);
            int pos = statusIntent.getIntExtra("pos", -1);
            if (pos != -1){
                poweramp.b(pos);
            }
            switch (status) {
                case 1:
                    // A missing "paused" extra counts as playing.
                    boolean paused = statusIntent.getBooleanExtra("paused", false);
                    Log.i("Poweramp_Listener", "updateStatusUI status " + paused + " |PowerampAPI.PAUSED| paused");
                    PlayerWidgetFragment.playing = !paused;
                    setPlaybackState(paused);
                    break;
                case 2:
                case 3:
                    poweramp.d();
                    PlayerWidgetFragment.playing = false;
                    break;
            }
        }
        lbm.sendBroadcast(new Intent(PlayerWidgetFragment.ACTION_UPDATE));
    }

    @Override
    public void a(int duration_s) {
        // Seconds become milliseconds, so 215 becomes 215000; int overflow starts above 2147483
        // seconds.
        int duration = duration_s * 1000;
        PlayerWidgetFragment.trackDurationMs = duration;
    }

    /**
     * Calls poweramp.c when playback resumes and poweramp.d when it is paused.
     */
    void setPlaybackState(boolean isPaused) {
        if (!isPaused) {
            poweramp.c();
        } else {
            poweramp.d();
        }
    }

    @Override
    public void b(int position_s) {
        // Same conversion as a(int): a position of 42 seconds is stored as 42000 ms.
        int position = position_s * 1000;
        PlayerWidgetFragment.trackPositionMs = position;
        Log.i("Poweramp_Listener", "onTrackPositionChanged " + position_s);
    }

    /**
     * poweramp is built before the receivers are registered, because their handlers call it.
     * Broadcasts to these receivers are delivered on the main thread after onCreate returns, so
     * lbm is assigned before any of them runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MusicService", "Poweramp_Listener onCreate");
        poweramp = new b_2(this);
        poweramp.a(this);
        registerReceivers();
        poweramp.a();
        lbm = LocalBroadcastManager.getInstance(this);
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lanvobex.audioplayer.ACTION_DIRS_SCAN_STARTED".equals(action)) {
            } else if ("com.lanvobex.audioplayer.ACTION_DIRS_SCAN_FINISHED".equals(action)) {

            } else if ("com.lanvobex.audioplayer.ACTION_TAGS_SCAN_STARTED".equals(action)) {

            } else if ("com.lanvobex.audioplayer.ACTION_TAGS_SCAN_PROGRESS".equals(action)) {

            } else if ("com.lanvobex.audioplayer.ACTION_TAGS_SCAN_FINISHED".equals(action)) {

            } else if ("com.lanvobex.audioplayer.ACTION_FAST_TAGS_SCAN_FINISHED".equals(action)) {

            }
        }
    };

    /**
     * Does nothing if the banner was already hidden by a tap. Otherwise it fades the banner out
     * and slides it up, then removes the view from the window manager when the animation ends.
     */
    Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (toastView != null) {
                final View view = toastView;
                toastView = null;
                view.setOnClickListener(null);
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f);
                ObjectAnimator y = ObjectAnimator.ofFloat(view, "y", 0, 0 - view.getHeight());
                set.play(alpha).with(y);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                        if (wm != null) {
                            wm.removeView(view);
                        }
                    }
                });
                set.setDuration(500).start();
            }
        }
    };

    /**
     * The intent is null when the system restarts the sticky service; in that case, or when "run"
     * is 0, nothing is dispatched.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int action = intent.getIntExtra("run", 0);
            if (action != 0) {
                handleIntentCommand(intent);
            }
        }
        return START_STICKY;
    }

    /**
     * Clears activeService only when it names this listener, so a claim made by another service
     * stays in place.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        poweramp.b();
        trackReceiver = null;
        statusReceiver = null;
        if (PlayerWidgetFragment.activeService != null && PlayerWidgetFragment.activeService.equals("Poweramp_Listener")) {
            PlayerWidgetFragment.activeService = null;
        }
    }

    private final CharArrayBuffer titleBuffer = new CharArrayBuffer(16);
    private final CharArrayBuffer artistBuffer = new CharArrayBuffer(16);

}
