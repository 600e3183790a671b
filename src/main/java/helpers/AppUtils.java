package helpers;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

public final class AppUtils {

    /**
     * Speed unit chosen in Setting_Unit ("MeasureUnit" in Speed_SP): 0 km/h, 1 mph.
     */
    public static int getSpeedUnit(Context context) {
        return context.getSharedPreferences("Speed_SP", Context.MODE_PRIVATE).getInt("MeasureUnit", 0);
    }

    /**
     * Camera update that shows the whole of bounds, with a margin of 50 px on each side so the
     * route ends are not cut by the map edge.
     */
    public static CameraUpdate boundsUpdate(LatLngBounds bounds) {
        return CameraUpdateFactory.newLatLngBounds(bounds, 50);
    }
}
