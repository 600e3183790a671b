/*
 * Reacts to the shutdown, boot-completed and user-present broadcasts. After boot it records uptime
 * in widget_pref. On Android O and later, when wChecked_power is set, it may schedule a
 * charging-only job, then it launches the home screen. On user present it only launches the home
 * screen.
 */
package com.talvotro.motorcar.SupportClass;

import app.service.tasks.LauncherUtils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.talvotro.motorcar.JobSchedulerService;
import com.talvotro.motorcar.MyService;

public class UserPresentBroadcastReceiver extends BroadcastReceiver {

    public UserPresentBroadcastReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored.
        if (intent == null || intent.getAction() == null) return;
        SharedPreferences preferences = context.getSharedPreferences("widget_pref", android.content.Context.MODE_PRIVATE);
        switch (intent.getAction()) {
            case Intent.ACTION_SHUTDOWN:
                int speed = MyService.currentSpeed;
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                int speed1 = MyService.currentSpeed;
                Log.d("BOOT", "Intent source: " + context.getPackageName() + " — " + intent.getAction());

                // uptimeMillis counts from boot, so this stores how long the device had been up
                // when the broadcast arrived.
                long time = SystemClock.uptimeMillis();
                preferences.edit().putLong("BOOT_COMPLETED_Time", time).apply();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean uehStatusReboot = preferences.getBoolean("wChecked_power", false);
                    if (uehStatusReboot) {
                        JobScheduler tm = (JobScheduler) context.getApplicationContext()
                                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        ComponentName serviceName = new ComponentName(context.getApplicationContext(),
                                JobSchedulerService.class);
                        // Job id 1 runs JobSchedulerService and requires charging.
                        JobInfo.Builder builder = new JobInfo.Builder(1, serviceName);
                        builder.setRequiresCharging(true);
                        // getAllPendingJobs lists every pending job of this app, so any pending
                        // job, not only id 1, stops this scheduling.
                        if (tm.getAllPendingJobs().isEmpty()) {
                            tm.schedule(builder.build());
                        }
                    }
                }
                LauncherUtils.launchHome(context, "BOOT_COMPLETED");
                break;
            case Intent.ACTION_USER_PRESENT:
                int speed2 = MyService.currentSpeed;
                LauncherUtils.launchHome(context, "USER_PRESENT");
                break;
        }
    }
}
