package com.talvotro.motorcar;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Job 1 (scheduled by Setting_Automation, BootReceiver and UserPresentBroadcastReceiver with
 * setRequiresCharging): when charging begins and "wChecked_power" is still on, opens Speed_Activity,
 * as StartServicePower does for ACTION_POWER_CONNECTED.
 */
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        SharedPreferences prefs = getSharedPreferences("widget_pref", 0);
        if (prefs.getBoolean("wChecked_power", false)) {
            Intent intent = new Intent(getApplicationContext(), Speed_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // The work is done at once; nothing keeps running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
