/*
 * Runs as a started-only foreground service that takes numbered requests in the "actionBD" extra
 * of each start intent and turns them into background tasks, launch-queue updates or local
 * broadcasts. Save, load and widget requests go to a single-thread executor, so they run one at a
 * time in the order received, and pendingTasks counts them so that onTaskFinished can leave the
 * foreground after the last one. Launch requests build the static shortcuts queue from the
 * "widget_pref" preferences and post LaunchTask on the main-thread handler. State kept in static
 * fields, such as the element maps, busy, currentKey and shortcuts, outlives any one service
 * instance and is shared with the rest of the process.
 */
package com.talvotro.motorcar;

import androidx.core.app.NotificationCompat;

import app.theme.FragmentTask;
import app.theme.ThemeLoadTask;
import app.theme.TaskRunnable;

import ui.FontLoader;

import notify.ServiceStarter;

import app.service.tasks.PlaybackPoller;
import app.service.tasks.WeatherUpdateTask;
import app.service.tasks.ModuleElementTask;
import app.service.tasks.WidgetDeleteTask;
import app.service.tasks.LaunchEntry;
import app.service.tasks.LaunchTask;
import app.service.tasks.LauncherUtils;
import app.service.tasks.WidgetUpdateTask;
import app.service.tasks.FavoriteDeleteTask;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.widget3.ElementParcel;
import app.widget3.LayoutParcel;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import storage.ThemeFiles;

