/*
 * Abstraction over keyboard content info: URIs, description, permission request and raw object
 * access.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfoCompat {
    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();

    void requestPermission();

    Object unwrap();
}
