/*
 * On API 24 and later, recounts usable satellites each time the platform reports new satellite
 * status. It writes the usable count and mean signal into the shared LocationTracker and
 * broadcasts them through the service. LocationUpdateListener reads those tracker fields to decide
 * whether fixes pass through.
 */
package app.service.tasks;

import android.location.GnssStatus;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.talvotro.motorcar.MyService;

public final class GnssStatusCallback extends GnssStatus.Callback {
    public final LocationTracker tracker;

    public GnssStatusCallback(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus status) {
        super.onSatelliteStatusChanged(status);
        LocationTracker tracker = this.tracker;
        MyService context = tracker.service;
        int fineLocationPermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        if (fineLocationPermission == 0 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            // GnssStatus exists only from API 24, and LocationTracker registers this callback only
            // there, so this check is a second guard.
            if (Build.VERSION.SDK_INT < 24) {
                return;
            }
            int satCount = status.getSatelliteCount();
            int totalSatellites = 0;
            int snrSum = 0;
            int activeSatellites = 0;
            for (int i = 0; i < satCount; i++) {
                float snr = status.getCn0DbHz(i);
                if (snr != 0.0f) {
                    totalSatellites++;
                }
                // Satellites with a signal of at least 20 count as usable
                if (snr >= 20.0f) {
                    snrSum = (int) (snrSum + Math.round(snr));
                    activeSatellites++;
                }
            }
            // If no satellite reports any signal, the tracker state is left as it was and nothing
            // is broadcast.
            if (totalSatellites != 0) {
                MyService serviceCallback = tracker.serviceCallback;
                // This runs before the count is updated, so it compares the new readings with the
                // old count. A drop from 4 or more usable satellites to fewer resets the speed,
                // while the initial -1 never triggers it.
                if (activeSatellites < 4 && tracker.satelliteCount >= 4) {
                    ((MyService) serviceCallback).resetSpeedAndBroadcast();
                }
                if (snrSum == 0 || activeSatellites == 0) {
                    tracker.satelliteCount = 0;
                    tracker.averageSnr = 0;
                } else {
                    tracker.satelliteCount = activeSatellites;
                    // Integer average of rounded values: 25.4 and 31.6 round to 25 and 32, giving
                    // a sum of 57, and 57 / 2 = 28.
                    tracker.averageSnr = snrSum / activeSatellites;
                }
                int[] gpsStats = {totalSatellites, tracker.averageSnr, tracker.satelliteCount};
                ((MyService) serviceCallback).broadcastGpsStatus(gpsStats);
            }
        }
    }
}
