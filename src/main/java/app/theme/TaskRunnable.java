package app.theme;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.odometer.FragmentDao;
import app.odometer.ModuleElementDao;
import app.odometer.ThemeDatabaseHelper;
import app.sensors.AppWidgetHostCompat;
import app.service.tasks.LauncherUtils;
import app.widget3.ElementSettings;
import app.widget3.LayoutParcel;
import app.widget3.ModuleElement;
import app.work.ThemeSync;
import storage.ThemeFiles;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One Runnable whose behaviour is chosen by kind. The four Object fields mean different things per
 * kind, so the casts in run() must match the constructor that built the task.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object contextRef;
    public final Object receiverRef;
    public final Object payload;
    public final Object owner;

    /**
/* Left out of the build: library-internal part that nothing in the app calls (see README).
     * Slots are positional; k selects the branch in run() that reads and casts them.
*/
//      */
/*
    public TaskRunnable(Object domain, Object context, Object receiver, Object data, int k) {
        this.kind = k;
        this.contextRef = context;
        this.receiverRef = receiver;
        this.payload = data;
        this.owner = domain;
    }

*/
    /**
     * Builds the kind 3 task that case 0 queues once service availability has been checked.
     */
/*
    public TaskRunnable(MeasurementService service, EventRecord conditionalUserProperty, String clientName, com.google.android.gms.internal.measurement.U_2 task) {
        this.kind = 3;
        this.receiverRef = conditionalUserProperty;
        this.payload = clientName;
        this.contextRef = task;
        this.owner = service;
    }

    public TaskRunnable(EventHost host, String packageName, String action, Bundle bundle) {
        this.kind = 5;
        this.payload = packageName;
        this.contextRef = action;
        this.receiverRef = bundle;
        this.owner = host;
    }

*/
    /**
     * The slot order here differs from the other generic constructor: owner goes into contextRef
     * and task goes into receiverRef.
     */
