package com.talvotro.motorcar.playerwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playerwidget.PlayerWidgetFragment;

import com.talvotro.motorcar.Dashboard;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.StartApp;
import com.talvotro.motorcar.choesPlayer;
import com.talvotro.motorcar.info_widget.info_service_update;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The player widget, the listener services behind it and the player choice screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.WallpaperHost.class, PlayerTest.RecordedControls.class})
public class PlayerTest {
    // Package of the fake player, used by sessions, notifications and the chosen-player preference
    // alike.
    static final String PLAYER = "com.example.player";

    /** The session side of a media session: records the transport calls that reach it. */
    @Implements(MediaController.TransportControls.class)
    public static class RecordedControls {
        /**
         * Static because Robolectric creates the shadow instances itself; setUp clears it, and
         * each test compares it with the expected sequence.
         */
        static final List<String> calls = new ArrayList<>();
        @Implementation protected void play() { calls.add("play"); }
        @Implementation protected void pause() { calls.add("pause"); }
        @Implementation protected void skipToNext() { calls.add("next"); }
        @Implementation protected void skipToPrevious() { calls.add("previous"); }
    }

    Application app;
    // Titles of the modules that hostWidget places on the dashboard; tests replace it before
    // hosting to get the one-control modules.
    String[] moduleTitles = {"PlayerWidget"};
    Speed_Activity activity;
    PlayerWidgetFragment widget;
    // Set only by the test that starts NotificationListener14, so that tearDown can destroy it.
    ServiceController<NotificationListener14> fallback;

    @After
    public void tearDown() {
        // Its playback poller is a timer thread.
        if (fallback != null) fallback.destroy();
    }

    @Before
    public void setUp() {
        app = Dashboard.freshProcess();
        RecordedControls.calls.clear();
        // The widget's state is static (one player for all widget fragments); a fresh process starts empty.
        PlayerWidgetFragment.activeService = null;
        PlayerWidgetFragment.playApp = "";
        PlayerWidgetFragment.playClass = "";
        PlayerWidgetFragment.trackTitle = "";
        PlayerWidgetFragment.trackArtist = "";
        PlayerWidgetFragment.albumArt = null;
        PlayerWidgetFragment.playing = false;
        // With 0 here and the clock advanced 5 s below, the first check comes 5000 ms after the
        // last one, more than the one-second limit, so it is not skipped.
        PlayerWidgetFragment.lastServiceCheck = 0;
        PlayerWidgetFragment.pendingCount = 0;
        PlayerWidgetFragment.permissionDialogShown = false;
        // The device has been up a while (the widget re-selects its service at most once a second).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    /** Notification access granted, player chosen earlier; the dashboard shows a "PlayerWidget" module. */
    void hostWidget() throws Exception {
        // Android lists the components that have notification access in this secure setting as
        // flattened ComponentNames, so putting NotificationListener there grants it access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        startWidget();
    }

    void startWidget() throws Exception {
        // Play_app points the widget at the fake player, and active_Service names the listener
        // chosen earlier.
        app.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).edit()
                .putString("Play_app", PLAYER).putBoolean("control_active", true)
                .putString("active_Service", "NotificationListener").commit();
        // Dashboard.show places one module per title, and Dashboard.module looks up the first one.
        activity = Dashboard.show(moduleTitles).get();
        widget = (PlayerWidgetFragment) Dashboard.module(activity, moduleTitles[0]);
    }

    /** The next start intent for the given service class, as Android would receive it. */
    Intent nextStart(Class<?> service) {
        Intent intent;
        // Starts of other services are discarded along the way; a matching intent is removed from
        // the queue, so a second call finds the next start.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        fail("no start of " + service.getSimpleName());
        // Never reached, because fail throws.
        return null;
    }

    View tagged(String tag) {
        // Views are looked up by tag within the widget's root view.
        return widget.rootView.findViewWithTag(tag);
    }

