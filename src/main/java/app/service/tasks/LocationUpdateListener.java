/*
 * Passes GPS fixes from the platform to the service, filtered by the satellite count that the
 * status listeners keep in the shared LocationTracker.
 */
package app.service.tasks;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.talvotro.motorcar.MyService;

public final class LocationUpdateListener implements LocationListener {
    public final LocationTracker tracker;

    public LocationUpdateListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Once a status update records 2 usable satellites, fixes are dropped until a later update
        // raises satelliteCount to 3 or more.
        LocationTracker tracker = this.tracker;
        // Null fixes are ignored.
        if (location == null) {
            tracker.getClass();
            return;
        }
        // Forward fixes while no satellite status is known yet, or once at least 3 satellites are usable
        if (tracker.satelliteCount == -1 && tracker.averageSnr == -1) {
            ((MyService) tracker.serviceCallback).handleLocation(location);
        } else if (tracker.satelliteCount >= 3) {
            ((MyService) tracker.serviceCallback).handleLocation(location);
        }
    }

    /**
     * Provider changes are not acted on, and the tracker's locationActive is not updated here.
     */
    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
