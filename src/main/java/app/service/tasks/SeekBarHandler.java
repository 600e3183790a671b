/*
 * Handles seek bar events for two kinds of target, selected by mode. In mode 0 the target is a
 * Window_volume_control, and dragging sets the music stream volume. In any other mode the target
 * is a PlayerWidgetFragment, and releasing the bar sends a seek command to the playback service
 * named by the static PlayerWidgetFragment.activeService.
 */
package app.service.tasks;

import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;

import app.playerwidget.PlayerWidgetFragment;
import com.talvotro.motorcar.Window_volume_control;
import com.talvotro.motorcar.playerwidget.NotificationListener;
import com.talvotro.motorcar.playerwidget.acloud_stub_localmusic;

public final class SeekBarHandler implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    /**
     * target is cast to Window_volume_control in mode 0 and to PlayerWidgetFragment otherwise, so
     * a mismatched pair throws ClassCastException on the first event.
     */
    public final Object target;

    public SeekBarHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * fromUser is not checked, so programmatic progress changes also set the volume and reset
     * tickCount.
     */
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                Window_volume_control control = (Window_volume_control) target;
                // The progress value is used directly as the STREAM_MUSIC volume index, so the
                // bar's range must fit the stream's maximum. Flags 0 show no system volume panel
                // and play no sound.
                control.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                control.tickCount = 0;
                break;
            }
            default:
                break;
        }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0:
                break;
            default: {
                // A null or unrecognised service name makes the release do nothing. Only the two
                // listed services receive a seek.
                String runnerName = PlayerWidgetFragment.activeService;
                if (runnerName == null) break;
                switch (runnerName) {
                    case "NotificationListener":
                        // The released position is saved in the static positionMs and then sent as
                        // "seekToSong", together with run=1, to the service chosen by its name.
                        PlayerWidgetFragment.positionMs = ((PlayerWidgetFragment) target).seekBar.getProgress();
                        Intent n = new Intent(((PlayerWidgetFragment) target).activity, NotificationListener.class);
                        n.putExtra("run", 1);
                        n.putExtra("seekToSong", ((PlayerWidgetFragment) target).seekBar.getProgress());
                        ((PlayerWidgetFragment) target).activity.startService(n);
                        break;
                    case "acloud_stub_localmusic":
                        PlayerWidgetFragment.positionMs = ((PlayerWidgetFragment) target).seekBar.getProgress();
                        Intent a = new Intent(((PlayerWidgetFragment) target).activity, acloud_stub_localmusic.class);
                        a.putExtra("run", 1);
                        a.putExtra("seekToSong", ((PlayerWidgetFragment) target).seekBar.getProgress());
                        ((PlayerWidgetFragment) target).activity.startService(a);
                        break;
                }
                break;
            }
        }
    }

    private void onProgressUpdate(SeekBar seekBar, int pos, boolean fromUser) {
    }
    private void onTrackStart(SeekBar seekBar) {
    }
    private void onTrackStop(SeekBar seekBar) {
    }
    private void onTrackReset(SeekBar seekBar) {
    }
}
