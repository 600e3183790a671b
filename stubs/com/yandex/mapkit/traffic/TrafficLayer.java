// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves: only the members this app calls.
package com.yandex.mapkit.traffic;

import com.yandex.mapkit.map.MapWindow;

/** Whether traffic is shown on a map window. */
public class TrafficLayer {

    private final MapWindow mapWindow;
    private boolean trafficVisible;

    public TrafficLayer(MapWindow mapWindow) {
        this.mapWindow = mapWindow;
    }

    public void setTrafficVisible(boolean visible) {
        trafficVisible = visible;
    }

    public boolean isTrafficVisible() {
        return trafficVisible;
    }
}
