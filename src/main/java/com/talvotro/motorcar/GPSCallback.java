/*
 * Declares the single callback through which a location source hands each new Location to its
 * listener.
 */
package com.talvotro.motorcar;

import android.location.Location;

public interface GPSCallback {
    public abstract void onGPSUpdate(Location location);
}
