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
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 1:
                Throwable th = (Throwable) target;
                // Out-of-memory errors stay errors, with the original attached as cause. Every
                // other throwable is wrapped unchecked.
                if (!(th instanceof OutOfMemoryError)) {
                    throw new RuntimeException("Internal error in Cloud Firestore (24.10.2).", th);
                }
                OutOfMemoryError outOfMemoryError = new OutOfMemoryError("Firestore (24.10.2) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.");
                outOfMemoryError.initCause(th);
                throw outOfMemoryError;
            case 2:
                q5.h_2 task = (q5.h_2) target;
                ((g5.f_2) task.q).R();
                if (((ScheduledFuture) task.p) != null) {
                    task.y();
                    ((Runnable) task.o).run();
                    break;
                }
                break;
            case 3:
                ((i4.d) target).t(true);
                break;
            case 4:
                i4.j_2 delegate = (i4.j_2) target;
                boolean isPopupShowing = delegate.h.isPopupShowing();
                delegate.t(isPopupShowing);
                // Stores the popup state that was just applied, so the next run can compare
                // against it.
                delegate.m = isPopupShowing;
                break;
            case 5:
                ((TextInputLayout) target).r.requestLayout();
                break;
            case 6:
                AudioVisualizer audioVisualizer = (AudioVisualizer) target;
                if (AudioVisualizer.available) {
                    try {
                        // The first run only creates and starts the visualizer and does not
                        // reschedule itself. Later runs refresh and repost themselves every
                        // second.
                        if (((Visualizer) audioVisualizer.visualizer) == null) {
                            // Session 0 attaches to the global output mix.
                            Visualizer visualizer = new Visualizer(0);
                            audioVisualizer.visualizer = visualizer;
                            visualizer.setEnabled(false);
                            // Capture size is capped at 512 but never exceeds the device maximum.
                            int min = Math.min(Visualizer.getCaptureSizeRange()[1], 512);
                            ((Visualizer) audioVisualizer.visualizer).setCaptureSize(min);
                            ((Visualizer) audioVisualizer.visualizer).setDataCaptureListener(new CaptureListener(audioVisualizer), Visualizer.getMaxCaptureRate() / 2, false, true);
                            ((Visualizer) audioVisualizer.visualizer).setEnabled(true);
                            break;
                        }
                        audioVisualizer.refresh();
                        ((Handler) audioVisualizer.handler).postDelayed(new TaskRunner(6, audioVisualizer), 1000L);
                        break;
                    } catch (Exception unused) {
                        // Any failure turns the visualizer off for every later run, because the
                        // flag is static.
                        AudioVisualizer.available = false;
                        break;
                    }
                }
                break;
            case 7:
                ValueMonitor monitor = (ValueMonitor) target;
                String str = monitor.activeKey;
                long j = 0;
                // Without an active key, the first candidate with a non-zero numeric value becomes
                // the active key. Unparsable values are logged and skipped.
                if (str == null) {
                    float f = 0.0f;
                    for (String str2 : monitor.candidateKeys) {
                        String value = monitor.readValue(str2);
                        if (value != null) {
                            try {
                                if (Long.parseLong(value) != 0) {
                                    monitor.activeKey = str2;
                                    f = (float) Long.parseLong(value);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    j = (long) f;
                } else {
                    String value = monitor.readValue(str);
                    if (value != null) {
                        j = Long.parseLong(value);
                    }
                }
                // Shows 0 when no candidate had a value.
                monitor.showValue(j);
                // Polling every 6 s continues while a key is active. Otherwise it stops after
                // retriesLeft more polls. Example: 3 retries and no key means three more polls.
                if (monitor.activeKey != null || monitor.retriesLeft > 0) {
                    int retries = monitor.retriesLeft;
                    if (retries != 0) {
                        monitor.retriesLeft = retries - 1;
                    }
                    monitor.handler.postDelayed(monitor.pollRunnable, 6000L);
                    break;
                }
                break;
            case 8:
                t5.o_2 state = (t5.o_2) target;
                boolean z = state.p;
                // Equivalent to p = p && !q, so p is cleared only when q is set.
                state.p = (!z || !state.q) && z;
                break;
*/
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
