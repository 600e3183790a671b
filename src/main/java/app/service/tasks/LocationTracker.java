/*
 * Sets up GPS tracking for the service, all within the constructor. If the device has GPS
 * hardware, the gps provider is enabled and location permissions are granted, it registers a
 * satellite status listener suited to the API level and requests GPS fixes. satelliteCount and
 * averageSnr are shared state: the status listeners write them and LocationUpdateListener reads
 * them.
 */
package app.service.tasks;

import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.talvotro.motorcar.MyService;

public final class LocationTracker {
    public boolean locationActive = false;
    public final LocationUpdateListener locationListener = new LocationUpdateListener(this);
    public final GpsStatusListener gpsStatusListener = new GpsStatusListener(this);
    public final LocationManager locationManager;
    /**
     * -1 in both fields means no satellite status has arrived yet; while that holds,
     * LocationUpdateListener forwards every fix.
     */
    public int satelliteCount = -1;
    public int averageSnr = -1;
    public final MyService service;
    /**
     * Holds the same object as service.
     */
    public final MyService serviceCallback;
    public GnssStatusCallback satelliteCallback;

    public LocationTracker(MyService context) {
        this.service = context;
        this.serviceCallback = context;
        this.locationManager = (LocationManager) context.getSystemService("location");
        boolean hasGpsFeature = context.getPackageManager().hasSystemFeature("android.hardware.location.gps");
        LocationManager lm = this.locationManager;
        // Without a location manager, GPS hardware or an enabled gps provider, nothing is
        // registered.
        if (lm == null || !hasGpsFeature || !lm.isProviderEnabled("gps")) {
            this.locationActive = false;
            return;
        }
        int fineLocationPermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        if (fineLocationPermission == 0 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            if (Build.VERSION.SDK_INT >= 24) {
                this.satelliteCallback = new GnssStatusCallback(this);
                this.locationManager.registerGnssStatusCallback(this.satelliteCallback);
            } else {
                this.locationManager.addGpsStatusListener(this.gpsStatusListener);
            }
            try {
                // Zero minimum time and zero minimum distance ask for every fix the provider
                // produces.
                this.locationManager.requestLocationUpdates("gps", 0L, 0.0f, this.locationListener);
                this.locationActive = true;
            } catch (SecurityException e) {
                this.locationActive = false;
            }
        }
    }
}
