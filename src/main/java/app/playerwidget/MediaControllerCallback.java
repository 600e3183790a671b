/*
 * Relays media session callbacks into the NotificationListener that owns this object. Metadata
 * changes and session events end in updateMetadata, and session destruction clears the service's
 * controller and metadata. Playback-state changes act only while
 * PlayerWidgetFragment.activeService is "NotificationListener": they set the shared playing flag
 * and, on pause or stop, restart the service's delayed removeSessionTask.
 */
package app.playerwidget;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;

import com.talvotro.motorcar.playerwidget.NotificationListener;

public final class MediaControllerCallback extends MediaController.Callback {

    public final NotificationListener service;

    public MediaControllerCallback(NotificationListener service) {

        super();
        this.service = service;
    }

    @Override
    public final void onMetadataChanged(MediaMetadata metadata) {
        super.onMetadataChanged(metadata);
        final NotificationListener service = this.service;
        service.metadata = metadata;
        service.updateMetadata();
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackState playbackState) {
        super.onPlaybackStateChanged(playbackState);
        if (PlayerWidgetFragment.activeService != null && PlayerWidgetFragment.activeService.equals("NotificationListener")) {
            // State 3 is PlaybackState.STATE_PLAYING, so playing is true only while actively
            // playing; buffering, paused or stopped all give false.
            PlayerWidgetFragment.playing = (boolean) (playbackState.getState() == 3 ? true : false);
            int state = playbackState.getState();
            final NotificationListener service = this.service;
            // Paused or stopped: schedule the delayed task
            if (state == 2 || playbackState.getState() == 1) {


                // Removing before posting keeps at most one pending removeSessionTask, so each
                // pause or stop restarts the 2000 ms countdown instead of stacking runs.
                service.handler.removeCallbacks(service.removeSessionTask);


                service.handler.postDelayed(service.removeSessionTask, 2000);
            }
            service.updateMetadata();
        }
    }

    @Override
    public final void onSessionDestroyed() {
        super.onSessionDestroyed();
        final NotificationListener service = this.service;
        service.mediaController = null;
        service.metadata = null;
    }

    @Override
    public final void onSessionEvent(String event, Bundle bundle) {
        super.onSessionEvent(event, bundle);
        service.updateMetadata();
    }
}
