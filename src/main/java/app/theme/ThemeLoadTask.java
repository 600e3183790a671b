/*
 * Runs one background job for SaveLoad_Service, picked by kind, which each constructor fixes at a
 * value from 2 to 6. Kind 2 overwrites the current theme's database files and custom images from a
 * Dropbox download, a user-picked archive or a folder. Kinds 3 to 6 save one record through a DAO
 * and fold it into the static caches SaveLoad_Service holds (firstMap, secondMap, thirdMap,
 * pendingItems). The six Object fields are shared slots whose meaning changes with kind, so each
 * constructor and its matching case in run must agree on which slot holds what. Each case gets a
 * Context and LocalBroadcastManager from weak references, works only when both remain, then calls
 * SaveLoad_Service.onTaskFinished.
 */
package app.theme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import D3.E1_2;
import D3.F1_2;
import D3.F_2;
import D3.a1_2;
import L0.i_2;
import Y5.m0_2;
import a6.A0_2;
import a6.B1_2;
import a6.L0_2;
*/
import app.odometer.FavoriteDatabase;
import app.odometer.FragmentDao;
import app.odometer.ModuleElementDao;
import app.odometer.ThemeDatabaseHelper;
import storage.ThemeFiles;
import app.widget3.ElementParcel;
import app.widget3.ElementSettings;
import app.widget3.LayoutParcel;
import app.widget3.ModuleElement;
import app.work.ThemeSync;
import com.dropbox.core.DbxException;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Each instance is one job. Every field is final and set once by a constructor, so the task
 * carries all its inputs to whichever thread runs it, and run reads them without further setup.
 */
