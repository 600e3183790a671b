/*
 * Receives broadcasts and moves a Google map to follow them. In any mode other than 0, a GPS
 * update intent sets the owning fragment's position, heading and zoom. The zoom steps 0.5 at a
 * time toward a level chosen by speed band. The camera only moves when MapFragment.lastUpdateTime
 * is more than 5 seconds old. Mode 0 instead reapplies the map style from stored preferences.
 */
package app.map;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.MapStyleOptions;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class LocationReceiver extends android.content.BroadcastReceiver {
    /**
     * Chosen at construction: 0 selects the style-refresh branch and every other value selects the
     * GPS branch.
     */
    public final int mode;
    /**
     * Fragment whose map, zoom, heading, location and handler this receiver reads and writes
     * directly.
     */
    public final GoogleMapFragment owner;

    public LocationReceiver(GoogleMapFragment owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        GoogleMapFragment gmf;

        switch (mode) {
            default:
                if (intent != null) {
                    gmf = owner;
                    // Updates are dropped entirely until the map exists or while the global ignore
                    // flag is set.
                    if (gmf.googleMap != null && !MyMethods.ignoreGpsUpdates) {
                        long currentTime = System.currentTimeMillis();
                        // Missing extras fall back to 0, so an intent without coordinates targets
                        // latitude 0, longitude 0.
                        double finalLat = intent.getDoubleExtra("Lat", 0.0);
                        double finalLon = intent.getDoubleExtra("Lon", 0.0);
                        int Speed = intent.getIntExtra("Speed", 0);
                        // Heading defaults to 1 rather than 0 when the extra is absent.
                        gmf.heading = intent.getFloatExtra("corner_this", 1);
                        double speedM = intent.getDoubleExtra("SpeedMS", 0.0);

                        // Speeds of 1 m/s or less take the stationary branch below, which snaps
                        // zoom to 18.
                        if (speedM > 1.0) {

                            gmf.defaultLocation.setLatitude(finalLat);
                            gmf.defaultLocation.setLongitude(finalLon);


                            // Bands give target zoom 18 (≤4 m/s), 17 (≤10), 16 (≤17), 15 (≤28) and
                            // 14 above that. At 12 m/s from zoom 18, four updates step it 17.5,
                            // 17, 16.5, 16.
                            if (speedM <= 4) {


                                // Zooming out happens on every update and restarts the 6-second
                                // timer, so a later zoom-in waits until speed has stayed low.
                                if (gmf.defaultZoom > 18.0) {
                                    gmf.defaultZoom = gmf.defaultZoom - 0.5;
                                    gmf.lastTimeMillis = currentTime;
                                }

                                // Runs after the zoom-out step, so a call that just zoomed out
                                // sees an elapsed time near 0 and cannot zoom back in. The timer
                                // is not reset here, so once 6 s have passed each update adds
                                // another 0.5.
                                if (gmf.defaultZoom < 18.0) {
                                    long checktimedifference = currentTime - gmf.lastTimeMillis;
                                    if ((checktimedifference) > 6000) {
                                        gmf.defaultZoom = gmf.defaultZoom + 0.5;
                                    }
                                }
                            } else if (speedM <= 10) {


                                if (gmf.defaultZoom > 17.0) {
                                    gmf.defaultZoom = gmf.defaultZoom - 0.5;
                                    gmf.lastTimeMillis = currentTime;
                                }

                                if (gmf.defaultZoom < 17.0) {
                                    long checktimedifference = currentTime - gmf.lastTimeMillis;
                                    if ((checktimedifference) > 6000) {
                                        gmf.defaultZoom = gmf.defaultZoom + 0.5;
                                    }


                                }

                            } else if (speedM <= 17) {


                                if (gmf.defaultZoom > 16.0) {
                                    gmf.defaultZoom = gmf.defaultZoom - 0.5;
                                    gmf.lastTimeMillis = currentTime;
                                }

                                if (gmf.defaultZoom < 16.0) {
                                    long checktimedifference = currentTime - gmf.lastTimeMillis;
                                    if ((checktimedifference) > 6000) {
                                        gmf.defaultZoom = gmf.defaultZoom + 0.5;
                                    }
                                }

                            } else if (speedM <= 28) {

                                if (gmf.defaultZoom > 15.0) {
                                    gmf.defaultZoom = gmf.defaultZoom - 0.5;
                                    gmf.lastTimeMillis = currentTime;
                                }

                                if (gmf.defaultZoom < 15.0) {
                                    long checktimedifference = currentTime - gmf.lastTimeMillis;
                                    if ((checktimedifference) > 6000) {
                                        gmf.defaultZoom = gmf.defaultZoom + 0.5;
                                    }
                                }

                            } else {


                                if (gmf.defaultZoom < 14.0) {
                                    long checktimedifference = currentTime - gmf.lastTimeMillis;
                                    if ((checktimedifference) > 6000) {
                                        gmf.defaultZoom = gmf.defaultZoom + 0.5;
                                    }
                                }

                                if (gmf.defaultZoom > 14.0) {
                                    gmf.defaultZoom = gmf.defaultZoom - 0.5;
                                    gmf.lastTimeMillis = currentTime;
                                }

                            }


                            // lastUpdateTime is compared with SystemClock.uptimeMillis, whereas
                            // the zoom timer above uses System.currentTimeMillis, so the two
                            // timestamps come from different clocks.
                            if (MapFragment.lastUpdateTime + 5000 < SystemClock.uptimeMillis()) {
                                if (!MyMethods.tiltMode) {
                                    // Removing before posting leaves at most one pending copy of
                                    // updateTask from this path.
                                    gmf.handler.removeCallbacks(gmf.updateTask);
                                    gmf.handler.post(gmf.updateTask);
                                } else {
                                    LatLng latLng = new LatLng(finalLat, finalLon);
                                    // Tilt mode moves the camera here with a fixed 30° tilt and
                                    // the received heading as bearing, instead of deferring to
                                    // updateTask.
                                    CameraPosition cameraPosition = new CameraPosition(latLng, (float) gmf.defaultZoom, 30F, (float) gmf.heading);
                                    gmf.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                }
                            }

                        } else {

                            if (MapFragment.lastUpdateTime + 5000 < SystemClock.uptimeMillis()) {
                                // When stationary the zoom goes straight to 18 with no stepping or
                                // timer.
                                if (gmf.defaultZoom != 18) {
                                    gmf.defaultZoom = 18.0;
                                }
                                LatLng latLng = new LatLng(finalLat, finalLon);
                                gmf.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) gmf.defaultZoom));
                            }

                        }

                    }


                }
                break;
            case 0:
                gmf = owner;
                // The style is only applied while the stored maps mode is 0. With no stored value,
                // getInt returns 0, so the style is applied.
                if (gmf.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("selected_maps_mode", 0) == 0) {

                    if (gmf.googleMap != null) {
                        if (gmf.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("selected_maps_mode", 0) != 0) {
                            return;
                        }
                        // hidePoi picks the raw style resource with points of interest and transit
                        // hidden, otherwise the default style JSON.
                        if (MyMethods.hidePoi) {
                            gmf.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(gmf.activity, R.raw.google_maps_no_poi_no_transit));
                        } else {
                            gmf.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(gmf.activity, R.raw.style_json));
                        }
                    }
                }

                break;
        }
    }
}
