/*
 * Runs as a foreground service that turns location fixes into speed, trip counters and session
 * bests, and shares them with widgets and screens through the static fields here and in MyMethods
 * and through local broadcasts. onCreate reads the preferences, goes foreground, queues the
 * statistics load and starts a location source. It then posts the per-second, day/night and
 * day-change tasks on the main handler, registers the receivers and starts a 5 s ClockTask timer.
 * Fixes from LocationTracker or LocationResultCallback all pass through handleLocation on the main
 * thread. Statistics, address lookups and route writes go to one single-thread executor, so they
 * run in the order they were queued. onDestroy depends on that order to save the route and close
 * the day's statistics before the executor shuts down.
 */
package com.talvotro.motorcar;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.service.tasks.ClockTask;
import app.service.tasks.DayNightTask;
import app.service.tasks.LocationResultCallback;
import app.service.tasks.LocationTracker;
import app.service.tasks.LocationUpdateTask;
import app.service.tasks.ServiceReceiver;
import app.service.tasks.SpeedUnits;
import app.stats.StatsWorker;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.talvotro.motorcar.SupportClass.MyMidnightWorker;

import database.TrackDatabase;
import notify.ServiceStarter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * GPS speed and trip service. It takes fixes from the GPS provider (or the fused provider when
 * "new_gps_google" is set), works out speed, trip distance, moving/idle time and the best runs,
 * and publishes them through local broadcasts: "BROADCAST_GPS_Update" for every fix,
 * "BROADCAST_BEST_Update" for a new session best, "ClockSec" every second, "onGpsStatus" for the
 * satellite state, "talvotro_Adress_Update" for the address and "day_night" for the sun state.
 * Started with the int extra "run": 4 address wanted, 5 replay today's route, 7/8 power
 * automation on/off, 9/10 (+"mode") start/stop a light mode, 11 refresh light, 12 radar app
 * changed, 15 day rollover; no extra is a plain start.
 */
public class MyService extends Service {

    /** Action of the "close" button of the notification (ServiceReceiver kind 3). */
    public static final String ACTION_CLOSE = "com.talvotro.motorcar.action.CLOSE_SERVICE";
    /**
     * The same id is used by startForeground and updateNotification, so each refresh replaces the
     * foreground notification instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 15355322;
    /** Actions the two anti-radar apps broadcast their alerts under (ServiceReceiver kinds 1 and 2); the source doesn't name them. */
    public static final String ACTION_SMARTDRIVER_ALERT = "com.smartdriver.antiradar.ALERT";
    public static final String ACTION_MYBEDY_ALERT = "com.mybedy.antiradar.ALERT";

    /** Current speed in the chosen unit, rounded. */
    public static int currentSpeed = 0;
    /** 0 km/h, 1 mph ("MeasureUnit" in Speed_SP). */
    public static int speedUnitIndex = 0;
    /**
     * Last address found; run 4 resends it to a new listener when there is no fix yet to look up
     * from.
     */
    public static Address lastAddress = null;
    /** Last fix; 0.0 for both means none yet. */
    public static double pointALatitude = 0.0d;
    public static double pointALongitude = 0.0d;
    /** Recent speeds (chosen unit) for the speed diagram, oldest first. */
    public static ArrayList<Integer> speedHistory = new ArrayList<>();
    /**
     * Sun elevations (degrees) for the light threshold: at or below the first 0 %, above the
     * last 100 %, one step of 100/13 % per degree between.
     */
    public static int[] speedOffsets = {-6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7};
    /** Light threshold 0..100 % from the sun elevation. */
    public static int defaultThreshold = 100;
    /** A radar alert is active ("active_alert" of the radar app). */
    public static boolean trackingPaused = false;
    /** Someone listens for "talvotro_Adress_Update"; addresses are looked up only then. */
    public static boolean locationRequestEnabled = false;
    /** Fixes are written to the day's Save_Track ("record_route" in widget_pref). */
    public static boolean recordRoute = false;
    /** Makes the autostart queue start the player as well. */
    public static boolean startPlayerPending = false;

    /**
     * Set in onCreate and cleared in onDestroy. Static code such as reverseGeocode reaches the
     * running service through it, and gets null while none runs.
     */
    public static MyService instance;

    public LocalBroadcastManager localBroadcaster;
    public Handler mainHandler;
    /**
     * One thread, so StatsWorker jobs, address lookups, route saves and route loads never overlap
     * and finish in the order they were queued.
     */
    public ExecutorService executor;
    public SharedPreferences widgetPrefs;
    public SharedPreferences weatherPrefs;
    /**
     * Timer thread that runs ClockTask every 5 s; cancelled and set to null in onDestroy.
     */
    public Timer updateTimer;

