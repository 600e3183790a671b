package app.stats;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Grants geolocation to every requesting origin without asking. The grant is not retained, so each
 * request is allowed again.
 */
public final class GeoPermissionChromeClient extends WebChromeClient {
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
