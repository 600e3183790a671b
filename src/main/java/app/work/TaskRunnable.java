package app.work;

import app.meldebex.SpeedDrawable;
import app.meldebex.SpeedometerDrawable;

import app.service.tasks.ItemSelectedListener;

import app.visualizer.VisualizerDrawable;

import app.widget3.ColorWallpaperDrawable;

import sorting.AppSortComparator;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import app.sqlite.SqlQuery;

import app.tasks.WorkTask;

import app.theme.EmojiLoader;

import app.transport.TransportContext;
import app.transport.TransportEvent;
import app.transport.backend.TransportBackend;
import app.transport.callback.ScheduleCallback;
import app.transport.decorating.DecoratingBackend;
import app.transport.scheduling.EventScheduler;
import app.transport.store.EventStore;

import func.Action;

import auth.oauth.AuthStateHolder;

import android.content.ActivityNotFoundException;
*/
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.Pair;

import com.talvotro.motorcar.Load_App_Service;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.applications_menu;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One Runnable that performs one of several unrelated jobs; kind picks the job, and each job casts
 * primary, secondary and extra to its own types. A wrong kind for the supplied objects fails with
 * ClassCastException inside run(), not at construction.
 */
public final class TaskRunnable implements Runnable {

    // Selects which task run() performs; the meaning of the other fields depends on it.
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object extra;

    /**
/* Left out of the build: library-internal part that nothing in the app calls (see README).
     * Always builds kind 7: primary is the scheduler, secondary the context, extra the event. The
     * callback argument is not stored.
*/
//      */
/*
    public TaskRunnable(EventScheduler scheduler, TransportContext transportContext, ScheduleCallback callback, TransportEvent event) {
        this.kind = 7;
        this.primary = scheduler;
        this.secondary = transportContext;
        this.extra = event;
    }

*/
    /**
     * Always builds kind 1, whose run() invokes the action and completes the completer with its
     * result.
     */
/*
    public TaskRunnable(AtomicBoolean atomicBoolean, Completer completer, Action action) {
        this.kind = 1;
        this.primary = atomicBoolean;
        this.secondary = completer;
        this.extra = (FunctionBase) action;
    }

*/
    /**
     * Generic form for all other kinds; the caller must order the arguments to match the casts in
     * that kind's case of run().
     */
    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
        this.extra = third;
    }

// Left out of the build below: library-internal part that nothing in the app calls (see README).
    /**
     * Runs on the supplied executor's thread. Any failure, including a missing config, is reported
     * once through the callback and the executor is shut down.
     */
