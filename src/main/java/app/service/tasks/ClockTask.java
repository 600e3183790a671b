package app.service.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.auto_switching_service;

import java.util.TimerTask;
import java.util.concurrent.Executor;

/**
 * Five-second housekeeping of the service, run on the Timer thread: writes the buffered route
 * points on the executor, refreshes the status notification on the main thread and takes back
 * the radar tint when the radar app has gone silent.
 */
public final class ClockTask extends TimerTask {

    public final MyService service;
    public final Context context;
    public final Executor executor;
    public final Handler handler;

    public ClockTask(MyService service, Context context, Executor executor, Handler handler) {
        this.service = service;
        this.context = context;
        this.executor = executor;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final MyService service = this.service;
        // The service has been destroyed; the timer is being cancelled.
        if (MyService.instance != service) {
            return;
        }
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                service.saveTrackPoints();
            }
        });
        // The counters are reset to 0 by every radar broadcast; 6 ticks are 30 s of silence.
        service.smartDriverBroadcastCount++;
        service.mybedyBroadcastCount++;
        final boolean smartDriverSilent = service.smartDriverBroadcastCount > 6 && (service.refreshPending || MyService.trackingPaused);
        final boolean mybedySilent = service.mybedyBroadcastCount > 6 && service.sessionStartCount != 0;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                int wallpaper = service.widgetPrefs.getInt("color_wallpaper", 0);
                if (smartDriverSilent) {
                    if (service.refreshPending) {
                        MyService.animateColor(service, -65536, wallpaper);
                        service.refreshPending = false;
                    }
                    if (MyService.trackingPaused) {
                        MyService.trackingPaused = false;
                        Intent intent = new Intent(context, auto_switching_service.class);
                        intent.putExtra("auto_switching", 1);
                        context.startService(intent);
                    }
                }
                if (mybedySilent && MyMethods.radarEnabled) {
                    if (service.lastGpsState != -1 && service.lastGpsState != wallpaper) {
                        MyService.animateColor(service, service.lastGpsState, wallpaper);
                    }
                    service.lastGpsState = wallpaper;
                    service.sessionStartCount = 0;
                }
                service.updateNotification();
            }
        });
    }
}