    /** Route replayed by DayNightTask 0 (run 5). */
    public double[] checkpointLatitudes = new double[0];
    /**
     * Same length as checkpointLatitudes; the pair is replaced as a whole when a route loads.
     */
    public double[] checkpointLongitudes = new double[0];
    /**
     * Replay position, set back to 0 whenever a new route starts playing.
     */
    public int sessionCounter = 0;
    /**
     * True while a replay runs; run 5 uses it to decide between stopping and starting.
     */
    public boolean demoRunning = false;

    /** DayNightTask 0: route replay step. */
    public Runnable gpsStatusListener;
    /** LocationUpdateTask 1: the once-per-second tick. */
    public Runnable startupTask;
    /** DayNightTask 2: day/night and brightness. */
    public DayNightTask periodicRunnable;
    /** DayNightTask 1: day change check. */
    public DayNightTask dayChangeTask;

    /** Speed of the last fix, m/s. */
    public double speedMs = 0.0d;
    /** Failed address lookups in a row. */
    public int unusedCount = 0;
    /** Metres to move and milliseconds to wait before the next address lookup. */
    public int minMoveDistance = 30;
    public int addressIntervalMs = 5000;
    /** Where the last address was found. */
    public double lastLatitude = 0.0d;
    public double lastLongitude = 0.0d;
    /**
     * In elapsedRealtime milliseconds, so changes to the wall clock do not shift the lookup
     * interval.
     */
    public long lastAddressTime = 0L;

    /** ClockTask ticks since the last radar broadcast. */
    public long smartDriverBroadcastCount = 0L;
    /**
     * The same tick count for the second radar app.
     */
    public long mybedyBroadcastCount = 0L;
    /** The wallpaper is tinted red by a radar alert. */
    public boolean refreshPending = false;
    /** Current camera tint, -1 unset. */
    public int lastGpsState = -1;
    /** Last camera colour state of the radar app. */
    public int sessionStartCount = 0;

    /**
     * Platform location source; null while the fused client delivers fixes.
     */
    public LocationTracker locationTracker;
    /**
     * Non-null only while fused updates are requested; the default start command retries nothing
     * while it is set.
     */
    public FusedLocationProviderClient fusedClient;
    public LocationResultCallback fusedCallback;
    /**
     * Previous fix, used for the time step and the distance; null makes the next fix count no
     * distance.
     */
    public Location lastLocation;
    /**
     * Kept from the last fix that had a bearing, so broadcasts keep the last heading when a fix
     * has none.
     */
    public float lastBearing = 0.0f;

    /** Acceleration run: armed while standing, timed from the last standing fix. */
    public boolean runArmed = false;
    /**
     * Fix time (ms) of the last standing fix; every run is timed from it.
     */
    public long runStartTime = 0L;
    /**
     * Metres covered since runStartTime, compared with 402 m.
     */
    public double runDistance = 0.0d;
    /**
     * Each threshold is counted at most once per run; all four are cleared on the next standstill.
     */
    public boolean done60, done100, done150, done402;