import sorting.AppSortComparator;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SaveLoad_Service extends Service {

    // =========================================================================
    // Static state
    // =========================================================================

    public static final HashMap<Integer, ElementSettings> firstMap = new HashMap<>();
    /**
     * These maps and firstMap above are static, so their contents survive the service being
     * destroyed and recreated within the same process.
     */
    public static final HashMap<Integer, ModuleElement> secondMap = new HashMap<>();
    public static final HashMap<Integer, ElementParcel> thirdMap = new HashMap<>();
    public static int sharedCount = 0, errorCount = 0, retryCount = 0;
    /**
     * Cleared in onDestroy, and set to true by SpeedBaseLayout when a touch arrives while
     * LauncherUtils.restartPending is set.
     */
    public static boolean layoutActive = false;
    // Set when a theme load starts; while set, other save/load requests are ignored
    public static boolean busy = false;
    // Apps queued for automatic start
    public static final ArrayList<LaunchEntry> shortcuts = new ArrayList<>();
    public LocalBroadcastManager storage;
    public ThemeFiles cache;
    /**
     * Starts as "none", and buildKey always returns a string containing two underscores, so it can
     * never equal this initial value; the first case-1 request after process start therefore
     * always queues a reload.
     */
    public static String currentKey = "none";

    /**
     * The same id is passed to every startForeground call, so repeated calls replace one
     * notification instead of adding more.
     */
    public final int notificationId = 15355321;

    // =========================================================================
    // Runtime state
    // =========================================================================
    // Incremented on task submit, decremented in onTaskFinished(); at 0 the service leaves the foreground.
    public int pendingTasks = 0;
    /**
     * Created in onCreate with one thread, which runs submitted tasks strictly one after another;
     * onDestroy calls shutdownNow, which interrupts the running task and discards the queued ones.
     */
    public ExecutorService executor;
    /**
     * Runs LaunchTask callbacks on the UI thread; case 19 and onDestroy drop every pending
     * callback on it with removeCallbacksAndMessages(null).
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public SharedPreferences widgetPrefs;

    // =========================================================================
    // Brings the home screen forward, or Speed_Activity when another app is the launcher
    // =========================================================================
    public static void launchHome(SaveLoad_Service service) {
        Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        // If the resolved home activity belongs to another package, or its package name is null,
        // Speed_Activity is started and the method returns. If nothing resolves, or this app is
        // the home app, the generic HOME intent at the end is sent instead.
        ResolveInfo info = service.getPackageManager().resolveActivity(homeIntent, 65536);
        if (info != null) {
            String myPackage = info.activityInfo.packageName;
            String actualPackage = service.getPackageName();
            if (myPackage == null || !myPackage.equals(actualPackage)) {
                service.startActivity(new Intent(service.getApplicationContext(), Speed_Activity.class).setFlags(270663680));
                return;
            }
        }
        service.startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").setFlags(270663680));

    }

    public static ThemeFiles getCache(SaveLoad_Service service) {
        // Creates the ThemeFiles instance on the first call and stores it on the service, so later
        // calls return the same object until the service is recreated.
        ThemeFiles files = service.cache;
        if (files == null) {
            files = new ThemeFiles(9);
            service.cache = files;
        }
        return files;
    }

    // =========================================================================
    // onTaskFinished — central cleanup
    // Called by every completing task so that stopForeground fires exactly once
    // =========================================================================
    public static void onTaskFinished(SaveLoad_Service service) {
        // The pre-decrement compares the new value. With two tasks submitted, the counter goes
        // from 2 to 1, keeping the foreground, and then to 0, where stopForeground(true) also
        // removes the notification.
        if (--service.pendingTasks == 0) {
            service.stopForeground(true);
        }
    }

    public static ArrayList<LayoutParcel> pendingItems;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Called first, so the service enters the foreground as soon as it is created;
        // onStartCommand calls it again on every start.
        startForegroundNotification();
        widgetPrefs = getSharedPreferences("widget_pref", 0);
        storage = LocalBroadcastManager.getInstance(this);
        this.executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The timer, the handler callbacks and the executor are all cancelled here, so no further
        // scheduled poll, posted LaunchTask or queued task is started after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        layoutActive = false;
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }

    public Timer timer;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        // Each start cancels the previous timer and schedules a single PlaybackPoller run 170 s
        // later, so the poll fires only after 170 s with no new start command. Starts at 0 s and
        // at 100 s give one poll at 270 s.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new PlaybackPoller(this, 0), 170_000L);

        // The intent is null when the system recreates this sticky service after killing it; then
        // only the notification and the timer are refreshed.
        if (intent != null) {
            // A missing actionBD reads as 0, and 0 or any value outside 1–22 reaches default and
            // does nothing.
            final int actionBD = intent.getIntExtra("actionBD", 0);
            switch (actionBD) {

                case 1: {
                    // Reload the theme only when its key changed; otherwise just ask for a refresh.
                    String key = buildKey();
                    if (!currentKey.equals(key)) {
                        // busy is raised before the task is queued, so every later case guarded by
                        // !busy drops its request without queueing or counting it. This case
                        // itself leaves pendingTasks unchanged.
                        busy = true;
                        executor.execute(new WeatherUpdateTask(this, this, storage, 0));
                    } else {
                        // When the key is unchanged no reload is queued, and only the local
                        // "Update_Theme" broadcast is sent.
                        Intent themeIntent = new Intent("Update_Theme");
                        storage.sendBroadcast(themeIntent);
                    }
                    break;
                }

                case 2: {
                    if (!busy) {
                        // The counter is raised only when a task is actually handed to the
                        // executor, so a dropped request adds nothing that onTaskFinished would
                        // later have to take away.
                        pendingTasks++;
                        // Cases 2 and 15 submit the same task type and differ only in the last
                        // argument, 0 here and 1 there.
                        executor.execute(new WidgetUpdateTask(this,this,storage,intent.getParcelableExtra("SaveLoadModuleElement"),intent.getStringExtra("action"), 0));
                    }
                    break;
                }

                case 3: {
                    // Both extras are read before the busy check; when busy is set they are simply
                    // discarded.
                    ElementSettings container = intent.getParcelableExtra("SaveLoadConteiner");
                    ModuleElement element = intent.getParcelableExtra("SaveLoadModuleElement");
                    if (!busy) {
                        pendingTasks++;
                        executor.execute(new ThemeLoadTask(this, this, storage, container, element));
                    }
                    break;
                }

                case 4: {
                    if (!busy) {
                        pendingTasks++;
                        // FragmentID reads as 0 when the extra is absent.
                        executor.execute(new FragmentTask(this, this, storage, intent.getIntExtra("FragmentID", 0)));
                    }
                    break;
                }

                case 5: {
                    if (!busy) {
                        pendingTasks++;
                        // Cases 5 and 6 both queue ModuleElementTask with the same extra and
                        // differ only in the final value, 1 here and 0 in case 6.
                        executor.execute(new ModuleElementTask(this, this, storage, intent.getParcelableExtra("SaveLoadModuleElement"), 1));
                    }
                    break;
                }

                case 6: {
                    ModuleElement element = intent.getParcelableExtra("SaveLoadModuleElement");
                    if (!busy) {
                        pendingTasks++;
                        executor.execute(new ModuleElementTask (this, this, storage, element, 0));
                    }
                    break;
                }

                case 7: {
                    ElementSettings container = intent.getParcelableExtra("SaveLoadConteiner");
                    if (!busy) {
                        pendingTasks++;
                        // pos reads as -1 when the extra is missing.
                        executor.execute(new WidgetDeleteTask(this, this,
                                storage,
                                container,
                                intent.getIntExtra("pos", -1)));
                    }
                    break;
                }

                case 8: {

                    if (!busy) {
                        pendingTasks++;
                        // ThemeLoadTask is built from a different set of arguments in cases 3, 8,
                        // 9, 12 and 16: an element pair, a container plus action, a layout item
                        // plus action, a directory plus the whole intent, or a favorite plus
                        // action. The argument types pick the constructor overload.
                        executor.execute(new ThemeLoadTask(this, this,
                                storage,
                                (ElementSettings) intent.getParcelableExtra("SaveLoadConteiner"),
                                intent.getStringExtra("action")));
                    }
                    break;
                }

                case 9: {
                    LayoutParcel itemClass = intent.getParcelableExtra("FragmentItemClass");
                    if (!busy) {
                        pendingTasks++;
                        String saveAction = intent.getStringExtra("action");
                        executor.execute(new ThemeLoadTask(this, this, storage, itemClass, saveAction));
                    }
                    break;
                }

                case 10: {
                    if (!busy) {
                        pendingTasks++;
                        // Cases 1, 10 and 14 all queue WeatherUpdateTask, with modes 0, 1 and 2;
                        // unlike case 1, this case and case 14 obey busy and are counted in
                        // pendingTasks.
                        executor.execute(new WeatherUpdateTask(this, this, storage, 1));
                    }
                    break;
                }

                case 11: {
                    if (!busy) {
                        pendingTasks++;
                        // Cases 11 and 13 both queue TaskRunnable; here it receives the whole
                        // intent, while in case 13 it gets only the LayoutParcel extra.
                        executor.execute(new TaskRunnable (this, this, storage, intent));
                    }
                    break;
                }

                case 12: {
                    if (!busy) {
                        pendingTasks++;
                        executor.execute(new ThemeLoadTask(
                                this, this, storage,
                                intent.getStringExtra("directory"),
                                intent));
                    }
                    break;
                }

                case 13: {
                    if (!busy) {
                        pendingTasks++;
                        executor.execute(new TaskRunnable(
                                this, this, storage,
                                (LayoutParcel) intent.getParcelableExtra("FragmentItemClass")));
                    }
                    break;
                }

                case 14: {
                    if (!busy) {
                        pendingTasks++;
                        executor.execute(new WeatherUpdateTask(this, this, storage, 2));
                    }
                    break;
                }

                case 15: {
                    if (!busy) {
                        pendingTasks++;
                        executor.execute(new WidgetUpdateTask(this, this,
                                storage,
                                intent.getParcelableExtra("SaveLoadModuleElement"),
                                intent.getStringExtra("action"), 1));
                    }
                    break;
                }

                case 16: {
                    if (!busy) {
                        pendingTasks++;
                        executor.execute(new ThemeLoadTask(this, this, storage,
                                (ElementParcel) intent.getParcelableExtra("Favorite_element"),
                                intent.getStringExtra("action")));

                    }
                    break;
                }

                case 17: {
                    if (!busy) {
                        pendingTasks++;
                        ElementParcel favorite = intent.getParcelableExtra("Favorite_element");
                        intent.getStringExtra("action");
                        // Cases 17 and 18 differ only in the final value, 0 here and 1 in case 18.
                        executor.execute(new FavoriteDeleteTask(this, this,
                                storage,
                                favorite, 0));
                    }
                    break;
                }

                case 18: {
                    if (!busy) {
                        pendingTasks++;
                        ElementParcel favorite = intent.getParcelableExtra("Favorite_element");
                        intent.getStringExtra("action");
                        executor.execute(new FavoriteDeleteTask(this, this,
                                storage,
                                favorite, 1));
                    }
                    break;
                }

                case 19: {
                    // Check the app signature, then queue the apps to start automatically
                    if (LauncherUtils.restartPending) break;
                    // The flag is set before any work, so this block runs once until the flag is
                    // cleared; meanwhile a repeated case-19 request does nothing, and cases 20 and
                    // 21 stop posting LaunchTask.
                    LauncherUtils.restartPending = true;

                    SharedPreferences prefs = this.widgetPrefs;
                    boolean signatureMatched = false;

                    // get_start_sig counts mismatches, one per request. After the seventh mismatch
                    // the stored value is 7, so the check is skipped and FontLoader.signatureValid
                    // is set to false on every later request.
                    if (prefs.getInt("get_start_sig", 0) < 7) {
                        // Verify app signature against expected value
                        try {
                            android.content.pm.PackageInfo pi = getPackageManager()
                                    .getPackageInfo(getPackageName(),
                                            android.content.pm.PackageManager.GET_SIGNATURES);
                            if (pi.signatures != null && pi.signatures.length > 0) {
                                Signature s = pi.signatures[0];
                                // The first signing certificate is hashed with Java's "SHA" alias
                                // (SHA-1) and Base64-encoded with default flags (0). Those flags
                                // append a line break, which is why trim() runs before the
                                // comparison with Speed_Activity.secretText.
                                MessageDigest md = MessageDigest.getInstance("SHA");
                                md.update(s.toByteArray());
                                String b64 = Base64.encodeToString(md.digest(), 0);
                                if (Speed_Activity.secretText.equals(b64.trim())) {
                                    signatureMatched = true;
                                }
                            } else {
                                // No signature to compare — allow to proceed
                                signatureMatched = true;
                            }
                        } catch (Exception e) {
                            // Allow to proceed if signature check fails
                            signatureMatched = true;
                        }

                        if (!signatureMatched) {
                            prefs.edit().putInt("get_start_sig", prefs.getInt("get_start_sig", 0) + 1).apply();
                        } else {
                            FontLoader.signatureValid = true;
                        }
                    } else {
                        // Signature mismatched too often — disable
                        FontLoader.signatureValid = false;
                    }

                    // The queue is rebuilt only when it is empty; entries left from an earlier run
                    // are kept, and only a new empty head entry is added below.
                    if (shortcuts.isEmpty()) {
                        // Stored as "package:class:shortcut:order" entries separated by commas
                        String autorunApps = prefs.getString("autorun_app_new1", "");
                        if (!autorunApps.isEmpty()) {
                            List<String> appList = Arrays.asList(autorunApps.split(","));
                            ArrayList<String> apps = new ArrayList<>(appList);
                            // Example: "a.x:a.x.Main:null:2,b.y:b.y.Main:null:1" gives two entries
                            // with positions 2 and 1, which AppSortComparator(4) then sorts. Each
                            // entry must split into at least four parts with a numeric fourth one,
                            // or get or parseInt throws out of onStartCommand.
                            for (int i = 0; i < apps.size(); i++) {
                                List<String> partList = Arrays.asList(apps.get(i).split(":"));
                                ArrayList<String> parts = new ArrayList<>(partList);
                                LaunchEntry entry = new LaunchEntry();
                                entry.packageName = parts.get(0);
                                entry.className = parts.get(1);
                                entry.shortcutLabel = parts.get(2);
                                entry.position = Integer.parseInt(parts.get(3));
                                shortcuts.add(entry);
                            }
                            Collections.sort(shortcuts, new AppSortComparator(4));
                        }
                        // The anti-radar entry is inserted at index 0 after sorting, so it comes
                        // before every autorun app. For the two packages named below it gets an
                        // empty class and the label "null"; any other package takes its class and
                        // shortcut from choes_antiradar_class and choes_antiradar_Shortcut.
                        if (prefs.getBoolean("start_antiradar", false)) {
                            String antiRadarPkg = prefs.getString("choes_antiradar", "");
                            if (!antiRadarPkg.equals("com.smartdriver.antiradar")
                                    && !antiRadarPkg.equals("com.mybedy.antiradar")) {
                                LaunchEntry ard = new LaunchEntry();
                                ard.packageName = antiRadarPkg;
                                ard.className = prefs.getString("choes_antiradar_class", null);
                                ard.shortcutLabel = prefs.getString("choes_antiradar_Shortcut", "null");
                                shortcuts.add(0, ard);
                            } else {
                                LaunchEntry ard = new LaunchEntry();
                                ard.packageName = antiRadarPkg;
                                ard.className = "";
                                ard.shortcutLabel = "null";
                                shortcuts.add(0, ard);
                            }
                        }
                        // && binds tighter than ||, so the player entries are added when the
                        // start-player option is on with selection 0, or whenever
                        // MyService.startPlayerPending is set, whatever the options say. Clearing
                        // refreshPending keeps case 21 from adding the pair again.
                        if (prefs.getBoolean("Checked_Start_Player", false) && prefs.getInt("selected_start_player", 0) == 0
                                || MyService.startPlayerPending) {
                            Log.i("Loa55hemeBackupg", "setStart_services_load add_player_list");
                            LauncherUtils.refreshPending = false;
                            addStartPlayerEntries();
                        }
                    }
                    // Empty entry at the head of the queue
                    LaunchEntry first = new LaunchEntry();
                    first.packageName = null;
                    first.className = null;
                    first.shortcutLabel = null;
                    // Each insert goes to index 0, so with every option enabled the final order
                    // is: this empty entry, two start_player entries, the anti-radar entry, then
                    // the sorted autorun apps.
                    shortcuts.add(0, first);
                    // Clearing the handler first drops any LaunchTask posted by cases 20–22 or by
                    // an earlier case 19, so only this one runs, 6000 ms later.
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler.postDelayed(new LaunchTask(this, this, 0), 6000L);
                    break;
                }

                case 20: {
                    if (!LauncherUtils.restartPending) {
                        final int interval2 = 0;
                        // LaunchTask is posted at once, with 0 as its last argument, only while
                        // case 19 is not holding a delayed start.
                        mainHandler.post(new LaunchTask(
                                this,
                                this,interval2));
                    }
                    break;
                }

                case 21: {
                    // Unlike case 19, this path handles player selection 1 and needs
                    // refreshPending to be still set. Clearing it means the pair of player entries
                    // is added at most once until the flag is set again.
                    if (widgetPrefs.getBoolean("Checked_Start_Player", false)
                            && widgetPrefs.getInt("selected_start_player", 0) == 1
                            && LauncherUtils.refreshPending) {
                        LauncherUtils.refreshPending = false;
                        addStartPlayerEntries();
                        if (!LauncherUtils.restartPending) {
                            mainHandler.post(new LaunchTask(this, this, 0 /*interval2*/));
                        }
                    }
                    break;
                }

                case 22: {
                    // Nothing queued yet — queue the selected anti-radar app
                    if (shortcuts.isEmpty() && widgetPrefs.getBoolean("start_antiradar", false)) {
                        String antiRadarPkg = widgetPrefs.getString("choes_antiradar", "");
                        if (antiRadarPkg.equals("com.smartdriver.antiradar") || antiRadarPkg.equals("com.mybedy.antiradar")) {
                            LaunchEntry ard = new LaunchEntry();
                            ard.packageName = antiRadarPkg;
                            ard.className = "";
                            ard.shortcutLabel = "null";
                            shortcuts.add(0, ard);
                        }

                        // LaunchTask is posted even when the chosen package is neither of the two
                        // listed, in which case the queue stays empty.
                        mainHandler.post(new LaunchTask(this, this, 0/*interval2*/));
                    }
                    break;
                }


                default:
                    break;
            }
        }
        // START_STICKY makes the system recreate the service after it is killed and call this
        // method with a null intent, which the null check above handles.
        return START_STICKY;
    }

    // =========================================================================
    // Foreground notification
    // =========================================================================
    public final void startForegroundNotification() {

        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the builder's channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel low = ServiceStarter.createChannel();
            AudioAttributes attrLow = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            ServiceStarter.applyAudioAttributes(low, attrLow);

            // Re-creating a channel that already exists keeps the user's settings for it, so this
            // call can run on every start.
            getSystemService(NotificationManager.class).createNotificationChannel(low);
        }
        NotificationCompat.Builder mdata = new NotificationCompat.Builder(this,"cl_service_app1");
        mdata.setSmallIcon(2131689472);
        mdata.setContentTitle(getString(2131886774));
        mdata.setContentText("Service updates");
        mdata.setPriority(0);

        // No sound: setSound(null) also sets the default stream and the sonification/notification
        // audio attributes.
        mdata.setSound(null);

        try {
            // Any exception from startForeground is swallowed, so the service keeps running even
            // when it could not enter the foreground.
            startForeground(notificationId, mdata.build());
        } catch (Exception x) {
            // ignore
        }
    }

    // =========================================================================
    // Key of the current theme
    // =========================================================================
    public static String buildKey() {
        // Example: package "p", fragment "f" and orientation 1 give "p_f_1"; a change in any of
        // the three makes case 1 queue a reload.
        return MyMethods.themePackage + "_" + MyMethods.themeFragmentName + "_" + MyMethods.screenOrientation;
    }

    public static void addStartPlayerEntries() {
        // Two identical entries are each inserted at index 0, so after the call the queue begins
        // with a pair of "start_player" entries ahead of whatever was there before.
        LaunchEntry player = new LaunchEntry();
        player.packageName = "start_player";
        player.className = "";
        player.shortcutLabel = "null";
        shortcuts.add(0, player);
        LaunchEntry player2 = new LaunchEntry();
        player2.packageName = "start_player";
        player2.className = "";
        player2.shortcutLabel = "null";
        shortcuts.add(0, player2);
    }

}
