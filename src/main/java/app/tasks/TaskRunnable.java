package app.tasks;

import app.widget4.ClockWidget;
import androidx.core.content.ContextCompat;
import app.odometer.DatabaseProvider;
import app.widget3.ElementInfo;
import app.widget3.ElementSettings;
import helpers.IntentFactory;
import app.service.tasks.LauncherUtils;
import sorting.AppSortComparator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvotro.motorcar.Load_App_Service;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.Window_volume_control;
import com.talvotro.motorcar.auto_switching_service;
import com.talvotro.motorcar.statistics_day;
import com.talvotro.screensaver.Clock_Activity;
import com.talvotro.screensaver.CustomDigitalClock;
import com.talvotro.screensaver.CustomDigitalHour;
import com.talvotro.screensaver.CustomDigitalMinutes;

import widget.AnalogClockWidgetFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** One Runnable for many small tasks; {@code kind} selects the task, {@code target} is its subject. */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the task that run() performs: 1 to 9 and 21 to 25 each have a case, any other value
     * does nothing.
     */
    public final int kind;
    /**
     * Its type depends on kind. A mismatched type fails with ClassCastException only when run() is
     * called.
     */
    public Object target;

    public TaskRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

// Left out of the build below: library-internal part that nothing in the app calls (see README).
    /**
     * Always creates kind 10. The boolean has no effect.
     */
/*
    public TaskRunnable(ThemeHolder themeHolder, boolean z) {
        this.kind = 10;
        this.target = themeHolder;
    }

*/
    /**
     * Always creates kind 12. The callback is not stored.
     */
/*
    public TaskRunnable(ThemeService themeService, ThemeCallback themeCallback) {
        this.kind = 12;
        this.target = themeService;
    }

    private void forceReleaseWakeLock() {
        WakeLockHolder wakeLockHolder = (WakeLockHolder) this.target;
        synchronized (wakeLockHolder.lock) {
            if (wakeLockHolder.isHeld()) {
                Log.e("WakeLock", wakeLockHolder.tag + " ** IS FORCE-RELEASED ON TIMEOUT **");
                // A normal release may only decrement a counted lock. If it is still held, the
                // count is forced to 1 so the next release drops it entirely. The whole sequence
                // runs under the holder's lock.
                wakeLockHolder.normalRelease();
                if (wakeLockHolder.isHeld()) {
                    wakeLockHolder.count = 1;
                    wakeLockHolder.release();
                }
            }
        }
    }

    private void cancelPending() {
        LockHolder lockHolder = (LockHolder) this.target;
        synchronized (lockHolder.lock) {
            // The listener is read and called while holding the lock, so onCancel runs inside that
            // lock.
            CancelListener listener = (CancelListener) lockHolder.listener;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

*/
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 0: {
                ViewPager viewPager = (ViewPager) this.target;
                // 0 is ViewPager.SCROLL_STATE_IDLE. The idle state is set before populate()
                // rebuilds the pages.
                viewPager.setScrollState(0);
                viewPager.populate();
                return;
            }
