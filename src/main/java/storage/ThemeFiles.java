package storage;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the theme backups and the merge of changed fields into the cached theme
 * objects. SaveLoad_Service keeps one instance as its cache marker (getCache).
 */
public final class ThemeFiles {
    public final int kind;

    public ThemeFiles(int kind) {
        this.kind = kind;
    }

    /**
     * Copies every set field of changes into cached. -1 and null mean "keep the cached value",
     * as in the database updates. cached must not be null.
     */
    public static void copy(ModuleElement cached, ModuleElement changes) {
        if (changes.weightX != -1) cached.weightX = changes.weightX;
        if (changes.weightY != -1) cached.weightY = changes.weightY;
        if (changes.weightWidth != -1) cached.weightWidth = changes.weightWidth;
        if (changes.weightHeight != -1) cached.weightHeight = changes.weightHeight;
        if (changes.viewId != -1) cached.viewId = changes.viewId;
        if (changes.startConstraint != -1) cached.startConstraint = changes.startConstraint;
        if (changes.endConstraint != -1) cached.endConstraint = changes.endConstraint;
        if (changes.topConstraint != -1) cached.topConstraint = changes.topConstraint;
        if (changes.bottomConstraint != -1) cached.bottomConstraint = changes.bottomConstraint;
        if (changes.cellColumn != -1) cached.cellColumn = changes.cellColumn;
        if (changes.spanRow != -1) cached.spanRow = changes.spanRow;
        if (changes.spanColumn != -1) cached.spanColumn = changes.spanColumn;
        if (changes.rotation != -1) cached.rotation = changes.rotation;
        if (changes.title != null) cached.title = changes.title;
        if (changes.iconName != null) cached.iconName = changes.iconName;
        if (changes.gravity != -1) cached.gravity = changes.gravity;
        if (changes.label != null) cached.label = changes.label;
        if (changes.textSize != -1) cached.textSize = changes.textSize;
        if (changes.packageName != null) cached.packageName = changes.packageName;
        if (changes.className != null) cached.className = changes.className;
        if (changes.iconPath != null) cached.iconPath = changes.iconPath;
        if (changes.iconPackage != null) cached.iconPackage = changes.iconPackage;
        if (changes.maxLines != -1) cached.maxLines = changes.maxLines;
        if (changes.minWidth != -1) cached.minWidth = changes.minWidth;
        if (changes.minHeight != -1) cached.minHeight = changes.minHeight;
        if (changes.visibility != -1) cached.visibility = changes.visibility;
        if (changes.latitude != -1) cached.latitude = changes.latitude;
        if (changes.longitude != -1) cached.longitude = changes.longitude;
    }

    /**
     * Same rule for a container. visibility and alpha (drag sizes) are not copied, as in
     * ElementSettings.copy().
     */
    public static void copyChanges(ElementSettings cached, ElementSettings changes) {
        if (changes.cellColumn != -1) cached.cellColumn = changes.cellColumn;
        if (changes.packageName != null) cached.packageName = changes.packageName;
        if (changes.className != null) cached.className = changes.className;
        if (changes.label != null) cached.label = changes.label;
        if (changes.iconPackage != null) cached.iconPackage = changes.iconPackage;
        if (changes.iconName != null) cached.iconName = changes.iconName;
        if (changes.textColor != -1) cached.textColor = changes.textColor;
        if (changes.gravity != -1) cached.gravity = changes.gravity;
        if (changes.textSize != -1) cached.textSize = changes.textSize;
        if (changes.maxLines != -1) cached.maxLines = changes.maxLines;
        if (changes.iconResId != -1) cached.iconResId = changes.iconResId;
        if (changes.topConstraint != -1) cached.topConstraint = changes.topConstraint;
        if (changes.bottomConstraint != -1) cached.bottomConstraint = changes.bottomConstraint;
        if (changes.startConstraint != -1) cached.startConstraint = changes.startConstraint;
        if (changes.endConstraint != -1) cached.endConstraint = changes.endConstraint;
        if (changes.weightX != -1) cached.weightX = changes.weightX;
        if (changes.weightY != -1) cached.weightY = changes.weightY;
        if (changes.weightHeight != -1) cached.weightHeight = changes.weightHeight;
        if (changes.weightWidth != -1) cached.weightWidth = changes.weightWidth;
        if (changes.rotation != -1) cached.rotation = changes.rotation;
        if (changes.viewId != -1) cached.viewId = changes.viewId;
    }

    /**
     * The theme archives store their entries deflated.
     */
    public static void prepareZip(ZipOutputStream zos) {
        zos.setMethod(ZipOutputStream.DEFLATED);
    }

    /**
     * Date and time for backup names, e.g. "2024_05_31(18_07)": the 17 characters that the restore
     * list (MultiViewAdapter kind 1) shows of a backup folder's path.
     */
    public static String timestamp() {
        return new SimpleDateFormat("yyyy_MM_dd(HH_mm)").format(Calendar.getInstance().getTime());
    }

    /**
     * Copies the file at srcPath to dstDir + name, creating dstDir when missing. A failed copy is
     * printed and skipped, so the remaining files of a backup are still copied.
     */
    public static void copyFile(String srcPath, String name, String dstDir) {
        try {
            File dir = new File(dstDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try (FileInputStream input = new FileInputStream(srcPath);
                 FileOutputStream output = new FileOutputStream(new File(dir, name))) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the folder with everything in it; a plain file is deleted as well.
     */
    public static void deleteFolder(String path) {
        deleteRecursive(new File(path));
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
