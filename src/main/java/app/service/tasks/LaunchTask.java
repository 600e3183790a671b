/*
 * Drives a timed queue of app and shortcut launches and, in a second mode, starts the chosen media
 * player service. Variant 0 takes the head of SaveLoad_Service.shortcuts, launches it, removes it,
 * and reposts itself on the service's mainHandler with a delay taken from the position gap to the
 * next entry, so the queue is consumed one entry per run. When a run finds the queue empty, it may
 * return to a remembered app or the home screen, clears the shared layoutActive and restartPending
 * flags, and stops the foreground state, which ends the chain. Any other variant copies player
 * preferences into PlayerWidgetFragment statics and starts the matching listener service.
 */
package app.service.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.util.Log;

import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.playerwidget.NotificationListener;
import com.talvotro.motorcar.playerwidget.NotificationListener14;
import com.talvotro.motorcar.playerwidget.acloud_stub_localmusic;

import androidx.core.app.NotificationManagerCompat;
import app.playerwidget.PlayerWidgetFragment;
import app.widget.ShortcutHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public final class LaunchTask implements Runnable {
    public final int variant;
    public final WeakReference contextRef;
    public final SaveLoad_Service service;

    /**
     * The same two references are stored for every variant; run() alone decides what the variant
     * does. If the weakly held context has been collected by run time, nothing happens, and for
     * variant 0 this also stops the queue because no next run is posted.
     */
    public LaunchTask(SaveLoad_Service service, Context context, int variant) {
        this.variant = variant;
        switch (variant) {
            case 1:
                this.service = service;
                this.contextRef = new WeakReference(context);
                return;
            default:
                this.service = service;
                this.contextRef = new WeakReference(context);
                return;
        }
    }

    @Override
    public final void run() {
        int i;
        Intent stub;
        SaveLoad_Service service = this.service;
        Reference contextRef = this.contextRef;
        switch (this.variant) {
            case 0:
                Context context = (Context) contextRef.get();
                if (context != null) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("widget_pref", 0);
                    // A non-empty queue means a launch is due; only the head entry is handled in
                    // each run.
                    if (!SaveLoad_Service.shortcuts.isEmpty()) {
                        SaveLoad_Service.layoutActive = false;
                        long delayTime = 6000L;
                        LaunchEntry current = (LaunchEntry) SaveLoad_Service.shortcuts.get(0);
                        // A label of "null" marks an ordinary activity launch; any other label
                        // names an app shortcut, which the else-if branch below handles.
                        if (current.packageName != null && current.className != null && current.shortcutLabel.equals("null")) {
                            if (current.packageName.equals(service.getPackageName())) {
                                // For this app's own package, launchHome is called only when
                                // Speed_Activity is not already resumed.
                                if (!Speed_Activity.isResumed) {
                                    SaveLoad_Service.launchHome(service);
                                }
                            } else if (current.packageName.equals("com.smartdriver.antiradar")) {
                                Intent intent = new Intent("android.intent.action.MAIN");
                                intent.addCategory("android.intent.category.LAUNCHER");
                                intent.setPackage("com.smartdriver.antiradar");
                                intent.putExtra("type", 4);
                                intent.setFlags(270663680);
                                intent.setComponent(ComponentName.unflattenFromString("com.smartdriver.antiradar/app.ray.smartdriver.quicklaunch.QuickLaunchActivity"));
                                if (intent.resolveActivity(service.getPackageManager()) != null) {
                                    try {
                                        service.startActivity(intent);
                                    } catch (Exception op_ex) {
                                        context.getSharedPreferences("widget_pref", 0).edit().putString("choes_antiradar", null).apply();
                                    }
                                } else {
                                    context.getSharedPreferences("widget_pref", 0).edit().putString("choes_antiradar", null).apply();
                                }
                            } else if (current.packageName.equals("com.mybedy.antiradar")) {
                                try {
                                    // The target package comes from the Radar_Package preference
                                    // and falls back to the entry's own package name; a failed
                                    // start clears the same choice preference.
                                    String radarPackage = sharedPreferences.getString("Radar_Package", "com.mybedy.antiradar");
                                    Intent intent2 = new Intent("android.intent.action.MAIN");
                                    intent2.setComponent(new ComponentName(radarPackage, "com.mybedy.antiradar.StartServiceActivity"));
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    service.startActivity(intent2);
                                } catch (Exception op_ex2) {
                                    context.getSharedPreferences("widget_pref", 0).edit().putString("choes_antiradar", null).apply();
                                }
                            } else if (current.packageName.equals("start_player")) {
                                // A pseudo-package: instead of starting an activity, it posts a
                                // variant 1 task that starts the player service.
                                service.mainHandler.post(new LaunchTask(service, context, 1));
                            } else {
                                // Any other package is started through its launcher component; a
                                // failed start is ignored and the queue still advances.
                                Intent intent3 = new Intent("android.intent.action.MAIN");
                                intent3.addCategory("android.intent.category.LAUNCHER");
                                intent3.addFlags(270663680);
                                intent3.setComponent(new ComponentName(current.packageName, current.className));
                                try {
                                    service.startActivity(intent3);
                                } catch (Exception stack) {
                                }
                            }
                        } else if (current.packageName != null && current.className != null && Build.VERSION.SDK_INT >= 25) {
                            LauncherApps apps = (LauncherApps) service.getSystemService("launcherapps");
                            if (apps != null) {
                                LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                                ShortcutHelper.setQueryFlags(query);
                                ShortcutHelper.setActivity(query, new ComponentName(current.packageName, current.className));
                                try {
                                    // Fetches the shortcuts published for the entry's activity for
                                    // the current user and starts the first one whose short label
                                    // text equals shortcutLabel. No match, a null list or an
                                    // exception leaves nothing launched.
                                    List<ShortcutInfo> list = apps.getShortcuts(query, android.os.Process.myUserHandle());
                                    if (list != null) {
                                        if (!list.isEmpty()) {
                                            for (int i2 = 0; i2 < list.size(); i2++) {
                                                if (Objects.equals(String.valueOf(((ShortcutInfo) list.get(i2)).getShortLabel()), current.shortcutLabel)) {
                                                    ShortcutHelper.startShortcut(apps, list.get(i2));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e_op) {
                                }
                            }
                        }
                        // The head is removed whatever the launch outcome, so an entry that fails
                        // cannot block the queue.
                        SaveLoad_Service.shortcuts.remove(0);
                        if (!SaveLoad_Service.shortcuts.isEmpty()) {
                            LaunchEntry shortcut = (LaunchEntry) SaveLoad_Service.shortcuts.get(0);
                            // Each position unit counts as 1000 ms, and a gap under 6 waits 6000
                            // ms; for example, positions 10 and 18 give 8000 ms. This rule applies
                            // when the gap is at most 10, or when the entry just handled has a
                            // null package or is this app.
                            if (shortcut.position - current.position <= 10 || current.packageName == null || current.packageName.equals(service.getPackageName())) {
                                if (shortcut.position - current.position < 6) {
                                    delayTime = 6000L;
                                } else {
                                    delayTime = 1000L * (shortcut.position - current.position);
                                }
                                service.mainHandler.postDelayed(new LaunchTask(service, context, 0), delayTime);
                                return;
                            }
                            // Long gap before the next launch: come back to this app in between
                            LaunchEntry shortcut2 = new LaunchEntry();
                            // Example: another app launched at position 0 with the next entry at
                            // 30 inserts this app's Speed_Activity at 6. After 6000 ms that entry
                            // runs, and because it is this app, the following delay is the full
                            // remaining gap of 24, or 24000 ms.
                            shortcut2.position = current.position + 6;
                            shortcut2.packageName = service.getPackageName();
                            shortcut2.className = service.getPackageName() + ".Speed_Activity";
                            shortcut2.shortcutLabel = "null";
                            // Inserted at index 0 so the next run handles it before the original
                            // next entry.
                            SaveLoad_Service.shortcuts.add(0, shortcut2);
                            service.mainHandler.postDelayed(new LaunchTask(service, context, 0), 6000L);
                            return;
                        }
                        // The last entry has just been handled; one more run after 8000 ms finds
                        // the queue empty and takes the return path below.
                        service.mainHandler.postDelayed(new LaunchTask(service, context, 0), 8000L);
                        return;
                    }
                    Log.i("getViewID34fgdfg", "return_application_package " + sharedPreferences.getString("return_application_package", null) + " || " + sharedPreferences.getBoolean("old_app", false));
                    // Returns to a remembered app only when its package is stored and old_app is
                    // true; the class is read from return_application_class.
                    if (!(sharedPreferences.getString("return_application_package", null) == null || !sharedPreferences.getBoolean("old_app", false))) {
                        Intent intent4 = new Intent("android.intent.action.MAIN");
                        intent4.addCategory("android.intent.category.LAUNCHER");
                        intent4.addFlags(270663680);
                        intent4.setComponent(new ComponentName(sharedPreferences.getString("return_application_package", null), sharedPreferences.getString("return_application_class", null)));
                        try {
                            service.startActivity(intent4);
                        } catch (Exception stack2) {
                        }
                    } else if (sharedPreferences.getBoolean("return_cl", true) && !Speed_Activity.isResumed && !SaveLoad_Service.layoutActive && !sharedPreferences.getBoolean("prew_view", true)) {
                        SaveLoad_Service.launchHome(service);
                    }
                    // These resets and stopForeground(true), which also removes the foreground
                    // notification, happen on every empty-queue run. No new task is posted, so the
                    // chain ends here.
                    SaveLoad_Service.layoutActive = false;
                    LauncherUtils.restartPending = false;
                    service.stopForeground(true);
                    return;
                }
                return;
            default:
                Context context2 = (Context) contextRef.get();
                if (context2 != null) {
                    SharedPreferences player_pref = service.getSharedPreferences("Choes_player", 0);
                    PlayerWidgetFragment.activeService = player_pref.getString("active_Service", null);
                    // Without notification listener access for this app, the stored player choice
                    // is overridden with NotificationListener14.
                    if (!NotificationManagerCompat.getEnabledListenerPackages(context2).contains(service.getPackageName())) {
                        PlayerWidgetFragment.activeService = "NotificationListener14";
                    }
                    PlayerWidgetFragment.controlActive = player_pref.getBoolean("control_active", true);
                    PlayerWidgetFragment.playApp = player_pref.getString("Play_app", "");
                    PlayerWidgetFragment.playClass = player_pref.getString("Play_class", "");
                    // The service name is mapped to an index and then to a class; a null or
                    // unrecognised name returns without starting anything, after the preferences
                    // have already been copied.
                    String str = PlayerWidgetFragment.activeService;
                    if (str != null) {
                        switch (str) {
                            case "NotificationListener14":
                                i = 0;
                                break;
                            case "NotificationListener":
                                i = 1;
                                break;
                            case "acloud_stub_localmusic":
                                i = 2;
                                break;
                            default:
                                i = -1;
                                break;
                        }
                        switch (i) {
                            case 0:
                                stub = new Intent(context2, NotificationListener14.class);
                                break;
                            case 1:
                                stub = new Intent(context2, NotificationListener.class);
                                break;
                            case 2:
                                stub = new Intent(context2, acloud_stub_localmusic.class);
                                break;
                            default:
                                return;
                        }
                        stub.putExtra("run", 5);
                        service.startService(stub);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
