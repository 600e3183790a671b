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
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.H1_2;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Locale;

import androidx.emoji2.text.n_2;
import app.inflate.ActivityCallback;
import app.inflate.ReviewFlow;
import app.inflate.UpdateRequest;
import app.odometer.DatabaseHelper;
import app.widget5.WidgetFragment2;
import app.work.CompletionHandler;
import async.AsyncResult;
import async.ResultExecutors;
import async.ResultSource;
import connection.ServiceConnector;
import install.StatusException;
import review.ReviewClient;
import review.ReviewRunnable;
import reviewerrors.ErrorCodes;
import update.AppUpdateTask;
import update.UpdateFailureListener;
import update.UpdateMode;
import update.UpdateSuccessListener;
import update.UpdateTaskWrapper;

/**
 * The action picks one timed job: 1 is one-time startup, 2 the periodic refresh, 3 the fragment
 * resume, 0 the screensaver check, and anything else the panel state check.
 */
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
                // Runs only once, since initialized is set further down, and never runs in edit
                // mode.
                if (activity.initialized || MyMethods.editMode) return;
                // While a restart is pending, the whole step is retried after 10 s through
                // deferredRunnable.
                if (LauncherUtils.restartPending) {
                    this.activity.handler.postDelayed(
                            this.activity.deferredRunnable,
                            10000
                    );
                    return;
                }
                String installerPackageName = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
                if (installerPackageName != null) {
                    // Update and review requests happen only when the installer name starts with
                    // this prefix; a null installer skips them.
                    if (installerPackageName.startsWith("com.android.vending")) {
                        int reviewInfo;
                        // flexible in-app update check
                        UpdateRequest updateRequest = new UpdateRequest(1);
                        updateRequest.host = this.activity;
                        updateRequest.mode = UpdateMode.FLEXIBLE;
                        AppUpdateTask updateTask = new AppUpdateTask(updateRequest);
                        updateTask.callback = new ActivityCallback(this.activity, 6, updateTask);
                        UpdateTaskWrapper wrapper = new UpdateTaskWrapper(0, updateTask);
                        UpdateSuccessListener successListener = new UpdateSuccessListener(0, wrapper);
                        AsyncResult updateResult = (AsyncResult) updateTask.task;
                        var executor = ResultExecutors.DEFAULT;
                        updateResult.addSuccessListener(executor, successListener);
                        updateResult.addFailureListener(executor, new UpdateFailureListener(updateTask));
                        // The counter rises by one per run until it reads 5, then stays there, so
                        // every later run asks for a review. Starting from 0, runs one to five
                        // write 1 to 5, and the sixth run asks.
                        reviewInfo = this.activity.prefs.getInt("first_ReviewInfo", 0);
                        if (reviewInfo == 5) {
                            // REVIEW_MANAGER
                            Context context = activity.getApplicationContext();
                            // Falls back to the activity itself when no application context is
                            // returned.
                            if (context == null) {
                                context = activity;
                            }

                            ReviewClient reviewClient = new ReviewClient(context);
                            ReviewFlow reviewFlow = new ReviewFlow(reviewClient);
                            ReviewClient manager = (ReviewClient) reviewFlow.manager;
                            n_2 log = ReviewClient.LOG;
                            log.f("requestInAppReview (%s)", manager.packageName);
                            AsyncResult reviewResult;
                            // Without a service connection, the review result is already failed
                            // with code -1. The message is "Review Error(-1): " followed by the
                            // known text and anchor for -1, or nothing if -1 has no entry.
                            if (manager.connection == null) {
                                Object[] args = new Object[0];
                                if (Log.isLoggable("PlayCore", Log.ERROR)) {
                                    Log.e("PlayCore", n_2.j(log.p,
                                            "Play Store app is either not installed or not the official version", args));
                                }
                                HashMap messages = ErrorCodes.messages;
                                String message = String.format(Locale.getDefault(), "Review Error(%d): %s", -1,
                                        !messages.containsKey(-1) ? ""
                                        : (String) messages.get(-1)
                                        + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                                        + (String) ErrorCodes.anchors.get(-1) + ")");
                                Status status = new Status(-1, message, null, null);
                                reviewResult = android.support.v4.media.session.b_2.j(new StatusException(status));
                            } else {
                                ResultSource source = new ResultSource();
                                ServiceConnector connector = manager.connection;
                                ReviewRunnable reviewRequest = new ReviewRunnable(manager, source, source, 0);
                                // The source is registered in pendingSources under the lock before
                                // the connect runnable is posted, so it is tracked before any
                                // result can come back.
                                synchronized (connector.lock) {
                                    connector.pendingSources.add(source);
                                    source.result.addCompleteListener(new H1_2(21, connector, source, false));
                                }
                                synchronized (connector.lock) {
                                    // A count above zero before the increment only produces the
                                    // debug log.
                                    if (connector.connectCount.getAndIncrement() > 0) {
                                        n_2 connectorLog = connector.log;
                                        Object[] args = new Object[0];
                                        if (Log.isLoggable("PlayCore", Log.DEBUG)) {
                                            Log.d("PlayCore", n_2.j(connectorLog.p,
                                                    "Already connected to the service.", args));
                                        }
                                    }
                                }
                                ReviewRunnable connect = new ReviewRunnable(connector, source, reviewRequest, 1);
                                connector.handler().post(connect);
                                reviewResult = source.result;
                            }
                            // Added to both the failed and the live result, so completion is
                            // handled the same way.
                            reviewResult.addCompleteListener(new CompletionHandler(this.activity, 7, reviewFlow));
                        } else {
                                activity.prefs.edit().putInt("first_ReviewInfo", ++reviewInfo).apply();
                        }
                    }
                }
                // Set before the companion start, so an exception below does not make this step
                // run again.
                this.activity.initialized = true;
                if (this.activity.getPackageManager()
                        .getLaunchIntentForPackage("com.talvotro.motorcar.clservice") != null) {
                    try {
                        activity.startClService();
                    } catch (Exception e) {
                        // If the direct start fails, the companion's InvisibleActivity is launched
                        // with this package and activity class, plus the distance divided by 1000
                        // and truncated, e.g. 15999 becomes 15.
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(

                                "com.talvotro.motorcar.clservice",

                                "com.talvotro.motorcar.clservice.InvisibleActivity"));
                        intent.putExtra("package_name",
                                this.activity.getPackageName());
                        intent.putExtra("class_name",
                                "com.talvotro.motorcar.Speed_Activity");
                        if (MyMethods.savedDistance != 0) {
                            int ProbegAll = (int) (MyMethods.savedDistance + MyMethods.tripDistance) / 1000;
                            intent.putExtra("ProbegAll", ProbegAll);
                        } else {
                            DatabaseHelper dbh = DatabaseHelper.open(this.activity);
                            int ProbegAll = (int) dbh.totalDistance() / 1000;
                            intent.putExtra("ProbegAll", ProbegAll);
                        }
                        try {
                            // A failure of this fallback launch is ignored.
                            this.activity.locationLauncher.launch(intent);
                        } catch (Exception e1) {

                        }
                    }
                }
                String pName = this.activity.getPackageName();
                // The Firestore "sale" chain runs only for package names other than these two.
                if (!pName.equals("com.talvotro.motorcar") && !pName.equals("com.talvotro.motorcar.huawei")) {
                    FirebaseFirestore db = FirebaseFirestore.b();
                    db.a("sale").a().a(new SpeedActivityCallbacks(this.activity, 3));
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
                // Reschedules itself whether or not the fragment was shown: 40 × 60 × 1000 =
                // 2,400,000 ms.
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
                // Minutes are converted to ms as a long, so 5 gives 300,000. The default of 0
                // makes the screensaver start at once.
                long screenTimeout = sharedPreferences.getInt("screen_time", 0) * 60000L;
                long currentTime = SystemClock.uptimeMillis();
                // lastTouchTime must come from the uptimeMillis clock for this difference to hold.
                long timeDiff = currentTime - SpeedBaseLayout.lastTouchTime;

                if (timeDiff >= screenTimeout) {
                    Context context = this.activity.getApplicationContext();
                    Intent screensaverIntent = new Intent(context, Clock_Activity.class);
                    this.activity.startActivity(screensaverIntent);
                    this.activity.overridePendingTransition(2130771968, 2130771969);
                } else {
                    // Waits only the remaining time. With a 300,000 ms timeout and the last touch
                    // 120,000 ms ago, the next check comes 180,000 ms later.
                    this.activity.handler.postDelayed(this.activity.screensaverRunnable, screenTimeout - timeDiff);
                }
            }
            default -> {
                String panelKey = this.activity.getPanelKey();
                // If the desktop panel already carries the current key, app services start.
                // Otherwise the panel is reloaded and this check runs again 2 s later.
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
