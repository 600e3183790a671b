// Stand-in for the head unit's local-music bridge service (com.acloud.stub.localmusic), which can't be had: only the members the app's player code uses.
package com.talvotro.motorcar.playerwidget;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class acloud_stub_localmusic extends Service {
    // Last playback state reported by the head unit's player; 0 until one arrives.
    public static int stateCode = 0;
    public final Handler handler = new Handler();
    public final MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    public LocalBroadcastManager broadcastManager;
    // Nothing to relaunch in the stand-in.
    public final Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
