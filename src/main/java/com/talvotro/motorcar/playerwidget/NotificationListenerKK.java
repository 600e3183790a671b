/*
 * Bridges a media player app to a player widget. As a notification listener and RemoteController
 * client, it collects the current track's title, artist, artwork, duration and play state into the
 * static fields of PlayerState, then broadcasts a widget update action carrying the shared
 * WidgetState. onStartCommand is the entry point: with no "run" extra it registers receivers and
 * reads the player's posted notification, and with a numeric "run" code it seeks, sends
 * play/pause, next or previous, tears down, or reschedules a refresh. Nearly every callback acts
 * only while PlayerState.activeListener names this class. artworkSource records where the artwork
 * came from, so notification icons replace RemoteController artwork only while the artwork is
 * missing or the title is empty.
 */
package com.talvotro.motorcar.playerwidget;

import listener.OverlayClickListener;

import observer.OverlayLayoutListener;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;

import widget.WidgetState;

import broadcast.WidgetBroadcaster;

import receiver.MediaReceiver;

import player.DelayedTask;
import player.PlayerState;

/**
 * Implements RemoteController.OnClientUpdateListener so the system can deliver the play state and
 * metadata of the current remote control client to the onClient callbacks below; onCreate passes
 * this instance as that listener.
 */
public class NotificationListenerKK extends NotificationListenerService implements RemoteController.OnClientUpdateListener {
    /**
     * Fetched lazily in registerMediaReceiver, so it stays null until the first refresh request;
     * both teardown paths check it before unregistering the remote controller.
     */
    public AudioManager audioManager;
    /**
     * Doubles as the marker that mediaReceiver is registered: registerMediaReceiver sets it after
     * registerReceiver, and onDestroy and run code 7 unregister only when it is non-null and then
     * null it, so the receiver is not unregistered twice.
     */
    public WidgetState widgetState;
    /**
     * Created in onCreate and never reassigned, so it is non-null in every later callback; run
     * code 1 calls seekTo on it directly.
     */
    public RemoteController remoteController;
    /**
     * Captured once at construction and reused as both the down time and the event time of every
     * key event built in broadcastMediaKey.
     */
    public final long startUptime = SystemClock.uptimeMillis();
    /**
     * A Handler built with no arguments binds to the looper of the thread constructing the
     * service, so hideOverlayTask and refreshTask run on that thread; onDestroy and run code 8
     * clear all of its pending callbacks at once.
     */
    public final Handler handler = new Handler();
    /**
     * A single reusable overlay view: showOverlay inflates and adds it once, later calls only
     * update its texts, and onDestroy removes it if it is still attached.
     */
    public View overlayView = null;

    /**
     * Holds the PlayerState.artist value last passed to the overlay, while lastArtist holds the
     * title; onClientMetadataUpdate compares both so the same track is not shown twice.
     */
    public String lastTitle = "";
    public String lastArtist = "";
    /**
     * Set in onListenerConnected and cleared on disconnect and destroy; while it is false, the
     * refresh paths in onStartCommand call toggleComponentEnabled instead of querying
     * getActiveNotifications.
     */
    public boolean listenerConnected = false;
    /**
     * Empty means no artwork, "updateMetadata" means RemoteController artwork, and
     * "onListenerConnected" means a notification icon, whichever callback set it. The notification
     * paths refresh when it is empty or notification-sourced, and onNotificationRemoved clears
     * track data only for notification-sourced artwork.
     */
    public String artworkSource = "";

    /**
     * Final, so the identical instance reaches both registerReceiver and unregisterReceiver, which
     * must match for unregistering to succeed.
     */
    public final MediaReceiver mediaReceiver = new MediaReceiver(this,4);
    /**
     * Posted by run code 8 after all other pending handler work is cleared.
     */
    public final DelayedTask refreshTask = new DelayedTask(this,0);
    /**
     * showOverlay reschedules it 3000 ms ahead each time it updates an existing overlay.
     */
    public final DelayedTask hideOverlayTask = new DelayedTask(this,1);

