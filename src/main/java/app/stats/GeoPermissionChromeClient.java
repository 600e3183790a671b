package app.stats;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import com.talvotro.motorcar.R;

/**
 * Asks the user before a requesting origin gets geolocation. The answer is not retained, so each
 * request asks again.
 */
public final class GeoPermissionChromeClient extends WebChromeClient {
    private final Context context;

    public GeoPermissionChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(context).setTitle(R.string.perm_row_location).setMessage(origin)
                .setPositiveButton(R.string.btn_allow_access, (dialog, which) -> callback.invoke(origin, true, false))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                .show();
    }
}