/*
    private final void initEmojiCompat() {
        EmojiLoader loader = (EmojiLoader) this.primary;
        com.bumptech.glide.d callback = (com.bumptech.glide.d) this.secondary;
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
        loader.getClass();
        try {
            androidx.emoji2.text.g config = android.support.v4.media.session.b_2.h(loader.context);
            // Throwing here is caught below, so a device without the provider reports through the
            // callback instead of crashing the thread.
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            androidx.emoji2.text.p_2 metadataLoader = (androidx.emoji2.text.p_2) ((androidx.emoji2.text.i_2) config.b);
            synchronized (metadataLoader.r) {
                metadataLoader.t = threadPoolExecutor;
            }
            ((androidx.emoji2.text.i_2) config.b).a(new androidx.emoji2.text.k_2(callback, threadPoolExecutor));
        } catch (Throwable th) {
            // Report first, then shut down, so the callback still runs while the executor is
            // alive.
            callback.i(th);
            threadPoolExecutor.shutdown();
        }
    }

*/
    @Override
    public final void run() {
        switch (this.kind) {
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            // The cancellation flag is read once before work starts. A cancelled task never
            // touches the completer here, and cancellation after execute() begins cannot stop it.
            case 0: {
                Completer completer = (Completer) this.secondary;
                WorkTask task = (WorkTask) this.extra;
                AtomicBoolean cancelled = (AtomicBoolean) this.primary;
                if (!cancelled.get()) {
                    try {
                        task.execute();
                        // Success completes with null; any Throwable, including Errors, completes
                        // exceptionally instead of escaping run().
                        completer.set(null);
                    } catch (Throwable th) {
                        completer.setException(th);
                    }
                }
                return;
            }
            case 1: {
                Completer completer = (Completer) this.secondary;
                FunctionBase function = (FunctionBase) this.extra;
                AtomicBoolean cancelled = (AtomicBoolean) this.primary;
                if (!cancelled.get()) {
                    try {
                        Action action = (Action) function;
                        // Like kind 0, but the action's return value becomes the completed result.
                        completer.set(action.invoke());
                    } catch (Throwable th) {
                        completer.setException(th);
                    }
                }
                return;
            }
            case 2: {
                WorkProcessor processor = (WorkProcessor) this.primary;
                FutureHandle future = (FutureHandle) this.secondary;
                ModuleContainer container = (ModuleContainer) this.extra;
                processor.getClass();
                // Defaults to true, so a future that fails or an interrupted wait still reports
                // reschedule = true to listeners.
                boolean reschedule = true;
                try {
                    reschedule = ((Boolean) future.delegate.get()).booleanValue();
                } catch (InterruptedException | ExecutionException e) {
                }
                synchronized (processor.lock) {
                    WorkId workId = IdMapper.toWorkId(container.workSpec);
                    String id = workId.workSpecId;
                    // Remove the token only if it is still this container. A newer registration
                    // under the same id must survive.
                    if (processor.getToken(id) == container) {
                        processor.removeToken(id);
                    }
                    WorkLogger.get().debug(WorkProcessor.TAG, WorkProcessor.class.getSimpleName() + " " + id + " executed; reschedule = " + reschedule);
                    // Listeners are called while holding the processor lock, so they must not
                    // block on that lock from another thread.
                    Iterator it = processor.listeners.iterator();
                    while (it.hasNext()) {
                        ((ExecutionListener) it.next()).onExecuted(workId, reschedule);
                    }
                }
                return;
            }
            case 3:
                ((WorkProcessor) ((H1_2) this.primary).p).startWork((WorkStartRequest) this.secondary, (WorkerExtras) this.extra);
                return;
            case 4: {
                Intent intent = (Intent) this.secondary;
                TaskCompletion completion = (TaskCompletion) this.extra;
                IntentHandler intentHandler = (IntentHandler) this.primary;
                intentHandler.getClass();
                try {
                    // The finally block completes the task even when handleIntent throws; the
                    // exception still propagates.
                    intentHandler.handleIntent(intent);
                    return;
                } finally {
                    completion.setResult(null);
                }
            }
            case 5: {
                WorkSpecDao dao = ((WorkDatabase) this.primary).t();
                dao.getClass();
                // Binds one parameter: the work name from secondary.
                SqlQuery query = SqlQuery.acquire(1, "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)");
                query.bindString(1, (String) this.secondary);
                dao.database.b();
                Cursor cursor = dao.database.m(query);
                ArrayList ids;
                try {
                    ids = new ArrayList(cursor.getCount());
                    // All ids are read and the cursor closed before any cancellation runs, so no
                    // cancellation happens while the query is still open.
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                Iterator it = ids.iterator();
                while (it.hasNext()) {
                    WorkCancellation.cancelWorkById((WorkRuntime) this.extra, (String) it.next());
                }
                return;
            }
*/
            case 6: {
                Load_App_Service load_App_Service = (Load_App_Service) this.primary;
                // A reload requested during loading discards this result and restarts loading
                // after 3000 ms (3 s). Any earlier pending restart is removed first, so only one
                // stays queued.
                if (load_App_Service.reloadPending) {
                    load_App_Service.reloadPending = false;
                    load_App_Service.handler.removeCallbacks(load_App_Service.loadRunnable);
                    load_App_Service.handler.postDelayed(load_App_Service.loadRunnable, 3000);
                } else {
                    // Publish the new list and map before broadcasting, so receivers of the
                    // broadcast see the fresh data.
                    applications_menu.appList = (ArrayList) this.secondary;
                    load_App_Service.appMap = (HashMap) this.extra;
                    load_App_Service.handler.removeCallbacks(load_App_Service.resetRunnable);
                    // 300000 ms is 5 minutes. Removing the callback first keeps one reset timer
                    // instead of stacking them.
                    load_App_Service.handler.postDelayed(load_App_Service.resetRunnable, 300000);
                    load_App_Service.broadcastManager.sendBroadcast(new Intent("com.talvotro.motorcar.appupdate"));
                    // Cleared only on the publish path; a pending reload keeps loading true until
                    // the next run.
                    load_App_Service.loading = false;
                }
                return;
            }
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 7: {
                TransportContext transportContext = (TransportContext) this.secondary;
                String backendName = transportContext.backendName;
                TransportEvent event = (TransportEvent) this.extra;
                EventScheduler scheduler = (EventScheduler) this.primary;
                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    TransportBackend backend = scheduler.backendRegistry.get(backendName);
                    // An unknown backend name logs a warning and drops the event without
                    // scheduling it.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                        return;
                    }
                    ((EventStore) scheduler.guard).runCriticalSection(new DispatchTask(scheduler, transportContext, ((DecoratingBackend) backend).decorate(event), 1));
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
            }
*/
            case 8: {
                // Frames load off the UI thread; every result reaches the view only through its
                // handler.
                String directory = (String) this.extra;
                SpeedDrawable view = (SpeedDrawable) this.primary;
                view.getClass();
                Context themeContext = ((Speed_Activity) (ItemSelectedListener) this.secondary).getThemeContext();
                try {
                    String[] files = themeContext.getAssets().list(directory);
                    // A missing or empty asset directory leaves the view untouched.
                    if (files == null || files.length == 0) {
                        return;
                    }
                    Pair<Integer, Integer> config = view.readConfig(themeContext, directory);
                    int fps = ((Integer) config.first).intValue();
                    view.tintMode = (Integer) config.second;
                    // readConfig must yield a nonzero fps. With integer division, 25 fps gives 40
                    // ms per frame and 30 fps gives 33 ms.
                    int frameDuration = 1000 / fps;
                    ArrayList frames = new ArrayList();
                    // Frames play in the order the asset list returns; unlike kinds 9 and 13, no
                    // sort is applied.
                    int count = files.length;
                    boolean first = true;
                    for (int index = 0; index < count; index++) {
                        String fileName = files[index];
                        // Only .png and .jpg entries become frames; other files are skipped and do
                        // not count as the first frame.
                        if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                            InputStream stream = themeContext.getAssets().open(directory + "/" + fileName);
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                int mode = view.tintMode;
                                // Tint modes 1 to 4 pick tintColor1 to tintColor4. Any other
                                // nonzero mode tints with 0, and mode 0 keeps the bitmap as
                                // decoded.
                                BitmapDrawable drawable = (mode != 0 ? new BitmapDrawable(themeContext.getResources(), SpeedDrawable.tintBitmap(mode != 1 ? mode != 2 ? mode != 3 ? mode != 4 ? 0 : MyMethods.titleColor : MyMethods.nameColor : MyMethods.widgetColor : MyMethods.wallpaperColor, bitmap)) : new BitmapDrawable(themeContext.getResources(), bitmap));
                                // The first frame is posted on its own so the view shows something
                                // before the remaining frames decode.
                                if (first) {
                                    view.handler.post(new LoadTask(view, drawable, frameDuration, 0));
                                    first = false;
                                } else {
                                    frames.add(drawable);
                                }
                            } catch (Throwable th) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Throwable closeError) {
                                        // A failure while closing is attached to the original
                                        // error, which is then rethrown.
                                        th.addSuppressed(closeError);
                                    }
                                }
                                throw th;
                            }
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    }
                    // The rest are posted as one batch, possibly empty. An IOException partway
                    // through skips this, leaving only the first frame shown.
                    view.handler.post(new LoadTask(view, frames, frameDuration, 1));
                    return;
                } catch (IOException e) {
                    return;
                }
            }
            case 9: {
                String baseDirectory = (String) this.extra;
                SpeedometerDrawable view = (SpeedometerDrawable) this.primary;
                view.getClass();
                Context themeContext = ((Speed_Activity) (ItemSelectedListener) this.secondary).getThemeContext();
                try {
                    // Unit index 0 selects the km subfolder; any other value selects mi.
                    String directory = MyService.speedUnitIndex == 0 ? baseDirectory + "/km" : baseDirectory + "/mi";
                    String[] files = themeContext.getAssets().list(directory);
                    if (files == null || files.length == 0) {
                        // Falls back to the base directory when the unit subfolder is missing or
                        // empty.
                        directory = baseDirectory;
                        files = themeContext.getAssets().list(directory);
                    }
                    if (files == null || files.length == 0) {
                        return;
                    }
                    // Sorted by name so frames play in file-name order, e.g. 01.png before 02.png.
                    // Note that "10.png" sorts before "2.png".
                    Arrays.sort(files);
                    Pair<Integer, Integer> config = view.readConfig(themeContext, directory);
                    int fps = ((Integer) config.first).intValue();
                    view.tintMode = (Integer) config.second;
                    int frameDuration = 1000 / fps;
                    ArrayList frames = new ArrayList();
                    int count = files.length;
                    boolean first = true;
                    for (int index = 0; index < count; index++) {
                        String fileName = files[index];
                        if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                            InputStream stream = themeContext.getAssets().open(directory + "/" + fileName);
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                int mode = view.tintMode;
                                BitmapDrawable drawable = (mode != 0 ? new BitmapDrawable(themeContext.getResources(), SpeedometerDrawable.tintBitmap(mode != 1 ? mode != 2 ? mode != 3 ? mode != 4 ? 0 : MyMethods.titleColor : MyMethods.nameColor : MyMethods.widgetColor : MyMethods.wallpaperColor, bitmap)) : new BitmapDrawable(themeContext.getResources(), bitmap));
                                if (first) {
                                    // Same loading scheme as kind 8, posted with LoadTask kinds 2
                                    // and 3.
                                    view.handler.post(new LoadTask(view, drawable, frameDuration, 2));
                                    first = false;
                                } else {
                                    frames.add(drawable);
                                }
                            } catch (Throwable th) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Throwable closeError) {
                                        th.addSuppressed(closeError);
                                    }
                                }
                                throw th;
                            }
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    }
                    view.handler.post(new LoadTask(view, frames, frameDuration, 3));
                    return;
                } catch (IOException e) {
                    return;
                }
            }
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 10:
                initEmojiCompat();
                return;
            case 11: {
                LocalStore store = (LocalStore) this.primary;
                TargetIdGenerator generator = store.targetIdGenerator;
                int targetId = generator.nextId;
                // Ids advance by 2, so every id keeps the parity of the generator's starting
                // value, e.g. 4 then 6 then 8.
                generator.nextId = targetId + 2;
                TargetHolder holder = (TargetHolder) this.secondary;
                holder.targetId = targetId;
                holder.targetData = new TargetData((QueryTarget) this.extra, targetId, store.persistence.sequenceSource().currentSequence(), QueryPurpose.LISTEN);
                TargetCache cache = store.targetCache;
                // The target is stored before the cache's highest id, highest sequence and count
                // are raised. Each highest value only grows, and the metadata is saved last.
                cache.addTarget((TargetData) holder.targetData);
                int highestTargetId = cache.highestTargetId;
                TargetData targetData = (TargetData) holder.targetData;
                int newTargetId = targetData.targetId;
                if (newTargetId > highestTargetId) {
                    cache.highestTargetId = newTargetId;
                }
                long highestSequence = cache.highestSequenceNumber;
                long newSequence = targetData.sequenceNumber;
                if (newSequence > highestSequence) {
                    cache.highestSequenceNumber = newSequence;
                }
                cache.targetCount++;
                cache.saveMetadata();
                return;
            }
            case 12: {
                Object lock = AuthActivity.p;
                AuthActivity authActivity = (AuthActivity) this.primary;
                Intent intent = (Intent) this.secondary;
                String state = (String) this.extra;
                Log.d("com.dropbox.core.android.AuthActivity", "running startActivity in handler");
                try {
                    String[] certificates = SignatureCertificates.certificates;
                    Context applicationContext = authActivity.getApplicationContext();
                    KotlinIntrinsics.checkExpressionNotNull("applicationContext", applicationContext);
                    // The intent is launched only when it resolves to a package that passes
                    // signature verification; otherwise b(state) runs instead.
                    if (LauncherUtils.getVerifiedPackageInfo(applicationContext, intent) != null) {
                        authActivity.startActivity(intent);
                    } else {
                        authActivity.b(state);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("com.dropbox.core.android.AuthActivity", "Could not launch intent. User may have restricted profile", e);
                    // When no activity can handle the intent, the activity finishes and the state
                    // is not recorded.
                    authActivity.finish();
                    return;
                }
                // Recorded on both the launch and the b(state) paths.
                AuthStateHolder.defaultState.state = state;
                return;
            }
*/
            case 13: {
                String directory = (String) this.extra;
                ColorWallpaperDrawable colorWallpaperDrawable = (ColorWallpaperDrawable) this.primary;
                colorWallpaperDrawable.getClass();
                Context themeContext = ((Speed_Activity) (ItemSelectedListener) this.secondary).getThemeContext();
                try {
                    String[] files = themeContext.getAssets().list(directory);
                    if (files == null || files.length == 0) {
                        return;
                    }
                    // Ordered by AppSortComparator variant 21 rather than plain string order.
                    Arrays.sort(files, new AppSortComparator(21));
                    Pair<Integer, Integer> config = ColorWallpaperDrawable.readConfig(themeContext, directory);
                    int fps = ((Integer) config.first).intValue();
                    colorWallpaperDrawable.mode = (Integer) config.second;
                    int frameDuration = 1000 / fps;
                    ArrayList frames = new ArrayList();
                    int count = files.length;
                    boolean first = true;
                    for (int index = 0; index < count; index++) {
                        String fileName = files[index];
                        if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                            InputStream stream = themeContext.getAssets().open(directory + "/" + fileName);
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                int mode = colorWallpaperDrawable.mode;
                                BitmapDrawable drawable = (mode != 0 ? new BitmapDrawable(themeContext.getResources(), ColorWallpaperDrawable.tintBitmap(mode != 1 ? mode != 2 ? mode != 3 ? mode != 4 ? 0 : MyMethods.titleColor : MyMethods.nameColor : MyMethods.widgetColor : MyMethods.wallpaperColor, bitmap)) : new BitmapDrawable(themeContext.getResources(), bitmap));
                                if (first) {
                                    // Same scheme as kind 8, posted on mainHandler with LoadTask
                                    // kinds 4 and 5.
                                    colorWallpaperDrawable.mainHandler.post(new LoadTask(colorWallpaperDrawable, drawable, frameDuration, 4));
                                    first = false;
                                } else {
                                    frames.add(drawable);
                                }
                            } catch (Throwable th) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Throwable closeError) {
                                        th.addSuppressed(closeError);
                                    }
                                }
                                throw th;
                            }
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    }
                    colorWallpaperDrawable.mainHandler.post(new LoadTask(colorWallpaperDrawable, frames, frameDuration, 5));
                    return;
                } catch (IOException e) {
                    return;
                }
            }
            // Every kind not listed above, including any unexpected value, loads frames into a
            // VisualizerDrawable.
            default: {
                String directory = (String) this.extra;
                VisualizerDrawable view = (VisualizerDrawable) this.primary;
                view.getClass();
                Context themeContext = ((Speed_Activity) (ItemSelectedListener) this.secondary).getThemeContext();
                try {
                    String[] files = themeContext.getAssets().list(directory);
                    if (files == null || files.length == 0) {
                        return;
                    }
                    Pair<Integer, Integer> config = VisualizerDrawable.readConfig(themeContext, directory);
                    int fps = ((Integer) config.first).intValue();
                    view.tintMode = (Integer) config.second;
                    int frameDuration = 1000 / fps;
                    ArrayList frames = new ArrayList();
                    int count = files.length;
                    boolean first = true;
                    for (int index = 0; index < count; index++) {
                        String fileName = files[index];
                        if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                            InputStream stream = themeContext.getAssets().open(directory + "/" + fileName);
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                int mode = view.tintMode;
                                BitmapDrawable drawable = (mode != 0 ? new BitmapDrawable(themeContext.getResources(), VisualizerDrawable.tintBitmap(mode != 1 ? mode != 2 ? mode != 3 ? mode != 4 ? 0 : MyMethods.titleColor : MyMethods.nameColor : MyMethods.widgetColor : MyMethods.wallpaperColor, bitmap)) : new BitmapDrawable(themeContext.getResources(), bitmap));
                                if (first) {
                                    view.handler.post(new LoadTask(view, drawable, frameDuration, 6));
                                    first = false;
                                } else {
                                    frames.add(drawable);
                                }
                            } catch (Throwable th) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Throwable closeError) {
                                        th.addSuppressed(closeError);
                                    }
                                }
                                throw th;
                            }
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    }
                    view.handler.post(new LoadTask(view, frames, frameDuration, 7));
                    return;
                } catch (IOException e) {
                    // Unlike the other loaders, a read failure is logged here.
                    Log.e("AnimationImageView", "Error loading animation frames: ", e);
                    return;
                }
            }
        }
    }
}
