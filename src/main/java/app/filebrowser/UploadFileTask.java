/*
 * Uploads a picked local file into a Dropbox folder. doInBackground takes the picked Uri as a
 * string first and the remote folder second. It resolves the Uri to a file path for
 * external-storage, downloads and media documents, and for content and file schemes, then streams
 * the file to folder/name. onPostExecute dismisses the progress dialog held in callbacks. It then
 * shows an error toast, or a toast built from the result followed by a refresh of the activity.
 */
package app.filebrowser;

import L0.l_2;

import app.util.UriResolver;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import c2.o_2;

import com.talvotro.motorcar.Drop_Box.FilesActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;

import app.imagespec.M_2;
import app.imagespec.k_2;

public final class UploadFileTask extends AsyncTask {
    public final L0.e_2 callbacks;
    /**
     * Set only by a failed upload in the background; onPostExecute checks it before the result.
     */
    public Exception exception;
    public final FilesActivity activity;
    public final l_2 client;

    /**
     * callbacks must hold a ProgressDialog in p and a FilesActivity in q, as onPostExecute casts
     * both.
     */
    public UploadFileTask(FilesActivity activity, l_2 client, L0.e_2 callbacks) {
        super();
        this.activity = activity;
        this.client = client;
        this.callbacks = callbacks;
    }

    @Override
    public final Object doInBackground(Object[] args) {
        String[] params = (String[]) args;
        Uri uri = Uri.parse(params[0]);
        FilesActivity activity = this.activity;
        boolean documentUri = DocumentsContract.isDocumentUri(activity, uri);
        k_2 uploaded = null;
        String path;
        // Resolve the local file path behind the picked Uri
        if (documentUri) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // For example, the id "primary:Download/car.jpg" becomes the external storage
                // directory plus "/Download/car.jpg". Volumes other than primary give null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {
                    path = null;
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The numeric id is appended to the public downloads Uri, and the file path is
                // read from that row's data column.
                String documentId = DocumentsContract.getDocumentId(uri);
                // A document id that is not numeric gives a null path.
                try {
                    path = UriResolver.getDataColumn(activity,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(documentId)), null, null);
                } catch (NumberFormatException e) {
                    path = null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // For example, "image:42" queries the Images table with _id=42, choosing the table
                // from the part before the colon.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                path = UriResolver.getDataColumn(activity,
                        "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?",
                        new String[]{split[1]});
            } else {
                path = null;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content Uris are queried directly for their data column.
            path = UriResolver.getDataColumn(activity, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else {
            path = null;
        }
        File file;
        if (path != null) {
            file = new File(path);
        } else {
            file = null;
        }
        // With no resolvable path nothing is uploaded and exception stays null. The null result
        // then takes the second error branch in onPostExecute.
        if (file != null) {
            String folder = params[1];
            String name = file.getName();
            try {
                k_2 result;
                // The stream is closed when the block ends, whether or not the upload throws.
                try (FileInputStream stream = new FileInputStream(file)) {
                    o2.a_2 files = (o2.a_2) this.client.p;
                    // For example, folder "/cars" and file "red.jpg" give "/cars/red.jpg".
                    String remotePath = folder + "/" + name;
                    L0.e_2 commitInfo = new L0.e_2(remotePath);
                    l_2 uploader = new l_2(files, commitInfo);
                    M_2 mode = M_2.d;
                    // The static M_2.d is stored in commitInfo.q unless it is null, in which case
                    // M_2.c is used.
                    if (mode != null) {
                        commitInfo.q = mode;
                    } else {
                        commitInfo.q = M_2.c;
                    }
                    result = (k_2) uploader.w(stream);
                }
                uploaded = result;
            } catch (o_2 | IOException e) {
                this.exception = e;
            }
        }
        return uploaded;
    }

    @Override
    public final void onPostExecute(Object value) {
        k_2 result = (k_2) value;
        super.onPostExecute(result);
        Exception error = this.exception;
        L0.e_2 callbacks = this.callbacks;
        // Each of the three outcomes dismisses the progress dialog before reporting.
        if (error != null) {
            ((ProgressDialog) callbacks.p).dismiss();
            Log.e("com.talvotro.motorcar.Drop_Box.FilesActivity", "Failed to upload file.", error);
            Toast.makeText((FilesActivity) callbacks.q, "An error has occurred", 0).show();
        } else if (result == null) {
            ((ProgressDialog) callbacks.p).dismiss();
            Log.e("com.talvotro.motorcar.Drop_Box.FilesActivity", "Failed to upload file.", null);
            Toast.makeText((FilesActivity) callbacks.q, "An error has occurred", 0).show();
        } else {
            ((ProgressDialog) callbacks.p).dismiss();
            // Joins result.a and result.j with result.g, which is formatted with the default
            // locale's date-time style.
            String message = result.a + " size " + result.j + " modified " + DateFormat.getDateTimeInstance().format(result.g);
            FilesActivity owner = (FilesActivity) callbacks.q;
            Toast.makeText(owner, message, 0).show();
            // Called only after a successful upload.
            owner.refresh();
        }
    }
}
