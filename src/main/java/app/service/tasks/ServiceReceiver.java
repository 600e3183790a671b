/*
 * Broadcast receiver whose behaviour is picked by type code. Code 0 turns power-state actions
 * either into a trip reset with a fresh 5-second ClockTask timer, or into a stats save plus a
 * restart of the player service. Codes 1 and 2 take radar alerts, tint the wallpaper through
 * MyService.animateColor and forward the same intent on the local broadcaster under a new action.
 * Any other code closes the speed activity and stops the service.
 */
package app.service.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.playerwidget.PlayerWidgetFragment;
import app.stats.StatsWorker;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.auto_switching_service;
import com.talvotro.motorcar.playerwidget.NotificationListener;

import java.util.Timer;

public final class ServiceReceiver extends BroadcastReceiver {

    public final int type;
    public final MyService service;

    public ServiceReceiver(MyService service, int i) {
        this.type = i;
        this.service = service;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        MyService service = this.service;
        switch (this.type) {
            case 0:
                // Intents without an action are ignored.
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                // c starts at 0, which the delay-power-on action keeps by breaking without
                // assigning; unknown actions get 65535 and fall to the do-nothing default.
                char c = 0;
                switch (action) {
                    case "com.fyt.boot.ACCON":
                        c = 7;
                        break;
                    case "com.fyt.boot.ACCOFF":
                        c = 3;
                        break;
                    case "com.my.BROADCAST_ACC_DELAY_POWER_OFF":
                        c = 4;
                        break;
                    case "com.microntek.startApp":
                        c = 2;
                        break;
                    case "com.unisound.intent.action.START_UNIDRIVE_FM":
                        c = '\b';
                        break;
                    case "com.my.BROADCAST_ACC_DELAY_POWER_ON":
                        break;
                    case "com.glsx.boot.ACCOFF":
                        c = '\t';
                        break;
                    case "com.unisound.intent.action.ACC_ON":
                        c = 5;
                        break;
                    case "com.unisound.intent.action.ACC_OFF":
                        c = 6;
                        break;
                    case "com.glsx.boot.ACCON":
                        c = 1;
                        break;
                    default:
                        c = 65535;
                        break;
                }
                switch (c) {
                    // The actions mapped to 0, 1, 2, 5 and 7 zero trip distance and both time
                    // counters before the timer restarts.
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                    case 7:
                        int i = MyService.currentSpeed;
                        MyMethods.tripDistance = 0.0f;
                        MyMethods.idleSeconds = 0;
                        MyMethods.movingSeconds = 0;
                        Timer timer = service.updateTimer;
                        // The old timer is cancelled so two ClockTask schedules never run side by
                        // side, and a cancelled java.util.Timer cannot be reused, hence the new
                        // one.
                        if (timer != null) {
                            timer.cancel();
                        }
                        Timer timer2 = new Timer();
                        service.updateTimer = timer2;
                        // First run after 5 seconds, then every 5 seconds.
                        timer2.schedule(new ClockTask(service, service, service.executor, service.mainHandler), 5000L, 5000L);
                        LauncherUtils.launchHome(service, "com.fyt.boot.ACCON");
                        return;
                    // The actions mapped to 3, 4, 6 and 9 save stats via worker 2.
                    case 3:
                    case 4:
                    case 6:
                    case 9:
                        int i2 = MyService.currentSpeed;
                        service.executor.execute(new StatsWorker(service, 2));
                        String str = PlayerWidgetFragment.activeService;
                        // Only when the active player service is NotificationListener is it
                        // started again with run code 9.
                        if (str == null || !str.equals("NotificationListener")) {
                            return;
                        }
                        Intent intent2 = new Intent(service, NotificationListener.class);
                        intent2.putExtra("run", 9);
                        service.startService(intent2);
                        return;
                    case 8:
                        Toast.makeText(service.getApplicationContext(), "START_UNIDRIVE_FM Запуск радио", 1).show();
                        return;
                    default:
                        return;
                }
            case 1:
                // The count is reset even when the intent is null or radar is off.
                service.smartDriverBroadcastCount = 0L;
                if (intent == null || !MyMethods.radarEnabled) {
                    return;
                }
                // The received intent itself is relabelled and forwarded, so local listeners get
                // all of its extras.
                intent.setAction("ray_antiradar_brodcast");
                service.localBroadcaster.sendBroadcast(intent);
                boolean booleanExtra = intent.getBooleanExtra("active_alert", false);
                // A change of active_alert starts the auto-switching service with auto_switching 1
                // and records the new state in trackingPaused.
                if (booleanExtra != MyService.trackingPaused) {
                    Intent intent3 = new Intent(service, auto_switching_service.class);
                    intent3.putExtra("auto_switching", 1);
                    service.startService(intent3);
                    MyService.trackingPaused = booleanExtra;
                }
                // -65536 is opaque red, and refreshPending marks the wallpaper as currently tinted
                // red. A missing color extra reads -1, and only the revert check just below can
                // act on it.
                int intExtra = intent.getIntExtra("color", -1);
                // When no alert is active but the tint is still red, the wallpaper colour is
                // restored before the color value is looked at.
                if (!MyService.trackingPaused && service.refreshPending) {
                    MyService.animateColor(service, -65536, service.widgetPrefs.getInt("color_wallpaper", 0));
                    service.refreshPending = false;
                }
                if (intExtra == 0) {
                    if (service.refreshPending) {
                        MyService.animateColor(service, -65536, service.widgetPrefs.getInt("color_wallpaper", 0));
                        service.refreshPending = false;
                        return;
                    }
                    return;
                }
                // color 1 tints to red only once; a repeat while refreshPending is true does
                // nothing.
                if (intExtra != 1 || service.refreshPending) {
                    return;
                }
                MyService.animateColor(service, service.widgetPrefs.getInt("color_wallpaper", 0), -65536);
                service.refreshPending = true;
                return;
            case 2:
                service.mybedyBroadcastCount = 0L;
                if (intent == null || !MyMethods.radarEnabled) {
                    return;
                }
                int intExtra2 = intent.getIntExtra("color", 0);
                // Work happens only when the color value differs from the last one seen: 0 returns
                // to the wallpaper colour, 1 goes to red and 2 to yellow (-256), while any other
                // value is stored without an animation.
                if (service.sessionStartCount != intExtra2) {
                    service.sessionStartCount = intExtra2;
                    // -1 in lastGpsState means no colour is recorded yet, so the wallpaper colour
                    // becomes the start of the animation.
                    if (service.lastGpsState == -1) {
                        service.lastGpsState = service.widgetPrefs.getInt("color_wallpaper", 0);
                    }
                    if (intExtra2 == 0) {
                        MyService.animateColor(service, service.lastGpsState, service.widgetPrefs.getInt("color_wallpaper", 0));
                        service.lastGpsState = service.widgetPrefs.getInt("color_wallpaper", 0);
                    } else if (intExtra2 == 1) {
                        MyService.animateColor(service, service.lastGpsState, -65536);
                        service.lastGpsState = -65536;
                    } else if (intExtra2 == 2) {
                        MyService.animateColor(service, service.lastGpsState, -256);
                        service.lastGpsState = -256;
                    }
                }
                // The intent is forwarded even when the colour did not change.
                intent.setAction("Contra_Cam_brodcast");
                service.localBroadcaster.sendBroadcast(intent);
                return;
            default:
                // Asks the speed activity to close before the service stops itself.
                service.localBroadcaster.sendBroadcast(new Intent("closeSpeedActivity"));
                service.stopSelf();
                return;
        }
    }
}
