/*
 * Wraps an input connection so that rich content committed by a keyboard is first offered to a
 * permission callback. commitContent puts the content info in a ContentHolder, which may be null,
 * and lets the callback consume it. It only forwards the call to the wrapped connection when the
 * callback returns false.
 */
package inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import callback.PermissionResultCallback;

import content.ContentHolder;

public final class CommitContentConnection extends InputConnectionWrapper {
    public final PermissionResultCallback callback;

    public CommitContentConnection(InputConnection inputConnection, PermissionResultCallback callback) {
        // Passing false makes the wrapper non-mutable, so its target cannot be replaced later.
        super(inputConnection, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // The wrapped content info is only available from API 25 on
        ContentHolder holder = inputContentInfo != null && Build.VERSION.SDK_INT >= 25
                ? new ContentHolder(10, new ContentInfoWrapper(inputContentInfo)) : null;
        if (this.callback.onCommitContent(holder, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
