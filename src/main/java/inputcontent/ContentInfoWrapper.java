/*
 * Adapts the platform InputContentInfo to ContentInfoCompat by delegating every call to one held
 * instance. It can wrap an existing object, which is cast on construction, or build a new one from
 * a content URI, a description and a link URI.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class ContentInfoWrapper implements ContentInfoCompat {
    public final InputContentInfo contentInfo;

    /**
     * Throws ClassCastException at once if the argument is not an InputContentInfo.
     */
    public ContentInfoWrapper(Object inputContentInfo) {
        this.contentInfo = (InputContentInfo) inputContentInfo;
    }

    @Override
    public final ClipDescription getDescription() {
        return this.contentInfo.getDescription();
    }

    @Override
    public final Object unwrap() {
        return this.contentInfo;
    }

    public ContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentInfo = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public final Uri getContentUri() {
        return this.contentInfo.getContentUri();
    }

    @Override
    public final void requestPermission() {
        this.contentInfo.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return this.contentInfo.getLinkUri();
    }
}
