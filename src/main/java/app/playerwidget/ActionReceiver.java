/*
 * Routes several unrelated broadcasts through one receiver, with the kind fixed at construction
 * choosing both the branch in onReceive and the type that target is cast to. Kind 0 copies artist
 * and title extras into the static fields of PlayerWidgetFragment, may show an overlay, and then
 * asks the widget to refresh. Kind 1 decodes local-music broadcasts into the same static fields:
 * progress, duration, title, artist and album art. Kinds 2 to 4 and the default serve settings,
 * download, icon-pack and theme screens. The static fields act as shared state that
 * WidgetUpdateReceiver later reads to redraw the widget.
 */
package app.playerwidget;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import app.service.tasks.LauncherUtils;
import app.themes.ThemeTabAdapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.playerwidget.NotificationListener14;
import com.talvotro.motorcar.playerwidget.acloud_stub_localmusic;
import com.talvotro.motorcar.settings.Setting_Automation;
import com.talvotro.motorcar.settings.Setting_Logo_Logo;
import com.talvotro.motorcar.settingsactivity.Choes_icon_for_iconPack;
import com.talvotro.motorcar.theme_download.MainActivity_Theme_Download;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

/**
 * Each kind expects a matching target type (NotificationListener14, acloud_stub_localmusic,
 * Setting_Automation, Setting_Logo_Logo, Choes_icon_for_iconPack, MainActivity_Theme_Download), so
 * a wrong pairing throws ClassCastException on the first broadcast.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public final int kind;
    public final ContextWrapper target;

    public ActionReceiver(ContextWrapper t, int k) {
        this.kind = k;
        this.target = t;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // artist starts as empty text, so it stays non-null when reading the extras throws before
        // it is assigned.
        String artist = "";
        String track;
        String dataTag = "TAGvbvf";
        String empty = "";
        String extrasTag = "TAGvbvf123";
        String progressKey = "proBarvalue";
        switch (this.kind) {
            case 0:
                NotificationListener14 notificationListener = (NotificationListener14) this.target;
                // The shared playing flag follows whether any audio is active, but only when the
                // listener has an audioManager.
                if (notificationListener.audioManager != null && notificationListener.audioManager.isMusicActive() != PlayerWidgetFragment.playing) {
                    PlayerWidgetFragment.playing = notificationListener.audioManager.isMusicActive();
                }
                // If reading the extras throws, track falls back to empty text and artist keeps
                // whatever value it held before the throw.
                try {
                    artist = intent.getStringExtra("artist");
                    track = intent.getStringExtra("track");
                } catch (Exception unused) {
                    track = "";
                }
                // A missing extra leaves the previous shared value in place, so a broadcast
                // carrying only the title keeps the old artist text.
                if (artist != null) {
                    PlayerWidgetFragment.trackArtist = artist;
                }
                if (track != null) {
                    PlayerWidgetFragment.trackTitle = track;
                }
                // Both shared strings end up non-null, because WidgetUpdateReceiver calls equals
                // on trackArtist without a null check.
                if (PlayerWidgetFragment.trackArtist == null) {
                    PlayerWidgetFragment.trackArtist = empty;
                }
                if (PlayerWidgetFragment.trackTitle == null) {
                    PlayerWidgetFragment.trackTitle = empty;
                }
                // The overlay needs the wChecked_windows_song preference and a change from the
                // last pair shown. The listener stores the artist in currentTitle and the title in
                // currentArtist, and the comparison uses the same crossing, so a repeated track
                // does not show the overlay again.
                if (notificationListener.getSharedPreferences("widget_pref", 0).getBoolean("wChecked_windows_song", false) && (!notificationListener.currentTitle.equals(PlayerWidgetFragment.trackArtist) || !notificationListener.currentArtist.equals(PlayerWidgetFragment.trackTitle))) {
                    notificationListener.currentTitle = PlayerWidgetFragment.trackArtist;
                    notificationListener.currentArtist = PlayerWidgetFragment.trackTitle;
                    // No overlay while Speed_Activity is resumed. Settings.canDrawOverlays exists
                    // only from API 23, so older versions show the overlay without the check.
                    if (!Speed_Activity.isResumed) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (Settings.canDrawOverlays(context)) {
                                NotificationListener14.showOverlay(notificationListener, PlayerWidgetFragment.trackArtist, PlayerWidgetFragment.trackTitle);
                            }
                        } else {
                            NotificationListener14.showOverlay(notificationListener, PlayerWidgetFragment.trackArtist, PlayerWidgetFragment.trackTitle);
                        }
                    }
                }
                // The widget update is sent on every broadcast, even when nothing changed, so the
                // widget re-reads the shared fields each time.
                notificationListener.dispatcher.sendBroadcast(new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
                return;
            case 1:
                if (intent != null && intent.getAction() != null) {
                    String action = intent.getAction();
                    action.getClass();
                    acloud_stub_localmusic acloudStubLocalMusic = (acloud_stub_localmusic) this.target;
                    MediaMetadataRetriever mediaMetadataRetriever = acloudStubLocalMusic.metadataRetriever;
                    int which = -1;
                    // The action is matched in two steps: the hash picks a candidate and equals
                    // confirms it, so an unknown action, or one whose hash collides, leaves which
                    // at -1 and reaches the default return.
                    switch (action.hashCode()) {
                        case -1989838359:
                            if (action.equals("com.acloud.intent.android.XY.ANDROID.CANBUSDISPINFO1")) {
                                which = 0;
                            }
                            break;
                        case -1989838357:
                            if (action.equals("com.acloud.intent.android.XY.ANDROID.CANBUSDISPINFO3")) {
                                which = 1;
                            }
                            break;
                        case 1345876023:
                            if (action.equals("update.widget.update_proBar")) {
                                which = 2;
                            }
                            break;
                        case 1832742878:
                            if (action.equals("music_currentplay_datasend")) {
                                which = 3;
                            }
                            break;
                    }
                    switch (which) {
                        // The two display-info actions only log their extras. The value under
                        // "extras" is cast to String[], so any other type throws
                        // ClassCastException.
                        case 0:
                            if (intent.getExtras() != null) {
                                Iterator it = intent.getExtras().keySet().iterator();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    Object value = intent.getExtras().get(key) != null ? intent.getExtras().get(key) : "NULL";
                                    Log.e(extrasTag, key + " : " + value);
                                    if (key.equals("extras")) {
                                        Log.i(extrasTag, "CANBUSDISPINFO1 " + Arrays.toString((String[]) intent.getExtras().get(key)));
                                    }
                                }
                                return;
                            }
                            return;
                        case 1:
                            if (intent.getExtras() != null) {
                                String.valueOf(intent.getExtras().get("music_currect_play_path"));
                                Iterator it2 = intent.getExtras().keySet().iterator();
                                while (it2.hasNext()) {
                                    String key = (String) it2.next();
                                    Object value = intent.getExtras().get(key) != null ? intent.getExtras().get(key) : "NULL";
                                    Log.e(extrasTag, key + " : " + value);
                                    if (key.equals("extras")) {
                                        Log.i(extrasTag, "CANBUSDISPINFO3 " + Arrays.toString((String[]) intent.getExtras().get(key)));
                                    }
                                }
                                return;
                            }
                            return;
                        case 2:
                            if (intent.getExtras() != null) {
                                // Position and maximum are read together only when proBarvalue is
                                // present. Both must be Number, and a missing proBarmax makes
                                // requireNonNull throw NullPointerException.
                                if (intent.getExtras().get(progressKey) != null) {
                                    PlayerWidgetFragment.positionMs = ((Number) Objects.requireNonNull(intent.getExtras().get(progressKey))).longValue();
                                    PlayerWidgetFragment.durationMs = ((Number) Objects.requireNonNull(intent.getExtras().get("proBarmax"))).longValue();
                                }
                                // This runs only when isExistMusicApp is present and false. It
                                // then starts the launch activity of playApp and sets pendingCount
                                // to 2. Removing launchRunnable before posting it 3000 ms later
                                // keeps only one pending run however many broadcasts arrive; the
                                // repost is skipped while LauncherUtils.restartPending is set.
                                if (intent.getExtras().get("isExistMusicApp") != null && !((Boolean) intent.getExtras().get("isExistMusicApp"))) {
                                    Intent launchIntentForPackage = acloudStubLocalMusic.getPackageManager().getLaunchIntentForPackage(PlayerWidgetFragment.playApp);
                                    if (launchIntentForPackage != null) {
                                        PlayerWidgetFragment.pendingCount = 2;
                                        acloudStubLocalMusic.startActivity(launchIntentForPackage);
                                        if (!LauncherUtils.restartPending) {
                                            acloudStubLocalMusic.handler.removeCallbacks(acloudStubLocalMusic.launchRunnable);
                                            acloudStubLocalMusic.handler.postDelayed(acloudStubLocalMusic.launchRunnable, 3000);
                                        }
                                    }
                                }
                                // Every progress broadcast marks playback as active and sends the
                                // seekbar update before the widget update. A missing curplaysong
                                // makes String.valueOf of a null Object give the text "null" as
                                // the title.
                                PlayerWidgetFragment.playing = true;
                                acloudStubLocalMusic.broadcastManager.sendBroadcast(new Intent("seekbar_upate"));
                                PlayerWidgetFragment.trackTitle = String.valueOf(intent.getExtras().get("curplaysong"));
                                acloudStubLocalMusic.broadcastManager.sendBroadcast(new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
                                Iterator it3 = intent.getExtras().keySet().iterator();
                                while (it3.hasNext()) {
                                    String key = (String) it3.next();
                                    Object value = intent.getExtras().get(key) != null ? intent.getExtras().get(key) : "NULL";
                                    Log.e(extrasTag, key + " : " + value);
                                    if (key.equals("extras")) {
                                        Log.i(extrasTag, "update_proBar " + Arrays.toString((String[]) intent.getExtras().get(key)));
                                    }
                                }
                                return;
                            }
                            return;
                        case 3:
                            // Parsing example: {"name":"Song.mp3","artist":"A"} becomes
                            // name:Song.mp3,artist:A, which splits into the pairs [name, Song.mp3]
                            // and [artist, A].
                            if (intent.getExtras() != null && intent.getExtras().get("currentData") != null) {
                                StringBuilder sb = new StringBuilder();
                                // currentData is a flat object: strip braces and quotes, then split into key:value pairs
                                ArrayList entries = new ArrayList(Arrays.asList(String.valueOf(intent.getExtras().get("currentData")).replace("{", empty).replace("}", empty).replace("\"", empty).split(",")));
                                for (int i = 0; i < entries.size(); i++) {
                                    // An entry whose value itself contains a colon or a comma
                                    // splits into a different number of parts. The size check
                                    // drops it, and the field it carried is not updated.
                                    ArrayList pair = new ArrayList(Arrays.asList(((String) entries.get(i)).split(":")));
                                    if (pair.size() == 2 && pair.get(0) != null && pair.get(1) != null) {
                                        Log.i(dataTag, "0 " + ((String) pair.get(0)) + " |1| " + ((String) pair.get(1)));
                                        String key = (String) pair.get(0);
                                        key.getClass();
                                        // The value 65535 matches no case below, so a key other
                                        // than name, path or artist is ignored.
                                        char branch = 65535;
                                        switch (key.hashCode()) {
                                            case 3373707:
                                                if (key.equals("name")) {
                                                    branch = 0;
                                                    break;
                                                }
                                                break;
                                            case 3433509:
                                                if (key.equals("path")) {
                                                    branch = 1;
                                                    break;
                                                }
                                                break;
                                            case -1409097913:
                                                if (key.equals("artist")) {
                                                    branch = 2;
                                                    break;
                                                }
                                                break;
                                        }
                                        switch (branch) {
                                            case 0:
                                                // Every ".mp3" in the name is removed, so "Song.mp3"
                                                // becomes "Song".
                                                PlayerWidgetFragment.trackTitle = ((String) pair.get(1)).replace(".mp3", empty);
                                                break;
                                            case 1:
                                                Log.i("fhfghdhdff", "list_a" + ((String) pair.get(1)));
                                                if (pair.get(1) != null) {
                                                    try {
                                                        // The retriever is a field of the owner that is
                                                        // reused across broadcasts. A failed setDataSource
                                                        // is only printed, and the picture is still read
                                                        // afterwards.
                                                        mediaMetadataRetriever.setDataSource((String) pair.get(1));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Bitmap bitmap = null;
                                                    byte[] embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
                                                    if (embeddedPicture != null) {
                                                        bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
                                                    }
                                                    // albumArt is replaced only when an embedded picture
                                                    // decodes; otherwise the previous art stays.
                                                    if (bitmap != null) {
                                                        PlayerWidgetFragment.albumArt = new BitmapDrawable(acloudStubLocalMusic.getResources(), bitmap);
                                                        break;
                                                    }
                                                }
                                                break;
                                            case 2:
                                                // Each artist value is followed by a space, so "A"
                                                // becomes "A " and several artist keys are
                                                // concatenated in arrival order.
                                                sb.append((String) pair.get(1));
                                                sb.append(" ");
                                                break;
                                        }
                                    }
                                }
                                // trackArtist is always overwritten here, so data without an
                                // artist key clears it to empty text.
                                PlayerWidgetFragment.trackArtist = String.valueOf(sb).replace("\"", empty);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 2:
                // The adapter state extra defaults to -1 when absent. On a match the activity is
                // notified, and then this receiver unregisters itself and clears the activity's
                // reference to it, so it acts at most once.
                if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 12) {
                    Setting_Automation setting_Automation = (Setting_Automation) this.target;
                    setting_Automation.loaded();
                    setting_Automation.unregisterReceiver(this);
                    setting_Automation.bluetoothStateReceiver = null;
                    return;
                }
                return;
            case 3:
                // The download id defaults to -1 when absent. Only the completion whose id matches
                // the stored one is handled, and resetting the stored id to -1 ignores later
                // completions.
                long longExtra = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Setting_Logo_Logo setting_Logo_Logo = (Setting_Logo_Logo) this.target;
                if (setting_Logo_Logo.downloadId == longExtra) {
                    setting_Logo_Logo.downloadId = -1;
                    // The file name CL_LOGO.png is reused for each download. A signature based on
                    // the current time, together with the disabled disk cache, makes Glide load
                    // the new file instead of a cached image.
                    Glide.with(setting_Logo_Logo.logoPreview).load(Uri.fromFile(new File(setting_Logo_Logo.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "CL_LOGO.png"))).apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)).into(setting_Logo_Logo.logoPreview);
                    Toast.makeText(setting_Logo_Logo, "Download complete", 0).show();
                    break;
                }
                break;
            case 4:
                // Any non-null intent reloads the icon pack; its contents are not read.
                if (intent != null) {
                    ((Choes_icon_for_iconPack) this.target).loadIconPack();
                    return;
                }
                return;
            default:
                // Every kind other than 0 to 4 lands here and rebuilds the pager adapter with the
                // current tab count.
                MainActivity_Theme_Download mainActivity_Theme_Download = (MainActivity_Theme_Download) this.target;
                mainActivity_Theme_Download.viewPager.setAdapter(new ThemeTabAdapter(mainActivity_Theme_Download.fragmentManager, mainActivity_Theme_Download.tabLayout.getTabCount()));
                return;
        }
    }
}
