/*
 * Runnable for Speed_Activity whose action code picks a scheduled job, several of which post
 * runnables on the activity's handler. Code 1 performs guarded startup: Play update and review
 * prompts, a maintenance check through an optional companion app, and a Firestore query for other
 * builds. Code 2 shows the fragment and schedules refreshRunnable forty minutes ahead. Code 3
 * resumes the fragment. Code 0 launches the screensaver after the idle timeout or re-posts
 * screensaverRunnable. Any other code starts app services once the panel matches its key, or posts
 * checkStateRunnable two seconds later.
 */
package app.service.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SpeedBaseLayout;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.screensaver.Clock_Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.firestore.FirebaseFirestore;

import app.odometer.DatabaseHelper;
import app.widget5.WidgetFragment2;

public final class SpeedActivityTimerTask implements Runnable {
    private final Speed_Activity activity;
    private final int action;

    public SpeedActivityTimerTask(Speed_Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 1 -> {
                // Edit mode returns before initialized is set, so a later run can still perform
                // the setup.
                if (activity.initialized || MyMethods.editMode) return;
                // While a restart is pending, deferredRunnable is retried 10 s later, again
                // leaving initialized false.
                if (LauncherUtils.restartPending) {
                    this.activity.handler.postDelayed(
                            this.activity.deferredRunnable,
                            10000
                    );
                    return;
                }
                // The installer name is null for sideloaded installs and starts with
                // com.android.vending for Play Store installs, which alone get update and review
                // prompts.
                String installerPackageName = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
                if (installerPackageName != null) {
                    if (installerPackageName.startsWith("com.android.vending")) {
                        int reviewInfo;
                        // flexible in-app update check
                        final AppUpdateManager updateManager = AppUpdateManagerFactory.create(this.activity);
                        // The update check is asynchronous; the review counter below runs without
                        // waiting for it.
                        updateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo info) {
                                // The flexible flow starts only when Play reports an update that
                                // allows it.
                                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                        && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                    try {
                                        // Request code 1 identifies this flow's result when it
                                        // returns to the activity.
                                        updateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, 1);
                                    } catch (IntentSender.SendIntentException e) {
                                        Log.e("PlayCore", "startUpdateFlowForResult", e);
                                    }
                                }
                            }
                        });
                        // first_ReviewInfo counts runs: stored values 0 to 4 are incremented and
                        // saved, so the fifth run writes 5; from then on the value stays 5 and
                        // each later run reaching this point requests the review flow.
                        reviewInfo = this.activity.prefs.getInt("first_ReviewInfo", 0);
                        if (reviewInfo == 5) {
                            // REVIEW_MANAGER
                            Context context = activity.getApplicationContext();
                            // Falls back to the activity when no application context is returned.
                            if (context == null) {
                                context = activity;
                            }

                            final ReviewManager manager = ReviewManagerFactory.create(context);
                            // A failed request (for example no Play Store) ends here without a
                            // review flow.
                            manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                                @Override
                                public void onComplete(Task<ReviewInfo> task) {
                                    if (task.isSuccessful()) {
                                        manager.launchReviewFlow(activity, task.getResult());
                                    }
                                }
                            });
                        } else {
                                activity.prefs.edit().putInt("first_ReviewInfo", ++reviewInfo).apply();
                        }
                    }
                }
                // Set before the remaining steps, so later runs return at the first check even if
                // those steps fail.
                this.activity.initialized = true;
                // A non-null launch intent means the companion clservice app is installed.
                if (this.activity.getPackageManager()
                        .getLaunchIntentForPackage("com.talvotro.motorcar.clservice") != null) {
                    try {
                        activity.checkMaintenance();
                    } catch (Exception e) {
                        // When checkMaintenance throws, the companion's InvisibleActivity is
                        // launched directly and given this app's package and activity class names.
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(

                                "com.talvotro.motorcar.clservice",

                                "com.talvotro.motorcar.clservice.InvisibleActivity"));
                        intent.putExtra("package_name",
                                this.activity.getPackageName());
                        intent.putExtra("class_name",
                                "com.talvotro.motorcar.Speed_Activity");
                        if (MyMethods.totalMileage != 0) {
                            // The cast applies to the sum, then integer division truncates: 123456
                            // + 544 gives 124000, stored as 124.
                            int ProbegAll = (int) (MyMethods.totalMileage + MyMethods.tripDistance) / 1000;
                            intent.putExtra("ProbegAll", ProbegAll);
                        } else {
                            // With no mileage in memory, the total stored by DatabaseHelper is
                            // used instead.
                            DatabaseHelper dbh = DatabaseHelper.getInstance(this.activity);
                            int ProbegAll = (int) dbh.getTotalDistance() / 1000;
                            intent.putExtra("ProbegAll", ProbegAll);
                        }
                        try {
                            // A failed launch is ignored, leaving the maintenance step undone.
                            this.activity.locationLauncher.launch(intent);
                        } catch (Exception e1) {

                        }
                    }
                }
                String pName = this.activity.getPackageName();
                // Only builds other than the main and huawei packages query the Firestore sale
                // collection, handled by SpeedActivityCallbacks 3.
                if (!pName.equals("com.talvotro.motorcar") && !pName.equals("com.talvotro.motorcar.huawei")) {
                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                    db.collection("sale").get().addOnCompleteListener(new SpeedActivityCallbacks(this.activity, 3));
                }
            }
            case 2 -> {
                // The fragment is shown only when no widget animation runs, the helper exists, the
                // activity is resumed and edit mode is off.
                if (!WidgetFragment2.isAnimating
                        && this.activity.fragmentHelper != null
                        && Speed_Activity.isResumed
                        && !MyMethods.editMode) {
                    this.activity.fragmentHelper.showFragment();
                    this.activity.handler.postDelayed(this.activity.permissionRunnable, 1000);
                }
                // Scheduled whether or not the fragment was shown: 40 * 60 * 1000 is 2,400,000 ms,
                // forty minutes of uptime.
                this.activity.handler.postAtTime(this.activity.refreshRunnable, SystemClock.uptimeMillis() + 40 * 60 * 1000);
            }
            case 3 -> {
                // Проверяем состояние фрагментов
                if (this.activity.fragmentHelper != null && Speed_Activity.isResumed) {
                    this.activity.fragmentHelper.resumeFragment();
                }
            }
            case 0 -> {
                SharedPreferences sharedPreferences = this.activity.getSharedPreferences("Setting", 0);
                // screen_time is in minutes, default 0; for example 5 gives a 300,000 ms timeout.
                long screenTimeout = sharedPreferences.getInt("screen_time", 0) * 60000L;
                long currentTime = SystemClock.uptimeMillis();
                long timeDiff = currentTime - SpeedBaseLayout.intervalX;

                // Example: intervalX 1,000,000 and now 1,120,000 give 120,000 elapsed; with a
                // 300,000 timeout the runnable is re-posted for 180,000 ms. A timeout of 0
                // launches the screensaver whenever elapsed time is not negative.
                if (timeDiff >= screenTimeout) {
                    Context context = this.activity.getApplicationContext();
                    Intent screensaverIntent = new Intent(context, Clock_Activity.class);
                    this.activity.startActivity(screensaverIntent);
                    this.activity.overridePendingTransition(2130771968, 2130771969);
                } else {
                    this.activity.handler.postDelayed(this.activity.screensaverRunnable, screenTimeout - timeDiff);
                }
            }
            default -> {
                String panelKey = this.activity.getPanelKey();
                // A panel tagged with the current key is ready, so services start; otherwise the
                // fragment is reloaded and checkStateRunnable checks again 2 s later.
                if (this.activity.desktopPanel.getTag().equals(panelKey)) {
                    this.activity.getPanelKey();
                    LauncherUtils.startAppServices(this.activity);
                } else {
                    this.activity.loadPanelFragment();
                    long currentTime = SystemClock.uptimeMillis();
                    long delay = 2000;
                    this.activity.handler.postAtTime(this.activity.checkStateRunnable, currentTime + delay);
                }
            }
        }
    }
}
