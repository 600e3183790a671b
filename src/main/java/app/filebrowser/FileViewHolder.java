/*
 * Holds the views of one Dropbox row and reacts to taps on it. A folder tap starts a new
 * FilesActivity for that folder's path. A file tap records the file on the activity, then either
 * runs the download action at once when write-storage access is granted, or shows a rationale
 * dialog or a permission request first. The host is read from the adapter's owner, so this holder
 * works only with an adapter built by the two-argument constructor.
 */
package app.filebrowser;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView thumbnail;
    /**
     * Replaced on every bind by FileListAdapter.onBindViewHolder; null until the first bind.
     */
    public Metadata item;
    public final TextView nameView;
    public final FileListAdapter adapter;

    public FileViewHolder(FileListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.thumbnail = (ImageView)view.findViewById(2131296932);
        this.nameView = (TextView)view.findViewById(2131297514);
        // The whole row is the click target, handled by onClick below.
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        Metadata current = this.item;
        FileListAdapter owner = this.adapter;
        if (current instanceof FolderMetadata) {
            FileBrowserHost host = (FileBrowserHost) owner.owner;
            Metadata folder = (FolderMetadata) current;
            // The lower-cased path is handed to FilesActivity.createIntent, so the new screen
            // lists that folder.
            String path = folder.getPathLower();
            Context context = (FilesActivity) host.activity;
            context.startActivity(FilesActivity.createIntent(context, path));
        } else if (current instanceof FileMetadata) {
            FileBrowserHost host = (FileBrowserHost) owner.owner;
            FileMetadata file = (FileMetadata) current;
            FilesActivity activity = (FilesActivity) host.activity;
            // Stored before the permission check so the download can find the file later, whether
            // it runs now or after the user grants access.
            activity.selectedFile = file;
            StoragePermission permission = StoragePermission.DOWNLOAD;
            String[] permissions = permission.permissions;
            // Storage access not granted yet: explain or request it
            if (ContextCompat.checkSelfPermission(activity, permissions[0]) == -1) {
                String name = permissions[0];
                int sdk = Build.VERSION.SDK_INT;
                boolean showRationale;
                // The notification permission name never matches here, so the API-level branches
                // decide. Every branch from API 23 up asks ActivityCompat, and older releases
                // never show a rationale.
                if (sdk >= 33 || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", name)) {
                    if (sdk >= 32) {
                        showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
                    } else if (sdk == 31) {
                        showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
                    } else if (sdk >= 23) {
                        showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
                    } else {
                        showRationale = false;
                    }
                } else {
                    showRationale = false;
                }
                // With the rationale flag, an explaining dialog is shown whose OK button goes to
                // ConfirmDialogListener. Otherwise the permission is requested directly.
                if (showRationale) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("This app requires storage access to download and upload files.");
                    builder.setPositiveButton("OK", new ConfirmDialogListener(activity));
                    builder.setNegativeButton("Cancel", null);
                    builder.create().show();
                } else {
                    // Request code 0; the grant or denial comes back through the activity's
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity, permissions, 0);
                }
            } else {
                // Access is already held, so the download action runs at once with the file stored
                // above.
                activity.performAction(permission);
            }
        }
    }
}
