package app.filebrowser;

import D.h_2;

import androidx.appcompat.app.AlertDialog;

import app.host.FileBrowserHost;
import app.service.tasks.ConfirmDialogListener;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.motorcar.Drop_Box.FilesActivity;

import androidx.recyclerview.widget.RecyclerView;

import app.imagespec.k_2;
import app.imagespec.m_2;
import app.imagespec.v_2;

/**
 * Row for one listing entry. A click on a folder entry opens it, and a click on a file entry
 * starts a download.
 */
public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView thumbnail;
    public v_2 item;
    public final TextView nameView;
    public final FileListAdapter adapter;

    public FileViewHolder(FileListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.thumbnail = (ImageView)view.findViewById(2131296932);
        this.nameView = (TextView)view.findViewById(2131297514);
        // item is filled in by the adapter on bind. If it is null or of another type, the click
        // does nothing.
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        v_2 current = this.item;
        FileListAdapter owner = this.adapter;
        if (current instanceof m_2) {
            FileBrowserHost host = (FileBrowserHost) owner.owner;
            v_2 folder = (m_2) current;
            String path = folder.b;
            Context context = (FilesActivity) host.activity;
            // Each folder gets its own FilesActivity, started with the folder's path.
            context.startActivity(FilesActivity.createIntent(context, path));
        } else if (current instanceof k_2) {
            FileBrowserHost host = (FileBrowserHost) owner.owner;
            k_2 file = (k_2) current;
            FilesActivity activity = (FilesActivity) host.activity;
            // The file is recorded on the activity before any permission check, so it is set on
            // every branch.
            activity.selectedFile = file;
            StoragePermission permission = StoragePermission.DOWNLOAD;
            String[] permissions = permission.permissions;
            // Storage access not granted yet: explain or request it
            if (h_2.a(activity, permissions[0]) == -1) {
                String name = permissions[0];
                int sdk = Build.VERSION.SDK_INT;
                boolean showRationale;
                // The rationale check depends on the SDK level. Before 23 there are no runtime
                // permissions, so it stays false, and the notification permission counts only from
                // 33.
                if (sdk >= 33 || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", name)) {
                    if (sdk >= 32) {
                        showRationale = C.e_2.a(activity, name);
                    } else if (sdk == 31) {
                        showRationale = C.d.b(activity, name);
                    } else if (sdk >= 23) {
                        showRationale = C.c_2.c(activity, name);
                    } else {
                        showRationale = false;
                    }
                } else {
                    showRationale = false;
                }
                // With no rationale flag, an explaining dialog is shown whose OK button goes to
                // ConfirmDialogListener. Otherwise the permission is requested directly.
                if (!showRationale) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("This app requires storage access to download and upload files.");
                    builder.setPositiveButton("OK", new ConfirmDialogListener(activity));
                    builder.setNegativeButton("Cancel", null);
                    builder.create().show();
                } else {
                    C.h_2.e(activity, permissions, 0);
                }
            } else {
                // The permission is already held, so the download action runs at once.
                activity.performAction(permission);
            }
        }
    }
}