    MediaController playingSession(String title, String artist) {
        // A real MediaSession supplies the token, and the shadow then sets the package, state and
        // metadata.
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(controller).setPackageName(PLAYER);
        // Playing at position 1000 ms with speed 1.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 1000, 1f).build());
        // The duration of 200000 ms is 3:20 in the widget's time text.
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist).putLong(MediaMetadata.METADATA_KEY_DURATION, 200000).build());
        // Added to the shadow MediaSessionManager's list of active controllers.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        return controller;
    }

    @Test
    public void playingSessionShowsOnWidgetAndButtonsReachIt() throws Exception {
        playingSession("Song One", "Band");
        hostWidget();
        // The widget picked the notification listener and started it.
        assertEquals("NotificationListener", PlayerWidgetFragment.activeService);
        // The first start intent creates the service, and the second one the widget queued is
        // delivered with the next start id.
        ServiceController<NotificationListener> listener = Robolectric.buildService(NotificationListener.class, nextStart(NotificationListener.class)).create().startCommand(0, 1);
        listener.withIntent(nextStart(NotificationListener.class)).startCommand(0, 2);
        // Idles so that callbacks posted to the main looper reach the widget.
        ShadowLooper.idleMainLooper();

        assertEquals("Song One", ((TextView) tagged("title")).getText().toString());
        assertEquals("Band", ((TextView) tagged("artist")).getText().toString());
        // While the session plays, the stop button shows and the play button is hidden.
        assertEquals(View.VISIBLE, tagged("stop").getVisibility());
        assertEquals(View.INVISIBLE, tagged("play").getVisibility());

        // Tapping play_botton while playing sends pause; each tap queues a start of the listener,
        // and only delivering that intent makes the call reach RecordedControls.
        tagged("play_botton").performClick();
        listener.withIntent(nextStart(NotificationListener.class)).startCommand(0, 3);
        tagged("next").performClick();
        listener.withIntent(nextStart(NotificationListener.class)).startCommand(0, 4);
        tagged("prev").performClick();
        listener.withIntent(nextStart(NotificationListener.class)).startCommand(0, 5);
        // The order matches the three taps.
        assertEquals(List.of("pause", "next", "previous"), RecordedControls.calls);
    }

    @Test
    public void sessionStateChangesReachWidget() throws Exception {
        MediaController controller = playingSession("Song One", "Band");
        hostWidget();
        Robolectric.buildService(NotificationListener.class, nextStart(NotificationListener.class)).create().startCommand(0, 1);
        // ARTIST is absent and ALBUM_ARTIST is set, and the widget is expected to show the latter
        // as the artist.
        shadowOf(controller).executeOnMetadataChanged(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song Two").putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, "Other Band").build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 0f).build());
        // The state is set first so that the callback carries a paused state, which brings back
        // the play button.
        shadowOf(controller).executeOnPlaybackStateChanged(controller.getPlaybackState());
        ShadowLooper.idleMainLooper();

        assertEquals("Song Two", ((TextView) tagged("title")).getText().toString());
        assertEquals("Other Band", ((TextView) tagged("artist")).getText().toString());
        assertEquals(View.VISIBLE, tagged("play").getVisibility());
    }

    @Test
    public void coverArtAndPositionFollowSession() throws Exception {
        MediaController controller = playingSession("Song One", "Band");
        Bitmap art = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // Rebuilds the metadata from the current one and adds only the 32×32 art.
        shadowOf(controller).setMetadata(new MediaMetadata.Builder(controller.getMetadata()).putBitmap(MediaMetadata.METADATA_KEY_ART, art).build());
        // Position 61000 ms is 1:01 of the 3:20 track.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 61000, 1f).build());
        hostWidget();
        ServiceController<NotificationListener> listener = Robolectric.buildService(NotificationListener.class, nextStart(NotificationListener.class)).create().startCommand(0, 1);
        // The resumed widget asked for position updates (run 8).
        Intent updates = nextStart(NotificationListener.class);
        // The run extra 8 marks the request for position updates.
        assertEquals(8, updates.getIntExtra("run", 0));
        listener.withIntent(updates).startCommand(0, 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // assertSame shows that the widget displays the session's Bitmap object itself.
        assertSame(art, ((BitmapDrawable) ((ImageView) tagged("iv_Art")).getDrawable()).getBitmap());
        assertEquals(200000, ((SeekBar) tagged("seekBar_new")).getMax());
        assertEquals(61000, ((SeekBar) tagged("seekBar_new")).getProgress());
        // Position and duration are shown as m:ss, joined by a slash.
        assertEquals("1:01/3:20", ((TextView) tagged("seekBar")).getText().toString());
    }

    @Test
    public void oneControlModulesEachShowAndDriveTheirPart() throws Exception {
        // Four one-control modules: play, next, song text and volume up.
        moduleTitles = new String[]{"p_play", "p_next", "p_song_tv", "p_vol_max"};
        playingSession("Song One", "Band");
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        hostWidget();
        ServiceController<NotificationListener> listener = Robolectric.buildService(NotificationListener.class, nextStart(NotificationListener.class)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        // Each title got its own one-control layout; the shared player state reaches every module.
        assertNull(part("p_song_tv", "next"));
        assertEquals("Song One", ((TextView) part("p_song_tv", "title")).getText().toString());
        assertEquals(View.VISIBLE, part("p_play", "stop").getVisibility());
        part("p_play", "play_botton").performClick();
        listener.withIntent(nextStart(NotificationListener.class)).startCommand(0, 2);
        part("p_next", "next").performClick();
        listener.withIntent(nextStart(NotificationListener.class)).startCommand(0, 3);
        assertEquals(List.of("pause", "next"), RecordedControls.calls);
        // One volume step is a tenth of the maximum (15): 5 + 1.5 gives 6.
        part("p_vol_max", "vol_max").performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void volumeUpAtMaximumStaysAtHundredPercent() throws Exception {
        moduleTitles = new String[]{"p_vol_max"};
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The stream starts at its maximum of 15.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
        hostWidget();
        part("p_vol_max", "vol_max").performClick();
        // A step up at the maximum leaves the volume at 15.
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The badge shows the new volume in percent of the maximum (15).
        assertEquals("100", ((TextView) activity.findViewById(R.id.badge_count)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void installedThemeInflaterKeepsTimeTextBesideSeekBar() throws Exception {
        // Only the activity is launched; the player layout is inflated directly below, not through
        // a module.
        activity = Dashboard.launch().get();
        // An installed theme whose layouts are the app's own: its modules go through the theme inflater.
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.example.theme";
        theme.applicationInfo = new ApplicationInfo();
        theme.applicationInfo.packageName = theme.packageName;
        shadowOf(app.getPackageManager()).installPackage(theme);
        // The theme's Resources are the app's own, so the same layout ids resolve inside the theme
        // package.
        ShadowPackageManager.resources.put(theme.packageName, app.getResources());
        MyMethods.themePackage = theme.packageName;
        try {
            // module_player_default is inflated through the theme inflater without a parent.
            View player = activity.getThemeInflater().inflate(R.layout.module_player_default, null, false);
            View time = player.findViewWithTag("seekBar");
            assertNotNull(time);
            // The time text seekBar and seekBar_new must share one parent view.
            assertSame(player.findViewWithTag("seekBar_new").getParent(), time.getParent());
        } finally {
            // finally sets the static theme package back to the app's own, even when an assertion
            // fails.
            MyMethods.themePackage = app.getString(R.string.MotorCar);
        }
    }

    View part(String title, String tag) {
        // Looks up the module with this title on the dashboard and searches its root view by tag;
        // the result is null when the layout lacks that tag.
        return ((PlayerWidgetFragment) Dashboard.module(activity, title)).rootView.findViewWithTag(tag);
    }

    @Test
    public void playerNotificationWithoutSessionGivesTitle() throws Exception {
        hostWidget();
        ServiceController<NotificationListener> listener = Robolectric.buildService(NotificationListener.class, nextStart(NotificationListener.class)).create().startCommand(0, 1);
        // A notification that has only a ticker, with no session for the player; the ticker is
        // expected to become the title.
        Notification notification = new Notification.Builder(app, "media").setSmallIcon(android.R.drawable.ic_media_play)
                .setTicker("Radio Song").build();
        // StatusBarNotification arguments: package, op package, id, null tag, uid, pid,
        // notification, user, no group key and post time 0.
        listener.get().onNotificationPosted(new StatusBarNotification(PLAYER, PLAYER, 1, null, 10123, 0, notification, Process.myUserHandle(), null, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("Radio Song", ((TextView) tagged("title")).getText().toString());

        // Other apps' notifications don't touch the widget.
        PlayerWidgetFragment.trackTitle = "";
        listener.get().onNotificationPosted(new StatusBarNotification("com.other", "com.other", 1, null, 10124, 0, notification, Process.myUserHandle(), null, 0));
        // Still empty, because the com.other notification did not set a title.
        assertEquals("", PlayerWidgetFragment.trackTitle);
    }

    @Test
    public void withoutNotificationAccessPlayerBroadcastsAndMediaKeysServe() throws Exception {
        // No notification access: the widget asks for it, and the user says not to ask again.
        startWidget();
        // Without access no service is chosen, and an alert asks for access.
        assertNull(PlayerWidgetFragment.activeService);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The next tap on the widget selects NotificationListener14 (the tap itself is dropped).
        tagged("next").performClick();
        assertEquals("NotificationListener14", PlayerWidgetFragment.activeService);
        // Stored in fallback so that tearDown destroys its timer thread.
        ServiceController<NotificationListener14> listener = fallback = Robolectric.buildService(NotificationListener14.class, nextStart(NotificationListener14.class)).create().startCommand(0, 1);

        // A player's metadata broadcast carrying track and artist extras, handled while
        // NotificationListener14 runs.
        app.sendBroadcast(new Intent("com.spotify.music.metadatachanged").putExtra("track", "Song Three").putExtra("artist", "Band Three"));
        ShadowLooper.idleMainLooper();
        assertEquals("Song Three", ((TextView) tagged("title")).getText().toString());
        assertEquals("Band Three", ((TextView) tagged("artist")).getText().toString());

        // Without notification access, next is sent as media-button broadcasts.
        tagged("next").performClick();
        listener.withIntent(nextStart(NotificationListener14.class)).startCommand(0, 3);
        List<Intent> keys = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) keys.add(sent);
        }
        // One tap gives two MEDIA_BUTTON broadcasts; the first is addressed to the player package
        // and holds the key-down of KEYCODE_MEDIA_NEXT.
        assertEquals(2, keys.size());
        assertEquals(PLAYER, keys.get(0).getPackage());
        KeyEvent down = keys.get(0).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, down.getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, down.getAction());
    }

    @Test
    public void choiceScreenSavesPlayersAndReturnsTheChosenOne() throws Exception {
        // An installed player app with a media-button receiver.
        PackageInfo info = new PackageInfo();
        info.packageName = PLAYER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLAYER;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = PLAYER;
        receiver.name = PLAYER + ".MediaButtonReceiver";
        receiver.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        // The choice screen is expected to find the player through this ACTION_MEDIA_BUTTON filter
        // on its receiver.
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(PLAYER, receiver.name), new IntentFilter(Intent.ACTION_MEDIA_BUTTON));

        hostWidget();
        // Tapping the player icon on the widget opens the choice screen.
        tagged("album_art").performClick();
        // The widget starts choesPlayer for a result, and the same intent opens the screen here.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(choesPlayer.class.getName(), open.getComponent().getClassName());
        choesPlayer screen = Robolectric.buildActivity(choesPlayer.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.player_RecyclerView);
        // Measure and layout make the list bind its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Found players are stored; hiding one from the list stores it as hidden.
        SQLiteDatabase db = screen.dbHelper.getReadableDatabase();
        // The found player is stored with its receiver class and Player_VISIBLE set to 1.
        Cursor row = db.rawQuery("select Player_CLASS, Player_VISIBLE from Player_TABLE_NAME where Player_APP=?", new String[]{PLAYER});
        assertTrue(row.moveToFirst());
        assertEquals(receiver.name, row.getString(0));
        assertEquals(1, row.getInt(1));
        row.close();
        // Adapter position 1 is the row used for PLAYER in this setup.
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        // player_app_favorite hides the player, and a fresh read then finds Player_VISIBLE 0.
        item.findViewById(R.id.player_app_favorite).performClick();
        db = screen.dbHelper.getReadableDatabase();
        row = db.rawQuery("select Player_VISIBLE from Player_TABLE_NAME where Player_APP=?", new String[]{PLAYER});
        assertTrue(row.moveToFirst());
        assertEquals(0, row.getInt(0));
        row.close();

        // Choosing it returns it to the widget, which keeps it as its fixed player.
        PlayerWidgetFragment.playApp = "";
        item.findViewById(R.id.player_app_button).performClick();
        assertTrue(screen.isFinishing());
        // Robolectric does not route results by itself, so receiveResult hands the screen's result
        // code and intent to the dashboard.
        shadowOf(activity).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(PLAYER, app.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", ""));
        assertEquals(receiver.name, app.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_class", ""));
        // Choosing a fixed player stores control_active as false.
        assertFalse(app.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getBoolean("control_active", true));
    }

    @Test
    public void navigationNotificationsAreRelayedToInfoWidget() {
        List<Intent> relayed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent);
            }
        }, new IntentFilter("info_widget"));
        // Built and created directly, so onNotificationPosted can be called without any
        // notification access setting.
        info_service_update service = Robolectric.buildService(info_service_update.class).create().get();
        Notification notification = new Notification.Builder(app, "nav").setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle("Turn left in 200 m").build();
        // A notification from another app, which is relayed.
        service.onNotificationPosted(new StatusBarNotification("com.navi.app", "com.navi.app", 7, null, 10125, 0, notification, Process.myUserHandle(), null, 0));
        // The app's own notifications are not relayed.
        service.onNotificationPosted(new StatusBarNotification(app.getPackageName(), app.getPackageName(), 8, null, 10000, 0, notification, Process.myUserHandle(), null, 0));
        ShadowLooper.idleMainLooper();

        // Exactly one broadcast: the one for the navigation notification.
        assertEquals(1, relayed.size());
        assertEquals("posted", relayed.get(0).getStringExtra("action"));
        assertEquals("com.navi.app", relayed.get(0).getStringExtra("PackageName"));
        // The whole Notification is passed on as a parcelable extra, and its title is read from
        // the extras.
        assertEquals("Turn left in 200 m", ((Notification) relayed.get(0).getParcelableExtra("StatusBarNotification")).extras.getString(Notification.EXTRA_TITLE));
    }
}
