// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves: only the members this app calls.
package com.yandex.mapkit;

import android.content.Context;

public class MapKitFactory {

    private static MapKit instance;

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new MapKit(context.getApplicationContext());
        }
    }

    /** The MapKit made by initialize; null before it. */
    public static MapKit getInstance() {
        return instance;
    }
}
