/*
 * Requests one runtime permission for Setting_Permission per button, chosen by action: 0 fine
 * location, 1 background location, 2 audio recording, and any other value phone state. Each
 * request goes through PermissionUtils.requestLocationPermissions with a one-element array,
 * whatever the permission.
 */
package listeners;

import android.os.Build;
import android.view.View;

import app.playerwidget.PermissionUtils;

import com.talvotro.motorcar.settings.Setting_Permission;

public final class PermissionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; values other than 0, 1 and 2 all mean the phone-state request.
     */
    public final int action;
    public final Setting_Permission activity;

    public PermissionClickListener(Setting_Permission activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Setting_Permission settings = this.activity;
        int flag;
        String[] requested;
        switch (this.action) {
            case 0:
                flag = Setting_Permission.DEFAULT_FLAG;
                requested = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
                // Runtime permission requests exist from API 23; on older releases these
                // permissions are granted at install, so nothing is asked.
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionUtils.requestLocationPermissions(settings, requested);
                }
                break;
            case 1:
                flag = Setting_Permission.DEFAULT_FLAG;
                // Background location became a separate permission in API 29, so earlier releases
                // skip the request.
                if (Build.VERSION.SDK_INT >= 29) {
                    requested = new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"};
                    PermissionUtils.requestLocationPermissions(settings, requested);
                }
                break;
            case 2:
                flag = Setting_Permission.DEFAULT_FLAG;
                requested = new String[]{"android.permission.RECORD_AUDIO"};
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionUtils.requestLocationPermissions(settings, requested);
                }
                break;
            default:
                flag = Setting_Permission.DEFAULT_FLAG;
                requested = new String[]{"android.permission.READ_PHONE_STATE"};
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionUtils.requestLocationPermissions(settings, requested);
                }
        }

    }
}
