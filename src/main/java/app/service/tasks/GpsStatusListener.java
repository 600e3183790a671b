/*
 * Legacy counterpart of GnssStatusCallback for devices below API 24. On each GPS status event it
 * recounts satellites from the LocationManager's status, using the same thresholds. It then
 * updates the tracker's usable count and mean signal and broadcasts them through the service.
 */
package app.service.tasks;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import androidx.core.content.ContextCompat;

import com.talvotro.motorcar.MyService;

import java.util.Iterator;

public final class GpsStatusListener implements GpsStatus.Listener {
    public final LocationTracker tracker;

    public GpsStatusListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onGpsStatusChanged(int event) {
        LocationTracker tracker = this.tracker;
        MyService context = tracker.service;
        int fineLocationPermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        android.location.GpsStatus gpsStatus = null;
        // Both location permissions must be granted (0 is PERMISSION_GRANTED). Otherwise gpsStatus
        // stays null and the event is dropped.
        if (fineLocationPermission == 0 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            gpsStatus = tracker.locationManager.getGpsStatus(null);
        }
        if (gpsStatus != null) {
            Iterator satellites = gpsStatus.getSatellites().iterator();
            int totalSatellites = 0;
            int snrSum = 0;
            int activeSatellites = 0;
            while (satellites.hasNext()) {
                GpsSatellite satellite = (GpsSatellite) satellites.next();
                float snr = satellite.getSnr();
                // Any nonzero signal counts toward the total, even below the usable threshold:
                // readings 0, 12 and 30 give a total of 2 and one usable satellite.
                if (snr != 0.0f) {
                    totalSatellites++;
                }
                // Satellites with a signal of at least 20 count as usable
                if (snr >= 20.0f) {
                    snrSum = (int) (snrSum + Math.round(snr));
                    activeSatellites++;
                }
            }
            if (totalSatellites != 0) {
                MyService serviceCallback = tracker.serviceCallback;
                // This uses the previous count, so the reset fires only on a change from 4 or more
                // usable satellites to fewer.
                if (activeSatellites < 4 && tracker.satelliteCount >= 4) {
                    ((MyService) serviceCallback).resetSpeedAndBroadcast();
                }
                if (snrSum == 0 || activeSatellites == 0) {
                    tracker.satelliteCount = 0;
                    tracker.averageSnr = 0;
                } else {
                    tracker.satelliteCount = activeSatellites;
                    tracker.averageSnr = snrSum / activeSatellites;
                }
                // Broadcast order is total satellites seen, average signal, usable count.
                int[] gpsStats = {totalSatellites, tracker.averageSnr, tracker.satelliteCount};
                ((MyService) serviceCallback).broadcastGpsStatus(gpsStats);
            }
        }
    }
}
