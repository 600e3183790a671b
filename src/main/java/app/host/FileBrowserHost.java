package app.host;

import android.app.ProgressDialog;

import com.talvotro.motorcar.Drop_Box.FilesActivity;

/**
 * Owner of the Dropbox file list: the FilesActivity whose rows are tapped, and the progress dialog
 * shown while ListFolderTask lists a folder (null for the adapter's owner).
 */
public final class FileBrowserHost {
    public final FilesActivity activity;
    public final ProgressDialog dialog;

    public FileBrowserHost(FilesActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
