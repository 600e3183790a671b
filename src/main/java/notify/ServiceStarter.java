package notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;

/**
 * Notification channel of SaveLoad_Service's foreground notification (API 26 and later; the
 * caller checks the version first).
 */
public final class ServiceStarter {

    public static final String CHANNEL_ID = "cl_service_app1";

    private ServiceStarter() {
    }

    // Low importance: the notification shows without sound or heads-up.
    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, "Service updates", NotificationManager.IMPORTANCE_LOW);
    }

    // The channel stays silent; the attributes only describe the notification stream.
    public static void applyAudioAttributes(NotificationChannel channel, AudioAttributes attributes) {
        channel.setSound(null, attributes);
    }
}
