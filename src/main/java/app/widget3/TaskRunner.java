package app.widget3;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Handler;

import app.playerwidget.PlayerWidgetFragment;
import app.service.tasks.PlaybackPoller;
import helpers.IntentFactory;
import visualizer.CaptureListener;
import visualizer.VisualizerController;

import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.timeline;
import com.talvotro.motorcar.playerwidget.NotificationListener;
import com.talvotro.motorcar.playerwidget.NotificationListener14;
import com.talvotro.motorcar.playerwidget.acloud_stub_localmusic;

/**
 * Runs one of several jobs chosen by taskId. target must have the type that the job casts to, or
 * run throws ClassCastException.
 */
public final class TaskRunner implements Runnable {
    public final int taskId;
    public final Object target;

    public TaskRunner(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                ((timeline) target).invalidate();
                break;
            case 6:
                VisualizerController visualizerController = (VisualizerController) target;
                if (VisualizerController.available) {
                    try {
                        // The first run only creates and starts the visualizer and does not
                        // reschedule itself. Later runs refresh and repost themselves every
                        // second.
                        if (((Visualizer) visualizerController.visualizer) == null) {
                            // Session 0 attaches to the global output mix.
                            Visualizer visualizer = new Visualizer(0);
                            visualizerController.visualizer = visualizer;
                            visualizer.setEnabled(false);
                            // Capture size is capped at 512 but never exceeds the device maximum.
                            int min = Math.min(Visualizer.getCaptureSizeRange()[1], 512);
                            ((Visualizer) visualizerController.visualizer).setCaptureSize(min);
                            ((Visualizer) visualizerController.visualizer).setDataCaptureListener(new CaptureListener(visualizerController), Visualizer.getMaxCaptureRate() / 2, false, true);
                            ((Visualizer) visualizerController.visualizer).setEnabled(true);
                            break;
                        }
                        visualizerController.refresh();
                        ((Handler) visualizerController.handler).postDelayed(new TaskRunner(6, visualizerController), 1000L);
                        break;
                    } catch (Exception unused) {
                        // Any failure turns the visualizer off for every later run, because the
                        // flag is static.
                        VisualizerController.available = false;
                        break;
                    }
                }
                break;
            case 9:
                int runCode = NotificationListener.DEFAULT_RUN_CODE;
                ((NotificationListener) target).refreshActiveSession(false);
                break;
            case 10:
                NotificationListener14 notificationListener14 = (NotificationListener14) ((PlaybackPoller) target).listener;
                AudioManager audioManager = notificationListener14.audioManager;
                // Broadcasts only when the music-active state changes. The cached flag is updated
                // even if no dispatcher is set.
                if (audioManager != null && audioManager.isMusicActive() != PlayerWidgetFragment.playing) {
                    PlayerWidgetFragment.playing = notificationListener14.audioManager.isMusicActive();
                    LocalBroadcastManager dispatcher = notificationListener14.dispatcher;
                    if (dispatcher != null) {
                        dispatcher.sendBroadcast(new Intent("com.carlauncher.APPWIDGET_PLAYER_WIDGET_UPDATE"));
                        break;
                    }
                }
                break;
            default:
                // Every taskId from 11 upward ends up here.
                int stateCode = acloud_stub_localmusic.stateCode;
                acloud_stub_localmusic acloud_stub_localmusic2 = (acloud_stub_localmusic) target;
                PlayerWidgetFragment.pendingCount = 3;
                Intent intent = IntentFactory.create("android.intent.action.MAIN", "android.intent.category.HOME");
                ResolveInfo resolveActivity = acloud_stub_localmusic2.getPackageManager().resolveActivity(intent, 65536);
                if (resolveActivity != null) {
                    String packageName = resolveActivity.activityInfo.packageName;
                    // If another app is the default home, Speed_Activity is opened directly. If
                    // this app is home, or no home resolves, the home intent is sent.
                    if (packageName == null || !packageName.equals(acloud_stub_localmusic2.getPackageName())) {
                        Intent intent2 = new Intent(acloud_stub_localmusic2.getApplicationContext(), Speed_Activity.class);
                        intent2.setFlags(270663680);
                        acloud_stub_localmusic2.startActivity(intent2);
                    } else {
                        Intent intent3 = new Intent("android.intent.action.MAIN");
                        intent3.addCategory("android.intent.category.HOME");
                        intent3.setFlags(270663680);
                        acloud_stub_localmusic2.startActivity(intent3);
                    }
                } else {
                    Intent intent4 = new Intent("android.intent.action.MAIN");
                    intent4.addCategory("android.intent.category.HOME");
                    intent4.setFlags(270663680);
                    acloud_stub_localmusic2.startActivity(intent4);
                }
                // Afterwards the external player service is always asked to skip to the next
                // track.
                Intent intent5 = new Intent("xy.cdwidget.next");
                intent5.setComponent(new ComponentName("com.acloud.stub.localmusic", "com.acloud.stub.service.XYPlayerService"));
                acloud_stub_localmusic2.startService(intent5);
                break;
        }
    }
}