    /**
     * Performs play/pause (0), next (1) or previous (2) for the current player. It first tries to
     * press a matching button on the player's own notification, then falls back to key events
     * through the RemoteController, and to broadcastMediaKey only when the RemoteController is
     * null. Any other value of i does nothing, because handled stays false and no branch matches
     * in either stage.
     */
    public final void sendPlaybackCommand(int i) {
        String str = PlayerState.activeListener;
        // While activeListener is null or names another listener, the command is dropped entirely.
        if (str != null && str.equals("NotificationListenerKK")) {
            boolean handled = false;
            String str2 = PlayerState.playerPackage;
            // For these two player packages the notification-button stage is skipped, and control
            // goes straight to the key-event fallback.
            if (str2 == null || !str2.equals("com.neutroncode.mpeval")) {
                String str3 = PlayerState.playerPackage;
                if (str3 == null || !str3.equals("com.zoulou.dab")) {
                    if (i == 0) {
                        // The argument is one comma-joined string of candidate labels, some
                        // written as Unicode escapes. clickNotificationAction tests whether this
                        // string contains an action's title, so an action titled "Pause" matches
                        // because "Pause" occurs in it.
                        handled = clickNotificationAction("Play, Pause, \u041f\u0430\u0443\u0437\u0430, \u0412\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0441\u0442\u0438, \u0421\u0442\u0430\u0440\u0442, pause, play, \u0412\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0441\u0442\u0438/\u041f\u0430\u0443\u0437\u0430, Play/Pause, play/pause, \u0412\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u0438\u0435 / \u041f\u0430\u0443\u0437\u0430, PlayPause, Pause, Wiedergabe, Start, Wiedergabe/Pause, Wiedergabe / Pause");
                    } else if (i == 1) {
                        // Uses the same substring test for next-track labels; a title of "Next" or
                        // "Skip" matches.
                        handled = clickNotificationAction("Next, next, \u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0442\u0440\u0435\u043a, Skip, \u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f, \u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439, \u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f \u043f\u0435\u0441\u043d\u044f, N\u00e4chster Track, N\u00e4chster, N\u00e4chster, N\u00e4chster Song");
                    } else if (i == 2) {
                        // Previous-track labels; a title of "prev" or "Previous" matches.
                        handled = clickNotificationAction("Previous, prev, \u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0439 \u0442\u0440\u0435\u043a, \u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0430\u044f, \u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0439, \u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0430\u044f \u043f\u0435\u0441\u043d\u044f, Vorheriger Titel, Vorheriger, Vorheriger, Vorheriger Titel");
                    }
                }
            }
            // No matching notification action: fall back to media key events
            if (!handled) {
                // remoteController is assigned in onCreate and never cleared, so the broadcast
                // branch below runs only if this method is reached before onCreate.
                RemoteController remoteController2 = this.remoteController;
                if (remoteController2 != null) {
                    if (i == 0) {
                        // Each command is a down (action 0) then up (action 1) pair of one key
                        // code: 85 is KEYCODE_MEDIA_PLAY_PAUSE, 87 is KEYCODE_MEDIA_NEXT and 88 is
                        // KEYCODE_MEDIA_PREVIOUS, matching command codes 0, 1 and 2.
                        remoteController2.sendMediaKeyEvent(new KeyEvent(0, 85));
                        this.remoteController.sendMediaKeyEvent(new KeyEvent(1, 85));
                    } else if (i == 1) {
                        remoteController2.sendMediaKeyEvent(new KeyEvent(0, 87));
                        this.remoteController.sendMediaKeyEvent(new KeyEvent(1, 87));
                    } else if (i == 2) {
                        remoteController2.sendMediaKeyEvent(new KeyEvent(0, 88));
                        this.remoteController.sendMediaKeyEvent(new KeyEvent(1, 88));
                    }
                } else {
                    // Without a RemoteController, the same down/up pair goes out as MEDIA_BUTTON
                    // broadcasts.
                    broadcastMediaKey(i);
                }
            }
        }
    }