/*
    public TaskRunnable(Object domain, Object owner, String name, String task, int k) {
        this.kind = k;
        this.contextRef = owner;
        this.payload = name;
        this.receiverRef = task;
        this.owner = domain;
    }

*/
    /**
     * Context and receiver are held weakly, so a queued task does not keep them alive. If either
     * has been cleared, the work is skipped, but onTaskFinished still runs.
     */
    public TaskRunnable(SaveLoad_Service scope, SaveLoad_Service context, LocalBroadcastManager localReceiver, LayoutParcel shortLoad) {
        this.kind = 6;
        this.owner = scope;
        this.contextRef = new WeakReference(context);
        this.receiverRef = new WeakReference(localReceiver);
        this.payload = shortLoad;
    }

    public TaskRunnable(SaveLoad_Service scope, SaveLoad_Service context, LocalBroadcastManager localReceiver, Intent intent) {
        this.kind = 7;
        this.owner = scope;
        this.contextRef = new WeakReference(context);
        this.receiverRef = new WeakReference(localReceiver);
        this.payload = intent;
    }

    // Exports the theme databases: uploaded as a zip, written as a zip to a chosen Uri, or copied to the backup folder.
    private void exportBackup() {
        // Both weak references must still resolve. Otherwise nothing is exported, and only the
        // finish call at the end runs.
        Context ctx = (Context) ((WeakReference) this.contextRef).get();
        LocalBroadcastManager localReceiver = (LocalBroadcastManager) ((WeakReference) this.receiverRef).get();
        SaveLoad_Service service = (SaveLoad_Service) this.owner;
        if (ctx != null && localReceiver != null) {
            // The three database handles are closed before their raw files are read below, so the
            // copies are not taken from files held open.
            ThemeDatabaseHelper.getInstance(ctx, false).close();
            FragmentDao.getInstance(ctx, false).close();
            ModuleElementDao.getInstance(ctx, false).close();
            SaveLoad_Service.getCache(service);
            // Example: themePackage "a.b.c" and themeName "Dark" give "a_b_c_Dark". The container
            // database is then "a_b_c_DarkConteiner_1" for orientation 1.
            String exportPrefix = MyMethods.themePackage.replace(".", "_") + "_" + MyMethods.themeFragmentName;
            Intent intent = (Intent) this.payload;
            // Branch order matters. drop_save wins over Uri_data. A null intent, or one with
            // neither extra, falls through to the folder copy.
            if (intent != null && intent.getStringExtra("drop_save") != null) {
                // Any ArchiveException or IOException ends this branch without a report, and the
                // finish call still runs.
                FileOutputStream fos_temp = null;
                ZipOutputStream zos = null;
                FileInputStream in = null;
                try {
                    // The zip is staged as temp_save.zip in the private imageDir and overwritten
                    // on every upload export.
                    File appDir = ctx.getDir("imageDir", 0);
                    File appDir2 = new File(appDir, "temp_save.zip");
                    fos_temp = new FileOutputStream(appDir2);
                    zos = new ZipOutputStream(fos_temp);
                    ThemeFiles.prepareZip(zos);
                    String conteiner = ctx.getDatabasePath(exportPrefix + "Conteiner_" + MyMethods.screenOrientation).getPath();
                    File fragmentFile = new File(conteiner);
                    in = new FileInputStream(fragmentFile);
                    // Entry names are fixed for every theme. Only the empty marker entry at the
                    // end carries the theme prefix and orientation.
                    zos.putNextEntry(new ZipEntry("Conteiner.db"));
                    byte[] b = new byte[1024];
                    int count;
                    // read returns -1 only at end of file, so the loop copies the whole file in
                    // chunks of up to 1024 bytes.
                    while ((count = in.read(b)) >= 0) {
                        zos.write(b, 0, count);
                    }
                    in.close();
                    String fragmentPath = ctx.getDatabasePath(exportPrefix + "Fragment_" + MyMethods.screenOrientation).getPath();
                    fragmentFile = new File(fragmentPath);
                    in = new FileInputStream(fragmentFile);
                    zos.putNextEntry(new ZipEntry("Fragment.db"));
                    b = new byte[1024];
                    while ((count = in.read(b)) >= 0) {
                        zos.write(b, 0, count);
                    }
                    in.close();
                    String elementThemePath = ctx.getDatabasePath(exportPrefix + "ElementTheme_" + MyMethods.screenOrientation).getPath();
                    fragmentFile = new File(elementThemePath);
                    in = new FileInputStream(fragmentFile);
                    zos.putNextEntry(new ZipEntry("ElementTheme.db"));
                    b = new byte[1024];
                    while ((count = in.read(b)) >= 0) {
                        zos.write(b, 0, count);
                    }
                    in.close();
                    String favoritePath = ctx.getDatabasePath("FavoriteBD").getPath();
                    fragmentFile = new File(favoritePath);
                    in = new FileInputStream(fragmentFile);
                    zos.putNextEntry(new ZipEntry("FavoriteBD.db"));
                    b = new byte[1024];
                    while ((count = in.read(b)) >= 0) {
                        zos.write(b, 0, count);
                    }
                    in.close();
                    // This is a zero-length marker entry. Example: prefix "a_b_c_Dark" with
                    // orientation 1 gives "a_b_c_Dark1.txt".
                    zos.putNextEntry(new ZipEntry(exportPrefix + "" + MyMethods.screenOrientation + ".txt"));
                    Log.i("SaveBDCopy76", "save");
                    // Closing the zip writes its central directory. The temp file has to be
                    // complete before it is reopened for upload.
                    zos.close();
                    fos_temp.flush();
                    fos_temp.close();
                    in = new FileInputStream(appDir2);
                    // Example: name_out "home" and orientation 1 give
                    // "/home_<timestamp>.vertical". Any orientation other than 1 gives
                    // "horizontal".
                    String remotePath = "/" + intent.getStringExtra("name_out") + "_" + ThemeFiles.timestamp() + "." + (MyMethods.screenOrientation == 1 ? "vertical" : "horizontal");
                    ThemeSync.getClient().files().uploadBuilder(remotePath).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
                }
                catch (DbxException e) {
                }
                catch (IOException e) {
                }
                finally {
                    LauncherUtils.closeQuietly(in);
                    LauncherUtils.closeQuietly(zos);
                    LauncherUtils.closeQuietly(fos_temp);
                }
            } else if (intent != null && intent.getStringExtra("Uri_data") != null) {
                Log.i("LoadThemeBackupg", "getStringExtra " + intent.getStringExtra("Uri_data"));
                OutputStream fos2 = null;
                ZipOutputStream zos2 = null;
                FileInputStream in2 = null;
                try {
                    // This writes the same entry layout as the upload branch, but straight to the
                    // stream opened on the given Uri.
                    Uri uri = Uri.parse(intent.getStringExtra("Uri_data"));
                    if (uri != null) {
                        fos2 = ctx.getContentResolver().openOutputStream(uri);
                        zos2 = new ZipOutputStream(fos2);
                        ThemeFiles.prepareZip(zos2);
                        String conteinerPath = ctx.getDatabasePath(exportPrefix + "Conteiner_" + MyMethods.screenOrientation).getPath();
                        File fragmentFile2 = new File(conteinerPath);
                        in2 = new FileInputStream(fragmentFile2);
                        zos2.putNextEntry(new ZipEntry("Conteiner.db"));
                        byte[] b2 = new byte[1024];
                        int count2;
                        while ((count2 = in2.read(b2)) >= 0) {
                            zos2.write(b2, 0, count2);
                        }
                        in2.close();
                        String fragmentPath2 = ctx.getDatabasePath(exportPrefix + "Fragment_" + MyMethods.screenOrientation).getPath();
                        fragmentFile2 = new File(fragmentPath2);
                        in2 = new FileInputStream(fragmentFile2);
                        zos2.putNextEntry(new ZipEntry("Fragment.db"));
                        b2 = new byte[1024];
                        while ((count2 = in2.read(b2)) >= 0) {
                            zos2.write(b2, 0, count2);
                        }
                        in2.close();
                        String elementThemePath = ctx.getDatabasePath(exportPrefix + "ElementTheme_" + MyMethods.screenOrientation).getPath();
                        fragmentFile2 = new File(elementThemePath);
                        in2 = new FileInputStream(fragmentFile2);
                        zos2.putNextEntry(new ZipEntry("ElementTheme.db"));
                        b2 = new byte[1024];
                        while ((count2 = in2.read(b2)) >= 0) {
                            zos2.write(b2, 0, count2);
                        }
                        in2.close();
                        String favoritePath = ctx.getDatabasePath("FavoriteBD").getPath();
                        fragmentFile2 = new File(favoritePath);
                        in2 = new FileInputStream(fragmentFile2);
                        zos2.putNextEntry(new ZipEntry("FavoriteBD.db"));
                        b2 = new byte[1024];
                        while ((count2 = in2.read(b2)) >= 0) {
                            zos2.write(b2, 0, count2);
                        }
                        in2.close();
                        zos2.putNextEntry(new ZipEntry(exportPrefix + "" + MyMethods.screenOrientation + ".txt"));
                        zos2.close();
                        if (fos2 != null) {
                            fos2.flush();
                            fos2.close();
                        }
                    }
                }
                catch (IOException e) {
                    Log.e("LoadThemeBackupg", "export to Uri failed", e);
                }
                finally {
                    LauncherUtils.closeQuietly(in2);
                    LauncherUtils.closeQuietly(zos2);
                    LauncherUtils.closeQuietly(fos2);
                }
            } else {
                String orientation;
                if (MyMethods.screenOrientation == 1) {
                    orientation = "vertical";
                } else {
                    orientation = "horizontal";
                }
                String themeFolder;
                // The built-in names theme1 to theme3 use their own name as the folder. Any other
                // theme uses its package with dots replaced, e.g. "a.b.c" becomes "a_b_c".
                if (MyMethods.themeFragmentName.equals("theme1")) {
                    themeFolder = "theme1";
                } else if (MyMethods.themeFragmentName.equals("theme2")) {
                    themeFolder = "theme2";
                } else {
                    themeFolder = MyMethods.themeFragmentName.equals("theme3") ? "theme3" : MyMethods.themePackage.replace(".", "_");
                }
                // Each export gets a fresh timestamped folder, e.g.
                // ".../Car_Launcher_backup/a_b_c/vertical/<timestamp>/".
                String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Car_Launcher_backup/" + themeFolder + "/" + orientation + "/" + ThemeFiles.timestamp() + "/";
                File appDir2 = new File(appDir);
                // If the public folder cannot be created, the app-specific external files dir is
                // used instead. timestamp() is called again there, so the fallback stamp can
                // differ.
                if (!appDir2.exists() && !appDir2.mkdirs()) {
                    appDir = ctx.getExternalFilesDir(null).getAbsolutePath() + "/Car_Launcher_backup/" + themeFolder + "/" + orientation + "/" + ThemeFiles.timestamp() + "/";
                    new File(appDir).mkdirs();
                }
                String dbPath = ctx.getDatabasePath(exportPrefix + "Conteiner_" + MyMethods.screenOrientation).getPath();
                ThemeFiles.copyFile(dbPath, "Conteiner.db", appDir);
                dbPath = ctx.getDatabasePath(exportPrefix + "Fragment_" + MyMethods.screenOrientation).getPath();
                ThemeFiles.copyFile(dbPath, "Fragment.db", appDir);
                dbPath = ctx.getDatabasePath(exportPrefix + "ElementTheme_" + MyMethods.screenOrientation).getPath();
                ThemeFiles.copyFile(dbPath, "ElementTheme.db", appDir);
                dbPath = ctx.getDatabasePath("FavoriteBD").getPath();
                ThemeFiles.copyFile(dbPath, "FavoriteBD.db", appDir);
                HashMap elementMap = SaveLoad_Service.secondMap;
                // Only "custom_design" elements whose icon file exists have that image copied,
                // into an images subfolder of the backup.
                for (Map.Entry entry : (Set<Map.Entry>) elementMap.entrySet()) {
                    ModuleElement moduleElement = (ModuleElement) entry.getValue();
                    if (moduleElement.title.equals("custom_design")) {
                        String imagePathName = moduleElement.iconName;
                        File imageFile = new File(imagePathName);
                        if (imageFile.exists()) {
                            ThemeFiles.copyFile(imagePathName, imageFile.getName(), appDir + "/images/");
                        }
                    }
                }
            }
        }
        // This is reached on every path, including cleared references and failed exports, so the
        // service always sees the task end.
        SaveLoad_Service.onTaskFinished(service);
    }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
    // Drops one user of the shared resource; when none are left the resource is released.
    private void releaseClient() {
        synchronized ((TaskLock) this.owner) {
            // Work is done only when the count is zero; otherwise the entry stays registered.
            if (((TaskCounter) this.contextRef).count == 0) {
                // The entry is removed in finally, so it is dropped even if release throws.
                try {
                    ((TaskEntry) this.receiverRef).release(this.payload);
                } finally {
                    ((TaskLock) this.owner).entries.remove((TaskEntry) this.receiverRef);
                    // When the last entry is gone, the executor is shut down and the field is left
                    // null.
                    if (((TaskLock) this.owner).entries.isEmpty()) {
                        ((TaskLock) this.owner).executor.shutdown();
                        ((TaskLock) this.owner).executor = null;
                    }
                }
            }
        }
    }

