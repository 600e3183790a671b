package app.filebrowser;

import L0.l_2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import c2.o_2;

import com.talvotro.motorcar.Drop_Box.FilesActivity;
import com.talvotro.motorcar.MyMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.imagespec.r_2;
import app.imagespec.v_2;

/**
 * Kind 0 fetches the account, and any other kind lists the folder in params[0]. Failures are not
 * thrown but kept in dialogException, so onPostExecute must check it before using the result.
 */
public final class ListFolderTask extends AsyncTask {
    public o_2 dialogException;
    public final int kind;
    public final l_2 activity;
    public final Object context;

    public ListFolderTask(l_2 activity, Object context, int kind) {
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
                    q2.b_2 account;
                    try {
                        account = ((o2.a_2) this.activity.q).b();
                    } catch (o_2 e) {
                        Log.i("FullAccountfdsfs", "DbxException " + e);
                        this.dialogException = e;
                        account = null;
                    }
                    // Null on failure, with the error also logged.
                    return account;
                }
            default:
                {
                    String[] paths = (String[]) params;
                    r_2 listing;
                    try {
                        listing = ((o2.a_2) this.activity.p).c(paths[0]);
                    } catch (o_2 e) {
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
                    super.onPostExecute((q2.b_2) result);
                    return;
                }
            default:
                {
                    r_2 listing = (r_2) result;
                    super.onPostExecute(listing);
                    o_2 error = this.dialogException;
                    L0.c_2 listener = (L0.c_2) callback;
                    // On error the listing is null, so only the progress dialog and a toast are
                    // handled.
                    if (error != null) {
                        ((ProgressDialog) listener.p).dismiss();
                        Log.e("com.talvotro.motorcar.Drop_Box.FilesActivity", "Failed to list folder.", error);
                        Toast.makeText((FilesActivity) listener.q, "An error has occurred", 0).show();
                    } else {
                        ((ProgressDialog) listener.p).dismiss();
                        FilesActivity filesActivity = (FilesActivity) listener.q;
                        FileListAdapter adapter = filesActivity.adapter;
                        List entries = listing.a;
                        String filter = filesActivity.nameFilter;
                        // Keep only entries matching the filter and the current orientation
                        for (int i = entries.size() - 1; i >= 0; i--) {
                            String name = ((v_2) entries.get(i)).a();
                            // A name is kept only if it contains the filter and also "vertical"
                            // when orientation is 1, or "horizontal" otherwise. Removal changes
                            // the listing's own list.
                            if (!name.contains(filter) || !name.contains(MyMethods.screenOrientation == 1 ? "vertical" : "horizontal")) {
                                entries.remove(i);
                            }
                        }
                        // The adapter receives a read-only copy, so later changes to entries do
                        // not reach it.
                        adapter.items = Collections.unmodifiableList(new ArrayList<>(entries));
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
        }
    }
}