public final class ThemeLoadTask implements Runnable {
    /**
     * Selects the branch in run. The five constructors set it to 2, 3, 4, 5 or 6. Any other value
     * matches no case, and run then returns without doing anything, including the onTaskFinished
     * call.
     */
    public final int kind;
    /**
     * The payload: the Intent describing the archive source for kind 2, the ModuleElement for 3,
     * the LayoutParcel for 4, the ElementSettings for 5 and the ElementParcel for 6. It may be
     * null, and each case checks for that before use, except kind 5, which reads it directly.
     */
    public final Object extra;
    /**
     * The folder path for kind 2, the action string for kinds 4, 5 and 6, and for kind 3 the weak
     * reference to the Context. Kind 3 shifts the slots by one compared with the other kinds.
     */
    public final Object text;
    /**
     * Weak reference to the Context for kinds 2, 4, 5 and 6. For kind 3 it holds the weak
     * reference to the LocalBroadcastManager instead.
     */
    public final Object owner;
    /**
     * Weak reference to the LocalBroadcastManager for kinds 2, 4, 5 and 6. For kind 3 it holds the
     * ElementSettings to save.
     */
    public final Object filter;
    /**
     * The SaveLoad_Service that queued this task. It is held strongly and passed to
     * SaveLoad_Service.getCache and SaveLoad_Service.onTaskFinished.
     */
    public final Object service;

// Left out of the build below: library-internal part that nothing in the app calls (see README).
/*
    public ThemeLoadTask(Object service, Object text, Object owner, Object filter, Object extra, int kind) {
        this.kind = kind;
        this.text = text;
        this.owner = owner;
        this.filter = filter;
        this.extra = extra;
        this.service = service;
    }

*/
/*
    public ThemeLoadTask(a1_2 measurementService, AtomicReference result, String text, String owner, F1_2 filter) {
        this.kind = 1;
        this.extra = result;
        this.text = text;
        this.owner = owner;
        this.filter = filter;
        this.service = measurementService;
    }

*/
/*
    private final void loadLegacyConditionalProperties() {
        synchronized ((AtomicReference) this.extra) {
            try {
                F_2 remoteService = ((a1_2) this.service).s;
                if (remoteService == null) {
                    ((a1_2) this.service).i().u.e("(legacy) Failed to get conditional properties; not connected to service", null, (String) this.text, (String) this.owner);
                    ((AtomicReference) this.extra).set(Collections.emptyList());
                    return;
                }
                if (TextUtils.isEmpty(null)) {
                    ((AtomicReference) this.extra).set(remoteService.s((String) this.text, (String) this.owner, (F1_2) this.filter));
                } else {
                    ((AtomicReference) this.extra).set(remoteService.D(null, (String) this.text, (String) this.owner));
                }
                ((a1_2) this.service).H();
            } catch (RemoteException e) {
                ((a1_2) this.service).i().u.e("(legacy) Failed to get conditional properties; remote exception", null, (String) this.text, e);
                ((AtomicReference) this.extra).set(Collections.emptyList());
            } finally {
                ((AtomicReference) this.extra).notify();
            }
        }
    }

*/
    @Override
    public final void run() {
        // Only kinds 2 to 6 have a case. An unknown kind falls out of the switch with no work and
        // no broadcast.
        switch (this.kind) {
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 0: {
                F1_2 conditionalFilter = (F1_2) this.filter;
                String owner = (String) this.owner;
                String text = (String) this.text;
                U_2 receiver = (U_2) this.extra;
                a1_2 measurementService = (a1_2) this.service;
                // The list starts out empty, so the finally block hands receiver an empty list
                // when not connected or after a RemoteException.
                ArrayList list = new ArrayList<>();
                try {
                    F_2 remoteService = measurementService.s;
                    if (remoteService == null) {
                        measurementService.i().u.b(text, owner, "Failed to get conditional properties; not connected to service");
                        return;
                    }
                    list = E1_2.k0(remoteService.s(text, owner, conditionalFilter));
                    measurementService.H();
                    return;
                } catch (RemoteException e) {
                    measurementService.i().u.e("Failed to get conditional properties; remote exception", text, owner, e);
                    return;
                } finally {
                    // Runs on each of the three returns above, so receiver is called once per run
                    // with either the fetched list or the empty one.
                    measurementService.o().P(receiver, list);
                }
            }
            case 1:
                loadLegacyConditionalProperties();
                return;
*/
            case 2: {
                Context context = (Context) ((WeakReference) this.owner).get();
                LocalBroadcastManager broadcastManager = (LocalBroadcastManager) ((WeakReference) this.filter).get();
                if (context != null && broadcastManager != null) {
                    // The three database helpers are closed before their files are overwritten
                    // below, so no open connection keeps using a file that is being replaced. The
                    // false argument is passed as in the other cases.
                    ThemeDatabaseHelper.getInstance(context, false).close();
                    FragmentDao.getInstance(context, false).close();
                    ModuleElementDao.getInstance(context, false).close();
                    SaveLoad_Service.getCache((SaveLoad_Service) this.service);
                    String themePrefix = MyMethods.themePackage.replace(".", "_") + "_" + MyMethods.themeFragmentName;
                    // false when the picked archive belongs to another theme
                    boolean sameTheme = true;
                    // Chooses the source. An Intent carrying both PathLower and Rev means a
                    // Dropbox download. No Intent, or an Intent without Uri_data, means a folder
                    // copy using the path in text. Any other Intent means an archive reached
                    // through its Uri_data string.
                    if (this.extra != null && ((Intent) this.extra).getStringExtra("PathLower") != null && ((Intent) this.extra).getStringExtra("Rev") != null) {
                        // archive downloaded by its remote path and revision
                        try {
                            // getDir with mode 0 gives the app-private imageDir folder. Both
                            // archive branches write the same temp_save.zip there, so each run
                            // overwrites the previous archive.
                            File dir = context.getDir("imageDir", 0);
                            File file = new File(dir, "temp_save.zip");
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                // Fetches the file at PathLower in the exact revision Rev through
                                // the shared Dropbox client and streams it into temp_save.zip. The
                                // stream is closed in the finally block, so the archive is
                                // complete on disk before it is reopened for reading.
                                ThemeSync.getClient().files().download(((Intent) this.extra).getStringExtra("PathLower"), ((Intent) this.extra).getStringExtra("Rev")).download(fileOutputStream);
                            } finally {
                                fileOutputStream.close();
                            }
                            // The archive is read as a stream, entry by entry in stored order.
                            // Only the names tested below are written out; every other entry is
                            // passed over by the next getNextEntry call.
                            FileInputStream fileInputStream = new FileInputStream(file);
                            ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
                            // the entry output opened last, closed below if extraction stops early
                            FileOutputStream openOutput = null;
                            try {
                            // getNextEntry returns null after the last entry, which ends the loop.
                            // Directory entries only advance the loop, because their folders are
                            // created when an image needs them.
                            ZipEntry nextEntry = zipInputStream.getNextEntry();
                            while (nextEntry != null) {
                                if (nextEntry.isDirectory()) {
                                    nextEntry = zipInputStream.getNextEntry();
                                } else {
                                    if (nextEntry.getName().equals("Fragment.db")) {
                                        // The archive's Fragment.db replaces the database for the
                                        // current theme and orientation. The name is built from
                                        // themePrefix, so the same archive restores into whichever
                                        // theme and orientation are active now.
                                        FileOutputStream output = new FileOutputStream(context.getDatabasePath(themePrefix + "Fragment_" + MyMethods.screenOrientation).getPath());
                                        openOutput = output;
                                        while (true) {
                                            // The single-byte read returns -1 at the end of the
                                            // current entry, not the end of the archive, so this
                                            // loop copies exactly one entry.
                                            int read = zipInputStream.read();
                                            if (read == -1) {
                                                break;
                                            }
                                            output.write(read);
                                        }
                                        // Closes only the entry, so the archive stays open. The
                                        // output is then flushed and closed before the next entry
                                        // is read, so the database file is complete on disk.
                                        zipInputStream.closeEntry();
                                        output.flush();
                                        output.close();
                                    } else if (nextEntry.getName().equals("Conteiner.db")) {
                                        // Conteiner.db is copied the same way into the Conteiner_
                                        // database for the current theme and orientation.
                                        FileOutputStream output = new FileOutputStream(context.getDatabasePath(themePrefix + "Conteiner_" + MyMethods.screenOrientation).getPath());
                                        openOutput = output;
                                        while (true) {
                                            int read = zipInputStream.read();
                                            if (read == -1) {
                                                break;
                                            }
                                            output.write(read);
                                        }
                                        zipInputStream.closeEntry();
                                        output.flush();
                                        output.close();
                                    } else if (nextEntry.getName().equals("ElementTheme.db")) {
                                        // ElementTheme.db is copied the same way into the
                                        // ElementTheme_ database for the current theme and
                                        // orientation.
                                        FileOutputStream output = new FileOutputStream(context.getDatabasePath(themePrefix + "ElementTheme_" + MyMethods.screenOrientation).getPath());
                                        openOutput = output;
                                        while (true) {
                                            int read = zipInputStream.read();
                                            if (read == -1) {
                                                break;
                                            }
                                            output.write(read);
                                        }
                                        zipInputStream.closeEntry();
                                        output.flush();
                                        output.close();
                                    } else if (nextEntry.getName().equals("FavoriteBD.db")) {
                                        // The FavoriteBD database is shared by all themes and is
                                        // overwritten only while thirdMap, the in-memory map that
                                        // kind 6 fills, is empty. Otherwise the entry is left
                                        // unread and getNextEntry skips its bytes.
                                        if (SaveLoad_Service.thirdMap.isEmpty()) {
                                            FileOutputStream output = new FileOutputStream(context.getDatabasePath("FavoriteBD").getPath());
                                            openOutput = output;
                                            while (true) {
                                                int read = zipInputStream.read();
                                                if (read == -1) {
                                                    break;
                                                }
                                                output.write(read);
                                            }
                                            zipInputStream.closeEntry();
                                            output.flush();
                                            output.close();
                                        }
                                    } else if (nextEntry.getName().startsWith("images/")) {
                                        // Removes the seven characters of "images/". For example,
                                        // "images/icons/a.png" becomes "icons/a.png", which is
                                        // written under custom_desing/icons/.
                                        String imageName = nextEntry.getName().substring(7);
                                        File imageFile = new File(context.getApplicationContext().getFilesDir() + "/custom_desing/" + imageName);
                                        File imageFolder = new File(context.getApplicationContext().getFilesDir() + "/custom_desing/");
                                        // entries that would land outside the image folder are skipped
                                        if (imageFile.getCanonicalPath().startsWith(imageFolder.getCanonicalPath() + File.separator)) {
                                            // Creates nested folders such as custom_desing/icons
                                            // before the file is opened, because FileOutputStream
                                            // does not create missing parents.
                                            if (!imageFile.getParentFile().exists()) {
                                                imageFile.getParentFile().mkdirs();
                                            }
                                            FileOutputStream output = new FileOutputStream(imageFile);
                                            openOutput = output;
                                            try {
                                                byte[] imageBuffer = new byte[4096];
                                                while (true) {
                                                    // Buffered copy in 4096-byte chunks until the entry
                                                    // is exhausted. An IOException while copying is
                                                    // swallowed, so a partly written image is kept and
                                                    // extraction goes on with the next entry.
                                                    int read = zipInputStream.read(imageBuffer);
                                                    if (read <= 0) {
                                                        break;
                                                    }
                                                    output.write(imageBuffer, 0, read);
                                                }
                                            } catch (IOException e) {
                                            }
                                            zipInputStream.closeEntry();
                                            output.flush();
                                            output.close();
                                        }
                                    }
                                    // Reached for every non-directory entry, whether it was
                                    // written or not. This includes unknown names, a skipped
                                    // FavoriteBD.db and rejected image paths.
                                    nextEntry = zipInputStream.getNextEntry();
                                }
                            }
                            // Any IOException or DbxException thrown in this branch ends the extraction.
                            // Files written before it stay, and the Update_Theme broadcast is
                            // still sent.
                            } finally {
                                // openOutput is the last entry stream opened, which after a normal
                                // entry is already closed. A second close on a FileOutputStream
                                // has no effect, so this only matters when an exception
                                // interrupted an entry.
                                if (openOutput != null) {
                                    openOutput.close();
                                }
                                // Closes the archive stream and then its underlying file stream,
                                // in the reverse order of opening. temp_save.zip itself is left on
                                // disk.
                                zipInputStream.close();
                                fileInputStream.close();
                            }
                        } catch (DbxException | IOException e) {
                        }
                    } else if (this.extra == null || ((Intent) this.extra).getStringExtra("Uri_data") == null) {
                        // database files copied from a folder
                        if (((String) this.text) != null) {
                            // Each of the four copies has its own try, so a missing or unreadable
                            // file skips only that copy. The path is joined by plain
                            // concatenation: folder "/x/theme/" gives "/x/theme/Conteiner.db", so
                            // the folder string needs its trailing separator for these names.
                            try {
                                String folder = (String) this.text;
                                FileInputStream input = new FileInputStream(new File(folder.concat("Conteiner.db")));
                                OutputStream output = new FileOutputStream(new File(context.getDatabasePath(themePrefix + "Conteiner_" + MyMethods.screenOrientation).getPath()));
                                // Standard 1024-byte copy. A read of 0 or -1 ends it, and the
                                // whole database file replaces the one for the current theme and
                                // orientation.
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read <= 0) {
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                }
                                output.flush();
                                output.close();
                                input.close();
                            } catch (IOException e) {
                            }
                            try {
                                String folder = (String) this.text;
                                // Copies Fragment.db from the folder into the Fragment_ database
                                // for the current theme and orientation.
                                FileInputStream input = new FileInputStream(new File(folder + "Fragment.db"));
                                OutputStream output = new FileOutputStream(new File(context.getDatabasePath(themePrefix + "Fragment_" + MyMethods.screenOrientation).getPath()));
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read <= 0) {
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                }
                                output.flush();
                                output.close();
                                input.close();
                            } catch (IOException e) {
                            }
                            try {
                                String folder = (String) this.text;
                                // Copies ElementTheme.db from the folder into the ElementTheme_
                                // database for the current theme and orientation.
                                FileInputStream input = new FileInputStream(new File(folder + "/ElementTheme.db"));
                                OutputStream output = new FileOutputStream(new File(context.getDatabasePath(themePrefix + "ElementTheme_" + MyMethods.screenOrientation).getPath()));
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read <= 0) {
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                }
                                output.flush();
                                output.close();
                                input.close();
                            } catch (IOException e) {
                            }
                            // As in the archive branches, the shared FavoriteBD database is
                            // replaced only when thirdMap holds no entries.
                            if (SaveLoad_Service.thirdMap.isEmpty()) {
                                try {
                                    String folder = (String) this.text;
                                    FileInputStream input = new FileInputStream(new File(folder + "FavoriteBD.db"));
                                    OutputStream output = new FileOutputStream(new File(context.getDatabasePath("FavoriteBD").getPath()));
                                    byte[] buffer = new byte[1024];
                                    while (true) {
                                        int read = input.read(buffer);
                                        if (read <= 0) {
                                            break;
                                        }
                                        output.write(buffer, 0, read);
                                    }
                                    output.flush();
                                    output.close();
                                    input.close();
                                } catch (IOException e) {
                                }
                            }
                            // Called after all copies, whether each one worked or not. When text
                            // is null the whole folder branch is skipped, but the Update_Theme
                            // broadcast below is still sent.
                            ThemeFiles.deleteFolder((String) this.text);
                        }
                    } else {
                        // archive picked by the user
                        try {
                            // Uri_data carries the picked document's Uri as a string. The stream
                            // comes from the ContentResolver, so it works for content Uris as well
                            // as file ones.
                            Uri uri = Uri.parse(((Intent) this.extra).getStringExtra("Uri_data"));
                            FileInputStream input = (FileInputStream) context.getContentResolver().openInputStream(uri);
                            // openInputStream can return null. In that case nothing is extracted,
                            // sameTheme stays true and a plain Update_Theme broadcast is sent.
                            if (input != null) {
                                File dir = context.getDir("imageDir", 0);
                                File file = new File(dir, "temp_save.zip");
                                FileOutputStream tempOutput = new FileOutputStream(file);
                                // The picked archive is copied to temp_save.zip first, because
                                // ZipFile needs a file on disk to look up the marker entry by name
                                // before any stream extraction starts.
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read <= 0) {
                                        break;
                                    }
                                    tempOutput.write(buffer, 0, read);
                                }
                                tempOutput.flush();
                                tempOutput.close();
                                input.close();
                                FileInputStream fileInputStream = new FileInputStream(file);
                                ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
                                // A random-access view of the same archive, opened only to find
                                // the marker entry. It is closed right after the lookup.
                                ZipFile zipFile = new ZipFile(file);
                                // The marker name ties an archive to one theme and orientation,
                                // e.g. "a_b_theme_Main1.txt". If the current theme's marker is
                                // missing, no file is written.
                                ZipEntry markerEntry = zipFile.getEntry(themePrefix + MyMethods.screenOrientation + ".txt");
                                zipFile.close();
                                if (markerEntry == null) {
                                    sameTheme = false;
                                    zipInputStream.close();
                                    fileInputStream.close();
                                } else {
                                    // the entry output opened last, closed below if extraction stops early
                                    FileOutputStream openOutput = null;
                                    try {
                                    // From here extraction matches the download branch: the three
                                    // theme databases, FavoriteBD only while thirdMap is empty,
                                    // and images under custom_desing.
                                    ZipEntry nextEntry = zipInputStream.getNextEntry();
                                    while (nextEntry != null) {
                                        if (nextEntry.isDirectory()) {
                                            nextEntry = zipInputStream.getNextEntry();
                                        } else {
                                            if (nextEntry.getName().equals("Fragment.db")) {
                                                FileOutputStream output = new FileOutputStream(context.getDatabasePath(themePrefix + "Fragment_" + MyMethods.screenOrientation).getPath());
                                                openOutput = output;
                                                while (true) {
                                                    int read = zipInputStream.read();
                                                    if (read == -1) {
                                                        break;
                                                    }
                                                    output.write(read);
                                                }
                                                zipInputStream.closeEntry();
                                                output.flush();
                                                output.close();
                                            } else if (nextEntry.getName().equals("Conteiner.db")) {
                                                FileOutputStream output = new FileOutputStream(context.getDatabasePath(themePrefix + "Conteiner_" + MyMethods.screenOrientation).getPath());
                                                openOutput = output;
                                                while (true) {
                                                    int read = zipInputStream.read();
                                                    if (read == -1) {
                                                        break;
                                                    }
                                                    output.write(read);
                                                }
                                                zipInputStream.closeEntry();
                                                output.flush();
                                                output.close();
                                            } else if (nextEntry.getName().equals("ElementTheme.db")) {
                                                FileOutputStream output = new FileOutputStream(context.getDatabasePath(themePrefix + "ElementTheme_" + MyMethods.screenOrientation).getPath());
                                                openOutput = output;
                                                while (true) {
                                                    int read = zipInputStream.read();
                                                    if (read == -1) {
                                                        break;
                                                    }
                                                    output.write(read);
                                                }
                                                zipInputStream.closeEntry();
                                                output.flush();
                                                output.close();
                                            } else if (nextEntry.getName().equals("FavoriteBD.db")) {
                                                if (SaveLoad_Service.thirdMap.isEmpty()) {
                                                    FileOutputStream output = new FileOutputStream(context.getDatabasePath("FavoriteBD").getPath());
                                                    openOutput = output;
                                                    // Reads one byte ahead before the loop. It copies
                                                    // the same bytes as the loops above, ending at -1
                                                    // for the end of the entry.
                                                    int read = zipInputStream.read();
                                                    while (true) {
                                                        if (read == -1) {
                                                            break;
                                                        }
                                                        output.write(read);
                                                        read = zipInputStream.read();
                                                    }
                                                    zipInputStream.closeEntry();
                                                    output.flush();
                                                    output.close();
                                                }
                                            } else if (nextEntry.getName().startsWith("images/")) {
                                                String imageName = nextEntry.getName().substring(7);
                                                File imageFile = new File(context.getApplicationContext().getFilesDir() + "/custom_desing/" + imageName);
                                                File imageFolder = new File(context.getApplicationContext().getFilesDir() + "/custom_desing/");
                                                // entries that would land outside the image folder are skipped
                                                if (imageFile.getCanonicalPath().startsWith(imageFolder.getCanonicalPath() + File.separator)) {
                                                    if (!imageFile.getParentFile().exists()) {
                                                        imageFile.getParentFile().mkdirs();
                                                    }
                                                    FileOutputStream output = new FileOutputStream(imageFile);
                                                    openOutput = output;
                                                    try {
                                                        byte[] imageBuffer = new byte[4096];
                                                        while (true) {
                                                            int read = zipInputStream.read(imageBuffer);
                                                            if (read <= 0) {
                                                                break;
                                                            }
                                                            output.write(imageBuffer, 0, read);
                                                        }
                                                    } catch (IOException e) {
                                                    }
                                                    zipInputStream.closeEntry();
                                                    output.flush();
                                                    output.close();
                                                }
                                            }
                                            // Advances past every non-directory entry. Unread data
                                            // of skipped entries is discarded by getNextEntry.
                                            nextEntry = zipInputStream.getNextEntry();
                                        }
                                    }
                                    } finally {
                                        // Closes the last entry stream, which may already be
                                        // closed and is harmless to close again, then the archive
                                        // stream and the file stream.
                                        if (openOutput != null) {
                                            openOutput.close();
                                        }
                                        zipInputStream.close();
                                        fileInputStream.close();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Sent after every source branch once Context and manager were present,
                    // including when copies failed silently. Listeners should reload the theme
                    // from the databases as they now stand.
                    Intent intent = new Intent("Update_Theme");
                    if (!sameTheme) {
                        // Only set when a picked archive lacked the current theme's marker. A
                        // downloaded archive or a folder never sets it.
                        intent.putExtra("action", "another_theme");
                    }
                    broadcastManager.sendBroadcast(intent);
                }
                // Reached whether or not the references were still alive, so the service always
                // learns that this kind 2 job ended, unless an exception escaped the steps before
                // the copy branches.
                SaveLoad_Service.onTaskFinished((SaveLoad_Service) this.service);
                return;
            }
            case 3: {
                Context context = (Context) ((WeakReference) this.text).get();
                LocalBroadcastManager broadcastManager = (LocalBroadcastManager) ((WeakReference) this.owner).get();
                if (context != null && broadcastManager != null) {
                    if (this.filter != null) {
                        try {
                            // save returns a long row id, cut to int and stored in cellRow. Zero
                            // counts as no row: an id of 12 caches the settings in firstMap under
                            // key 12, while 0 leaves firstMap unchanged.
                            int id = (int) FragmentDao.getInstance(context, false).save((ElementSettings) this.filter);
                            ((ElementSettings) this.filter).cellRow = id;
                            if (id != 0) {
                                SaveLoad_Service.firstMap.put(((ElementSettings) this.filter).cellRow, (ElementSettings) this.filter);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // The ModuleElement is saved after the settings so it can take the settings'
                    // row id. When filter is null or has cellRow 0, rotation keeps whatever value
                    // it already had.
                    if (this.extra != null) {
                        try {
                            if (this.filter != null && ((ElementSettings) this.filter).cellRow != 0) {
                                ((ModuleElement) this.extra).rotation = ((ElementSettings) this.filter).cellRow;
                            }
                            // Same rule as for the settings: a non-zero id becomes cellRow and is
                            // the key in secondMap, and an id of 0 leaves the map unchanged.
                            int id = (int) ModuleElementDao.getInstance(context, false).save((ModuleElement) this.extra);
                            ((ModuleElement) this.extra).cellRow = id;
                            if (id != 0) {
                                SaveLoad_Service.secondMap.put(((ModuleElement) this.extra).cellRow, (ModuleElement) this.extra);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Sent even when either save threw, because exceptions are caught above.
                    // Either extra can be null when that object was not given.
                    Intent intent = new Intent("Fragment_Update");
                    intent.putExtra("action", "add");
                    intent.putExtra("SaveLoadConteiner", (ElementSettings) this.filter);
                    intent.putExtra("SaveLoadModuleElement", (ModuleElement) this.extra);
                    broadcastManager.sendBroadcast(intent);
                }
                SaveLoad_Service.onTaskFinished((SaveLoad_Service) this.service);
                return;
            }
            case 6: {
                // Kind 6 uses the same slot layout as kinds 2, 4 and 5: owner holds the Context
                // reference and filter holds the manager reference.
                Context context = (Context) ((WeakReference) this.owner).get();
                LocalBroadcastManager broadcastManager = (LocalBroadcastManager) ((WeakReference) this.filter).get();
                if (context != null && broadcastManager != null) {
                    if (this.extra != null) {
                        try {
                            // Unlike the DAOs in kind 3, this save signals failure with -1. The
                            // returned id, including -1, is written into the parcel's row before
                            // the check.
                            int id = (int) FavoriteDatabase.getInstance(context).save((ElementParcel) this.extra);
                            ((ElementParcel) this.extra).row = id;
                            if (id != -1) {
                                // If thirdMap already holds a parcel for this row, that cached
                                // object is updated in place rather than replaced, so any code
                                // holding a reference to it sees the change.
                                ElementParcel elementParcel = (ElementParcel) SaveLoad_Service.thirdMap.get(((ElementParcel) this.extra).row);
                                if (elementParcel == null) {
                                    // First save for this row: the passed parcel itself becomes
                                    // the cached instance, e.g. row 7 maps to this object.
                                    SaveLoad_Service.thirdMap.put(((ElementParcel) this.extra).row, (ElementParcel) this.extra);
                                } else {
                                    SaveLoad_Service.getCache((SaveLoad_Service) this.service);
                                    // Merge rule: null strings and a column of -1 mean unchanged.
                                    // For example, a parcel with only label set and column -1
                                    // changes only the cached label.
                                    if (((ElementParcel) this.extra).extra != null) {
                                        elementParcel.extra = ((ElementParcel) this.extra).extra;
                                    }
                                    if (((ElementParcel) this.extra).action != null) {
                                        elementParcel.action = ((ElementParcel) this.extra).action;
                                    }
                                    if (((ElementParcel) this.extra).label != null) {
                                        elementParcel.label = ((ElementParcel) this.extra).label;
                                    }
                                    if (((ElementParcel) this.extra).title != null) {
                                        elementParcel.title = ((ElementParcel) this.extra).title;
                                    }
                                    if (((ElementParcel) this.extra).column != -1) {
                                        elementParcel.column = ((ElementParcel) this.extra).column;
                                    }
                                    if (((ElementParcel) this.extra).iconName != null) {
                                        elementParcel.iconName = ((ElementParcel) this.extra).iconName;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        // The result broadcast is sent only when an action string was given, and
                        // it goes out even after a failed save. The parcel it carries then has row
                        // -1.
                        if (((String) this.text) != null) {
                            Intent intent = new Intent("Edit_favorite_result");
                            intent.putExtra("action", (String) this.text);
                            intent.putExtra("Favorite_element", (ElementParcel) this.extra);
                            broadcastManager.sendBroadcast(intent);
                        }
                    }
                }
                SaveLoad_Service.onTaskFinished((SaveLoad_Service) this.service);
                return;
            }
            case 4: {
                Context context = (Context) ((WeakReference) this.owner).get();
                LocalBroadcastManager broadcastManager = (LocalBroadcastManager) ((WeakReference) this.filter).get();
                // Unlike the other cases, a null payload skips the save and the broadcast too.
                // onTaskFinished still runs.
                if (context != null && broadcastManager != null && this.extra != null) {
                    try {
                        // Writes the record first. The in-memory pendingItems list is brought in
                        // line with it afterwards.
                        ThemeDatabaseHelper.getInstance(context, false).saveRecord((LayoutParcel) this.extra);
                        LayoutParcel cached;
                        // Linear search of pendingItems, using left as the key. With items whose
                        // left values are 3, 5 and 9 and a payload with left 5, the loop stops at
                        // index 1.
                        int i = 0;
                        while (true) {
                            if (i >= SaveLoad_Service.pendingItems.size()) {
                                cached = null;
                                break;
                            } else if (((LayoutParcel) this.extra).left == ((LayoutParcel) SaveLoad_Service.pendingItems.get(i)).left) {
                                cached = (LayoutParcel) SaveLoad_Service.pendingItems.get(i);
                                break;
                            } else {
                                i++;
                            }
                        }
                        SaveLoad_Service.getCache((SaveLoad_Service) this.service);
                        // Merge rule for the found item: a null name or value and -1 for top,
                        // right or bottom mean unchanged, so a partial parcel only overwrites the
                        // fields it sets.
                        if (((LayoutParcel) this.extra).name != null) {
                            cached.name = ((LayoutParcel) this.extra).name;
                        }
                        if (((LayoutParcel) this.extra).top != -1) {
                            cached.top = ((LayoutParcel) this.extra).top;
                        }
                        if (((LayoutParcel) this.extra).right != -1) {
                            cached.right = ((LayoutParcel) this.extra).right;
                        }
                        if (((LayoutParcel) this.extra).bottom != -1) {
                            cached.bottom = ((LayoutParcel) this.extra).bottom;
                        }
                        if (((LayoutParcel) this.extra).value != null) {
                            cached.value = ((LayoutParcel) this.extra).value;
                        }
                    } catch (Exception e) {
                    }
                    // Sent once Context, manager and payload are present, whether the save and
                    // merge succeeded or not. The action is the string from text and may be null.
                    Intent intent = new Intent("Fragment_Update");
                    intent.putExtra("action", (String) this.text);
                    intent.putExtra("FragmentItemClass", (LayoutParcel) this.extra);
                    broadcastManager.sendBroadcast(intent);
                }
                SaveLoad_Service.onTaskFinished((SaveLoad_Service) this.service);
                return;
            }
            case 5: {
                // Cast without a null check. Unlike kind 3, this case expects the constructor to
                // receive real settings.
                ElementSettings elementSettings = (ElementSettings) this.extra;
                Context context = (Context) ((WeakReference) this.owner).get();
                LocalBroadcastManager broadcastManager = (LocalBroadcastManager) ((WeakReference) this.filter).get();
                if (context != null && broadcastManager != null) {
                    ElementSettings cached = null;
                    try {
                        // Saves the edited settings, then looks up the cached copy under the same
                        // cellRow. The row id must already be set, because this save's return
                        // value is not used.
                        FragmentDao.getInstance(context, false).save(elementSettings);
                        cached = (ElementSettings) SaveLoad_Service.firstMap.get(elementSettings.cellRow);
                        SaveLoad_Service.getCache((SaveLoad_Service) this.service);
                        // Receives the cached copy first and the saved settings second. A null
                        // cached value from a missing key is passed as it is.
                        ThemeFiles.copyChanges(cached, elementSettings);
                    } catch (Exception e) {
                    }
                    // The update broadcast is sent only when an action string was given. It
                    // carries the cached copy, not the passed object, and that copy is null if the
                    // lookup failed or the save threw.
                    if (((String) this.text) != null) {
                        Intent intent = new Intent("Fragment_Update");
                        intent.putExtra("action", "update");
                        intent.putExtra("SaveLoadConteiner", cached);
                        broadcastManager.sendBroadcast(intent);
                    }
                }
                SaveLoad_Service.onTaskFinished((SaveLoad_Service) this.service);
/* Left out of the build: library-internal part that nothing in the app calls (see README).
                return;
            }
            default: {
                // Every entry in the collection except owner gets the call with A0_2.G.
                for (B1_2 stream : (Collection<B1_2>) this.text) {
                    if (stream != (B1_2) this.owner) {
                        stream.a.f(A0_2.G);
                    }
                }
                Future future = (Future) this.filter;
                if (future != null) {
                    // cancel(false) lets code that is already running finish. A null future is
                    // skipped.
                    future.cancel(false);
                }
                Future otherFuture = (Future) this.extra;
                if (otherFuture != null) {
                    otherFuture.cancel(false);
                }
                A0_2 task = (A0_2) this.service;
                i_2 registry = ((L0_2) task.D.o).E;
                m0_2 pendingStatus;
                // The removal and the empty check happen under registry.o. Only the call that
                // leaves the set empty takes pendingStatus and installs a fresh set, so that
                // status is used at most once per emptying.
                synchronized (registry.o) {
                    ((HashSet) registry.p).remove(task);
                    if (((HashSet) registry.p).isEmpty()) {
                        pendingStatus = (m0_2) registry.q;
                        registry.p = new HashSet<>();
                    } else {
                        pendingStatus = null;
                    }
                }
                // Called after the lock is released, and only when this task was the last one in
                // the set.
                if (pendingStatus != null) {
                    ((L0_2) registry.r).D.a(pendingStatus);
                }
*/
                return;
            }
        }
    }

    /**
     * Builds a kind 4 task. The Context and manager are held weakly, while the service and the
     * LayoutParcel payload are held strongly.
     */
    public ThemeLoadTask(SaveLoad_Service service, SaveLoad_Service context, LocalBroadcastManager broadcastManager, LayoutParcel layoutParcel, String action) {
        this.kind = 4;
        this.service = service;
        this.owner = new WeakReference<>(context);
        this.filter = new WeakReference<>(broadcastManager);
        this.extra = layoutParcel;
        this.text = action;
    }

    /**
     * Builds a kind 3 task. The slots differ from the other constructors: text and owner hold the
     * weak references, and filter holds the settings. Either payload may be null.
     */
    public ThemeLoadTask(SaveLoad_Service service, SaveLoad_Service context, LocalBroadcastManager broadcastManager, ElementSettings elementSettings, ModuleElement moduleElement) {
        this.kind = 3;
        this.service = service;
        this.text = new WeakReference<>(context);
        this.owner = new WeakReference<>(broadcastManager);
        this.filter = elementSettings;
        this.extra = moduleElement;
    }

    /**
     * Builds a kind 2 task. The Intent decides the source in run, and folder is used only when the
     * Intent is null or lacks Uri_data. Both may be null, and then only the broadcast happens.
     */
    public ThemeLoadTask(SaveLoad_Service service, SaveLoad_Service context, LocalBroadcastManager broadcastManager, String folder, Intent intent) {
        this.kind = 2;
        this.service = service;
        this.owner = new WeakReference<>(context);
        this.filter = new WeakReference<>(broadcastManager);
        this.text = folder;
        this.extra = intent;
    }

    /**
     * Builds a kind 6 task. The action string is optional, and without it the save still runs but
     * no result broadcast is sent.
     */
    public ThemeLoadTask(SaveLoad_Service service, SaveLoad_Service context, LocalBroadcastManager broadcastManager, ElementParcel elementParcel, String action) {
        this.kind = 6;
        this.service = service;
        this.owner = new WeakReference<>(context);
        this.filter = new WeakReference<>(broadcastManager);
        this.extra = elementParcel;
        this.text = action;
    }

    /**
     * Builds a kind 5 task. The action string only controls whether the update broadcast is sent;
     * the broadcast itself always uses the action "update".
     */
    public ThemeLoadTask(SaveLoad_Service service, SaveLoad_Service context, LocalBroadcastManager broadcastManager, ElementSettings elementSettings, String action) {
        this.kind = 5;
        this.service = service;
        this.owner = new WeakReference<>(context);
        this.filter = new WeakReference<>(broadcastManager);
        this.extra = elementSettings;
        this.text = action;
    }
}
