/*
 * Robolectric tests for the boot, power, Bluetooth and unlock receivers, the charging job, the
 * auto-switching service, the midnight worker, the autostart queue, several small activities and
 * the Glide setup. Each test calls a receiver, service, worker or activity directly. It then
 * checks what the shadow application recorded (started activities, started and stopped services),
 * the preferences, the local broadcasts or static fields, advancing the main looper's virtual
 * clock to reach delayed steps. All tests share static state in one class loader: setUp resets the
 * launch flags and the autostart list, and tests that change other statics restore them
 * themselves.
 */
package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.talvotro.motorcar.SupportClass.InvisibleActivity;
import com.talvotro.motorcar.SupportClass.MyMidnightWorker;
import com.talvotro.motorcar.SupportClass.UserPresentBroadcastReceiver;

import app.service.tasks.LauncherUtils;
import app.widget3.ElementSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Receivers, background services, the midnight worker, autostart and the small activities. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    Application app;
    SharedPreferences prefs;
    ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // widget_pref holds the switches the receivers read, such as wChecked_start and
        // wChecked_power; the tests write them with commit so they are stored before the call.
        prefs = app.getSharedPreferences("widget_pref", 0);
        shadowApp = shadowOf(app);
        // a fresh process: dashboard not in front, no launch cooldown, no queued autostart
        Speed_Activity.isResumed = false;
        LauncherUtils.lastLaunchMillis = 0;
        LauncherUtils.restartPending = false;
        SaveLoad_Service.shortcuts.clear();
    }

    /**
     * Consumes the next recorded activity start; FLAG_ACTIVITY_NEW_TASK is required because
     * receivers, services and jobs start activities from a non-activity context.
     */
    private void assertStartsDashboard() {
        Intent started = shadowApp.getNextStartedActivity();
        assertNotNull("an activity is started", started);
        assertEquals(Speed_Activity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Listens for the local "closeSpeedActivity" broadcast. */
    private List<Intent> closeBroadcasts() {
        final List<Intent> got = new ArrayList<>();
        // LocalBroadcastManager delivers broadcasts through the main looper, so tests idle the
        // looper before counting what this list received.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("closeSpeedActivity"));
        return got;
    }

    // ------------------------------------------------------------------ boot, charging job

    @Test
    public void bootOpensDashboardAfterDelayAndSchedulesChargingJob() {
        // Both the start-on-boot and the power switch are on; the test shows that they give the
        // delayed dashboard and the charging job respectively.
        prefs.edit().putBoolean("wChecked_start", true).putBoolean("wChecked_power", true).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = js.getAllPendingJobs();
        // Exactly one pending job, with id 1, needing charging and bound to JobSchedulerService.
        assertEquals(1, jobs.size());
        assertEquals(1, jobs.get(0).getId());
        assertTrue(jobs.get(0).isRequireCharging());
        assertEquals(JobSchedulerService.class.getName(), jobs.get(0).getService().getClassName());

        // the dashboard comes 20 s after boot
        assertNull(shadowApp.getNextStartedActivity());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertStartsDashboard();
    }

    @Test
    public void bootWithoutSettingsDoesNothing() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Thirty seconds is past the twenty-second delay, so a delayed start would have been
        // recorded by now.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(shadowApp.getNextStartedActivity());
        assertTrue(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
    }

    @Test
    public void chargingJobOpensDashboardOnlyWhilePowerStartIsOn() {
        // Only create runs; onStartJob is called directly with null parameters, which the job
        // accepts.
        JobSchedulerService job = Robolectric.buildService(JobSchedulerService.class).create().get();
        // False tells the scheduler the job has no work left running; with the power switch off it
        // also starts nothing.
        assertFalse(job.onStartJob(null));
        assertNull(shadowApp.getNextStartedActivity());

        prefs.edit().putBoolean("wChecked_power", true).commit();
        assertFalse(job.onStartJob(null));
        assertStartsDashboard();
    }

    // ------------------------------------------------------------------ StartServicePower

    @Test
    public void powerConnectStartsAndDisconnectStopsWhenSet() {
        // Registered before any broadcast, so the single close counted below comes from the
        // disconnect.
        List<Intent> closes = closeBroadcasts();
        new StartServicePower().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull("power start is off by default", shadowApp.getNextStartedActivity());

        prefs.edit().putBoolean("wChecked_power", true).commit();
        new StartServicePower().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertStartsDashboard();

        // Disconnecting both sends the close broadcast and stops MyService; the looper is idled so
        // the local broadcast reaches the list.
        new StartServicePower().onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, closes.size());
        assertEquals(MyService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void bluetoothStartsOnlyForTheChosenDevice() {
        // Only this address is in the chosen set.
        prefs.edit().putBoolean("wChecked_bluetooth", true)
                .putStringSet("BluetoothDevice", new HashSet<>(Collections.singleton("00:11:22:33:44:55"))).commit();
        Intent other = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB"));
        // A device whose address is not in the set starts nothing.
        new StartServicePower().onReceive(app, other);
        assertNull(shadowApp.getNextStartedActivity());

        Intent chosen = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
        new StartServicePower().onReceive(app, chosen);
        assertStartsDashboard();

        // Registered after the connect, so the count covers only the disconnect.
        List<Intent> closes = closeBroadcasts();
        new StartServicePower().onReceive(app, new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, closes.size());
        assertNotNull(shadowApp.getNextStoppedService());
    }

    @Test
    public void startAndStopActionsActWithoutSettings() {
        List<Intent> closes = closeBroadcasts();
        // Every wChecked switch is at its default here, yet both explicit actions still act.
        new StartServicePower().onReceive(app, new Intent("com.talvotro.motorcar.action.START"));
        assertStartsDashboard();
        new StartServicePower().onReceive(app, new Intent("com.talvotro.motorcar.action.STOP"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, closes.size());
        assertEquals(MyService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ unlock

    @Test
    public void unlockBringsUpTheHomeScreenOncePerCooldown() {
        // lastLaunchMillis is 0 from setUp, so the first unlock is outside any cooldown.
        new UserPresentBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        Intent started = shadowApp.getNextStartedActivity();
        assertNotNull(started);
        // the app is the HOME activity of its own manifest, so the HOME intent is fired
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));

        // The second unlock follows at once, within the cooldown, so nothing starts.
        new UserPresentBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull("within 3 minutes of the last launch", shadowApp.getNextStartedActivity());
    }

    // ------------------------------------------------------------------ auto switching

    @Test
    public void autoSwitchingAppliesSetAAndAnnouncesTheWidget() {
        // The live settings sit in firstMap under 42 with bottomConstraint 1; set A holds an entry
        // for the same cell row with 7.
        ElementSettings current = new ElementSettings();
        current.cellRow = 42;
        current.bottomConstraint = 1;
        SaveLoad_Service.firstMap.put(42, current);
        ElementSettings a = new ElementSettings();
        a.cellRow = 42;
        a.bottomConstraint = 7;
        auto_switching_service.switchWidgetsA.clear();
        auto_switching_service.switchWidgetsA.add(a);
        final List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("Widget_multiwidget"));

        // auto_switching 2 makes the service apply switchWidgetsA, as the expected values below
        // show.
        Intent start = new Intent(app, auto_switching_service.class).putExtra("auto_switching", 2);
        Robolectric.buildService(auto_switching_service.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // The object already in firstMap is changed in place from 1 to 7, rather than being
        // replaced by the set A entry.
        assertEquals(7, current.bottomConstraint);
        assertEquals(1, got.size());
        assertEquals("replace_widget", got.get(0).getStringExtra("action"));
        // The broadcast names the changed widget by its id, 42, so that widget alone is replaced.
        assertEquals(42, got.get(0).getIntExtra("UID_TD", -1));
        // Static maps outlive the test, so the entries added here are removed.
        SaveLoad_Service.firstMap.remove(42);
        auto_switching_service.switchWidgetsA.clear();
    }

    // ------------------------------------------------------------------ midnight worker

    @Test
    public void midnightWorkerAsksMyServiceForTheDayRollover() throws Exception {
        // the parameters WorkManager hands a worker it runs; the work runs on the calling thread
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null,
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // at midnight the app is in the background, where Android 8 refuses a plain service start
        Context background = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        };
        // With no custom factory given, the default factory creates the worker by its class name
        // through reflection.
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(background, MyMidnightWorker.class.getName(), params);
        assertTrue(worker instanceof MyMidnightWorker);
        // The future is already complete because the executor in the parameters runs the work
        // inline.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        // The wrapper's startService throws, so a success together with this recorded start shows
        // the worker started MyService without calling startService on its own context.
        Intent service = shadowApp.getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        // run 15 is the request the worker sends to MyService for the day rollover.
        assertEquals(15, service.getIntExtra("run", 0));
    }

    // ------------------------------------------------------------------ autostart of chosen apps

    @Test
    public void autostartLaunchesTheQueuedAppsInOrder() {
        // Each comma-separated entry holds package, class, "null" and an order number; nav has 1
        // and music has 3.
        prefs.edit().putString("autorun_app_new1",
                "com.example.music:com.example.music.Main:null:3,com.example.nav:com.example.nav.Main:null:1").commit();
        Intent start = new Intent(app, SaveLoad_Service.class).putExtra("actionBD", 19);
        Robolectric.buildService(SaveLoad_Service.class, start).create().startCommand(0, 1);
        // a blank head entry first, then the apps sorted by their order number, 6 s apart
        assertEquals(3, SaveLoad_Service.shortcuts.size());
        assertNull(SaveLoad_Service.shortcuts.get(0).packageName);
        assertEquals("com.example.nav", SaveLoad_Service.shortcuts.get(1).packageName);

        // The first six seconds use up the blank head, so no activity starts.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowApp.getNextStartedActivity());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("com.example.nav.Main", shadowApp.getNextStartedActivity().getComponent().getClassName());
        // Music is the last entry, so the list is empty after it starts.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("com.example.music.Main", shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(SaveLoad_Service.shortcuts.isEmpty());
        // Eight more seconds let the queue finish, which clears restartPending.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertFalse("done: restartPending cleared", LauncherUtils.restartPending);
    }

    // ------------------------------------------------------------------ volume panel

    @Test
    public void volumePanelSetsMusicVolumeAndClosesAfterIdle() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // setup creates the panel, which reads the music volume of 5 set just above.
        Window_volume_control panel = Robolectric.buildActivity(Window_volume_control.class).setup().get();
        SeekBar bar = panel.findViewById(R.id.vertical_volume);
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(5, bar.getProgress());

        // The Up button raises the music stream by one step, from 5 to 6, and the bar follows it.
        panel.getWindow().getDecorView().findViewWithTag("Up").performClick();
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, bar.getProgress());
        // the bar stands upright: a touch at its top is full volume
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 0, 0));
        assertEquals(bar.getMax(), am.getStreamVolume(AudioManager.STREAM_MUSIC));

        // untouched for five ticks of a second, the panel slides out and closes
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // Seven seconds cover the five one-second ticks and the slide-out before the activity
        // finishes.
        assertTrue(panel.isFinishing());
    }

    // ------------------------------------------------------------------ small activities

    @Test
    public void invisibleActivityReturnsTotalMileageInKilometres() {
        // The test expects 14 for a total of 12000 and a trip of 2500: 14500 divided by 1000 with
        // the fraction dropped.
        MyMethods.totalMileage = 12000f;
        MyMethods.tripDistance = 2500f;
        try {
            // create alone is enough: the activity sets its result and finishes during creation.
            InvisibleActivity activity = Robolectric.buildActivity(InvisibleActivity.class).create().get();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(14, shadowOf(activity).getResultIntent().getIntExtra("ProbegAll", -1));
        } finally {
            // The finally block restores the static distances so other tests start from zero.
            MyMethods.totalMileage = 0f;
            MyMethods.tripDistance = 0f;
        }
    }

    @Test
    public void sendErrorOpensMailChooserWithDeviceReport() {
        Send send = Robolectric.buildActivity(Send.class).setup().get();
        // Pressing Error sends a chooser wrapping a mail intent, then finishes the activity.
        send.getWindow().getDecorView().findViewWithTag("Error").performClick();
        Intent chooser = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // 35 is the SDK level under this test setup, so this check depends on it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android SDK: 35"));
        assertTrue(send.isFinishing());
    }

    @Test
    public void aboutShowsDeviceAndDensity() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.device_text)).getText().toString().contains("35"));
        // MDPI is Robolectric's default screen density.
        assertEquals("MDPI", ((TextView) about.findViewById(R.id.density_text)).getText().toString());
        about.getWindow().getDecorView().findViewWithTag("Privacy").performClick();
        // The Privacy button opens a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowApp.getNextStartedActivity().getAction());
    }

    @Test
    public void trialNoticeClosesOnOk() {
        trial_dialog activity = Robolectric.buildActivity(trial_dialog.class).setup().get();
        // Setting up the activity shows the notice dialog at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs so the dismissal and finish posted by the button happen before the
        // check.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crashBufferTurnsOnStartClockAndBuyOpensStore() {
        CrashBufferFinish activity = Robolectric.buildActivity(CrashBufferFinish.class).setup().get();
        // Setting up the activity alone turns this switch on.
        assertTrue(prefs.getBoolean("wChecked_startclock", false));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button opens the app's store page, and the activity finishes.
        assertEquals("market://details?id=com.talvotro.motorcar", shadowApp.getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colorThemeOkStoresThePickedColor() {
        ColorTheme activity = Robolectric.buildActivity(ColorTheme.class).setup().get();
        ColorPicker picker = activity.findViewById(R.id.picker);
        // The checks compare with picker.getColor(), not the literal passed to setColor.
        picker.setColor(0xFF2080C0);
        activity.getWindow().getDecorView().findViewWithTag("Ok").performClick();
        assertEquals(picker.getColor(), prefs.getInt("color", 0));
        // Ok updates both the stored preference and the static colour in MyMethods.
        assertEquals(picker.getColor(), MyMethods.color);
        assertTrue(activity.isFinishing());
    }

    // ------------------------------------------------------------------ Glide module

    @Test
    public void glideUsesTheAppModuleCacheSizes() {
        // The builder gives Glide's default sizes for this context, the baseline that the app
        // module's pool size is measured against.
        MemorySizeCalculator calc = new MemorySizeCalculator.Builder(app).build();
        Glide glide = Glide.get(app);
        try {
            // The app module sets the bitmap pool to three times the default size.
            assertEquals(calc.getBitmapPoolSize() * 3L, glide.getBitmapPool().getMaxSize());
        } finally {
            // tearDown drops the Glide singleton so other tests build a new one.
            Glide.tearDown();
        }
    }
}