*/
    @Override
    public final void run() {
        switch (this.kind) {
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            default: {
                MenuHolder holder = (MenuHolder) this.contextRef;
                if (holder != null) {
                    // N is raised only around holder.menu.c(false) and lowered right after.
                    androidx.fragment.app.k_2 menuOwner = (androidx.fragment.app.k_2) this.owner;
                    ((l.f_2) menuOwner.p).N = true;
                    holder.menu.c(false);
                    ((l.f_2) menuOwner.p).N = false;
                }
                l.n_2 item = (l.n_2) this.receiverRef;
                // q is called only for an item that is enabled and has a submenu.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((l.l_2) this.payload).q(item, null, 4);
                }
                return;
            }
            case 11: {
                this.releaseClient();
                return;
            }
            case 10: {
                TaskOwner taskOwner = (TaskOwner) this.owner;
                // dispatched is set before dispatching, so it is true even if dispatch throws.
                taskOwner.dispatched = true;
                taskOwner.dispatcher.dispatch((PendingEvent) this.contextRef, (TaskCallback) this.receiverRef, (EventTask) this.payload);
                return;
            }
            case 9: {
                ((TaskHost) this.owner).dispatcher.dispatch((PendingEvent) this.contextRef, (TaskCallback) this.receiverRef, (EventTask) this.payload);
                return;
            }
            case 8: {
                ((AppTask) this.owner).deliver((PendingEvent) this.contextRef, (TaskCallback) this.receiverRef, (EventTask) this.payload);
                return;
            }
*/
            case 7: {
                this.exportBackup();
                return;
            }
            case 6: {
                SaveLoad_Service service = (SaveLoad_Service) this.owner;
                Context ctx = (Context) ((WeakReference) this.contextRef).get();
                LocalBroadcastManager localReceiver = (LocalBroadcastManager) ((WeakReference) this.receiverRef).get();
                boolean res = true;
                // If either reference was cleared, nothing is removed and no update is broadcast.
                if (ctx != null && localReceiver != null) {
                    LayoutParcel tempItem = (LayoutParcel) this.payload;
                    if (tempItem != null) {
                        int n3 = 0;
                        // Only the first pending item whose left matches is handled; the break
                        // below ends the scan.
                        while (n3 < SaveLoad_Service.pendingItems.size()) {
                            if (((LayoutParcel) SaveLoad_Service.pendingItems.get(n3)).left == tempItem.left) {
                                ThemeDatabaseHelper helper = ThemeDatabaseHelper.getInstance(ctx, false);
                                LayoutParcel itemToRemove = (LayoutParcel) SaveLoad_Service.pendingItems.get(n3);
                                SQLiteDatabase db = helper.getWritableDatabase();
                                // If the delete throws, the error is printed and the transaction
                                // ends unsuccessful. The in-memory removal below still happens.
                                db.beginTransaction();
                                try {
                                    db.delete("TF_TABLE_NAME", "_id = ?", new String[]{String.valueOf(itemToRemove.left)});
                                    db.setTransactionSuccessful();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                finally {
                                    db.endTransaction();
                                }
                                SaveLoad_Service.pendingItems.remove(n3);
                                // Remaining items are renumbered to their list index. Removing the
                                // middle one of tops 0,1,2 leaves tops 0,1. Save failures are
                                // ignored.
                                for (int i = 0; i < SaveLoad_Service.pendingItems.size(); ++i) {
                                    LayoutParcel layoutParcel = (LayoutParcel) SaveLoad_Service.pendingItems.get(i);
                                    layoutParcel.top = i;
                                    try {
                                        ThemeDatabaseHelper.getInstance(ctx, false).saveRecord(layoutParcel);
                                    }
                                    catch (Exception ex) {}
                                }
                                // Settings whose cellColumn equals the removed item's left are
                                // collected first and deleted afterwards. Removing entries while
                                // iterating a map's entrySet would throw
                                // ConcurrentModificationException.
                                ArrayList arrayList2 = new ArrayList();
                                HashMap settingsMap = SaveLoad_Service.firstMap;
                                if (settingsMap != null && !settingsMap.isEmpty()) {
                                    for (Map.Entry widgetInfo : (Set<Map.Entry>) settingsMap.entrySet()) {
                                        ElementSettings settings = (ElementSettings) widgetInfo.getValue();
                                        if (settings.cellColumn == tempItem.left) {
                                            arrayList2.add(settings);
                                        }
                                    }
                                }
                                ArrayList arrayList3 = new ArrayList();
                                for (int i2 = 0; i2 < arrayList2.size(); ++i2) {
                                    try {
                                        FragmentDao.getInstance(ctx, false).deleteElement((ElementSettings) arrayList2.get(i2));
                                    }
                                    catch (Exception ex) {}
                                    HashMap firstMap = SaveLoad_Service.firstMap;
                                    if (firstMap != null) {
                                        // firstMap is keyed by cellRow.
                                        firstMap.remove(Integer.valueOf(((ElementSettings) arrayList2.get(i2)).cellRow));
                                    }
                                    HashMap secondMap = SaveLoad_Service.secondMap;
                                    if (secondMap != null && !secondMap.isEmpty()) {
                                        for (Map.Entry widgetInfo : (Set<Map.Entry>) secondMap.entrySet()) {
                                            ModuleElement moduleElement = (ModuleElement) widgetInfo.getValue();
                                            // Module elements whose rotation equals a removed
                                            // setting's cellRow are gathered here and removed in
                                            // the next loop, for the same iteration reason.
                                            if (moduleElement.rotation == ((ElementSettings) arrayList2.get(i2)).cellRow) {
                                                arrayList3.add(moduleElement);
                                            }
                                        }
                                    }
                                }
                                for (int i3 = 0; i3 < arrayList3.size(); ++i3) {
                                    HashMap secondMap = SaveLoad_Service.secondMap;
                                    if (secondMap != null && !secondMap.isEmpty()) {
                                        // secondMap is keyed by cellRow.
                                        secondMap.remove(Integer.valueOf(((ModuleElement) arrayList3.get(i3)).cellRow));
                                    }
                                    try {
                                        ModuleElementDao.getInstance(ctx, false).deleteElement((ModuleElement) arrayList3.get(i3));
                                    }
                                    catch (Exception ex) {}
                                    // For "SistemWidget" elements, maxLines is passed as the
                                    // widget id to free. A value of 0 or less frees nothing.
                                    if (((ModuleElement) arrayList3.get(i3)).title.equals("SistemWidget") && ((ModuleElement) arrayList3.get(i3)).maxLines > 0) {
                                        Context appContext = service.getApplicationContext();
                                        AppWidgetHostCompat mAppWidgetHost = new AppWidgetHostCompat(appContext);
                                        mAppWidgetHost.deleteAppWidgetId(((ModuleElement) arrayList3.get(i3)).maxLines);
                                    }
                                }
                                break;
                            }
                            ++n3;
                        }
                    } else {
                        // A null payload suppresses the broadcast. A non-null payload with no
                        // matching item still broadcasts.
                        res = false;
                    }
                    if (res) {
                        Intent intent = new Intent("ViewPager_Update");
                        intent.putExtra("action", "remove");
                        localReceiver.sendBroadcast(intent);
                    }
                }
                SaveLoad_Service.onTaskFinished(service);
                return;
            }
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 5: {
                EventHost host = (EventHost) this.owner;
                EventConverter converter = host.pipeline.converter();
                EventPipeline pipeline = host.pipeline;
                pipeline.clock();
                long l = System.currentTimeMillis();
                // The event is stamped with the current time and origin "auto". A null result
                // fails the check below.
                EventRecord conditionalUserProperty = converter.convert((String) this.contextRef, (Bundle) this.receiverRef, "auto", l, false);
                NullChecks.requireNonNull(conditionalUserProperty);
                pipeline.logEvent(conditionalUserProperty, (String) this.payload);
                return;
            }
            case 4: {
                AppMeasurementDynamiteService appMeasurementDynamiteService = ((AppMeasurementDynamiteService) this.owner);
                MeasurementService measurementService = appMeasurementDynamiteService.d_2.measurementService();
                // The thread and initialization checks run before any filter is created.
                measurementService.checkThread();
                measurementService.checkInitialized();
                ConditionalFilter conditionalFilter = measurementService.createFilter(false);
                String value = (String) this.receiverRef;
                com.google.android.gms.internal.measurement.U_2 request = (com.google.android.gms.internal.measurement.U_2) this.contextRef;
                String name = (String) this.payload;
                ThemeLoadTask themeLoadTask = new ThemeLoadTask(measurementService, name, value, conditionalFilter, request, 0);
                measurementService.runOnService(themeLoadTask);
                return;
            }
            case 3: {
                com.google.android.gms.internal.measurement.U_2 request = (com.google.android.gms.internal.measurement.U_2) this.contextRef;
                MeasurementService measurementService = ((MeasurementService) this.owner);
                // bundled stays null when there is no remote or the call throws. finally delivers
                // a result on every path, including the early return.
                byte[] bundled = null;
                try {
                    RemoteMeasurement remote = measurementService.remote;
                    if (remote == null) {
                        measurementService.log().error.log("Discarding data. Failed to send event to service to bundle");
                        return;
                    }
                    bundled = remote.bundleEvent((EventRecord) this.receiverRef, (String) this.payload);
                    measurementService.markActive();
                }
                catch (RemoteException remoteException) {
                    measurementService.log().error.log("Failed to send event to the service to bundle", remoteException);
                }
                finally {
                    measurementService.results().deliverResult(request, bundled);
                }
                return;
            }
            case 2: {
                MeasurementService measurementService = ((MeasurementService) this.owner);
                AtomicReference atomicReference = (AtomicReference) this.contextRef;
                // The caller waits on this same reference. notify in finally wakes it on success,
                // failure or early return; on failure the value is left unchanged.
                synchronized (atomicReference) {
                    try {
                        RemoteMeasurement remote = measurementService.remote;
                        if (remote == null) {
                            measurementService.log().error.log("Failed to get trigger URIs; not connected to service");
                            return;
                        }
                        ConditionalFilter conditionalFilter = (ConditionalFilter) this.receiverRef;
                        atomicReference.set(remote.getTriggerUris(conditionalFilter, (Bundle) this.payload));
                        measurementService.markActive();
                    }
                    catch (RemoteException remoteException) {
                        measurementService.log().error.log("Failed to get trigger URIs; remote exception", remoteException);
                    }
                    finally {
                        atomicReference.notify();
                    }
                }
                return;
            }
            case 1: {
                MeasurementService measurementService = ((ServiceContext) ((MeasurementComponent) this.owner).host).measurementService();
                measurementService.checkThread();
                measurementService.checkInitialized();
                ConditionalFilter conditionalFilter = measurementService.createFilter(false);
                AtomicReference resultRef = (AtomicReference) this.contextRef;
                String name = (String) this.payload;
                String value = (String) this.receiverRef;
                // The result comes back through resultRef.
                ThemeLoadTask themeLoadTask = new ThemeLoadTask(measurementService, resultRef, name, value, conditionalFilter);
                measurementService.runOnService(themeLoadTask);
                return;
            }
            case 0: {
                AppMeasurementDynamiteService appMeasurementDynamiteService = ((AppMeasurementDynamiteService) this.owner);
                MeasurementService measurementService = appMeasurementDynamiteService.d_2.measurementService();
                measurementService.checkThread();
                measurementService.checkInitialized();
                ResultHolder resultHolder = measurementService.results();
                // A non-zero result means the data is not bundled. The request then gets an empty
                // array instead of null.
                int recordError = ServiceAvailability.instance.checkAvailability(((ServiceContext) resultHolder.host).context, 12451000);
                com.google.android.gms.internal.measurement.U_2 request = (com.google.android.gms.internal.measurement.U_2) this.contextRef;
                if (recordError != 0) {
                    measurementService.log().warning.log("Not bundling data. Service unavailable or out of date");
                    measurementService.results().deliverResult(request, new byte[0]);
                } else {
                    EventRecord conditionalUserProperty = (EventRecord) this.receiverRef;
                    String clientName = (String) this.payload;
                    // The kind 3 task does the actual bundling on the service.
                    TaskRunnable bundleTask = new TaskRunnable(measurementService, conditionalUserProperty, clientName, request);
                    measurementService.runOnService(bundleTask);
                }
                return;
            }
*/
        }
    }
}
