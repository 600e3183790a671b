/*
 * Static helpers for permission checks, a permission request and an exact alarm. Each check method
 * pair makes the same checkSelfPermission call on either settings screen type and returns
 * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
 */
package app.playerwidget;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;

import com.talvotro.motorcar.settings.Setting_Activity;
import com.talvotro.motorcar.settings.Setting_Permission;

public abstract class PermissionUtils {

    /**
     * ELAPSED_REALTIME_WAKEUP measures time against SystemClock.elapsedRealtime, not wall-clock
     * time, so callers pass elapsed time plus a delay; the alarm wakes the device and may fire
     * during Doze idle.
     */
    public static void scheduleExactAlarm(AlarmManager am, long time, PendingIntent pi) {
        am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pi);
    }

    /**
     * Requests whatever permissions the array holds, using request code 1; the grant result
     * arrives later through the permission-result callback, keyed by that code, not as a return
     * value.
     */
    public static void requestLocationPermissions(Setting_Permission activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }

    public static int checkReadPhoneState(Setting_Permission target) {
        return target.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
    }

    public static int checkReadPhoneState(Setting_Activity target) {
        return target.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
    }

    public static int checkRecordAudio(Setting_Permission target) {
        return target.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
    }

    public static int checkRecordAudio(Setting_Activity target) {
        return target.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
    }

    public static int checkBackgroundLocation(Setting_Permission target) {
        return target.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public static int checkBackgroundLocation(Setting_Activity target) {
        return target.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public static int checkFineLocation(Setting_Permission target) {
        return target.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static int checkFineLocation(Setting_Activity target) {
        return target.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
