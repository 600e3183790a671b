/*
 * Follows GPS broadcasts on a YandexMapFragment's map. Each intent sets the fragment's bearing,
 * moves its zoom by half steps toward a level chosen from the "SpeedMS" value, and moves the
 * camera to the reported point. The zoom, bearing and lastUpdate fields live on the fragment, so
 * they persist between broadcasts. Nothing happens without a map or in edit mode, and camera moves
 * wait until more than 5000 ms of uptime have passed since MapFragment.lastUpdateTime.
 */
package app.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.talvotro.motorcar.MyMethods;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;

public final class GpsUpdateReceiver extends BroadcastReceiver {

    public final YandexMapFragment fragment;
    public GpsUpdateReceiver(YandexMapFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent!=null){
        if(fragment.map!=null && !MyMethods.editMode) {
            final YandexMapFragment mainActivity = fragment;

            long currentTimeMillis = System.currentTimeMillis();
            final double ALat = intent.getDoubleExtra("Lat",0);
            final double ALon = intent.getDoubleExtra("Lon",0);
            int speed = intent.getIntExtra("Speed", 0);
            // A missing "corner_this" extra gives a bearing of 1.
            mainActivity.bearing = intent.getFloatExtra("corner_this", 1);

            double speedWithMs = intent.getDoubleExtra("SpeedMS", 0);
            // zoom out fast, zoom back in only after 6 s without a zoom-out
            if (speedWithMs > 1) {
                // Bands map speed to a target zoom: up to 4 gives 18, up to 10 gives 17, up to 17
                // gives 16, up to 28 gives 15, and anything above gives 14. Each broadcast moves
                // the zoom by at most 0.5, so at speed 8 with zoom 18, two broadcasts reach 17.
                // Back at speed 3 with zoom 15, each broadcast after 6000 ms without a zoom-out
                // adds 0.5, reaching 18 on the sixth, because zooming in leaves lastUpdate
                // unchanged.
                if (speedWithMs <= 4) {
                    if (mainActivity.zoom > 18) {
                        mainActivity.zoom -= 0.5f;
                        mainActivity.lastUpdate = currentTimeMillis;
                    }
                    if (mainActivity.zoom < 18 && currentTimeMillis - mainActivity.lastUpdate > 6000) {
                        mainActivity.zoom += 0.5f;
                    }
                } else if (speedWithMs <= 10) {
                    if (mainActivity.zoom > 17) {
                        mainActivity.zoom -= 0.5f;
                        mainActivity.lastUpdate = currentTimeMillis;
                    }
                    if (mainActivity.zoom < 17 && currentTimeMillis - mainActivity.lastUpdate > 6000) {
                        mainActivity.zoom += 0.5f;
                    }
                } else if (speedWithMs <= 17) {
                    if (mainActivity.zoom > 16) {
                        mainActivity.zoom -= 0.5f;
                        mainActivity.lastUpdate = currentTimeMillis;
                    }
                    if (mainActivity.zoom < 16 && currentTimeMillis - mainActivity.lastUpdate > 6000) {
                        mainActivity.zoom += 0.5f;
                    }
                } else if (speedWithMs <= 28) {
                    if (mainActivity.zoom > 15) {
                        mainActivity.zoom -= 0.5f;
                        mainActivity.lastUpdate = currentTimeMillis;
                    }
                    if (mainActivity.zoom < 15 && currentTimeMillis - mainActivity.lastUpdate > 6000) {
                        mainActivity.zoom += 0.5f;
                    }
                } else {
                    if (mainActivity.zoom < 14 && currentTimeMillis - mainActivity.lastUpdate > 6000) {
                        mainActivity.zoom += 0.5f;
                    }
                    if (mainActivity.zoom > 14) {
                        mainActivity.zoom -= 0.5f;
                        mainActivity.lastUpdate=currentTimeMillis;
                    }
                }
                // The camera moves only when more than 5000 ms of uptime have passed since
                // MapFragment.lastUpdateTime, though the zoom keeps tracking the speed meanwhile.
                // The move is a linear animation of duration 1 with tilt 0.
                if (MapFragment.lastUpdateTime + 5000 < SystemClock.uptimeMillis()) {
                    mainActivity.map.move(
                            new CameraPosition(new Point(ALat, ALon),
                                    mainActivity.zoom, mainActivity.bearing, 0),
                            new Animation(Animation.Type.LINEAR, 1), null);
                }
            } else{
                // At speed 1 or below, and under the same wait, the zoom snaps to 18 and the
                // camera jumps without animation.
                if (MapFragment.lastUpdateTime + 5000 < SystemClock.uptimeMillis()) {
                    if (mainActivity.zoom != 18f) {
                        mainActivity.zoom = 18f;
                    }
                    mainActivity.map.move(
                            new CameraPosition(new Point(ALat, ALon),
                                    mainActivity.zoom, mainActivity.bearing, 0));
                }
            }
        }
        }
    }

}