*/
            case 1: {
                Clock_Activity clock_Activity = (Clock_Activity) this.target;
                Intent intent = new Intent(clock_Activity, MyService.class);
                int sdkInt = Build.VERSION.SDK_INT;
                // From API 26 on, a service started from the background must be started as a
                // foreground service.
                if (sdkInt >= 26) {
                    ContextCompat.startForegroundService(clock_Activity, intent);
                } else {
                    clock_Activity.startService(intent);
                }
                if (SaveLoad_Service.currentKey.equals("none")) {
                    Intent loadIntent = new Intent(clock_Activity, SaveLoad_Service.class);
                    loadIntent.putExtra("actionBD", 1);
                    if (sdkInt >= 26) {
                        ContextCompat.startForegroundService(clock_Activity, loadIntent);
                    } else {
                        clock_Activity.startService(loadIntent);
                    }
                    // While the saved state is still "none", loading is requested and checked
                    // again 2000 ms later. App services are not started on this run.
                    clock_Activity.handler.postAtTime(clock_Activity.loadCheckRunnable, SystemClock.uptimeMillis() + 2000L);
                    return;
                }
                boolean launcherFlag = MyMethods.launcherFlag;
                boolean activeFlag = Speed_Activity.isResumed;
                LauncherUtils.startAppServices(clock_Activity);
                return;
            }
            // Cases 6, 5, 4, 3 move the clock to another place every four minutes, then case 2 starts over.
            case 2: {
                ((Clock_Activity) ((ClockWidget) ((TaskRunnable) ((TaskRunnable) ((TaskRunnable) ((TaskRunnable) this.target).target).target).target).target).activity).restartClockCycle();
                return;
            }
            case 3: {
                ClockWidget clockWidget = (ClockWidget) ((TaskRunnable) ((TaskRunnable) ((TaskRunnable) this.target).target).target).target;
                FrameLayout.LayoutParams layoutParams = ((Clock_Activity) clockWidget.activity).clockLayoutParams;
                // 83 is Gravity.BOTTOM | Gravity.LEFT (80 + 3). Cases 4, 5 and 6 use 85 (BOTTOM |
                // RIGHT), 17 (CENTER) and 53 (TOP | RIGHT).
                layoutParams.gravity = 83;
                ((LinearLayout) clockWidget.container).setLayoutParams(layoutParams);
                // new Handler() binds to the calling thread's Looper, so this step must run on a
                // Looper thread. 240000 ms is four minutes.
                new Handler().postDelayed(new TaskRunnable(2, this), 240000L);
                return;
            }
            case 4: {
                ClockWidget clockWidget = (ClockWidget) ((TaskRunnable) ((TaskRunnable) this.target).target).target;
                FrameLayout.LayoutParams layoutParams = ((Clock_Activity) clockWidget.activity).clockLayoutParams;
                layoutParams.gravity = 85;
                ((LinearLayout) clockWidget.container).setLayoutParams(layoutParams);
                new Handler().postDelayed(new TaskRunnable(3, this), 240000L);
                return;
            }
            case 5: {
                ClockWidget clockWidget = (ClockWidget) ((TaskRunnable) this.target).target;
                FrameLayout.LayoutParams layoutParams = ((Clock_Activity) clockWidget.activity).clockLayoutParams;
                layoutParams.gravity = 17;
                ((LinearLayout) clockWidget.container).setLayoutParams(layoutParams);
                new Handler().postDelayed(new TaskRunnable(4, this), 240000L);
                return;
            }
            case 6: {
                ClockWidget clockWidget = (ClockWidget) this.target;
                Clock_Activity activity = (Clock_Activity) clockWidget.activity;
                FrameLayout.LayoutParams layoutParams = activity.clockLayoutParams;
                layoutParams.gravity = 53;
                // All four positions share one clockLayoutParams object, so this right margin of
                // 150 stays in place for the bottom-left, bottom-right and centred steps too.
                layoutParams.setMargins(0, 0, 150, 0);
                ((LinearLayout) clockWidget.container).setLayoutParams(activity.clockLayoutParams);
                new Handler().postDelayed(new TaskRunnable(5, this), 240000L);
                return;
            }
            case 7: {
                CustomDigitalClock customDigitalClock = (CustomDigitalClock) this.target;
                if (!customDigitalClock.mTickerStopped) {
                    customDigitalClock.calendar.setTimeInMillis(System.currentTimeMillis());
                    customDigitalClock.setText(DateFormat.format(customDigitalClock.m24, customDigitalClock.calendar));
                    customDigitalClock.invalidate();
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Schedules the next run on the next whole second of uptime. For uptime 12345
                    // this is 12345 + 655 = 13000. If uptime is already on a second boundary, the
                    // wait is a full 1000 ms, never 0. Alignment follows uptime, not wall-clock
                    // seconds.
                    customDigitalClock.handler.postAtTime(customDigitalClock.mTicker, (1000 - (uptimeMillis % 1000)) + uptimeMillis);
                }
                return;
            }
            case 8: {
                CustomDigitalHour customDigitalHour = (CustomDigitalHour) this.target;
                if (!customDigitalHour.mTickerStopped) {
                    customDigitalHour.calendar.setTimeInMillis(System.currentTimeMillis());
                    customDigitalHour.setText(DateFormat.format(customDigitalHour.m24, customDigitalHour.calendar));
                    customDigitalHour.invalidate();
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Same whole-second scheduling as the digital clock above.
                    customDigitalHour.handler.postAtTime(customDigitalHour.mTicker, (1000 - (uptimeMillis % 1000)) + uptimeMillis);
                }
                return;
            }
            case 9: {
                CustomDigitalMinutes customDigitalMinutes = (CustomDigitalMinutes) this.target;
                if (!customDigitalMinutes.mTickerStopped) {
                    customDigitalMinutes.calendar.setTimeInMillis(System.currentTimeMillis());
                    customDigitalMinutes.setText(DateFormat.format(customDigitalMinutes.m24, customDigitalMinutes.calendar));
                    customDigitalMinutes.invalidate();
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Same whole-second scheduling as the digital clock above.
                    customDigitalMinutes.handler.postAtTime(customDigitalMinutes.mTicker, (1000 - (uptimeMillis % 1000)) + uptimeMillis);
                }
                return;
            }
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 10: {
                ((ThemeHolder) this.target).service.scheduleUpload();
                return;
            }
            case 11: {
                ThemeSession themeSession = (ThemeSession) this.target;
                ThemeHost host = themeSession.host;
                ((ThemeManager) host.value).checkOnWorkerThread();
                ThemeManager manager = (ThemeManager) host.value;
                manager.getLogger().infoLog.log("Application going to the background");
                manager.getStore().appBackgrounded.set(true);
                manager.checkOnWorkerThread();
                manager.inBackground = true;
                ThemeController controller = (ThemeController) manager.controller;
                // The session is ended only when the config is not client-side. It uses the
                // elapsedRealtime captured in themeSession, not the current time.
                if (!controller.config.isClientSide()) {
                    long elapsedRealtime = themeSession.elapsedRealtime;
                    ThemeSender themeSender = manager.sender;
                    themeSender.timer.cancel();
                    themeSender.endSession(false, false, elapsedRealtime);
                }
                j4_2.p.get();
                boolean logTimestamp = controller.config.isFlagEnabled(null, ThemeFlags.backgroundTimestamp);
                long timestampMillis = themeSession.timestampMillis;
                if (logTimestamp) {
                    ThemeLogger logger = manager.getLogger();
                    Long timestamp = timestampMillis;
                    logger.verboseLog.logWithArg("Application backgrounded at: timestamp_millis", timestamp);
                } else {
                    manager.getEventLogger().logEvent(timestampMillis, new Bundle(), "auto", "_ab");
                }
                return;
            }
            case 12: {
                ThemeService themeService = (ThemeService) this.target;
                themeService.getScheduler().checkOnWorkerThread();
                themeService.adapter = new AppListAdapter(themeService);
                ThemeWriter themeWriter = new ThemeWriter(themeService);
                themeWriter.initialize();
                themeService.writer = themeWriter;
                ThemeFactory factory = themeService.getFactory();
                ThemeConfig themeConfig = themeService.config;
                Validator.checkNotNull(themeConfig);
                factory.config = themeConfig;
                ThemeCounter themeCounter = new ThemeCounter(themeService);
                themeCounter.initialize();
                themeService.counter = themeCounter;
                ThemeBroadcaster themeBroadcaster = new ThemeBroadcaster(themeService);
                themeBroadcaster.initialize();
                themeService.broadcaster = themeBroadcaster;
                ThemeDispatcher themeDispatcher = new ThemeDispatcher(themeService, 1);
                themeDispatcher.initialize();
                themeService.dispatcher = themeDispatcher;
                ThemeTimer themeTimer = new ThemeTimer(themeService);
                themeTimer.initialize();
                themeService.timer = themeTimer;
                themeService.holder = new ThemeHolder(themeService);
                // A count mismatch is only logged. initialized is still set to true below.
                if (themeService.componentsStarted != themeService.componentsExpected) {
                    ThemeLogger logger = themeService.getLogger();
                    Integer started = themeService.componentsStarted;
                    Integer expected = themeService.componentsExpected;
                    logger.errorLog.logWithArgs(started, expected, "Not all upload components initialized");
                }
                themeService.initialized = true;
                themeService.getScheduler().checkOnWorkerThread();
                ThemeWriter writer = themeService.writer;
                ThemeService.ensureInitialized(writer);
                writer.prepare();
                // firstRunTime is written only while it is still 0, so it is set once and kept.
                if (themeService.counter.firstRunTime.get() == 0L) {
                    ThemeSettings firstRunTime = themeService.counter.firstRunTime;
                    themeService.getClock();
                    firstRunTime.set(System.currentTimeMillis());
                }
                // The upload is scheduled last, after the writer has been prepared.
                themeService.scheduleUpload();
                return;
            }
            case 13: {
                ThemeController controller = (ThemeController) this.target;
                EventConverter events = controller.events;
                ThemeController.requireEvents(events);
                events.checkOnWorkerThread();
                if (events.getTriggerEligibility() == 1L) {
                    ThemeEntry trigger = controller.trigger;
                    ThemeController.requireTrigger(trigger);
                    // The trigger runs on a new thread and only when eligibility is exactly 1.
                    ThemeRunner runner = new ThemeRunner(3);
                    runner.target = trigger;
                    new Thread(runner).start();
                } else {
                    ThemeLogger logger = controller.logger;
                    ThemeController.requireLogger(logger);
                    logger.debugLog.log("registerTrigger called but app not eligible");
                }
                return;
            }
            case 14: {
                TileLoader tileLoader = (TileLoader) this.target;
                while (true) {
                    long tileIndex;
                    synchronized (tileLoader.area) {
                        // The lock is held only while stepping the iterator. Tile loading runs
                        // outside it, so other threads can use the area meanwhile.
                        if (!((TileAreaIterator) tileLoader.iterator).hasNext()) {
                            return;
                        }
                        tileIndex = (Long) ((TileAreaIterator) tileLoader.iterator).next();
                    }
                    if (((TileCache) tileLoader.cache).get(tileIndex) != null) {
                        continue;
                    }
                    // -1 ends the whole loop, not just this tile.
                    if (tileIndex == -1L) {
                        return;
                    }
                    // Providers are tried in list order, and the first non-null drawable is
                    // cached. A TileException moves on to the next provider. If every provider
                    // fails, the tile stays uncached and the loop continues.
                    for (TileProvider tileProvider : (ArrayList<TileProvider>) tileLoader.providers) {
                        try {
                            if (tileProvider instanceof ArchiveTileProvider) {
                                TileSource tileSource = (TileSource) ((ArchiveTileProvider) tileProvider).tileSource.get();
                                // sources with policy flag 2 are skipped
                                if (tileSource instanceof FlaggedTileSource && (((FlaggedTileSource) tileSource).policy.flags & 2) != 0) {
                                    continue;
                                }
                            }
                            Drawable drawable = tileProvider.getTileLoader().loadTile(tileIndex);
                            if (drawable == null) {
                                continue;
                            }
                            ((TileCache) tileLoader.cache).put(tileIndex, drawable);
                            break;
                        } catch (TileException ignored) {
                        }
                    }
                }
            }
            case 15: {
                SQLiteDatabase openDatabase = TileDatabase.openDatabase();
                if (openDatabase != null && openDatabase.isOpen()) {
                    // The index supports the ORDER BY expires query in each cleanup batch.
                    openDatabase.execSQL("CREATE INDEX IF NOT EXISTS expires_index ON tiles (expires);");
                    long length = TileDatabase.dbFile.length();
                    if (length > MapConfigurationHolder.get().maxSize) {
                        // delete tiles in order of expiry, batch by batch, until enough bytes are freed
                        long bytesToFree = length - MapConfigurationHolder.get().trimSize;
                        int batchSize = MapConfigurationHolder.get().batchSize;
                        long pauseMs = MapConfigurationHolder.get().pauseMs;
                        StringBuilder sb = new StringBuilder();
                        SQLiteDatabase cleanupDatabase = TileDatabase.openDatabase();
                        boolean firstBatch = true;
                        // bytesToFree is an estimate made from blob sizes. The file length is read
                        // only once, before the loop.
                        while (bytesToFree > 0) {
                            if (firstBatch) {
                                firstBatch = false;
                            } else if (pauseMs > 0) {
                                try {
                                    Thread.sleep(pauseMs);
                                } catch (InterruptedException ignored) {
                                }
                            }
                            System.currentTimeMillis();
                            Cursor rawQuery;
                            try {
                                // LENGTH(HEX(tile))/2 gives the blob size in bytes, since hex uses
                                // two characters per byte; a 3000-byte tile reads as 6000 / 2 =
                                // 3000. Rows whose expires is NULL are never selected, so they are
                                // never trimmed.
                                rawQuery = cleanupDatabase.rawQuery("SELECT key,LENGTH(HEX(tile))/2 FROM tiles WHERE expires IS NOT NULL ORDER BY expires ASC LIMIT " + batchSize, null);
                            } catch (Exception e) {
                                TileDatabase.logError(e);
                                return;
                            }
                            rawQuery.moveToFirst();
                            sb.setLength(0);
                            sb.append("key in (");
                            String separator = "";
                            while (!rawQuery.isAfterLast()) {
                                long key = rawQuery.getLong(0);
                                long size = rawQuery.getLong(1);
                                rawQuery.moveToNext();
                                sb.append(separator);
                                sb.append(key);
                                bytesToFree -= size;
                                separator = ",";
                                // A batch can end early once enough bytes are counted, so fewer
                                // than batchSize keys may be deleted.
                                if (bytesToFree <= 0) {
                                    break;
                                }
                            }
                            rawQuery.close();
                            // No rows were collected, meaning nothing with an expiry is left. Stop
                            // even if the target was not met.
                            if ("".equals(separator)) {
                                return;
                            }
                            sb.append(')');
                            try {
                                cleanupDatabase.delete("tiles", sb.toString(), null);
                            } catch (SQLiteFullException e) {
                                Log.e("OsmDroid", "SQLiteFullException while cleanup.", e);
                                TileDatabase.logError(e);
                            } catch (Exception e) {
                                TileDatabase.logError(e);
                                return;
                            }
                        }
                    }
                } else if (MapConfigurationHolder.get().debug) {
                    Log.d("OsmDroid", "Finished init thread, aborted due to null database reference");
                }
                return;
            }
            case 16: {
                SpotlightTarget spotlightTarget = (SpotlightTarget) this.target;
                int[] location = new int[2];
                SpotlightView spotlightView = spotlightTarget.view;
                Rect targetBounds = spotlightView.targetBounds;
                Rect bounds = spotlightTarget.target.bounds;
                if (bounds == null) {
                    throw new IllegalStateException("Requesting bounds that are not set! Make sure your target is ready");
                }
                targetBounds.set(bounds);
                spotlightView.getLocationOnScreen(location);
                // The bounds are in screen coordinates and are converted to the view's own
                // coordinates. A left edge of 300 with the view at screen x 40 becomes 260.
                spotlightView.targetBounds.offset(-location[0], -location[1]);
                View boundingParent = spotlightTarget.boundingParent;
                if (boundingParent != null) {
                    WindowManager windowManager = (WindowManager) spotlightTarget.context.getSystemService("window");
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    Rect frame = new Rect();
                    boundingParent.getWindowVisibleDisplayFrame(frame);
                    int[] parentLocation = new int[2];
                    boundingParent.getLocationInWindow(parentLocation);
                    if (spotlightTarget.extendToTop) {
                        frame.top = parentLocation[1];
                    }
                    if (spotlightTarget.extendToBottom) {
                        frame.bottom = parentLocation[1] + boundingParent.getHeight();
                    }
                    if (spotlightTarget.clampToDisplay) {
                        // Clamping keeps the boundaries within 0 to the display height in pixels.
                        spotlightView.topBoundary = Math.max(0, frame.top);
                        spotlightView.bottomBoundary = Math.min(frame.bottom, displayMetrics.heightPixels);
                    } else {
                        spotlightView.topBoundary = frame.top;
                        spotlightView.bottomBoundary = frame.bottom;
                    }
                }
                Drawable icon = spotlightView.target.icon;
                if (spotlightView.tintTarget && icon != null) {
                    if (spotlightView.tintedTarget == null) {
                        // The tinted bitmap is built once and reused on later runs.
                        // Bitmap.createBitmap throws if the icon's intrinsic width or height is
                        // not positive.
                        spotlightView.tintedTarget = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(spotlightView.tintedTarget);
                        icon.setColorFilter(new PorterDuffColorFilter(spotlightView.tintPaint.getColor(), PorterDuff.Mode.SRC_ATOP));
                        icon.draw(canvas);
                        // Clearing the filter afterwards keeps the tint from staying on the icon
                        // drawable itself.
                        icon.setColorFilter(null);
                    }
                } else {
                    spotlightView.tintedTarget = null;
                }
                spotlightView.requestFocus();
                spotlightView.textBounds = spotlightView.getTextBounds();
                spotlightView.outerCircleCenter = spotlightView.getOuterCircleCenterPoint();
                int[] center = spotlightView.outerCircleCenter;
                int centerPointX = center[0];
                int centerPointY = center[1];
                Rect textBounds = spotlightView.textBounds;
                Rect expandedBounds = spotlightView.targetBounds;
                int centerX = expandedBounds.centerX();
                int centerY = expandedBounds.centerY();
                // The target area is padded by 10% of the radius, so a radius of 40 gives 44.
                int radius = (int) (spotlightView.targetRadius * 1.1f);
                Rect targetArea = new Rect(centerX, centerY, centerX, centerY);
                targetArea.inset(-radius, -radius);
                // The outer circle reaches the farthest point of either the text or the padded
                // target area, plus outerPadding.
                spotlightView.outerCircleRadius = Math.max(SpotlightView.maxDistanceToPoints(centerPointX, centerPointY, textBounds), SpotlightView.maxDistanceToPoints(centerPointX, centerPointY, targetArea)) + spotlightView.outerPadding;
                // The expand animation starts only the first time. Later runs just recompute the
                // layout values above.
                if (!spotlightView.visible) {
                    spotlightView.dismissed = false;
                    spotlightView.expandAnimation.start();
                    spotlightView.visible = true;
                }
                return;
            }
            case 17: {
                ReferenceCleaner referenceCleaner = (ReferenceCleaner) this.target;
                while (true) {
                    try {
                        // remove() blocks until a reference is enqueued. This loop never returns,
                        // so it needs a thread of its own.
                        referenceCleaner.cleanUp((CleanupReference) ((ReferenceQueue) referenceCleaner.queue).remove());
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            case 18:
                forceReleaseWakeLock();
                return;
            case 19:
                cancelPending();
                return;
            case 20: {
                SheetState sheetState = (SheetState) this.target;
                // pending is cleared first so another settle can be posted while this one runs.
                sheetState.pending = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetState.behavior;
                DragHelper dragHelper = bottomSheetBehavior.M;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    sheetState.continueSettling(sheetState.state);
                } else if (bottomSheetBehavior.L == 2) {
                    bottomSheetBehavior.C(sheetState.state);
                }
                return;
            }
*/
            case 21: {
                Load_App_Service load_App_Service = (Load_App_Service) this.target;
                HashMap hashMap = load_App_Service.appMap;
                if (hashMap != null && !hashMap.isEmpty()) {
                    SQLiteOpenHelper helper = DatabaseProvider.getHelper(load_App_Service);
                    HashMap changes = load_App_Service.appMap;
                    SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                    writableDatabase.beginTransaction();
                    try {
                        // Only rows that matched no installed activity (enabled still false)
                        // cause deletes. Matched entries are ignored.
                        for (Map.Entry entry : (Set<Map.Entry>) changes.entrySet()) {
                            ElementInfo elementInfo = (ElementInfo) entry.getValue();
                            if (!elementInfo.enabled) {
                                writableDatabase.delete("VISIBLE_TABLE_NAME", "VISIBLE_PACKAGE = ? AND VISIBLE_CLASS = ?", new String[]{elementInfo.name, elementInfo.value});
                            }
                        }
                        // All deletes commit together. An exception skips this line, so
                        // endTransaction rolls back every delete.
                        writableDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        writableDatabase.endTransaction();
                        writableDatabase.close();
                    }
                    // The pending changes are cleared even when the transaction was rolled back.
                    load_App_Service.appMap = null;
                }
                return;
            }
            case 22: {
                Window_volume_control window_volume_control = (Window_volume_control) this.target;
                // The handler re-posts while tickCount is 3 or less and increments after each
                // post. Starting from 0, it re-posts four times, and the slide-out runs on the
                // fifth call.
                if (window_volume_control.tickCount <= 3) {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    window_volume_control.handler.postAtTime(window_volume_control.ticker, (1000 - (uptimeMillis % 1000)) + uptimeMillis);
                    window_volume_control.tickCount++;
                } else {
                    View cardContainer = window_volume_control.findViewById(R.id.cardContainer);
                    window_volume_control.animatorSet = new AnimatorSet();
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(cardContainer, "x", 0.0f, 1 - cardContainer.getWidth());
                    window_volume_control.animatorSet.play(ofFloat);
                    // The pop-up closes once the card has slid out.
                    window_volume_control.animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            window_volume_control.finish();
                        }
                    });
                    window_volume_control.animatorSet.setDuration(300L).start();
                }
                return;
            }
            case 23: {
                // Duplicate detection compares only neighbouring entries, so it relies on this
                // sort placing equal uids together.
                Collections.sort(auto_switching_service.changedWidgets, new AppSortComparator(11));
                boolean duplicateFound = false;
                int previousUid = -1;
                int index = 0;
                while (true) {
                    ArrayList pendingWidgets = auto_switching_service.changedWidgets;
                    if (index >= pendingWidgets.size()) {
                        return;
                    }
                    ElementSettings elementSettings = (ElementSettings) pendingWidgets.get(index);
                    auto_switching_service switchingService = (auto_switching_service) this.target;
                    // A uid of -1 can never count as a duplicate, because -1 marks that there is
                    // no previous entry.
                    if (previousUid != -1 && elementSettings.cellRow == previousUid) {
                        duplicateFound = true;
                    } else {
                        ElementSettings savedSettings = (ElementSettings) SaveLoad_Service.firstMap.get(elementSettings.cellRow);
                        if (savedSettings != null && elementSettings.bottomConstraint != savedSettings.bottomConstraint) {
                            Intent replaceIntent = IntentFactory.create("Widget_multiwidget", "action", "replace_widget");
                            replaceIntent.putExtra("UID_TD", elementSettings.cellRow);
                            switchingService.broadcaster.sendBroadcast(replaceIntent);
                        }
                        // Non-duplicates are removed. The index-- here and the index++ below leave
                        // the index unchanged, so the next element is read from the same slot.
                        // Duplicates stay in the list.
                        pendingWidgets.remove(index);
                        index--;
                    }
                    previousUid = elementSettings.cellRow;
                    // Once a duplicate has been seen, each later pass re-posts switchRunnable
                    // while the list is non-empty, replacing any earlier post, so one is queued 3000 ms out.
                    if (duplicateFound && !pendingWidgets.isEmpty()) {
                        switchingService.handler.removeCallbacks(switchingService.delayedRunnable);
                        switchingService.handler.postDelayed(switchingService.delayedRunnable, 3000L);
                    }
                    index++;
                }
            }
            case 24: {
                statistics_day statistics = (statistics_day) this.target;
                LatLng latLng = statistics.selectedPosition;
                // A null position throws before the marker is touched.
                if (latLng == null) {
                    throw new IllegalArgumentException("latlng cannot be null - a position is required.");
                }
                statistics.marker.setPosition(latLng);
                return;
            }
            case 25: {
                AnalogClockWidgetFragment fragment_analog_h_m = (AnalogClockWidgetFragment) this.target;
                if (!fragment_analog_h_m.paused) {
                    fragment_analog_h_m.calendar.setTimeInMillis(System.currentTimeMillis());
                    // Fields 11 to 14 are read as hour of day (0 to 23), minute, second and
                    // millisecond, matching the hour >= 12 check below.
                    float hour = fragment_analog_h_m.calendar.get(11);
                    float minute = fragment_analog_h_m.calendar.get(12);
                    float second = fragment_analog_h_m.calendar.get(13);
                    float millisecond = fragment_analog_h_m.calendar.get(14);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    long untilNextSecond = (long) (1000.0f - millisecond);
                    // The tick is scheduled 10 ms past the next whole second so the next calendar
                    // read falls inside the new second. For millisecond 250 this is 750 + 10 = 760
                    // ms ahead.
                    long nextTick = uptimeMillis + untilNextSecond + 10L;
                    float secondAngle = second * 6.0f;
                    float nextSecondAngle = secondAngle + 6.0f;
                    if (MyMethods.stepSecondHand) {
                        View secondHand = fragment_analog_h_m.secondHand;
                        if (secondHand != null) {
                            secondHand.setRotation(secondAngle);
                        }
                    } else {
                        AppCompatImageView secondHand = fragment_analog_h_m.secondHand;
                        if (secondHand != null) {
                            // The hand turns from its current rotation to the next second's
                            // angle the short way round.
                            float currentAngle = secondHand.getRotation();
                            // turn the short way round
                            float delta = nextSecondAngle - currentAngle;
                            if (Math.abs(delta) > 180.0f) {
                                if (delta > 0.0f) {
                                    delta -= 360.0f;
                                } else {
                                    delta += 360.0f;
                                }
                            }
                            while (delta > 360.0f) {
                                delta -= 360.0f;
                            }
                            while (delta < -360.0f) {
                                delta += 360.0f;
                            }
                            if (delta > 180.0f) {
                                delta -= 360.0f;
                            }
                            float targetAngle = currentAngle + (delta < -180.0f ? delta + 360.0f : delta);
                            secondHand.animate().setDuration((long) (untilNextSecond / MyMethods.animatorScale)).setInterpolator(new LinearInterpolator()).rotation(targetAngle).start();
                        }
                    }
                    // 6° per minute plus 0.1° per second. At 3:20:30 this gives 120 + 3 = 123°.
                    float minuteAngle = second / 10.0f + 6.0f * minute;
                    View minuteHand = fragment_analog_h_m.minuteHand;
                    if (minuteHand != null) {
                        minuteHand.setRotation(minuteAngle);
                    }
                    // 30° per hour on a 12-hour dial, plus 0.5° per minute and 1/120° per second.
                    // At 15:20:30 this gives 90 + 10 + 0.25 = 100.25°. Milliseconds are not
                    // included.
                    float hourAngle = second / 120.0f + (minute / 2.0f + (hour >= 12.0f ? hour - 12.0f : hour) * 30.0f);
                    View hourHand = fragment_analog_h_m.hoursHand;
                    if (hourHand != null) {
                        hourHand.setRotation(hourAngle);
                    }
                    Handler handler = fragment_analog_h_m.handler;
                    // Clearing every pending callback on this handler keeps a single tick chain
                    // running, even if this runnable was posted more than once.
                    handler.removeCallbacksAndMessages(null);
                    handler.postAtTime(fragment_analog_h_m.refreshTask, nextTick);
                }
                return;
            }
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 26: {
                FlingScroller flingScroller = (FlingScroller) this.target;
                if (flingScroller.animating) {
                    boolean needsReset = flingScroller.needsReset;
                    FlingCurve flingCurve = flingScroller.curve;
                    if (needsReset) {
                        flingScroller.needsReset = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        flingCurve.startTime = currentAnimationTimeMillis;
                        flingCurve.stopTime = -1L;
                        flingCurve.deltaTime = currentAnimationTimeMillis;
                        flingCurve.stopValue = 0.5f;
                    }
                    // Animation ends once stopTime is set and the ramp-down after it has passed,
                    // or when shouldAnimate() says no. Otherwise the runnable re-posts itself for
                    // the next frame.
                    if ((flingCurve.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > flingCurve.stopTime + flingCurve.rampDownDuration) || !flingScroller.shouldAnimate()) {
                        flingScroller.animating = false;
                    } else {
                        boolean needsCancel = flingScroller.needsCancel;
                        View scrollTarget = flingScroller.target;
                        if (needsCancel) {
                            flingScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is MotionEvent.ACTION_CANCEL. It is sent once so the target
                            // drops any touch gesture in progress before scrolling starts.
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            scrollTarget.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // deltaTime is only non-zero after the reset branch above has stamped the
                        // start time.
                        if (flingCurve.deltaTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = flingCurve.getValueAt(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - flingCurve.deltaTime;
                        flingCurve.deltaTime = currentAnimationTimeMillis;
                        // value * 4 - 4 * value² equals 4v(1 - v). This factor is 0 at v = 0 and v
                        // = 1 and peaks at 1 when v = 0.5. With 16 ms elapsed at v = 0.5, the list
                        // scrolls 16 * deltaY pixels. The int cast truncates toward zero, so very
                        // small steps scroll by 0.
                        int scrollBy = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * flingCurve.deltaY);
                        flingScroller.listView.scrollListBy(scrollBy);
                        WeakHashMap viewTags = ViewHelper.tags;
                        scrollTarget.postOnAnimation(this);
                    }
                }
                return;
            }
            case 27: {
                SpeedTicker speedTicker = (SpeedTicker) this.target;
                speedTicker.selectDrawable(speedTicker.currentFrame += speedTicker.step);
                // Reposting stops only when currentFrame equals targetFrame exactly. The distance
                // between them must be a multiple of step, or the ticker never stops.
                if (speedTicker.currentFrame != speedTicker.targetFrame) {
                    speedTicker.handler.postDelayed(speedTicker.frameRunnable, speedTicker.frameDelay);
                }
                return;
            }
            case 28:
                // The stored exception is rethrown on whichever thread runs this task.
                throw new RuntimeException((Exception) this.target);
            default:
                ((DragHelper) this.target).setDragState(0);
                return;
*/
        }
    }
}
