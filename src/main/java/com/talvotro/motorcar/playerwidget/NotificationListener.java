/*
 * Keeps the home-screen player widget in step with one chosen media app and carries out its play,
 * pause, next, previous, seek and pause commands. Track data comes from the app's media session
 * through refreshActiveSession, selectController and updateMetadata, and from the app's status-bar
 * notification through the notification callbacks. The data is written into static fields of
 * PlayerWidgetFragment, and a local widget-update broadcast follows. Commands arrive as the "run"
 * extra of startService intents. They go to the session's transport controls, then to notification
 * buttons or media key events, and last to a NotificationListener14 service started with the
 * matching run code. Every path first checks that PlayerWidgetFragment.activeService equals
 * "NotificationListener", and launches of the player are tracked through
 * PlayerWidgetFragment.pendingCount.
 */
package com.talvotro.motorcar.playerwidget;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import app.widget3.TaskRunner;

import app.playerwidget.PlayerWidgetFragment;
import app.playerwidget.PlayerTask;
import app.playerwidget.SessionsChangedListener;
import app.playerwidget.MediaControllerCallback;


import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class NotificationListener extends NotificationListenerService {
    /**
     * Default for the "run" extra: 0 selects the refresh path in onStartCommand, and the same
     * value is the default seek position, so a seek request without "seekToSong" goes to position
     * 0.
     */
    public static final int DEFAULT_RUN_CODE = 0;
    /**
     * Created with the default constructor, so it posts to the looper of the thread that
     * constructs the service. It carries sendActionTask, pauseTask and hideOverlayTask, and
     * onDestroy clears all of them at once.
     */
    public final Handler handler = new Handler();
    /**
     * Stays null until refreshActiveSession first runs, which fetches it together with
     * widgetUpdater and registers sessionsListener on it.
     */
    public MediaSessionManager sessionManager;
    /**
     * The session currently being followed. controllerCallback is registered on it while it is
     * held, and is unregistered before it is replaced or set to null (onDestroy, run code 7,
     * switching to another app).
     */
    public MediaController mediaController;
    public ComponentName componentName;
    /**
     * Null until refreshActiveSession runs, and set back to null by run code 7. Every broadcast
     * guarded by a null check is skipped until the next refresh fetches it again.
     */
    public LocalBroadcastManager widgetUpdater;
    public AudioManager audioManager;
    /**
     * Snapshot read by updateMetadata. refreshActiveSession takes it from the newly chosen
     * controller just before calling updateMetadata.
     */
    public MediaMetadata metadata;
    /**
     * True while this service has started NotificationListener14. It lets stopPlayerService stop
     * that service at most once per start.
     */
    public boolean serviceStarted = false;
    /**
     * Mirrors whether the system has bound this listener. getActiveNotifications only gives
     * results while bound, so a false value leads to toggleListenerComponent to force a new bind.
     */
    public boolean listenerConnected = false;

    /**
     * The floating song overlay. It is kept after its first display so later track changes only
     * update its text instead of adding a new window.
     */
    public View overlayView = null;
    /**
     * The artist and title that last triggered the overlay. Because both start empty, a first
     * track whose artist and title are both empty shows no overlay.
     */
    public String lastArtist = "";
    public String lastTitle = "";

    /**
     * Records where the current album art came from: empty for none, "onListenerConnected" for a
     * notification icon, "updateMetadata" for session metadata. Notification paths only refresh
     * art when art is null, the title is empty, or this value is empty or notification-sourced.
     * Each path clears art only when it supplied it itself, so art from metadata is not replaced
     * by a notification icon while a title is present.
     */
    public String artSource = "";

    @Override
    public final void onCreate() {
        // Identifies this listener to MediaSessionManager. getActiveSessions and
        // addOnActiveSessionsChangedListener accept it only while this component is an enabled
        // notification listener.
        componentName = new ComponentName(this, NotificationListener.class);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the helper service first and then drops every pending handler task, so no delayed
        // task runs against a destroyed service.
        stopPlayerService();
        listenerConnected = false;
        handler.removeCallbacksAndMessages(null);
        // Unregisters before dropping the reference, so the session stops calling back into this
        // instance.
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }
        if (sessionManager != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
        }
        // The overlay is removed only when still attached, since WindowManager.removeView throws
        // for a view that is not in a window.
        if (overlayView != null && overlayView.isAttachedToWindow()) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (windowManager != null) windowManager.removeView(overlayView);
        }
        overlayView = null;
    }

    @Override
    public final void onListenerConnected() {
        super.onListenerConnected();
        listenerConnected = true;
        // Reads the notification only when this listener is the active source, a player app is
        // chosen, and something is missing or was taken from a notification. For example, with a
        // title present and art from "updateMetadata", nothing is read, so the metadata art stays.
        if (PlayerWidgetFragment.playApp != null && PlayerWidgetFragment.activeService != null
                && PlayerWidgetFragment.activeService.equals("NotificationListener")
                && (PlayerWidgetFragment.albumArt == null || PlayerWidgetFragment.trackTitle.isEmpty()
                || artSource.isEmpty() || artSource.equals("onListenerConnected"))) {
            StatusBarNotification[] notifications = null;
            // Any exception here leaves the array null, and the block below then does nothing.
            try {
                notifications = getActiveNotifications();
            } catch (Exception ignored) {
            }
            if (notifications != null) {
                // Only the first notification posted by the chosen app is used; the break after it
                // stops the scan even if that notification is null.
                for (StatusBarNotification statusBarNotification : notifications) {
                    if (PlayerWidgetFragment.playApp.equals(statusBarNotification.getPackageName())) {
                        Notification notify = statusBarNotification.getNotification();
                        if (notify != null) {
                            // From API 23 the icons are Icon objects loaded into drawables.
                            // Earlier versions read bitmaps from the notification extras, and the
                            // small-icon extra is used only when it really holds a Bitmap.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (notify.getLargeIcon() != null) {
                                    artSource = "onListenerConnected";
                                    PlayerWidgetFragment.albumArt = notify.getLargeIcon().loadDrawable(this);
                                } else if (notify.getSmallIcon() != null) {
                                    artSource = "onListenerConnected";
                                    PlayerWidgetFragment.albumArt = notify.getSmallIcon().loadDrawable(this);
                                } else if (artSource.equals("onListenerConnected")) {
                                    PlayerWidgetFragment.albumArt = null;
                                }
                            } else {
                                Bitmap bmp = (Bitmap) notify.extras.get("android.largeIcon");
                                if (bmp == null) {
                                    bmp = notify.extras.get("android.icon") instanceof Bitmap ? (Bitmap) notify.extras.get("android.icon") : null;
                                }
                                if (bmp != null) {
                                    artSource = "onListenerConnected";
                                    PlayerWidgetFragment.albumArt = new BitmapDrawable(getResources(), bmp);
                                } else if (artSource.equals("onListenerConnected")) {
                                    PlayerWidgetFragment.albumArt = null;
                                }
                            }
                            // The ticker text is preferred. Otherwise the title extra is used, and
                            // String.valueOf turns a missing extra into the literal text "null".
                            if (notify.tickerText != null) {
                                PlayerWidgetFragment.trackTitle = notify.tickerText.toString();
                            } else {
                                PlayerWidgetFragment.trackTitle = String.valueOf(notify.extras.get("android.title"));
                            }
                            // The widget redraws only after both fields are written, so it never
                            // shows a new title with the old art.
                            if (widgetUpdater != null) {
                                widgetUpdater.sendBroadcast(new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onListenerDisconnected() {
        super.onListenerDisconnected();
        // Later refresh requests see false and force a new bind through toggleListenerComponent.
        listenerConnected = false;
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        // Uses the same gate as onListenerConnected, so a posted notification only fills in data
        // the session has not supplied.
        if (PlayerWidgetFragment.playApp != null && PlayerWidgetFragment.activeService != null
                && PlayerWidgetFragment.activeService.equals("NotificationListener")
                && (PlayerWidgetFragment.albumArt == null || PlayerWidgetFragment.trackTitle.isEmpty()
                || artSource.isEmpty() || artSource.equals("onListenerConnected"))) {
            String packageName = sbn.getPackageName();
            // Notifications from every other app are ignored.
            if (packageName == null || !packageName.equals(PlayerWidgetFragment.playApp)) {
                return;
            }
            Notification notify = sbn.getNotification();
            if (notify == null) {
                return;
            }
            // This is the same icon-to-art and title logic as in onListenerConnected, applied to
            // the single posted notification.
            if (Build.VERSION.SDK_INT >= 23) {
                if (notify.getLargeIcon() != null) {
                    artSource = "onListenerConnected";
                    PlayerWidgetFragment.albumArt = notify.getLargeIcon().loadDrawable(this);
                } else if (notify.getSmallIcon() != null) {
                    artSource = "onListenerConnected";
                    PlayerWidgetFragment.albumArt = notify.getSmallIcon().loadDrawable(this);
                } else if (artSource.equals("onListenerConnected")) {
                    PlayerWidgetFragment.albumArt = null;
                }
            } else {
                Bitmap bmp = (Bitmap) notify.extras.get("android.largeIcon");
                if (bmp == null) {
                    bmp = notify.extras.get("android.icon") instanceof Bitmap ? (Bitmap) notify.extras.get("android.icon") : null;
                }
                if (bmp != null) {
                    artSource = "onListenerConnected";
                    PlayerWidgetFragment.albumArt = new BitmapDrawable(getResources(), bmp);
                } else if (artSource.equals("onListenerConnected")) {
                    PlayerWidgetFragment.albumArt = null;
                }
            }
            // As above, a missing ticker and title extra leaves the title as "null".
            if (notify.tickerText != null) {
                PlayerWidgetFragment.trackTitle = notify.tickerText.toString();
            } else {
                PlayerWidgetFragment.trackTitle = String.valueOf(notify.extras.get("android.title"));
            }
            if (widgetUpdater != null) {
                widgetUpdater.sendBroadcast(new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
            }
        }
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        // State is cleared only when the removed notification belongs to the chosen app and the
        // art came from a notification, so track data taken from the media session stays when its
        // notification goes away.
        if (PlayerWidgetFragment.activeService != null && PlayerWidgetFragment.activeService.equals("NotificationListener")) {
            String packageName = sbn.getPackageName();
            if (packageName == null || !packageName.equals(PlayerWidgetFragment.playApp)
                    || !artSource.equals("onListenerConnected")) {
                return;
            }
            // Resets art, title and artist, and empties artSource, so the next notification or
            // metadata update may fill them again.
            PlayerWidgetFragment.albumArt = null;
            PlayerWidgetFragment.trackTitle = "";
            PlayerWidgetFragment.trackArtist = "";
            artSource = "";
            if (widgetUpdater != null) {
                widgetUpdater.sendBroadcast(new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent is handled like run code 0, so the refresh path also serves restarts
        // without extras.
        if (intent == null || intent.getIntExtra("run", DEFAULT_RUN_CODE) == 0) {
            if (PlayerWidgetFragment.activeService != null && PlayerWidgetFragment.activeService.equals("NotificationListener")) {
                // Binds or re-checks the controller without launching the player app.
                refreshActiveSession(false);
                if (listenerConnected) {
                    if (PlayerWidgetFragment.playApp != null && (PlayerWidgetFragment.albumArt == null || PlayerWidgetFragment.trackTitle.isEmpty()
                            || artSource.isEmpty() || artSource.equals("onListenerConnected"))) {
                        StatusBarNotification[] notifications = null;
                        try {
                            notifications = getActiveNotifications();
                        } catch (Exception ignored) {
                        }
                        // A null array here means the system no longer serves this listener, so
                        // the component is toggled to force a new bind and the method returns
                        // early.
                        if (notifications == null) {
                            toggleListenerComponent();
                            return Service.START_NOT_STICKY;
                        } else {
                            // The same first-matching-notification read as in onListenerConnected.
                            for (StatusBarNotification statusBarNotification : notifications) {
                                if (PlayerWidgetFragment.playApp.equals(statusBarNotification.getPackageName())) {
                                    Notification notify = statusBarNotification.getNotification();
                                    if (notify != null) {
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            if (notify.getLargeIcon() != null) {
                                                artSource = "onListenerConnected";
                                                PlayerWidgetFragment.albumArt = notify.getLargeIcon().loadDrawable(this);
                                            } else if (notify.getSmallIcon() != null) {
                                                artSource = "onListenerConnected";
                                                PlayerWidgetFragment.albumArt = notify.getSmallIcon().loadDrawable(this);
                                            } else if (artSource.equals("onListenerConnected")) {
                                                PlayerWidgetFragment.albumArt = null;
                                            }
                                        } else {
                                            Bitmap bmp = (Bitmap) notify.extras.get("android.largeIcon");
                                            if (bmp == null) {
                                                bmp = notify.extras.get("android.icon") instanceof Bitmap ? (Bitmap) notify.extras.get("android.icon") : null;
                                            }
                                            if (bmp != null) {
                                                artSource = "onListenerConnected";
                                                PlayerWidgetFragment.albumArt = new BitmapDrawable(getResources(), bmp);
                                            } else if (artSource.equals("onListenerConnected")) {
                                                PlayerWidgetFragment.albumArt = null;
                                            }
                                        }
                                        if (notify.tickerText != null) {
                                            PlayerWidgetFragment.trackTitle = notify.tickerText.toString();
                                        } else {
                                            PlayerWidgetFragment.trackTitle = String.valueOf(notify.extras.get("android.title"));
                                        }
                                        if (widgetUpdater != null) {
                                            widgetUpdater.sendBroadcast(new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // With no system binding the notification data cannot be read, so a rebind is
                    // forced instead.
                    toggleListenerComponent();
                }
            }
        } else {
            switch (intent.getIntExtra("run", DEFAULT_RUN_CODE)) {
                case 2:
                    sendMediaCommand(0);//PLAY , PAUSE
                    break;
                case 3:
                    sendMediaCommand(1);//NEXT
                    break;
                case 4:
                    sendMediaCommand(2);//PREV
                    break;
                case 1:
                    // The position is passed straight to TransportControls.seekTo, which takes
                    // milliseconds. It is sent only while the session reports a playback state.
                    int seekTo = intent.getIntExtra("seekToSong", DEFAULT_RUN_CODE);
                    if (mediaController != null && mediaController.getPlaybackState() != null) {
                        mediaController.getTransportControls().seekTo(seekTo);
                    }
                    break;
                case 5:
                    // Passing true sets pendingCount to 1 when a new controller is chosen, so
                    // selectController may launch the chosen app when it has no usable session,
                    // and an already bound controller of the chosen app is told to play.
                    refreshActiveSession(true);
                    if (listenerConnected) {
                        // Same notification read as in the run-code-0 path, with the activeService
                        // check repeated here because this branch skips the outer one.
                        if (PlayerWidgetFragment.playApp != null && PlayerWidgetFragment.activeService != null
                                && PlayerWidgetFragment.activeService.equals("NotificationListener")
                                && (PlayerWidgetFragment.albumArt == null || PlayerWidgetFragment.trackTitle.isEmpty()
                                || artSource.isEmpty() || artSource.equals("onListenerConnected"))) {
                            StatusBarNotification[] notifications = null;
                            try {
                                notifications = getActiveNotifications();
                            } catch (Exception ignored) {
                            }
                            if (notifications == null) {
                                toggleListenerComponent();
                                return Service.START_NOT_STICKY;
                            } else {
                                for (StatusBarNotification statusBarNotification : notifications) {
                                    if (PlayerWidgetFragment.playApp.equals(statusBarNotification.getPackageName())) {
                                        Notification notify = statusBarNotification.getNotification();
                                        if (notify != null) {
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                if (notify.getLargeIcon() != null) {
                                                    artSource = "onListenerConnected";
                                                    PlayerWidgetFragment.albumArt = notify.getLargeIcon().loadDrawable(this);
                                                } else if (notify.getSmallIcon() != null) {
                                                    artSource = "onListenerConnected";
                                                    PlayerWidgetFragment.albumArt = notify.getSmallIcon().loadDrawable(this);
                                                } else if (artSource.equals("onListenerConnected")) {
                                                    PlayerWidgetFragment.albumArt = null;
                                                }
                                            } else {
                                                Bitmap bmp = (Bitmap) notify.extras.get("android.largeIcon");
                                                if (bmp == null) {
                                                    bmp = notify.extras.get("android.icon") instanceof Bitmap ? (Bitmap) notify.extras.get("android.icon") : null;
                                                }
                                                if (bmp != null) {
                                                    artSource = "onListenerConnected";
                                                    PlayerWidgetFragment.albumArt = new BitmapDrawable(getResources(), bmp);
                                                } else if (artSource.equals("onListenerConnected")) {
                                                    PlayerWidgetFragment.albumArt = null;
                                                }
                                            }
                                            if (notify.tickerText != null) {
                                                PlayerWidgetFragment.trackTitle = notify.tickerText.toString();
                                            } else {
                                                PlayerWidgetFragment.trackTitle = String.valueOf(notify.extras.get("android.title"));
                                            }
                                            if (widgetUpdater != null) {
                                                widgetUpdater.sendBroadcast(new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        toggleListenerComponent();
                    }
                    break;
                case 9:
                    // Pauses only; with no controller or no playback state the request is dropped.
                    if (mediaController != null && mediaController.getPlaybackState() != null) {
                        mediaController.getTransportControls().pause();
                    }
                    break;
                case 7:
                    // Teardown: cancels removeSessionTask, drops the broadcast manager, the
                    // controller and the session listener. It then releases activeService only if
                    // this listener owns it, and finally stops the helper service.
                    handler.removeCallbacks(removeSessionTask);
                    if (widgetUpdater != null) {
                        widgetUpdater = null;
                    }
                    if (mediaController != null) {
                        mediaController.unregisterCallback(controllerCallback);
                        mediaController = null;
                    }
                    if (sessionManager != null) {
                        sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
                    }
                    // activeService is cleared only when it names this listener, so a value set by
                    // another service is left alone.
                    if (PlayerWidgetFragment.activeService != null && PlayerWidgetFragment.activeService.equals("NotificationListener")) {
                        PlayerWidgetFragment.activeService = null;
                    }
                    stopPlayerService();
                    break;
                case 8:
                    // Removing before posting keeps at most one sendActionTask queued when run
                    // code 8 arrives several times quickly.
                    handler.removeCallbacks(sendActionTask);
                    handler.post(sendActionTask);
                    break;
            }
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * Command 0 toggles play and pause, 1 is next and 2 is previous. Transport controls are tried
     * first, then notification buttons, and finally media keys or the helper service. Nothing
     * happens unless this listener is the active source.
     */
    public final void sendMediaCommand(int command) {
        if (PlayerWidgetFragment.activeService == null || !PlayerWidgetFragment.activeService.equals("NotificationListener")) {
            return;
        }
        boolean success = false;
        // A playback state of 0 is PlaybackState.STATE_NONE. A controller in that state is treated
        // like a missing one and falls through to the other methods.
        if (mediaController != null && mediaController.getPlaybackState() != null && mediaController.getPlaybackState().getState() != 0) {
            if (command == 0) {
                // The choice between pause and play rests on the playing flag kept by
                // updateMetadata, not on a fresh query of the session.
                if (PlayerWidgetFragment.playing) {
                    mediaController.getTransportControls().pause();
                } else {
                    mediaController.getTransportControls().play();
                }
            } else if (command == 1) {
                mediaController.getTransportControls().skipToNext();
            } else if (command == 2) {
                mediaController.getTransportControls().skipToPrevious();
            }
            // Success here only means the call was made; the session may still ignore it.
            success = true;
        } else if (PlayerWidgetFragment.playApp != null && PlayerWidgetFragment.playApp.equals("com.neutroncode.mpeval")){
            success = false;
        } else if (PlayerWidgetFragment.playApp == null || !PlayerWidgetFragment.playApp.equals("com.zoulou.dab")){
            if (command == 0) {
                // The list holds button labels in several languages joined by commas.
                // triggerNotificationAction checks whether a button's title appears inside this
                // text, so a button titled "Pause" matches.
                success = triggerNotificationAction("Play, Pause, Пауза, Воспроизвести, Старт, pause, play, Воспроизвести/Пауза, Play/Pause, play/pause,"
                + " Воспроизведение / Пауза, PlayPause, Pause," + " Wiedergabe, Start, Wiedergabe/Pause, Wiedergabe / Pause");
            } else if (command == 1) {
                success = triggerNotificationAction("Next, next, Следующий трек, Skip, Следующая, Следующий, Следующая песня,"
                + " Nächster Track, Nächster, Nächster, Nächster Song");
            } else if (command == 2) {
                success = triggerNotificationAction("Previous, prev, Предыдущий трек, Предыдущая, Предыдущий, Предыдущая песня,"
                + " Vorheriger Titel, Vorheriger, Vorheriger, Vorheriger Titel");
            }
        }
        // Fallback: with a controller, media key events are sent and the helper is stopped.
        // Without one, a refresh is tried while music is audible, and the helper service is
        // started if still no controller exists. Otherwise the command is forwarded to an already
        // started helper, or a launch refresh is made.
        if (!success) {
            if (mediaController != null && mediaController.getPlaybackState() != null) {
                dispatchMediaKey(command);
                stopPlayerService();
            } else {
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
                if (audioManager != null) {
                    // isMusicActive tells whether some audio is playing, so a fresh session lookup
                    // is likely to find a controller.
                    if (audioManager.isMusicActive()) {
                        refreshActiveSession(false);
                        if (mediaController == null) {
                            // Marks the helper as started before calling startService, so
                            // stopPlayerService can later stop it.
                            serviceStarted = true;
                            startService(new Intent(this, NotificationListener14.class));
                            requestServiceRun(command);
                        } else {
                            stopPlayerService();
                            dispatchMediaKey(command);
                        }
                    } else if (serviceStarted) {
                        requestServiceRun(command);
                    } else {
                        // Silent and no helper: a refresh with launch is tried, and the helper is
                        // started only when no app is chosen and still no controller exists.
                        refreshActiveSession(true);
                        if (PlayerWidgetFragment.playApp.isEmpty() && mediaController == null) {
                            serviceStarted = true;
                            startService(new Intent(this, NotificationListener14.class));
                            requestServiceRun(command);
                        }
                    }
                } else {
                    // Without an AudioManager the result of isMusicActive is unknown, so the same
                    // launch refresh and helper start as in the silent case are used.
                    refreshActiveSession(true);
                    if (PlayerWidgetFragment.playApp.isEmpty() && mediaController == null) {
                        serviceStarted = true;
                        startService(new Intent(this, NotificationListener14.class));
                        requestServiceRun(command);
                    }
                }
            }
        }
    }

    /**
     * Maps command 0, 1 or 2 to run codes 2, 3 or 4, the same codes onStartCommand of this class
     * uses for play/pause, next and previous. Any other command sends nothing.
     */
    public final void requestServiceRun(int command) {
        if (command == 0) {
            startService(new Intent(this, NotificationListener14.class).putExtra("run", 2));
        } else if (command == 1) {
            startService(new Intent(this, NotificationListener14.class).putExtra("run", 3));
        } else if (command == 2) {
            startService(new Intent(this, NotificationListener14.class).putExtra("run", 4));
        }
    }

    /**
     * Each key is sent as a down event followed by an up event, which together form one button
     * press. The caller must make sure mediaController is not null.
     */
    public final void dispatchMediaKey(int command) {
        if (command == 0) {
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        } else if (command == 1) {
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        } else if (command == 2) {
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        }
    }

    /**
     * The flag makes repeated calls harmless: stopService is called only after a start recorded in
     * serviceStarted.
     */
    public final void stopPlayerService() {
        if (serviceStarted) {
            serviceStarted = false;
            stopService(new Intent(this, NotificationListener14.class));
        }
    }

    /**
     * Registered in refreshActiveSession when the session manager is first fetched, and removed in
     * onDestroy and on run code 7.
     */
    public final SessionsChangedListener sessionsListener = new SessionsChangedListener(this);

    /**
     * Lazily fetches the session manager and broadcast manager, then picks a controller through
     * selectController when none is bound, it has no package, or no app is chosen. It also picks
     * again when the bound one belongs to another app. With launchApp set, pendingCount becomes 1
     * before selection, which allows selectController to start the player app.
     */
    public final void refreshActiveSession(boolean launchApp) {
        // The local copy holds the same callback object as the field, so the later register and
        // unregister calls pair up.
        MediaControllerCallback controllerCallback = this.controllerCallback;
        // Both are fetched again together. After run code 7 has cleared widgetUpdater, this branch
        // runs again and re-registers sessionsListener.
        if (sessionManager == null || widgetUpdater == null) {
            sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            widgetUpdater = LocalBroadcastManager.getInstance(this);
            if (sessionManager != null) {
                sessionManager.addOnActiveSessionsChangedListener(sessionsListener, componentName);
            }
        }
        if (sessionManager != null) {
            List<MediaController> controllers;
            // Reselects when there is no usable controller, or when no app is chosen and any
            // playing session may be adopted.
            if (mediaController == null || mediaController.getPackageName() == null
                    || PlayerWidgetFragment.playApp.isEmpty()) {
                controllers = sessionManager.getActiveSessions(componentName);
                if (launchApp) {
                    stopPlayerService();
                    // Stops the helper and arms the launch state: pendingCount 1 means "launch the
                    // chosen app if no session of it is found".
                    PlayerWidgetFragment.pendingCount = 1;
                }
                mediaController = selectController(controllers);
                if (mediaController != null) {
                    mediaController.registerCallback(controllerCallback);
                    metadata = mediaController.getMetadata();
                    updateMetadata();
                }
            } else if (!mediaController.getPackageName().equals(PlayerWidgetFragment.playApp)) {
                mediaController.unregisterCallback(controllerCallback);
                controllers = sessionManager.getActiveSessions(componentName);
                if (launchApp) {
                    stopPlayerService();
                    PlayerWidgetFragment.pendingCount = 1;
                }
                mediaController = selectController(controllers);
                if (mediaController != null) {
                    mediaController.registerCallback(controllerCallback);
                    metadata = mediaController.getMetadata();
                    updateMetadata();
                }
            } else if (launchApp) {
                mediaController.getTransportControls().play();
            }
        }
    }

    /**
     * With controlActive set, the first session that is playing wins. A new package is adopted as
     * playApp and stored, unless it is on the exclusion list. Otherwise, and when controlActive is
     * off, a session of the chosen app with a state other than none is looked for. If none matches
     * and pendingCount is 1, the chosen app is launched and null is returned.
     */
    public final MediaController selectController(@NonNull List<MediaController> controllers) {
        if (PlayerWidgetFragment.controlActive) {
            for (int ii = 0; ii < controllers.size(); ii++) {
                MediaController tempMediaController = controllers.get(ii);
                if (tempMediaController != null && tempMediaController.getPlaybackState() != null
                        && tempMediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                    // Only a playing session from a different package than the chosen one starts
                    // the adoption steps. A session of the chosen app is returned directly.
                    if (!PlayerWidgetFragment.playApp.equals(tempMediaController.getPackageName())) {
                        PlayerWidgetFragment.playApp = tempMediaController.getPackageName();
                        // Packages and receivers on this list are not stored as the chosen player.
                        // playApp has already been set above, and the session is still returned
                        // and controlled; only the saving, toast, broadcast and notification read
                        // are skipped.
                        if (!PlayerWidgetFragment.playApp.equals("com.spotify.music.internal.receiver.VideoMediaButtonReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.sec.factory.app.factorytest.MediaButtonIntentReceiver")
                                && !PlayerWidgetFragment.playApp.equals("flipboard.service.audio.MediaPlayerService$MusicIntentReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.sec.android.app.mediasync.receiver.RemoteControlReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.sec.android.app.videoplayer.receiver.VideoBtReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.sec.android.app.voicerecorder.util.MediaButtonReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.google.apps.dots.android.newsstand.audio.MediaButtonIntentReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.sec.android.mmapp.RemoteControlReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.infraware.uxcontrol.voice.module.AudioHWKeyReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.flixster.android.cast.CastBroadcastReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.samsung.music.media.MediaButtonReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.gotv.crackle.handset")
                                && !PlayerWidgetFragment.playApp.equals("air.com.vudu.air.DownloaderTablet")
                                && !PlayerWidgetFragment.playApp.equals("com.netflix.mediaclient")
                                && !PlayerWidgetFragment.playApp.equals("com.hulu.plus")
                                && !PlayerWidgetFragment.playApp.startsWith("com.opera")
                                && !PlayerWidgetFragment.playApp.equals("com.yidio.androidapp")
                                && !PlayerWidgetFragment.playApp.equals("com.plexapp.plex.audioplayer.AudioIntentReceiver")
                                && !PlayerWidgetFragment.playApp.equals("com.google.android.youtube")
                                && !PlayerWidgetFragment.playApp.equals("com.google.android.apps.youtube.kids")
                                && !PlayerWidgetFragment.playApp.equals("com.microsoft.skydrive")
                                && !PlayerWidgetFragment.playApp.equals("com.samsung.app.highlightplayer")
                                && !PlayerWidgetFragment.playApp.equals("com.camerasideas.instashot")
                                && !PlayerWidgetFragment.playApp.equals("com.google.android.kk")
                                && !PlayerWidgetFragment.playApp.equals("com.oculus.browser")
                                && !PlayerWidgetFragment.playApp.equals("com.sec.android.app.camera.shootingmode.dual")
                                && !PlayerWidgetFragment.playApp.equals("org.telegram.messenger")
                                && !PlayerWidgetFragment.playApp.equals("com.mxtech.videoplayer.ad")
                                && !PlayerWidgetFragment.playApp.equals("com.sonyericsson.video")
                                && !PlayerWidgetFragment.playApp.equals("com.google.android.videos")
                                && !PlayerWidgetFragment.playApp.equals("com.android.chrome")
                                && !PlayerWidgetFragment.playApp.equals("com.estrongs.android.pop")
                                && !PlayerWidgetFragment.playApp.equals("com.lonelycatgames.Xplore")) {
                            // The toast shows the newly adopted package name.
                            Toast.makeText(this, "Активный плеер " + PlayerWidgetFragment.playApp, Toast.LENGTH_LONG).show();
                            @SuppressLint("CommitPrefEdits") SharedPreferences.Editor sp = getSharedPreferences("Choes_player", MODE_PRIVATE).edit();

                            // The stored class is reset to empty because it belonged to the
                            // previously chosen app.
                            sp.putString("Play_app", PlayerWidgetFragment.playApp).putString("Play_class", "").apply();

                            if (PlayerWidgetFragment.controlActive) {
                                Intent intent = new Intent("com.talvotro.motorcar.AudioPlayerChanged");
                                intent.putExtra("packageName", PlayerWidgetFragment.playApp);
                                sendBroadcast(intent);
                            }

                            // Without a system binding the notification cannot be read, so a
                            // rebind is forced.
                            if (!listenerConnected) {
                                toggleListenerComponent();
                            } else {
                                // Same gate as in onListenerConnected. Because playApp has just
                                // changed, the art and title still come from the previous app
                                // until metadata or the notification replaces them.
                                if (PlayerWidgetFragment.playApp != null && PlayerWidgetFragment.activeService != null
                                        && PlayerWidgetFragment.activeService.equals("NotificationListener")
                                        && (PlayerWidgetFragment.albumArt == null || PlayerWidgetFragment.trackTitle.isEmpty()
                                        || artSource.isEmpty() || artSource.equals("onListenerConnected"))) {
                                    Collection<StatusBarNotification> statusBarNotifications = null;
                                    try {
                                        // If getActiveNotifications returns null, Arrays.asList
                                        // throws. The catch then leaves the collection null, which
                                        // leads to a forced rebind below.
                                        statusBarNotifications = Arrays.asList(getActiveNotifications());
                                    } catch (Exception ignored) {
                                    }
                                    if (statusBarNotifications != null) {
                                        // Reads only the first notification of the new app, as in
                                        // onListenerConnected.
                                        for ( StatusBarNotification statusBarNotification : statusBarNotifications) {
                                            if (PlayerWidgetFragment.playApp.equals(statusBarNotification.getPackageName())) {
                                                Notification notify = statusBarNotification.getNotification();
                                                if (notify != null) {
                                                    if (Build.VERSION.SDK_INT >= 23) {
                                                        if (notify.getLargeIcon() != null) {
                                                            artSource = "onListenerConnected";
                                                            PlayerWidgetFragment.albumArt = notify.getLargeIcon().loadDrawable(this);
                                                        } else if (notify.getSmallIcon() != null) {
                                                            artSource = "onListenerConnected";
                                                            PlayerWidgetFragment.albumArt = notify.getSmallIcon().loadDrawable(this);
                                                        } else if (artSource.equals("onListenerConnected")) {
                                                            PlayerWidgetFragment.albumArt = null;
                                                        }
                                                    } else {
                                                        Bitmap bmp = (Bitmap) notify.extras.get("android.largeIcon");
                                                        if (bmp == null) {
                                                            bmp = notify.extras.get("android.icon") instanceof Bitmap ? (Bitmap) notify.extras.get("android.icon") : null;
                                                        }
                                                        if (bmp != null) {
                                                            artSource = "onListenerConnected";
                                                            PlayerWidgetFragment.albumArt = new BitmapDrawable(getResources(), bmp);
                                                        } else if (artSource.equals("onListenerConnected")) {
                                                            PlayerWidgetFragment.albumArt = null;
                                                        }
                                                    }
                                                    if (notify.tickerText != null) {
                                                        PlayerWidgetFragment.trackTitle = notify.tickerText.toString();
                                                    } else {
                                                        PlayerWidgetFragment.trackTitle = String.valueOf(notify.extras.get("android.title"));
                                                    }
                                                    if (widgetUpdater != null) {
                                                        widgetUpdater.sendBroadcast(new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    } else {
                                        toggleListenerComponent();
                                    }
                                }
                            }
                            // The extra "update" set to 1 distinguishes this broadcast from the
                            // plain update broadcasts sent elsewhere.
                            Intent intent = new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE");
                            intent.putExtra("update", 1);
                            widgetUpdater.sendBroadcast(intent);
                        }
                    }
                    // Finding a playing session ends any pending launch and makes the helper
                    // service unnecessary.
                    cancelPendingLaunch();
                    stopPlayerService();
                    return tempMediaController;
                }
            }
            // No session is playing, so a session of the chosen app that has any state other than
            // STATE_NONE (0) is accepted, and playback is switched to it if a launch was pending.
            if (!PlayerWidgetFragment.playApp.isEmpty()) {
                for (int ii = 0; ii < controllers.size(); ii++) {
                    MediaController tempMediaController = controllers.get(ii);
                    if (tempMediaController != null && tempMediaController.getPackageName().equals(PlayerWidgetFragment.playApp)
                            && tempMediaController.getPlaybackState() != null && tempMediaController.getPlaybackState().getState() != 0) {
                        cancelPendingLaunch();
                        switchController(tempMediaController);
                        stopPlayerService();
                        return tempMediaController;
                    }
                }
            }
        } else {
            // With controlActive off, other apps are never adopted; only a session of the chosen
            // app is accepted.
            if (!PlayerWidgetFragment.playApp.isEmpty()) {
                for (int ii = 0; ii < controllers.size(); ii++) {
                    MediaController tempMediaController = controllers.get(ii);
                    if (tempMediaController != null && tempMediaController.getPackageName().equals(PlayerWidgetFragment.playApp)
                            && tempMediaController.getPlaybackState() != null && tempMediaController.getPlaybackState().getState() != 0) {
                        cancelPendingLaunch();
                        switchController(tempMediaController);
                        stopPlayerService();
                        return tempMediaController;
                    }
                }
            }
        }
        // Launch step: pendingCount 1 with a chosen app starts that app and moves to 2, and
        // pauseTask is scheduled 5000 ms later. An app without a launch intent resets the state to
        // 0 so the launch is not retried.
        if (!PlayerWidgetFragment.playApp.isEmpty() && PlayerWidgetFragment.pendingCount == 1) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(PlayerWidgetFragment.playApp);
            if (launchIntent != null) {
                PlayerWidgetFragment.pendingCount = 2;
                startActivity(launchIntent);
                handler.postDelayed(pauseTask, 5000);
            } else {
                PlayerWidgetFragment.pendingCount = 0;
            }
        }
        return null;
    }

    /**
     * Only in state 2, after the player was launched, a session that turns up cancels the delayed
     * pauseTask. It also moves the state to 3, so switchController will start playback, and starts
     * SaveLoad_Service with actionBD 20.
     */
    public final void cancelPendingLaunch() {
        if (PlayerWidgetFragment.pendingCount == 2) {
            handler.removeCallbacks(pauseTask);
            PlayerWidgetFragment.pendingCount = 3;
            Intent intent = new Intent(this, SaveLoad_Service.class);
            intent.putExtra("actionBD", 20);
            startService(intent);
        }
    }

    /**
     * Acts only in state 1 or 3. It resets the state to 0, pauses the previous controller if it is
     * another object with a playback state, and tells the new one to play. In states 0 and 2
     * nothing happens, so playback is forced at most once per launch request.
     */
    public final void switchController(@NonNull MediaController controller) {
        if (PlayerWidgetFragment.pendingCount == 3 || PlayerWidgetFragment.pendingCount == 1) {
            PlayerWidgetFragment.pendingCount = 0;
            if (mediaController != null && controller != mediaController && mediaController.getPlaybackState() != null) {
                mediaController.getTransportControls().pause();
            }
            if (controller.getPlaybackState() != null) {
                controller.getTransportControls().play();
                Intent intent = new Intent(this, SaveLoad_Service.class);
                intent.putExtra("actionBD", 20);
                startService(intent);
            }
        }
    }

    /**
     * Presses a button on the chosen app's notification whose title appears in the given text.
     * Only the first notification of that app is searched, and widgetUpdater must be set. If a
     * button's intent was cancelled, the search moves on to the next matching button. The result
     * is true only when an intent was sent.
     */
    public final boolean triggerNotificationAction(final String commands) {
        StatusBarNotification[] notifications = null;
        try {
            // Notifications are read before the gate is checked; an exception leaves the array
            // null, which returns false below.
            notifications = getActiveNotifications();
        } catch (Exception ignored) {
        }
        if (PlayerWidgetFragment.activeService == null || !PlayerWidgetFragment.activeService.equals("NotificationListener")) {
            return false;
        }else if (notifications == null || notifications.length == 0) {
            return false;
        }else if (PlayerWidgetFragment.playApp == null) {
            return false;
        }else {
            for (StatusBarNotification statusBarNotification : notifications) {
                if (PlayerWidgetFragment.playApp.equals(statusBarNotification.getPackageName())) {
                    Notification notify = statusBarNotification.getNotification();
                    if (notify != null && widgetUpdater != null && notify.actions != null){
                        for(Notification.Action action : notify.actions) {
                            // This is a substring test on the whole label list. With the
                            // play/pause list, a button titled "Play" matches, while one titled
                            // "Stop" does not.
                            if ( commands.contains( action.title ) ) {
                                try {
                                    action.actionIntent.send();
                                    return true;
                                } catch (PendingIntent.CanceledException ignored) {
                                }
                            }
                        }
                    }
                    // Only the first notification of the chosen app is inspected, even if it had
                    // no matching button.
                    break;
                }
            }
            return false;
        }
    }

    /**
     * These task and callback objects are instance fields, so they exist once the constructor has
     * run, before onCreate or any other lifecycle method uses them. sendActionTask is posted by
     * run code 8, and removeSessionTask is cancelled by run code 7.
     */
    public final PlayerTask sendActionTask = new PlayerTask(this, 0);
    /**
     * Posted 5000 ms after selectController launches the player, and cancelled by
     * cancelPendingLaunch once a session of the player shows up.
     */
    public final TaskRunner pauseTask = new TaskRunner(9, this);
    public final PlayerTask removeSessionTask = new PlayerTask(this, 1);
    public final MediaControllerCallback controllerCallback = new MediaControllerCallback(this);

    /**
     * Copies the playing flag, art, artist, title and duration from the session into the widget
     * fields. It may then show the song overlay and broadcasts a widget update. Without metadata
     * only the playing flag is updated.
     */
    public final void updateMetadata() {
        if (PlayerWidgetFragment.activeService == null || !PlayerWidgetFragment.activeService.equals("NotificationListener")) {
            return;
        }
        if (mediaController != null && mediaController.getPlaybackState() != null) {
            if (mediaController.getPlaybackState() != null) {
                PlayerWidgetFragment.playing = mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING;
            }
        }
        if (metadata == null) {
            return;
        }
        // Art is taken from the first present bitmap in the order ART, ALBUM_ART, DISPLAY_ICON.
        Bitmap albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
        if (albumArt == null) {
            albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        }
        if (albumArt == null) {
            albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
        }
        if (albumArt != null) {
            artSource = "updateMetadata";
            PlayerWidgetFragment.albumArt = new BitmapDrawable(getResources(), albumArt);
        } else if (artSource.equals("updateMetadata") || artSource.isEmpty()) {
            PlayerWidgetFragment.albumArt = null;
        }

        // The artist falls back through album artist, author, display subtitle, writer and
        // composer. It becomes an empty string if all are missing, and the title likewise ends up
        // non-null.
        PlayerWidgetFragment.trackArtist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        PlayerWidgetFragment.trackTitle = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        if (PlayerWidgetFragment.trackTitle == null) {
            PlayerWidgetFragment.trackTitle = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
        }
        if (PlayerWidgetFragment.trackArtist == null) {
            PlayerWidgetFragment.trackArtist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
        }
        if (PlayerWidgetFragment.trackArtist == null) {
            PlayerWidgetFragment.trackArtist = metadata.getString(MediaMetadata.METADATA_KEY_AUTHOR);
        }
        if (PlayerWidgetFragment.trackArtist == null) {
            PlayerWidgetFragment.trackArtist = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE);
        }
        if (PlayerWidgetFragment.trackArtist == null) {
            PlayerWidgetFragment.trackArtist = metadata.getString(MediaMetadata.METADATA_KEY_WRITER);
        }
        if (PlayerWidgetFragment.trackArtist == null) {
            PlayerWidgetFragment.trackArtist = metadata.getString(MediaMetadata.METADATA_KEY_COMPOSER);
        }
        if (PlayerWidgetFragment.trackArtist == null) {
            PlayerWidgetFragment.trackArtist = "";
        }
        if (PlayerWidgetFragment.trackTitle == null) {
            PlayerWidgetFragment.trackTitle = "";
        }

        // MediaMetadata.getLong gives 0 when no duration is set.
        PlayerWidgetFragment.durationMs = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
        // The overlay appears only when the preference is on and the artist or title differs from
        // the last shown pair. For example, last "A"/"X" and now "A"/"Y" shows it, while "A"/"X"
        // again does not. Nothing is shown while Speed_Activity is resumed.
        if (getSharedPreferences("widget_pref", MODE_PRIVATE).getBoolean("wChecked_windows_song", false)
                && ((lastArtist != null && !lastArtist.equals(PlayerWidgetFragment.trackArtist))
                || (lastTitle != null && !lastTitle.equals(PlayerWidgetFragment.trackTitle)))) {
            lastArtist = PlayerWidgetFragment.trackArtist;
            lastTitle = PlayerWidgetFragment.trackTitle;
            if (!Speed_Activity.isResumed) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // From API 23 drawing over other apps needs the user's permission, so the
                    // overlay is skipped without it.
                    if (Settings.canDrawOverlays(this)) {
                        showOverlay(PlayerWidgetFragment.trackArtist, PlayerWidgetFragment.trackTitle);
                    }
                } else {
                    showOverlay(PlayerWidgetFragment.trackArtist, PlayerWidgetFragment.trackTitle);
                }
            }
        }
        // The broadcast is sent on every call that passes the metadata check, whether or not the
        // track changed.
        if (widgetUpdater != null) {
            widgetUpdater.sendBroadcast(new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
        }
    }

    /**
     * Shows or refreshes a full-width, non-focusable overlay at the top of the screen with the
     * artist and title, and hides it after 3000 ms. TYPE_APPLICATION_OVERLAY is used from Android
     * O and TYPE_PHONE before it. FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach the
     * app below.
     */
    public final void showOverlay(String artist, String title) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // An overlay already in place only gets new text and a restarted 3000 ms hide timer. The
        // artist goes into the view with id songName and the title into songAuthor.
        if (overlayView != null) {
            TextView songName = overlayView.findViewById(R.id.songName);
            TextView songAuthor = overlayView.findViewById(R.id.songAuthor);
            if (artist != null) songName.setText(artist);
            if (title != null) songAuthor.setText(title);
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 3000);
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                overlayView = inflater.inflate(R.layout.open_close, null);
                TextView songName = overlayView.findViewById(R.id.songName);
                TextView songAuthor = overlayView.findViewById(R.id.songAuthor);
                if (artist != null) songName.setText(artist);
                if (title != null) songAuthor.setText(title);
                // Starts fully transparent, so it stays invisible until the layout listener below
                // animates it in.
                overlayView.setAlpha(0);
                // A tap closes the overlay at once.
                overlayView.setOnClickListener(v -> {
                    handler.removeCallbacks(hideOverlayTask);
                    hideOverlayTask.run();
                });
                // Without a WindowManager the view is inflated but never shown, yet overlayView
                // stays set, so later calls only update its text.
                if (windowManager != null) windowManager.addView(overlayView, params);
                // A final local copy is needed for the anonymous listener, and it keeps pointing
                // at this view even if overlayView is later cleared.
                final View shownView = overlayView;
                // Once laid out (its height is known) the overlay fades in and slides down from
                // above the screen, the reverse of the hide animation; it hides 3000 ms later.
                shownView.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the slide-in run once, not on every
                        // later layout pass.
                        shownView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The offset equals the measured height, so the view starts just above the
                        // screen top and slides to 0 in 500 ms.
                        shownView.setTranslationY(-shownView.getHeight());
                        shownView.animate().alpha(1).translationY(0).setDuration(500).start();
                        handler.removeCallbacks(hideOverlayTask);
                        handler.postDelayed(hideOverlayTask, 3000);
                    }
                });
            }
        }
    }

    /**
     * Posted 3000 ms after the overlay is shown and run at once on a tap; each new show cancels
     * the earlier pending run first.
     */
    public final PlayerTask hideOverlayTask = new PlayerTask(this, 2);

    // Disables and re-enables this component so the system binds the listener again.
    public final void toggleListenerComponent() {
        // DONT_KILL_APP keeps the process alive across both changes. Disable comes first, so the
        // component always ends up enabled.
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationListener.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationListener.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