    /**
     * Elements are {time ms, latitude, longitude, speed m/s}. The list itself is the lock: the
     * main thread appends and the executor drains it.
     */
    public final ArrayList<double[]> trackPoints = new ArrayList<>();
    /**
     * Day key of the route database. It is used only on the executor thread, so this one instance
     * is never shared between threads.
     */
    public final SimpleDateFormat trackDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Receiver kind 0, listening for the head unit's ignition on/off and start broadcasts.
     */
    public ServiceReceiver accReceiver;
    public ServiceReceiver closeReceiver;
    /** The chosen radar app's alerts (ServiceReceiver 1 or 2), while the radar is on. */
    public ServiceReceiver radarReceiver;
    /**
     * Null while not registered; the register and unregister methods check it, so repeated calls
     * do no harm.
     */
    public BroadcastReceiver powerReceiver;
    /**
     * Non-null exactly while the brightness overlay window is attached.
     */
    public View overlayView;
    /**
     * Brightness mode saved before mode 3 changed it; -1 means nothing to restore.
     */
    public int savedBrightnessMode = -1;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.localBroadcaster = LocalBroadcastManager.getInstance(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Single thread so that queued work keeps its order.
        this.executor = Executors.newSingleThreadExecutor();
        this.widgetPrefs = getSharedPreferences("widget_pref", 0);
        this.weatherPrefs = getSharedPreferences("Weather_Service", 0);
        // Any stored value other than 1 becomes 0, so the index always fits the two-entry unit and
        // factor arrays.
        speedUnitIndex = getSharedPreferences("Speed_SP", 0).getInt("MeasureUnit", 0) == 1 ? 1 : 0;
        recordRoute = this.widgetPrefs.getBoolean("record_route", false);
        MyMethods.lightMode = getSharedPreferences("Light_SP", 0).getInt("selected_mode", 10);
        // Goes foreground before the slower setup below.
        startForegroundNotification();

        // Queued first, so today's statistics are loaded before any later executor job, such as an
        // address lookup, runs.
        this.executor.execute(new StatsWorker(this, 1));
        startLocation();
        updateRadar();

        // Created but not posted here; only a route replay posts this task.
        this.gpsStatusListener = new DayNightTask(this, 0);
        this.startupTask = new LocationUpdateTask(this, 1);
        this.periodicRunnable = new DayNightTask(this, 2);
        this.dayChangeTask = new DayNightTask(this, 1);
        // The tick starts now, the day/night check after 5 s and the day-change check after 100 s.
        this.mainHandler.post(this.startupTask);
        this.mainHandler.postDelayed(this.periodicRunnable, 5000L);
        this.mainHandler.postDelayed(this.dayChangeTask, 100000L);

        this.accReceiver = new ServiceReceiver(this, 0);
        IntentFilter accFilter = new IntentFilter();
        accFilter.addAction("com.fyt.boot.ACCON");
        accFilter.addAction("com.fyt.boot.ACCOFF");
        accFilter.addAction("com.glsx.boot.ACCON");
        accFilter.addAction("com.glsx.boot.ACCOFF");
        accFilter.addAction("com.microntek.startApp");
        accFilter.addAction("com.unisound.intent.action.ACC_ON");
        accFilter.addAction("com.unisound.intent.action.ACC_OFF");
        accFilter.addAction("com.unisound.intent.action.START_UNIDRIVE_FM");
        accFilter.addAction("com.my.BROADCAST_ACC_DELAY_POWER_ON");
        accFilter.addAction("com.my.BROADCAST_ACC_DELAY_POWER_OFF");
        // Exported because other apps send these broadcasts.
        registerSystemReceiver(this.accReceiver, accFilter, true);
        this.closeReceiver = new ServiceReceiver(this, 3);
        // Not exported: only the notification's own broadcast, sent to this package, has to reach
        // it.
        registerSystemReceiver(this.closeReceiver, new IntentFilter(ACTION_CLOSE), false);
        // The power-loss receiver starts only if the setting is on; run 7 and run 8 switch it
        // later.
        if (this.widgetPrefs.getBoolean("wChecked_power", false)) {
            registerPowerReceiver();
        }

        this.updateTimer = new Timer();
        // First run after 5 s, then every 5 s on the timer thread. ClockTask gets the executor and
        // the handler so it can pass work to them.
        this.updateTimer.schedule(new ClockTask(this, this, this.executor, this.mainHandler), 5000L, 5000L);
        scheduleMidnightWorker();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command goes foreground again with a fresh notification.
        startForegroundNotification();
        // A sticky restart brings a null intent; it is handled as a plain start (run 0).
        int run = intent != null ? intent.getIntExtra("run", 0) : 0;
        switch (run) {
            case 4:
                // An address widget has registered: look up now.
                locationRequestEnabled = true;
                // The immediate lookup below counts as the last one, so handleLocation waits the
                // full interval before the next.
                this.lastAddressTime = SystemClock.elapsedRealtime();
                // Both coordinates at 0.0 means no fix has arrived yet.
                if (pointALatitude != 0.0d && pointALongitude != 0.0d) {
                    this.executor.execute(new LocationUpdateTask(this, 0));
                } else if (lastAddress != null) {
                    Intent addressIntent = new Intent("talvotro_Adress_Update");
                    addressIntent.putExtra("Address", lastAddress);
                    this.localBroadcaster.sendBroadcast(addressIntent);
                }
                break;
            case 5:
                if (this.demoRunning) {
                    this.demoRunning = false;
                    // Stopping only removes the pending step; the loaded route stays in the
                    // fields.
                    this.mainHandler.removeCallbacks(this.gpsStatusListener);
                } else {
                    // The route database is read off the main thread.
                    this.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadReplayTrack();
                        }
                    });
                }
                break;
            case 7:
                registerPowerReceiver();
                break;
            case 8:
                unregisterPowerReceiver();
                break;
            case 9:
                // Without a "mode" extra the current light mode is started.
                startLightMode(intent.getIntExtra("mode", MyMethods.lightMode));
                break;
            case 10:
                // Without a "mode" extra this is -1, which only removes the overlay.
                stopLightMode(intent.getIntExtra("mode", -1));
                break;
            case 11:
                // Removing first makes the immediate run replace the pending delayed one instead
                // of starting a second loop.
                this.mainHandler.removeCallbacks(this.periodicRunnable);
                this.mainHandler.post(this.periodicRunnable);
                break;
            case 12:
                updateRadar();
                break;
            case 15:
                // Midnight: close yesterday's row, load the new day, plan the next midnight.
                this.executor.execute(new StatsWorker(this, 2));
                this.executor.execute(new StatsWorker(this, 1));
                scheduleMidnightWorker();
                break;
            default:
                // A plain (re)start retries the location source, e.g. after the permission was
                // granted.
                if (this.fusedClient == null && (this.locationTracker == null || !this.locationTracker.locationActive)) {
                    stopLocation();
                    startLocation();
                }
                break;
        }
        // The system recreates the service after killing it and calls this again with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance that already set itself is not cleared.
        if (instance == this) {
            instance = null;
        }
        // No handler task may run against the destroyed service.
        this.mainHandler.removeCallbacks(this.startupTask);
        this.mainHandler.removeCallbacks(this.periodicRunnable);
        this.mainHandler.removeCallbacks(this.dayChangeTask);
        this.mainHandler.removeCallbacks(this.gpsStatusListener);
        this.demoRunning = false;
        if (this.updateTimer != null) {
            this.updateTimer.cancel();
            this.updateTimer = null;
        }
        stopLocation();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered.
            unregisterReceiver(this.accReceiver);
            unregisterReceiver(this.closeReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        unregisterPowerReceiver();
        unregisterRadarReceiver();
        removeOverlay();
        // These are queued after any pending work. shutdown still lets queued jobs finish but
        // takes no new ones.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                saveTrackPoints();
            }
        });
        this.executor.execute(new StatsWorker(this, 2));
        this.executor.shutdown();
        // Zeroed so that anything reading the static speed sees 0 once the service is gone.
        currentSpeed = 0;
        this.speedMs = 0.0d;
        stopForeground(true);
    }

    // ------------------------------------------------------------------ location

    public final void startLocation() {
        // The fused provider is used only with the preference set and Play services reporting
        // success (result 0); otherwise the platform tracker is used.
        if (this.widgetPrefs.getBoolean("new_gps_google", false)
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0) {
            this.fusedClient = LocationServices.getFusedLocationProviderClient(this);
            this.fusedCallback = new LocationResultCallback(this);
            // High accuracy with a 1000 ms interval, about one fix per second.
            LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000L).build();
            try {
                // Callbacks are delivered on the main looper, so handleLocation runs on the same
                // thread as the handler tasks.
                this.fusedClient.requestLocationUpdates(request, this.fusedCallback, Looper.getMainLooper());
                return;
            } catch (SecurityException e) {
                this.fusedClient = null;
                this.fusedCallback = null;
            }
        }
        this.locationTracker = new LocationTracker(this);
    }

    public final void stopLocation() {
        if (this.fusedClient != null) {
            this.fusedClient.removeLocationUpdates(this.fusedCallback);
            this.fusedClient = null;
            this.fusedCallback = null;
        }
        LocationTracker tracker = this.locationTracker;
        // The tracker's manager may be null; then nothing is registered to remove.
        if (tracker != null && tracker.locationManager != null) {
            tracker.locationManager.removeUpdates(tracker.locationListener);
            // The satellite listener is removed the way it was added: the GNSS callback if set,
            // else the old GPS status listener below API 24.
            if (tracker.satelliteCallback != null) {
                tracker.locationManager.unregisterGnssStatusCallback(tracker.satelliteCallback);
            } else if (Build.VERSION.SDK_INT < 24) {
                tracker.locationManager.removeGpsStatusListener(tracker.gpsStatusListener);
            }
        }
        // With no tracker left, a plain start command treats the source as missing and starts it
        // again.
        this.locationTracker = null;
    }

    /** One fix: speed, distance, bests, route point, address, then "BROADCAST_GPS_Update". */
    public final void handleLocation(Location location) {
        long time = location.getTime();
        // Without a reported speed this stays 0 for the first fix and is derived from the step for
        // later ones.
        double speed = location.hasSpeed() ? location.getSpeed() : 0.0d;
        float distance = 0.0f;
        Location previous = this.lastLocation;
        if (previous != null) {
            long dt = time - previous.getTime();
            // A fix with the same or an earlier time than the previous one is dropped; this also
            // keeps dt from being 0 in the division.
            if (dt <= 0) {
                return;
            }
            distance = location.distanceTo(previous);
            if (!location.hasSpeed()) {
                // Example: 15 m in 1000 ms gives 15 m/s, which is 54 km/h.
                speed = distance * 1000.0d / dt;
            }
        }
        // The first fix, or the first after a reset, adds no distance because there is nothing to
        // measure from.
        this.lastLocation = location;
        if (location.hasBearing()) {
            this.lastBearing = location.getBearing();
        }
        this.speedMs = speed;
        // Standing still the position drifts; only distance covered while moving counts.
        if (speed > 0.5d) {
            MyMethods.tripDistance += distance;
            MyMethods.pendingMileage += distance;
            MyMethods.odometer += distance;
        }
        pointALatitude = location.getLatitude();
        pointALongitude = location.getLongitude();
        // speedFactors turns m/s into the chosen unit before rounding.
        currentSpeed = (int) Math.round(speed * SpeedUnits.speedFactors[speedUnitIndex]);
        speedHistory.add(currentSpeed);
        // At most 100 entries; the oldest one is dropped.
        if (speedHistory.size() > 100) {
            speedHistory.remove(0);
        }
        // The best check runs on every fix, including standing ones, which re-arm the run.
        if (updateBest(speed, time, distance)) {
            this.localBroadcaster.sendBroadcast(new Intent("BROADCAST_BEST_Update"));
        }
        // Uses the same 0.5 m/s gate as the distance counters, so stops leave no cluster of
        // points.
        if (recordRoute && speed > 0.5d) {
            synchronized (this.trackPoints) {
                this.trackPoints.add(new double[]{time, pointALatitude, pointALongitude, speed});
            }
        }
        // Altitude is sent only here; the reset path sends 0.
        sendGpsUpdate(location.getAltitude());

        // A lookup needs two things: at least addressIntervalMs since the last one, and at least
        // minMoveDistance metres from where the last address was found.
        if (locationRequestEnabled && SystemClock.elapsedRealtime() - this.lastAddressTime >= this.addressIntervalMs) {
            float[] moved = new float[1];
            Location.distanceBetween(this.lastLatitude, this.lastLongitude, pointALatitude, pointALongitude, moved);
            if (moved[0] >= this.minMoveDistance) {
                // The time is updated only when a lookup is actually queued.
                this.lastAddressTime = SystemClock.elapsedRealtime();
                this.executor.execute(new LocationUpdateTask(this, 0));
            }
        }
    }

    public final void sendGpsUpdate(double altitude) {
        Intent intent = new Intent("BROADCAST_GPS_Update");
        intent.putExtra("Speed", currentSpeed);
        // "Speed" is the rounded value in the chosen unit; "SpeedMS" is the raw m/s.
        intent.putExtra("SpeedMS", this.speedMs);
        intent.putExtra("Lat", pointALatitude);
        intent.putExtra("Lon", pointALongitude);
        intent.putExtra("corner_this", this.lastBearing);
        intent.putExtra("altitude", altitude);
        this.localBroadcaster.sendBroadcast(intent);
    }

    /**
     * Session bests: maximum speed, 0-60/0-100/0-150 km/h and 402 m from a standing start. A run
     * starts at the last fix below 0.5 m/s and is given up after 90 s. Returns true when a best
     * improved.
     */
    public final boolean updateBest(double speed, long time, float distance) {
        boolean improved = false;
        // Maximum speed is checked before the standstill test, so it is updated on any fix.
        if (speed > MyMethods.sessionMaxSpeed) {
            MyMethods.sessionMaxSpeed = speed;
            improved = true;
        }
        // Every standing fix re-arms the run and restarts its clock and distance, so a run is
        // timed from the last fix below 0.5 m/s.
        if (speed <= 0.5d) {
            this.runArmed = true;
            this.runStartTime = time;
            this.runDistance = 0.0d;
            this.done60 = false;
            this.done100 = false;
            this.done150 = false;
            this.done402 = false;
            return improved;
        }
        if (!this.runArmed) {
            return improved;
        }
        // Milliseconds become seconds rounded to 0.1: 7349 ms gives round(73.49) = 73, which is
        // 7.3 s.
        double elapsed = Math.round((time - this.runStartTime) / 100.0d) / 10.0d;
        // After 90 s the run is dropped until the next standstill.
        if (elapsed > 90.0d) {
            this.runArmed = false;
            return improved;
        }
        // Distance counts only while the run is still inside its 90 s window.
        this.runDistance += distance;
        // Thresholds are compared in km/h (m/s × 3.6) whatever unit is displayed.
        if (!this.done60 && speed * 3.6d >= SpeedUnits.limitSet60[0]) {
            this.done60 = true;
            // Elapsed is at most 90 here, below the 100/200/300 defaults, so the first completed
            // run always sets these bests.
            if (elapsed < MyMethods.sessionAccel60) {
                MyMethods.sessionAccel60 = elapsed;
                improved = true;
            }
        }
        if (!this.done100 && speed * 3.6d >= SpeedUnits.limitSet100[0]) {
            this.done100 = true;
            if (elapsed < MyMethods.sessionAccel100) {
                MyMethods.sessionAccel100 = elapsed;
                improved = true;
            }
        }
        if (!this.done150 && speed * 3.6d >= SpeedUnits.limitSet150[0]) {
            this.done150 = true;
            if (elapsed < MyMethods.sessionAccel150) {
                MyMethods.sessionAccel150 = elapsed;
                improved = true;
            }
        }
        if (!this.done402 && this.runDistance >= 402.0d) {
            this.done402 = true;
            if (elapsed < MyMethods.sessionMeter402Time) {
                MyMethods.sessionMeter402Time = elapsed;
                // Speed at the 402 m mark, rounded to 0.1 m/s: 31.46 gives 31.5.
                MyMethods.sessionMeter402Speed = Math.round(speed * 10.0d) / 10.0d;
                improved = true;
            }
        }
        // The run ends once both the 150 threshold and 402 m are reached; the next standstill
        // starts a new one.
        if (this.done150 && this.done402) {
            this.runArmed = false;
        }
        return improved;
    }

    /** Satellites became too few: the speed is no longer trusted. */
    public final void resetSpeedAndBroadcast() {
        // With no previous fix the next fix adds no distance from a stale position, and a run in
        // progress is dropped.
        this.speedMs = 0.0d;
        currentSpeed = 0;
        this.lastLocation = null;
        this.runArmed = false;
        sendGpsUpdate(0.0d);
    }

    /** {total, average signal, usable} from the satellite listeners or the fused accuracy grade. */
    public final void broadcastGpsStatus(int[] stats) {
        // Extras: "total" satellites, "snr" average signal and "used" satellites, taken from
        // stats[0..2].
        Intent intent = new Intent("onGpsStatus");
        intent.putExtra("total", stats[0]);
        intent.putExtra("snr", stats[1]);
        intent.putExtra("used", stats[2]);
        this.localBroadcaster.sendBroadcast(intent);
    }

    /** Second try for an address when the first Geocoder call failed or found nothing. */
    public static ArrayList<Address> reverseGeocode(double latitude, double longitude) {
        // Always a list, which is empty when no service runs, no geocoder exists or the lookup
        // fails.
        ArrayList<Address> result = new ArrayList<>();
        MyService service = instance;
        if (service == null || !Geocoder.isPresent()) {
            return result;
        }
        try {
            // getFromLocation blocks until it returns, asking for up to 5 results.
            List<Address> found = new Geocoder(service, Locale.getDefault()).getFromLocation(latitude, longitude, 5);
            if (found != null) {
                result.addAll(found);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    // ------------------------------------------------------------------ route

    /** Writes the buffered fixes into their day's Save_Track (executor thread). */
    public final void saveTrackPoints() {
        ArrayList<double[]> points;
        // The buffer is copied and cleared under the lock, so new fixes can be appended while the
        // writes below run.
        synchronized (this.trackPoints) {
            if (this.trackPoints.isEmpty()) {
                return;
            }
            points = new ArrayList<>(this.trackPoints);
            this.trackPoints.clear();
        }
        for (int i = 0; i < points.size(); i++) {
            double[] point = points.get(i);
            long time = (long) point[0];
            ContentValues values = new ContentValues();
            values.put("DATE", time);
            values.put("Lat", point[1]);
            values.put("Lon", point[2]);
            values.put("speed", point[3]);
            // TrackDatabase keeps one day open; a screen opening another day closes it under us.
            try {
                // Each point goes to the database of its own day, so points on either side of
                // midnight end up in their own days.
                SQLiteDatabase db = TrackDatabase.getInstance(this, this.trackDateFormat.format(new Date(time))).getWritableDatabase();
                db.insert("Save_Track", null, values);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // Points not yet written, from i on, go back to the front of the buffer ahead of
                // newer ones, so the next save retries them in order.
                synchronized (this.trackPoints) {
                    this.trackPoints.addAll(0, points.subList(i, points.size()));
                }
                return;
            }
        }
    }

    /** Loads today's recorded route and replays it through DayNightTask 0 (executor thread). */
    public final void loadReplayTrack() {
        Cursor cursor;
        try {
            SQLiteDatabase db = TrackDatabase.getInstance(this, this.trackDateFormat.format(new Date())).getReadableDatabase();
            // Ordered by _id, that is, in the order the points were written.
            cursor = db.query("Save_Track", null, null, null, null, null, "_id");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        final double[] latitudes = new double[cursor.getCount()];
        final double[] longitudes = new double[cursor.getCount()];
        try {
            int i = 0;
            while (cursor.moveToNext()) {
                latitudes[i] = cursor.getDouble(cursor.getColumnIndex("Lat"));
                longitudes[i] = cursor.getDouble(cursor.getColumnIndex("Lon"));
                i++;
            }
        } finally {
            cursor.close();
        }
        // An empty day starts no replay.
        if (latitudes.length == 0) {
            return;
        }
        // The fields are set on the main thread, where the replay task reads them.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                checkpointLatitudes = latitudes;
                checkpointLongitudes = longitudes;
                sessionCounter = 0;
                demoRunning = true;
                // Removing first keeps two replay loops from running at once.
                mainHandler.removeCallbacks(gpsStatusListener);
                mainHandler.post(gpsStatusListener);
            }
        });
    }

    // ------------------------------------------------------------------ light

    public final void startLightMode(int mode) {
        if (mode == 3) {
            // From API 23 writing system settings needs permission; the mode is saved only when it
            // can be written back.
            if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this)) {
                this.savedBrightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
            }
            setSystemBrightness();
        } else if (mode == 4) {
            showOverlay();
        }
    }

    /** Mode -1 (no extra) only takes the overlay away, e.g. while the Play Store is open. */
    public final void stopLightMode(int mode) {
        if (mode == 3) {
            // Restores only a mode that was saved, and only with write permission.
            if (this.savedBrightnessMode != -1 && (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this))) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, this.savedBrightnessMode);
            }
            // Cleared, so a second stop does not restore again.
            this.savedBrightnessMode = -1;
        } else {
            // Any mode other than 3, including -1, removes the overlay.
            removeOverlay();
        }
    }

    /**
     * Applies MyMethods.brightness for the light mode: 3 the system brightness, 4 an overlay
     * window; 5 is taken by the app's own windows when they are created.
     */
    public final void applyBrightnessMode() {
        switch (MyMethods.lightMode) {
            case 3:
                setSystemBrightness();
                return;
            case 4:
                showOverlay();
                return;
            default:
                return;
        }
    }

    public final void setSystemBrightness() {
        // Without write permission nothing changes.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) {
            return;
        }
        // Manual mode is set first so automatic brightness does not override the value. Example:
        // brightness 0.5 gives (int) 127.5, which is 127.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (MyMethods.brightness * 255.0f));
    }

    /** An empty untouchable overlay window whose screenBrightness sets the screen brightness. */
    public final void showOverlay() {
        // No overlay without draw-over-apps permission on API 23+.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            return;
        }
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // An existing overlay only gets the new brightness, so at most one window is ever added.
        if (this.overlayView != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.overlayView.getLayoutParams();
            params.screenBrightness = MyMethods.brightness;
            windowManager.updateViewLayout(this.overlayView, params);
            return;
        }
        // API 26+ requires TYPE_APPLICATION_OVERLAY for overlay windows; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // 1×1 pixel, not focusable and not touchable, so input passes through to the apps below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.screenBrightness = MyMethods.brightness;
        this.overlayView = new View(this);
        windowManager.addView(this.overlayView, params);
    }

    public final void removeOverlay() {
        if (this.overlayView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(this.overlayView);
            // Cleared, so a later showOverlay adds a new window.
            this.overlayView = null;
        }
    }

    /** Animates the wallpaper tint from one colour to another through "Color_Update". */
    public static void animateColor(MyService service, int from, int to) {
        final LocalBroadcastManager broadcaster = service.localBroadcaster;
        // ofArgb interpolates each channel, over 1 s. ValueAnimator needs a Looper thread, so this
        // must be called from one such as the main thread.
        ValueAnimator animator = ValueAnimator.ofArgb(from, to);
        animator.setDuration(1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // One broadcast per animation frame, each carrying the colour in between.
                Intent intent = new Intent("Color_Update");
                intent.putExtra("action", "color_filter");
                intent.putExtra("tip", "color_wallpaper");
                intent.putExtra("color", (int) animation.getAnimatedValue());
                broadcaster.sendBroadcast(intent);
            }
        });
        animator.start();
    }

    // ------------------------------------------------------------------ receivers

    /** The radar alerts are shown only when a supported radar app is chosen. */
    public final void updateRadar() {
        // The empty default turns the radar off.
        String radar = this.widgetPrefs.getString("choes_antiradar", "");
        boolean smartDriver = "com.smartdriver.antiradar".equals(radar);
        MyMethods.radarEnabled = smartDriver || "com.mybedy.antiradar".equals(radar);
        // The old receiver is always removed first, so switching apps leaves only one registered.
        unregisterRadarReceiver();
        if (MyMethods.radarEnabled) {
            this.radarReceiver = new ServiceReceiver(this, smartDriver ? 1 : 2);
            // Exported, because the alerts come from other apps.
            registerSystemReceiver(this.radarReceiver, new IntentFilter(smartDriver ? ACTION_SMARTDRIVER_ALERT : ACTION_MYBEDY_ALERT), true);
        }
    }

    public final void unregisterRadarReceiver() {
        if (this.radarReceiver != null) {
            unregisterReceiver(this.radarReceiver);
            this.radarReceiver = null;
        }
    }

    /** Power lost closes the app (StartServicePower), while "wChecked_power" is on. */
    public final void registerPowerReceiver() {
        // Already registered: nothing to do.
        if (this.powerReceiver != null) {
            return;
        }
        this.powerReceiver = new StartServicePower();
        registerSystemReceiver(this.powerReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED), true);
    }

    public final void unregisterPowerReceiver() {
        if (this.powerReceiver != null) {
            unregisterReceiver(this.powerReceiver);
            this.powerReceiver = null;
        }
    }

    public final void registerSystemReceiver(BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        // From API 33 the flag form is used, stating whether broadcasts from other apps are
        // received.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /** Plans the day rollover (run 15) for the next midnight. */
    public final void scheduleMidnightWorker() {
        Calendar midnight = Calendar.getInstance();
        // Tomorrow at 00:00:05. At 23:59:58 the delay is about 7 s.
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 5);
        long delay = midnight.getTimeInMillis() - System.currentTimeMillis();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MyMidnightWorker.class)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build();
        try {
            // REPLACE keeps one pending request even though both onCreate and each rollover
            // schedule one.
            WorkManager.getInstance(this).enqueueUniqueWork("MyMidnightWorker", ExistingWorkPolicy.REPLACE, request);
        } catch (IllegalStateException e) {
            // WorkManager is not initialised (no startup provider); DayNightTask 1 still
            // notices the day change.
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ notification

    public final Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26+ the channel must exist before the notification is posted; creating an
            // existing channel again changes nothing.
            getSystemService(NotificationManager.class).createNotificationChannel(ServiceStarter.createChannel());
        }
        // FLAG_IMMUTABLE exists from API 23, and later versions require a mutability flag.
        int immutable = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent openIntent = PendingIntent.getActivity(this, 0, new Intent(this, Speed_Activity.class), immutable);
        // setPackage makes the broadcast explicit to this app, so the not-exported close receiver
        // gets it.
        PendingIntent closeIntent = PendingIntent.getBroadcast(this, 1, new Intent(ACTION_CLOSE).setPackage(getPackageName()), immutable);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ServiceStarter.CHANNEL_ID);
        builder.setSmallIcon(2131689472);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(notificationText());
        builder.setContentIntent(openIntent);
        builder.addAction(0, getString(R.string.close), closeIntent);
        builder.setOngoing(true);
        // The 5 s updates then change the text without alerting again.
        builder.setOnlyAlertOnce(true);
        builder.setSound(null);
        return builder.build();
    }

    /** Speed, moving time and trip as chosen in Setting_Notif. */
    public final String notificationText() {
        SharedPreferences prefs = getSharedPreferences("Setting_Notif", 0);
        StringBuilder text = new StringBuilder();
        if (prefs.getBoolean("notif_speed", false)) {
            text.append(currentSpeed).append(' ').append(MyMethods.unitLabels[speedUnitIndex]).append("  ");
        }
        if (prefs.getBoolean("notif_time", false)) {
            int seconds = MyMethods.movingSeconds;
            // H:MM:SS, so 3725 s shows as 1:02:05.
            text.append(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)).append("  ");
        }
        if (prefs.getBoolean("notif_trip", false)) {
            // Trip metres times distanceFactors for the chosen unit, one decimal.
            text.append(String.format(Locale.US, "%.1f", MyMethods.tripDistance * SpeedUnits.distanceFactors[speedUnitIndex]))
                    .append(speedUnitIndex == 0 ? " km" : " mi");
        }
        // trim removes the trailing separator; with nothing chosen the text is empty.
        return text.toString().trim();
    }

    public final void startForegroundNotification() {
        try {
            // A failure to go foreground is logged instead of ending the service.
            startForeground(NOTIFICATION_ID, buildNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Called by ClockTask every 5 s. */
    public final void updateNotification() {
        // Only the running instance posts, so a late timer tick cannot bring back a destroyed
        // service's notification.
        if (instance != this) {
            return;
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
    }
}
