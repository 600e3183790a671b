/*
 * Lists the Android permissions each storage action needs; FileViewHolder checks the first
 * DOWNLOAD permission before starting a download.
 */
package app.filebrowser;

public enum StoragePermission {
    DOWNLOAD("android.permission.WRITE_EXTERNAL_STORAGE"),
    UPLOAD("android.permission.READ_EXTERNAL_STORAGE");

    public final String[] permissions;
    /**
     * Cached once so callers can index the constants without a fresh values() copy each time.
     */
    public static final StoragePermission[] VALUES = values();

    private StoragePermission(String... permissions) {
        this.permissions = permissions;
    }
}