    /**
     * Registers mediaReceiver for the play-state and metadata broadcasts of many player apps,
     * registers the RemoteController with AudioManager and pushes one widget update. Once both
     * audioManager and widgetState are set, repeat calls do nothing. After run code 7 or onDestroy
     * nulls widgetState, the next call registers everything again.
     */
    public final void registerMediaReceiver() {
        AudioManager audioManager2 = this.audioManager;
        if (audioManager2 == null || this.widgetState == null) {
            if (audioManager2 == null) {
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }

            // Actions are added singly or four at a time through WidgetBroadcaster.addActions;
            // their order has no effect on matching, so new player actions can be appended
            // anywhere.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.android.music.playstatechanged");
            intentFilter.addAction("com.android.music.playbackcomplete");
            intentFilter.addAction("com.android.music.queuechanged");
            intentFilter.addAction("com.htc.music.metachanged");
            intentFilter.addAction("fm.last.android.metachanged");
            WidgetBroadcaster.addActions(intentFilter, "fm.last.android.playbackpaused", "com.sec.android.app.music.metachanged", "com.nullsoft.winamp.metachanged", "com.nullsoft.winamp.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.amazon.mp3.metachanged", "com.amazon.mp3.playstatechanged", "com.miui.player.metachanged", "com.miui.player.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.real.IMP.metachanged", "com.real.IMP.playstatechanged", "com.rdio.android.metachanged", "com.rdio.android.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.samsung.sec.android.MusicPlayer.metachanged", "com.samsung.sec.android.MusicPlayer.playstatechanged", "com.andrew.apollo.metachanged", "com.andrew.apollo.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.htc.music.metachanged", "com.htc.music.playstatechanged", "com.lge.music.metachanged", "com.meizu.media.music.metachanged");
            WidgetBroadcaster.addActions(intentFilter, "com.meizu.media.music.playstatechanged", "com.tw.music.metachanged", "com.tbig.playerprotrial.metachanged", "com.tbig.playerpro.metachanged");
            WidgetBroadcaster.addActions(intentFilter, "com.tbig.playerprotrial.playstatechanged", "com.tbig.playerpro.playstatechanged", "com.musicplayer.music.metachanged", "com.musicplayer.music.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.jetappfactory.jetaudio.metachanged", "com.jetappfactory.jetaudio.playstatechanged", "com.music.player.mp3player.white.metachanged", "com.music.player.mp3player.white.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.amapps.media.music.metachanged", "com.amapps.media.music.playstatechanged", "music.search.player.mp3player.cut.music.metachanged", "music.search.player.mp3player.cut.music.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.jrtstudio.music.metachanged", "com.jrtstudio.music.playstatechanged", "com.musixmatch.android.lyrify.metachanged", "com.musixmatch.android.lyrify.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "soundbar.music.metachanged", "soundbar.music.playstatechanged", "com.soundcloud.android.metachanged", "com.soundcloud.android.playback.playcurrent");
            WidgetBroadcaster.addActions(intentFilter, "com.pantech.app.music.metachanged", "com.pantech.app.music.playstatechanged", "com.neowiz.android.bugs.metachanged", "com.neowiz.android.bugs.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.vkontakte.android.metachanged", "com.vkontakte.android.playstatechanged", "com.apple.android.music.metachanged", "com.apple.android.music.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.rhapsody.playstatechanged", "tunein.player.playbackstatechanged", "tunein.player.metadatachanged", "com.spotify.music.playbackstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.spotify.music.metadatachanged", "com.Project100Pi.themusicplayer.playstatechanged", "com.Project100Pi.themusicplayer.metadatachanged", "com.jetappfactory.jetaudioplus.playstatechanged");
            WidgetBroadcaster.addActions(intentFilter, "com.jetappfactory.jetaudioplus.metadatachanged", "com.sonyericsson.music.metachanged", "com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY", "com.sonyericsson.music.TRACK_COMPLETED");
            WidgetBroadcaster.addActions(intentFilter, "com.sonyericsson.music.playbackcomplete", "com.sonyericsson.music.playstatechanged", "com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED", "com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
            intentFilter.addAction("soundbar.music.metachanged");
            intentFilter.addAction("com.dogsbark.noozy.metadatachanged");
            intentFilter.addAction("com.dogsbark.noozy.playstatechanged");
            // mediaReceiver stays registered until case 7 of onStartCommand or onDestroy unregisters it.
            registerReceiver(mediaReceiver, intentFilter);

            // widgetState is assigned only after registerReceiver has returned, which keeps it an
            // accurate marker of registration for the teardown paths.
            WidgetState state = WidgetState.getInstance(this);
            this.widgetState = state;

            // Registers the RemoteController built in onCreate; the onClient callbacks are
            // delivered only after this call.
            this.audioManager.registerRemoteController(remoteController);

            // Pushes the current PlayerState to the widget right away, before any callback has
            // fired.
            WidgetBroadcaster.broadcast("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE", state);
        }
    }

    /**
     * Sends a key down then a key up MEDIA_BUTTON ordered broadcast for command i (0 play/pause, 1
     * next, 2 previous); other values send nothing. With both playerPackage and receiverClass
     * non-empty, the intent names that exact component; with only the package, it is limited to
     * that package; with an empty package, it reaches every MEDIA_BUTTON receiver. Example: i=1,
     * package set, class empty gives two package-limited intents carrying key 87 with actions 0
     * and 1.
     */
    public final void broadcastMediaKey(int i) {
        if (i == 0) {
            Intent intent = new Intent("android.intent.action.MEDIA_BUTTON", null);
            // Both strings are compared with equals, so playerPackage and receiverClass must be
            // non-null before this method runs.
            if (!PlayerState.playerPackage.equals("") && !PlayerState.receiverClass.equals("")) {
                intent.setClassName(PlayerState.playerPackage, PlayerState.receiverClass);
            } else if (!PlayerState.playerPackage.equals("")) {
                intent.setPackage(PlayerState.playerPackage);
            }
            // The KeyEvent arguments are downTime, eventTime, action, code and repeat: both times
            // are startUptime, action 0 is ACTION_DOWN, code 85 is KEYCODE_MEDIA_PLAY_PAUSE, and
            // the repeat count is 0.
            KeyEvent keyEvent = new KeyEvent(this.startUptime, this.startUptime, 0, 85, 0);
            intent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
            sendOrderedBroadcast(intent, null);
            // A fresh intent is built for the up event, because the down intent has already been
            // handed to the first broadcast.
            Intent intent2 = new Intent("android.intent.action.MEDIA_BUTTON", null);
            if (!PlayerState.playerPackage.equals("") && !PlayerState.receiverClass.equals("")) {
                intent2.setClassName(PlayerState.playerPackage, PlayerState.receiverClass);
            } else if (!PlayerState.playerPackage.equals("")) {
                intent2.setPackage(PlayerState.playerPackage);
            }
            // Action 1 is ACTION_UP, sent after the down event so the receiver sees a complete
            // press.
            KeyEvent keyEvent2 = new KeyEvent(this.startUptime, this.startUptime, 1, 85, 0);
            intent2.putExtra("android.intent.extra.KEY_EVENT", keyEvent2);
            sendOrderedBroadcast(intent2, null);
        } else if (i == 1) {
            Intent intent3 = new Intent("android.intent.action.MEDIA_BUTTON", null);
            if (!PlayerState.playerPackage.equals("") && !PlayerState.receiverClass.equals("")) {
                intent3.setClassName(PlayerState.playerPackage, PlayerState.receiverClass);
            } else if (!PlayerState.playerPackage.equals("")) {
                intent3.setPackage(PlayerState.playerPackage);
            }
            // 87 is KEYCODE_MEDIA_NEXT, sent with the same down-then-up pattern as play/pause.
            KeyEvent keyEvent3 = new KeyEvent(this.startUptime, this.startUptime, 0, 87, 0);
            intent3.putExtra("android.intent.extra.KEY_EVENT", keyEvent3);
            sendOrderedBroadcast(intent3, null);
            Intent intent4 = new Intent("android.intent.action.MEDIA_BUTTON", null);
            if (!PlayerState.playerPackage.equals("") && !PlayerState.receiverClass.equals("")) {
                intent4.setClassName(PlayerState.playerPackage, PlayerState.receiverClass);
            } else if (!PlayerState.playerPackage.equals("")) {
                intent4.setPackage(PlayerState.playerPackage);
            }
            KeyEvent keyEvent4 = new KeyEvent(this.startUptime, this.startUptime, 1, 87, 0);
            intent4.putExtra("android.intent.extra.KEY_EVENT", keyEvent4);
            sendOrderedBroadcast(intent4, null);
        } else if (i == 2) {
            Intent intent5 = new Intent("android.intent.action.MEDIA_BUTTON", null);
            if (!PlayerState.playerPackage.equals("") && !PlayerState.receiverClass.equals("")) {
                intent5.setClassName(PlayerState.playerPackage, PlayerState.receiverClass);
            } else if (!PlayerState.playerPackage.equals("")) {
                intent5.setPackage(PlayerState.playerPackage);
            }
            // 88 is KEYCODE_MEDIA_PREVIOUS, again sent as down then up.
            KeyEvent keyEvent5 = new KeyEvent(this.startUptime, this.startUptime, 0, 88, 0);
            intent5.putExtra("android.intent.extra.KEY_EVENT", keyEvent5);
            sendOrderedBroadcast(intent5, null);
            Intent intent6 = new Intent("android.intent.action.MEDIA_BUTTON", null);
            if (!PlayerState.playerPackage.equals("") && !PlayerState.receiverClass.equals("")) {
                intent6.setClassName(PlayerState.playerPackage, PlayerState.receiverClass);
            } else if (!PlayerState.playerPackage.equals("")) {
                intent6.setPackage(PlayerState.playerPackage);
            }
            KeyEvent keyEvent6 = new KeyEvent(this.startUptime, this.startUptime, 1, 88, 0);
            intent6.putExtra("android.intent.extra.KEY_EVENT", keyEvent6);
            sendOrderedBroadcast(intent6, null);
        }
    }

    /**
     * Fires the first action button whose title is a substring of str, on the first active
     * notification posted by PlayerState.playerPackage, and returns true only after
     * PendingIntent.send succeeds. Only that first matching notification is examined: a null
     * notification, no actions or no matching title returns false without checking later
     * notifications of the same package. A canceled PendingIntent is logged, and the scan
     * continues with the remaining actions.
     */
    public final boolean clickNotificationAction(String str) {
        StatusBarNotification[] activeNotifications = null;
        try {
            // If getActiveNotifications throws, the exception is logged, the array stays null and
            // the method returns false.
            activeNotifications = getActiveNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activeNotifications != null && activeNotifications.length != 0) {
            int length = activeNotifications.length;
            for (int i = 0; i < length; i++) {
                StatusBarNotification statusBarNotification = activeNotifications[i];
                // playerPackage is the receiver of equals here, so it must be non-null; a null
                // package name on a notification just fails the comparison.
                if (PlayerState.playerPackage.equals(statusBarNotification.getPackageName())) {
                    Notification notification = statusBarNotification.getNotification();
                    if (notification == null) {
                        return false;
                    }
                    Notification.Action[] actionArr = notification.actions;
                    if (actionArr == null || actionArr.length == 0) {
                        return false;
                    }
                    for (Notification.Action action : actionArr) {
                        // Matching is containment in the whole label list, not equality, so any
                        // title that occurs inside one listed label also matches; for example
                        // "Play" is found inside "Play/Pause".
                        if (str.contains(action.title)) {
                            try {
                                PendingIntent pendingIntent = action.actionIntent;
                                pendingIntent.send();
                                return true;
                            } catch (PendingIntent.CanceledException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Disables and then immediately re-enables this service's component, with DONT_KILL_APP
     * keeping the app process running through the change. onStartCommand calls it when
     * listenerConnected is false or the notification read failed.
     */
    public final void toggleComponentEnabled() {
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName(this, NotificationListenerKK.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(this, NotificationListenerKK.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Shows or refreshes a full-width overlay window anchored to the top with two text lines; a
     * null argument leaves that line's text unchanged. The first call inflates the layout, starts
     * it at alpha 0, adds it to the WindowManager and attaches a global layout listener. Later
     * calls reuse the view, replace the texts and restart the 3000 ms hide timer.
     */
    public final void showOverlay(String str, String str2) {
        // From API 26 (O) the overlay type must be TYPE_APPLICATION_OVERLAY, and older versions
        // use TYPE_SYSTEM_ALERT. On API 23 and later, the caller checks the draw-over-apps
        // permission before calling.
        int i = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // The flags stop the window from taking focus and let touches outside its bounds reach the
        // windows below it.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, i, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP;

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        if (this.overlayView != null) {
            TextView textView = this.overlayView.findViewById(R.id.overlay_title);
            TextView textView2 = this.overlayView.findViewById(R.id.overlay_artist);
            if (str != null) {
                textView.setText(str);
            }
            if (str2 != null) {
                textView2.setText(str2);
            }
            // Removing the callback before posting keeps only one hide pending, so each update
            // restarts the full 3 seconds instead of hiding early.
            this.handler.removeCallbacks(this.hideOverlayTask);
            this.handler.postDelayed(this.hideOverlayTask, 3000);
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                // Inflated with a null parent because the WindowManager, not a view hierarchy,
                // becomes its container.
                this.overlayView = layoutInflater.inflate(R.layout.widget_player_overlay, null);
                TextView textView3 = this.overlayView.findViewById(R.id.overlay_title);
                TextView textView4 = this.overlayView.findViewById(R.id.overlay_artist);
                if (str != null) {
                    textView3.setText(str);
                }
                if (str2 != null) {
                    textView4.setText(str2);
                }
                View view = this.overlayView;
                // The view starts invisible; nothing in this method raises the alpha again.
                view.setAlpha(0);
                this.overlayView.setOnClickListener(new OverlayClickListener(9, this));
                if (windowManager != null) {
                    // If the WindowManager is unavailable, the view is still stored in overlayView
                    // without being attached, and later calls only update its texts; onDestroy
                    // checks isAttachedToWindow before removing it.
                    windowManager.addView(this.overlayView, layoutParams);
                }

                this.overlayView.getViewTreeObserver().addOnGlobalLayoutListener(new OverlayLayoutListener(8,this));
            }
        }
    }

    /**
     * Single-argument form of the callback. State 3 is RemoteControlClient.PLAYSTATE_PLAYING, so
     * playing is true only for that state, and every other state, including buffering, counts as
     * not playing. The widget is updated on each state change.
     */
    @Override
    public final void onClientPlaybackStateUpdate(int i) {
        String str = PlayerState.activeListener;
        if (str != null && str.equals("NotificationListenerKK")) {
            boolean playing = false;
            if (i == 3) {
                playing = true;
            }
            PlayerState.playing = playing;
            WidgetBroadcaster.broadcast("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE", this.widgetState);
        }
    }

    /**
     * Transport control flags are ignored.
     */
    @Override
    public final void onClientTransportControlUpdate(int i) {
    }

    /**
     * Copies artwork, title, artist and duration from the RemoteController metadata into
     * PlayerState, may show the overlay for a new track, then broadcasts the widget update. Artist
     * falls back from ARTIST to ALBUMARTIST to AUTHOR: ARTIST "" with ALBUMARTIST "Band" gives
     * "Band", and AUTHOR is never read. Null strings end up as "".
     */
    @Override
    public final void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        String str = PlayerState.activeListener;
        if (str != null && str.equals("NotificationListenerKK")) {
            // The bitmap arrives at the size requested through setArtworkConfiguration in
            // onCreate.
            Bitmap bigAlbumArt = metadataEditor.getBitmap(RemoteController.MetadataEditor.BITMAP_KEY_ARTWORK, null);
            // Metadata artwork always wins and marks its source. When the metadata has no bitmap,
            // artwork is cleared only if it came from metadata or from nowhere, so a notification
            // icon survives a metadata update that lacks a bitmap.
            if (bigAlbumArt != null) {
                this.artworkSource = "updateMetadata";
                PlayerState.artwork = new BitmapDrawable(getResources(), bigAlbumArt);
            } else if (this.artworkSource.equals("updateMetadata") || this.artworkSource.equals("")) {
                PlayerState.artwork = null;
            }
            PlayerState.artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "");
            String alertStr = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "");
            PlayerState.title = alertStr;
            if (PlayerState.artist == null || PlayerState.artist.equals("")) {
                PlayerState.artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "");
            }

            if (PlayerState.artist == null || PlayerState.artist.equals(""))
                PlayerState.artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_AUTHOR, "");
            // Duration is in milliseconds, and 0 when the metadata lacks it.
            PlayerState.duration = metadataEditor.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, 0L);
            if (PlayerState.artist == null) {
                PlayerState.artist = "";
            }
            if (PlayerState.title == null) {
                PlayerState.title = "";
            }
            // The overlay appears only when the "wChecked_windows_song" preference is on, the
            // artist/title pair differs from the last one recorded, Speed_Activity is not active
            // and, on API 23 and later, overlay permission is granted.
            if (getSharedPreferences("widget_pref", 0).getBoolean("wChecked_windows_song", false)) {
                // lastTitle is compared with the artist and lastArtist with the title, matching
                // the assignments below, so a change in either field counts as a new track.
                if (!this.lastTitle.equals(PlayerState.artist) || !this.lastArtist.equals(PlayerState.title)) {
                    this.lastTitle = PlayerState.artist;
                    this.lastArtist = PlayerState.title;
                    // The pair is recorded even while Speed_Activity.isActive, so once that flag
                    // clears, the same track does not bring up the overlay.
                    if (!Speed_Activity.isActive) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.canDrawOverlays(this)) {
                                // The arguments are artist then title, which showOverlay writes
                                // into overlay_title and overlay_artist respectively.
                                showOverlay(PlayerState.artist, PlayerState.title);
                            }
                        } else {
                            showOverlay(PlayerState.artist, PlayerState.title);
                        }
                    }
                }
            }

            // The broadcast is skipped once a teardown path has nulled widgetState.
            WidgetState widgetState = this.widgetState;
            if (widgetState != null) {
                WidgetBroadcaster.broadcast("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE", widgetState);
            }
        }
    }

    /**
     * Creates the RemoteController with this service as both context and update listener; it is
     * registered with AudioManager later, in registerMediaReceiver. Artwork is requested as a
     * square using the screen height for both sides, e.g. 1920 × 1920 on a 1080 × 1920 portrait
     * screen.
     */
    @Override
    public final void onCreate() {
        this.remoteController = new RemoteController(this, this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.remoteController.setArtworkConfiguration(displayMetrics.heightPixels, displayMetrics.heightPixels);
    }

    /**
     * Undoes everything the service set up: the connection flag, the RemoteController
     * registration, the receiver (only when widgetState shows it was registered), every pending
     * handler task and the overlay window. The handler is cleared before super.onDestroy, so no
     * queued task runs after destruction.
     */
    @Override
    public final void onDestroy() {
        this.listenerConnected = false;
        if (this.audioManager != null) {
            this.audioManager.unregisterRemoteController(this.remoteController);
        }
        if (this.widgetState != null) {
            this.widgetState = null;
            unregisterReceiver(this.mediaReceiver);
        }
        this.handler.removeCallbacksAndMessages(null);
        if (this.overlayView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (windowManager != null && this.overlayView.isAttachedToWindow()) {
                windowManager.removeView(this.overlayView);
            }
            this.overlayView = null;
        }
        super.onDestroy();
    }

    /**
     * After the system binds the listener, seeds PlayerState from the player's posted notification
     * when the artwork is missing, the title is empty or the artwork did not come from
     * RemoteController metadata. Only the first active notification of playerPackage is read, and
     * the method returns right after it, whether or not anything was updated.
     */
    @Override
    public final void onListenerConnected() {
        this.listenerConnected = true;
        if (PlayerState.playerPackage != null) {
            String str = PlayerState.activeListener;
            // The read is skipped only when metadata-sourced artwork and a title are both present;
            // e.g. source "updateMetadata", artwork set and title "Song" leaves everything as it
            // is.
            if (str != null && str.equals("NotificationListenerKK") && (PlayerState.artwork == null || PlayerState.title.equals("") || this.artworkSource.equals("") || this.artworkSource.equals("onListenerConnected"))) {
                StatusBarNotification[] activeNotifications = null;
                try {
                    activeNotifications = getActiveNotifications();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activeNotifications != null && activeNotifications.length != 0) {
                    int length = activeNotifications.length;
                    for (int i = 0; i < length; i++) {
                        StatusBarNotification statusBarNotification = activeNotifications[i];
                        if (PlayerState.playerPackage.equals(statusBarNotification.getPackageName())) {
                            Notification notification = statusBarNotification.getNotification();
                            if (notification != null) {
                                // From API 23 the icons are Icon objects loaded as drawables, with
                                // the large icon preferred over the small one; earlier versions
                                // read bitmaps from the "android.largeIcon" and "android.icon"
                                // extras. Artwork is cleared only when the previous artwork came
                                // from a notification.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (notification.getLargeIcon() != null) {
                                        this.artworkSource = "onListenerConnected";
                                        PlayerState.artwork = notification.getLargeIcon().loadDrawable(this);
                                    } else if (notification.getSmallIcon() != null) {
                                        this.artworkSource = "onListenerConnected";
                                        PlayerState.artwork = notification.getSmallIcon().loadDrawable(this);
                                    } else if (this.artworkSource.equals("onListenerConnected")) {
                                        PlayerState.artwork = null;
                                    }
                                } else {
                                    Bundle bundle = notification.extras;
                                    Bitmap bitmap = (Bitmap) bundle.get("android.largeIcon");
                                    if (bitmap == null) {
                                        // The "android.icon" extra is used only when it actually
                                        // holds a Bitmap; any other type leaves bitmap null.
                                        bitmap = bundle.get("android.icon") instanceof Bitmap ? (Bitmap) bundle.get("android.icon") : null;
                                    }
                                    if (bitmap != null) {
                                        this.artworkSource = "onListenerConnected";
                                        PlayerState.artwork = new BitmapDrawable(getResources(),bitmap);
                                    } else if (this.artworkSource.equals("onListenerConnected")) {
                                        PlayerState.artwork = null;
                                    }
                                }
                                // The title prefers tickerText; otherwise the "android.title"
                                // extra goes through String.valueOf, which yields the text "null"
                                // when the extra is absent. The artist is not changed here.
                                CharSequence charSequence = notification.tickerText;
                                if (charSequence != null) {
                                    PlayerState.title = charSequence.toString();
                                } else {
                                    PlayerState.title = String.valueOf(notification.extras.get("android.title"));
                                }
                                WidgetState widgetState = this.widgetState;
                                if (widgetState != null) {
                                    WidgetBroadcaster.broadcast("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE", widgetState);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing the flag makes the next refresh request in onStartCommand call
     * toggleComponentEnabled instead of reading notifications.
     */
    @Override
    public final void onListenerDisconnected() {
        super.onListenerDisconnected();
        this.listenerConnected = false;
    }

    /**
     * Applies the same artwork and title extraction as onListenerConnected to each newly posted
     * notification from playerPackage, under the same refresh condition, then broadcasts the
     * update. Notifications from other packages return early.
     */
    @Override
    public final void onNotificationPosted(StatusBarNotification statusBarNotification) {
        if (PlayerState.playerPackage != null) {
            int i = Build.VERSION.SDK_INT;
            String str = PlayerState.activeListener;
            if (str != null && str.equals("NotificationListenerKK") && (PlayerState.artwork == null || PlayerState.title.equals("") || this.artworkSource.equals("") || this.artworkSource.equals("onListenerConnected"))) {
                String packageName = statusBarNotification.getPackageName();
                // A null package name returns here, before the notification is read.
                if (packageName == null || !packageName.equals(PlayerState.playerPackage)) {
                    return;
                }
                Notification notification = statusBarNotification.getNotification();
                if (notification != null) {
                    if (i >= Build.VERSION_CODES.M) {
                        if (notification.getLargeIcon() != null) {
                            this.artworkSource = "onListenerConnected";
                            PlayerState.artwork = notification.getLargeIcon().loadDrawable(this);
                        } else if (notification.getSmallIcon() != null) {
                            this.artworkSource = "onListenerConnected";
                            PlayerState.artwork = notification.getSmallIcon().loadDrawable(this);
                        } else if (this.artworkSource.equals("onListenerConnected")) {
                            PlayerState.artwork = null;
                        }
                    } else {
                        Bundle bundle = notification.extras;
                        Bitmap bitmap = (Bitmap) bundle.get("android.largeIcon");
                        if (bitmap == null) {
                            bitmap = bundle.get("android.icon") instanceof Bitmap ? (Bitmap) bundle.get("android.icon") : null;
                        }
                        if (bitmap != null) {
                            this.artworkSource = "onListenerConnected";
                            PlayerState.artwork = new BitmapDrawable(getResources(),bitmap);
                        } else if (this.artworkSource.equals("onListenerConnected")) {
                            PlayerState.artwork = null;
                        }
                    }
                    CharSequence charSequence = notification.tickerText;
                    if (charSequence != null) {
                        PlayerState.title = charSequence.toString();
                    } else {
                        PlayerState.title = String.valueOf(notification.extras.get("android.title"));
                    }
                    WidgetState widgetState = this.widgetState;
                    if (widgetState != null) {
                        WidgetBroadcaster.broadcast("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE", widgetState);
                    }
                }
            }
        }
    }

    /**
     * When a notification from the player package is removed and the current artwork came from a
     * notification, title, artist and artwork are reset and the widget is updated.
     * Metadata-sourced data is left unchanged.
     */
    @Override
    public final void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        String str = PlayerState.activeListener;
        if (str != null && str.equals("NotificationListenerKK")) {
            String packageName = statusBarNotification.getPackageName();
            if (packageName != null && packageName.equals(PlayerState.playerPackage) && this.artworkSource.equals("onListenerConnected")) {
                PlayerState.artwork = null;
                PlayerState.title = "";
                PlayerState.artist = "";
                // Resetting to "" lets the next notification or metadata update set the artwork
                // without restriction.
                this.artworkSource = "";
                WidgetState widgetState = this.widgetState;
                if (widgetState != null) {
                    WidgetBroadcaster.broadcast("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE", widgetState);
                }
            }
        }
    }

    /**
     * Dispatches on the integer "run" extra. A missing intent or run 0 runs the refresh path; 1
     * seeks to "seekToSong"; 2 to 4 send play/pause, next and previous through
     * sendPlaybackCommand; 5 broadcasts play/pause and then repeats the refresh path; 7 tears down
     * and releases activeListener; 8 restarts the refresh task. Other codes do nothing. Every path
     * returns 2, START_NOT_STICKY.
     */
    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        super.onStartCommand(intent, i, i2);
        if (intent == null || intent.getIntExtra("run", 0) == 0) {
            String str = PlayerState.activeListener;
            if (str != null && str.equals("NotificationListenerKK")) {
                // Registration runs on each refresh request; after the first call it does nothing
                // until a teardown path nulls widgetState.
                registerMediaReceiver();
                if (!this.listenerConnected) {
                    // Notifications are read only when the listener is connected; otherwise the
                    // component is toggled.
                    toggleComponentEnabled();
                } else if (PlayerState.playerPackage != null && (PlayerState.artwork == null || PlayerState.title.equals("") || this.artworkSource.equals("") || this.artworkSource.equals("onListenerConnected"))) {
                    StatusBarNotification[] activeNotifications = null;
                    try {
                        activeNotifications = getActiveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null array means getActiveNotifications failed, which leads to the toggle
                    // below; an empty array just ends the request.
                    if (activeNotifications != null) {
                        if (activeNotifications.length == 0) {
                            return 2;
                        }
                        int length = activeNotifications.length;
                        for (int i3 = 0; i3 < length; i3++) {
                            StatusBarNotification statusBarNotification = activeNotifications[i3];
                            // As in onListenerConnected, only the first notification of
                            // playerPackage is used, and the method returns right after it.
                            if (PlayerState.playerPackage.equals(statusBarNotification.getPackageName())) {
                                Notification notification = statusBarNotification.getNotification();
                                if (notification != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (notification.getLargeIcon() != null) {
                                            this.artworkSource = "onListenerConnected";
                                            PlayerState.artwork = notification.getLargeIcon().loadDrawable(this);
                                        } else if (notification.getSmallIcon() != null) {
                                            this.artworkSource = "onListenerConnected";
                                            PlayerState.artwork = notification.getSmallIcon().loadDrawable(this);
                                        } else if (this.artworkSource.equals("onListenerConnected")) {
                                            PlayerState.artwork = null;
                                        }
                                    } else {
                                        Bundle bundle = notification.extras;
                                        Bitmap bitmap = (Bitmap) bundle.get("android.largeIcon");
                                        if (bitmap == null) {
                                            bitmap = bundle.get("android.icon") instanceof Bitmap ? (Bitmap) bundle.get("android.icon") : null;
                                        }
                                        if (bitmap != null) {
                                            this.artworkSource = "onListenerConnected";
                                            PlayerState.artwork = new BitmapDrawable(getResources(),bitmap);
                                        } else if (this.artworkSource.equals("onListenerConnected")) {
                                            PlayerState.artwork = null;
                                        }
                                    }
                                    CharSequence charSequence = notification.tickerText;
                                    if (charSequence != null) {
                                        PlayerState.title = charSequence.toString();
                                    } else {
                                        PlayerState.title = String.valueOf(notification.extras.get("android.title"));
                                    }
                                    WidgetState widgetState = this.widgetState;
                                    if (widgetState != null) {
                                        WidgetBroadcaster.broadcast("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE", widgetState);
                                    }
                                }
                                return 2;
                            }
                        }
                        return 2;
                    }
                    // Reached only when reading the active notifications failed.
                    toggleComponentEnabled();
                    return 2;
                }
            }
        } else {
            switch (intent.getIntExtra("run", 0)) {
                case 1:
                    // seekTo takes milliseconds, so a missing "seekToSong" extra seeks to 0.
                    this.remoteController.seekTo(intent.getIntExtra("seekToSong", 0));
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
                    // Play/pause goes straight to broadcastMediaKey here, bypassing the
                    // notification-button and RemoteController stages of sendPlaybackCommand and
                    // its activeListener check. The refresh that follows matches run 0, but unlike
                    // run 0 it is not gated on activeListener.
                    broadcastMediaKey(0);
                    registerMediaReceiver();
                    if (!this.listenerConnected) {
                        toggleComponentEnabled();
                        break;
                    } else if (PlayerState.playerPackage != null && (PlayerState.artwork == null || PlayerState.title.equals("") || this.artworkSource.equals("") || this.artworkSource.equals("onListenerConnected"))) {
                        StatusBarNotification[] activeNotifications2 = null;
                        try {
                            activeNotifications2 = getActiveNotifications();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        if (activeNotifications2 != null) {
                            if (activeNotifications2.length == 0) {
                                // With no active notifications, the request ends after
                                // registration.
                                break;
                            }
                            int length2 = activeNotifications2.length;
                            for (int i4 = 0; i4 < length2; i4++) {
                                StatusBarNotification statusBarNotification2 = activeNotifications2[i4];
                                if (PlayerState.playerPackage.equals(statusBarNotification2.getPackageName())) {
                                    Notification notification2 = statusBarNotification2.getNotification();
                                    if (notification2 != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (notification2.getLargeIcon() != null) {
                                                this.artworkSource = "onListenerConnected";
                                                PlayerState.artwork = notification2.getLargeIcon().loadDrawable(this);
                                            } else if (notification2.getSmallIcon() != null) {
                                                this.artworkSource = "onListenerConnected";
                                                PlayerState.artwork = notification2.getSmallIcon().loadDrawable(this);
                                            } else if (this.artworkSource.equals("onListenerConnected")) {
                                                PlayerState.artwork = null;
                                            }
                                        } else {
                                            Bundle bundle2 = notification2.extras;
                                            Bitmap bitmap2 = (Bitmap) bundle2.get("android.largeIcon");
                                            if (bitmap2 == null) {
                                                bitmap2 = bundle2.get("android.icon") instanceof Bitmap ? (Bitmap) bundle2.get("android.icon") : null;
                                            }
                                            if (bitmap2 != null) {
                                                this.artworkSource = "onListenerConnected";
                                                PlayerState.artwork = new BitmapDrawable(getResources(),bitmap2);
                                            } else if (this.artworkSource.equals("onListenerConnected")) {
                                                PlayerState.artwork = null;
                                            }
                                        }
                                        CharSequence charSequence2 = notification2.tickerText;
                                        if (charSequence2 != null) {
                                            PlayerState.title = charSequence2.toString();
                                        } else {
                                            PlayerState.title = String.valueOf(notification2.extras.get("android.title"));
                                        }
                                        WidgetState widgetState2 = this.widgetState;
                                        if (widgetState2 != null) {
                                            WidgetBroadcaster.broadcast("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE", widgetState2);
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        } else {
                            toggleComponentEnabled();
                            break;
                        }
                    }
                    break;
                case 7:
                    // Same teardown as onDestroy, minus the handler and overlay; because
                    // widgetState ends up null, the next refresh request registers the receiver
                    // and RemoteController again.
                    AudioManager audioManager2 = this.audioManager;
                    if (audioManager2 != null) {
                        audioManager2.unregisterRemoteController(this.remoteController);
                    }
                    if (this.widgetState != null) {
                        this.widgetState = null;
                        unregisterReceiver(this.mediaReceiver);
                    }
                    String str2 = PlayerState.activeListener;
                    // activeListener is cleared only when it names this class, which turns later
                    // callbacks here into no-ops and leaves a different listener's claim
                    // untouched.
                    if (str2 != null && str2.equals("NotificationListenerKK")) {
                        PlayerState.activeListener = null;
                        break;
                    }
                    break;
                case 8:
                    // Clears every pending callback, including a scheduled hideOverlayTask, before
                    // posting refreshTask to run next on the handler's thread.
                    this.handler.removeCallbacksAndMessages(null);
                    this.handler.post(this.refreshTask);
                    break;
            }
        }
        return 2;
    }

    /**
     * Newer form of the callback, which also passes position, buffered position and speed. These
     * are ignored, and only the state is used, with the same PLAYSTATE_PLAYING (3) test as the
     * single-argument form.
     */
    @Override
    public final void onClientPlaybackStateUpdate(int i, long j, long j2, float f) {
        String str = PlayerState.activeListener;
        if (str != null && str.equals("NotificationListenerKK")) {
            PlayerState.playing = i == 3;
            WidgetBroadcaster.broadcast("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE", this.widgetState);
        }
    }

    /**
     * Client changes are ignored; PlayerState is not cleared when the remote control client
     * changes.
     */
    @Override
    public final void onClientChange(boolean bl) {

    }
}
