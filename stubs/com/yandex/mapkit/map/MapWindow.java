// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves: only the members this app calls.
package com.yandex.mapkit.map;

/** The window a MapView shows its map in. */
public class MapWindow {

    private final Map map = new Map();

    public MapWindow() {
    }

    public Map getMap() {
        return map;
    }
}
