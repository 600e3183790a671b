/*
 * On boot completion, reads two flags from the widget_pref preferences and acts on each. With
 * wChecked_power set on API 26 or higher, it schedules job 1, run by JobSchedulerService and gated
 * on charging. With wChecked_start set, it opens Speed_Activity twenty seconds later through a
 * Handler. Both flags default to false, so nothing happens until they have been stored.
 */
package com.talvotro.motorcar;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

public class BootReceiver extends BroadcastReceiver {

        Context context;
        private final String bootAction = "android.intent.action.BOOT_COMPLETED";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Kept in a field so the delayed Runnable below can still reach it after onReceive has
            // returned.
            this.context=context;

            if (intent.getAction().equalsIgnoreCase(bootAction)) {


                /**
                 * battery charging
                 */
                if (android.os.Build.VERSION.SDK_INT >= 26) {

                    SharedPreferences widgetSP = context.getSharedPreferences("widget_pref", 0);
                    boolean Av_chargers = widgetSP.getBoolean("wChecked_power", false);

                    if (Av_chargers) {
                        JobScheduler jobSched = (JobScheduler) this.context.getApplicationContext()
                                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        ComponentName jobService = new ComponentName(this.context.getApplicationContext(), JobSchedulerService.class);
                        // Job id 1 with only a charging constraint, so the job waits until the
                        // device is charging.
                        JobInfo.Builder builder = new JobInfo.Builder(1, jobService);
                        builder.setRequiresCharging(true);
                        assert jobSched != null;
                        // Schedules only when the app has no pending job at all, so repeated boots
                        // do not queue another one.
                        if (jobSched.getAllPendingJobs().size() < 1) {
                            jobSched.schedule(builder.build());
                        }
                    }

                }

                SharedPreferences app_widgetSP = context.getSharedPreferences("widget_pref", 0);
                boolean start = app_widgetSP.getBoolean("wChecked_start", false);

                if (start){
                    // A Handler built without a Looper uses the current thread's, which for
                    // onReceive is the main thread.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(BootReceiver.this.context, Speed_Activity.class);
                            // Needed because a receiver's Context is not an Activity, and starting
                            // an activity from it requires a new task.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BootReceiver.this.context.startActivity(i);
                        }
                    }, 20000);
                }

            }
        }

}
