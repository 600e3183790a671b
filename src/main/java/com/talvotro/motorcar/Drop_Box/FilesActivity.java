/*
 * Each resume relists the current path: loadData shows a spinner and starts ListFolderTask with
 * the shared Dropbox client and a FileBrowserHost holding that dialog. onCreate reads the path and
 * filter extras and builds the list before any load. A permission result is mapped back to a
 * StoragePermission and, once granted, goes to performAction, which acts on selectedFile.
 */
package com.talvotro.motorcar.Drop_Box;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filebrowser.FileListAdapter;
import app.filebrowser.ListFolderTask;
import app.filebrowser.StoragePermission;
import app.host.FileBrowserHost;
import app.work.ThemeSync;

import com.dropbox.core.v2.files.FileMetadata;
import com.talvotro.motorcar.SaveLoad_Service;

/**
 * Dropbox folder browser for theme backups. It lists the folder given by createIntent, keeps only
 * the entries whose names contain the "theme_filter" extra and the current orientation, opens
 * folders in a new FilesActivity and loads a tapped backup file through SaveLoad_Service.
 */
public class FilesActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = "FilesActivity_Path";
    public String path;
    public String nameFilter;
    public FileListAdapter adapter;
    public FileMetadata selectedFile;

    public static Intent createIntent(Context context, String path) {
        Intent intent = new Intent(context, FilesActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing path or filter extra becomes "" so later string calls never see null; the root
        // path "" shows the title "Dropbox".
        path = getIntent().getStringExtra(EXTRA_PATH);
        if (path == null) {
            path = "";
        }
        nameFilter = getIntent().getStringExtra("theme_filter");
        if (nameFilter == null) {
            nameFilter = "";
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's host is built without a dialog, unlike the host of each load.
        adapter = new FileListAdapter(this, new FileBrowserHost(this, null));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        setTitle(path.isEmpty() ? "Dropbox" : path);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list after returning from a subfolder
        // or another screen.
        loadData();
    }

    public void loadData() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user can't dismiss the spinner while a listing is under way.
        dialog.setCancelable(false);
        dialog.setMessage("Loading");
        dialog.show();
        // The cast makes the String array the varargs array itself, so path is the only parameter
        // of the task.
        new ListFolderTask(ThemeSync.getClient(), new FileBrowserHost(this, dialog), 1).execute((Object[]) new String[]{path});
    }

    /**
     * DOWNLOAD hands the selected backup to SaveLoad_Service (actionBD 12 with its path and
     * revision), which downloads and imports it, and closes the browser.
     */
    public void performAction(StoragePermission action) {
        // Any other action, or no selected file, does nothing.
        if (action == StoragePermission.DOWNLOAD && selectedFile != null) {
            Intent intent = new Intent(this, SaveLoad_Service.class);
            intent.putExtra("actionBD", 12);
            intent.putExtra("PathLower", selectedFile.getPathLower());
            intent.putExtra("Rev", selectedFile.getRev());
            startService(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode indexes StoragePermission.VALUES, so a request must use the action's
        // position as its code; a code past the end throws ArrayIndexOutOfBoundsException.
        StoragePermission action = StoragePermission.VALUES[requestCode];
        // An empty result array counts as denied, and one denied entry among several denies the
        // whole request.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            performAction(action);
        } else {
            Toast.makeText(this, "Can't download file: storage access denied.", Toast.LENGTH_LONG).show();
        }
    }
}
