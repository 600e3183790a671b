// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves: only the members this app calls.
package com.yandex.mapkit;

import android.content.Context;

import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.traffic.TrafficLayer;

/** Counts the screens that have started it; nothing is fetched or rendered. */
public class MapKit {

    private final Context context;
    private int startCount;

    MapKit(Context context) {
        this.context = context;
    }

    public void onStart() {
        startCount++;
    }

    public void onStop() {
        if (startCount > 0) {
            startCount--;
        }
    }

    public TrafficLayer createTrafficLayer(MapWindow mapWindow) {
        return new TrafficLayer(mapWindow);
    }
}
