/*
 * Restarts the service's 2000 ms removeSessionTask whenever the set of active media sessions
 * changes, but only while PlayerWidgetFragment.activeService is "NotificationListener".
 */
package app.playerwidget;

import android.media.session.MediaSessionManager;
import android.os.Handler;

import com.talvotro.motorcar.playerwidget.NotificationListener;

import java.util.List;

public final class SessionsChangedListener implements MediaSessionManager.OnActiveSessionsChangedListener {
    public final NotificationListener service;

    public SessionsChangedListener(NotificationListener service) {
        this.service = service;
    }

    @Override
    public final void onActiveSessionsChanged(List controllers) {
        if (PlayerWidgetFragment.activeService != null && PlayerWidgetFragment.activeService.equals("NotificationListener")) {
            NotificationListener notificationListener = this.service;
            Handler handler = notificationListener.handler;

            // Remove-then-post collapses a burst of changes into one run, 2000 ms after the last
            // change; the controllers list itself is not read here.
            handler.removeCallbacks(notificationListener.removeSessionTask);
            handler.postDelayed(notificationListener.removeSessionTask, 2000);
        }
    }
}
