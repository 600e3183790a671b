package app.service.tasks;

import java.util.TimerTask;

import app.widget3.TaskRunner;

import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.playerwidget.NotificationListener14;

/**
 * Timer job of two services, chosen by kind. listener holds the owning service.
 * 0: SaveLoad_Service idle check, scheduled 170 s after the last start command. With no task
 * pending the service stops; otherwise it checks again after another 170 s.
 * 1: NotificationListener14 playback poll, every second. The check itself (TaskRunner 10) runs on
 * the service's handler thread.
 */
public final class PlaybackPoller extends TimerTask {
    public final Object listener;
    public final int kind;

    public PlaybackPoller(Object listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SaveLoad_Service service = (SaveLoad_Service) this.listener;
                if (service.pendingTasks > 0) {
                    if (service.timer != null) {
                        service.timer.schedule(new PlaybackPoller(service, 0), 170_000L);
                    }
                    return;
                }
                service.stopForeground(true);
                service.stopSelf();
                return;
            }
            default: {
                NotificationListener14 notificationListener14 = (NotificationListener14) this.listener;
                if (notificationListener14.handler != null) {
                    notificationListener14.handler.post(new TaskRunner(10, this));
                }
                return;
            }
        }
    }
}
