/*
 * Runs one Dropbox call off the main thread, chosen by kind. Kind 0 fetches the current account;
 * any other kind lists the folder whose path is the first parameter. A failing call is caught,
 * kept in dialogException, and turned into a null result. For listings, onPostExecute dismisses
 * the host's progress dialog, then either shows an error toast or filters the entries by the
 * activity's name filter and the screen orientation before handing them to the activity's adapter.
 */
package app.filebrowser;

import com.dropbox.core.DbxException;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.core.v2.DbxClientV2;

import com.talvotro.motorcar.Drop_Box.FilesActivity;
import com.talvotro.motorcar.MyMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.FullAccount;
import app.host.FileBrowserHost;

public final class ListFolderTask extends AsyncTask {
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on the
     * main thread.
     */
    public DbxException dialogException;
    public final int kind;
    /**
     * The Dropbox client that both calls go through.
     */
    public final DbxClientV2 activity;
    /**
     * For listings this must be a FileBrowserHost holding the progress dialog and the
     * FilesActivity.
     */
    public final Object context;

    public ListFolderTask(DbxClientV2 activity, Object context, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.kind) {
            case 0:
                {
                    FullAccount account;
                    try {
                        account = this.activity.users().getCurrentAccount();
                    } catch (DbxException e) {
                        Log.i("FullAccountfdsfs", "DbxException " + e);
                        this.dialogException = e;
                        account = null;
                    }
                    return account;
                }
            default:
                {
                    // execute must be given a String array whose first element is the folder path
                    // to list.
                    String[] paths = (String[]) params;
                    ListFolderResult listing;
                    try {
                        listing = this.activity.files().listFolder(paths[0]);
                    } catch (DbxException e) {
                        this.dialogException = e;
                        listing = null;
                    }
                    return listing;
                }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        Object callback = this.context;
        switch (this.kind) {
            case 0:
                {
                    // The fetched account is not handled any further
                    super.onPostExecute((FullAccount) result);
                    return;
                }
            default:
                {
                    ListFolderResult listing = (ListFolderResult) result;
                    super.onPostExecute(listing);
                    DbxException error = this.dialogException;
                    FileBrowserHost listener = (FileBrowserHost) callback;
                    // On failure the listing is null, so it is not read on this path.
                    if (error != null) {
                        ((ProgressDialog) listener.dialog).dismiss();
                        Log.e("com.talvotro.motorcar.Drop_Box.FilesActivity", "Failed to list folder.", error);
                        Toast.makeText((FilesActivity) listener.activity, "An error has occurred", 0).show();
                    } else {
                        ((ProgressDialog) listener.dialog).dismiss();
                        FilesActivity filesActivity = (FilesActivity) listener.activity;
                        FileListAdapter adapter = filesActivity.adapter;
                        List entries = listing.getEntries();
                        String filter = filesActivity.nameFilter;
                        // Keep only entries matching the filter and the current orientation
                        for (int i = entries.size() - 1; i >= 0; i--) {
                            String name = ((Metadata) entries.get(i)).getName();
                            if (!name.contains(filter) || !name.contains(MyMethods.screenOrientation == 1 ? "vertical" : "horizontal")) {
                                entries.remove(i);
                            }
                        }
                        // The adapter gets a read-only copy; kind 0 reads it only through get and
                        // size.
                        adapter.items = Collections.unmodifiableList(new ArrayList<>(entries));
                        // Rebinds every row, since the whole list was replaced.
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
        }
    }
}
