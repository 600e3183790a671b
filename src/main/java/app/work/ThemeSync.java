package app.work;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Holds the one Dropbox client of the app, used for the backup list, upload (theme export) and
 * download (theme import). DropboxSettingsFragment sets it from the stored credential.
 */
public final class ThemeSync {
    public static DbxClientV2 client;

    /**
     * Builds the client on first call; later calls keep the existing client.
     */
    public static void setCredential(DbxCredential credential) {
        if (client == null) {
            // The client identifier is the app's package name.
            DbxRequestConfig requestConfig = new DbxRequestConfig("com.talvotro.motorcar");
            client = new DbxClientV2(requestConfig, credential);
        }
    }

    /**
     * Null until setCredential has run.
     */
    public static DbxClientV2 getClient() {
        return client;
    }
}
