/*
 * Copies bottomConstraint values from static lists of ElementSettings onto the matching entries of
 * SaveLoad_Service.firstMap, keyed by cellRow, and sends a local "replace_widget" broadcast
 * carrying the row in UID_TD for each entry it actually changes. The "auto_switching" extra
 * selects the work: 1 applies pendingWidgets while MyService.trackingPaused is true, saving copies
 * of the originals in changedWidgets, and restores those originals once it is false; 2 and 3 apply
 * switchWidgetsA or switchWidgetsB without saving anything. Entries of firstMap are changed in
 * place.
 */
package com.talvotro.motorcar;

import app.tasks.TaskRunnable;

import helpers.IntentFactory;

import sorting.AppSortComparator;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.widget3.ElementSettings;

import java.util.ArrayList;
import java.util.Collections;

public class auto_switching_service extends Service {

    /**
     * Main-looper handler used only to retry restoring after 3 s.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TaskRunnable delayedRunnable = new TaskRunnable(23, this);
    /**
     * Static, so the lists are shared by every instance and persist between start commands.
     */
    public static final ArrayList<ElementSettings> switchWidgetsA = new ArrayList<>();
    public static final ArrayList<ElementSettings> switchWidgetsB = new ArrayList<>();
    public static final ArrayList<ElementSettings> pendingWidgets = new ArrayList<>();
    public static final ArrayList<ElementSettings> spareWidgets = new ArrayList<>();
    public static final ArrayList<ElementSettings> extraWidgets = new ArrayList<>();
    public static final ArrayList<ElementSettings> changedWidgets = new ArrayList<>();
    public LocalBroadcastManager broadcaster;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is driven only by start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra reads as 0 and does nothing.
            switch (intent.getIntExtra("auto_switching", 0)) {
                case 1:

                    if (MyService.trackingPaused) {
                        if (!pendingWidgets.isEmpty()) {
                            for (int i = 0; i < pendingWidgets.size(); i++) {
                                ElementSettings newSettings = pendingWidgets.get(i);
                                ElementSettings oldSettings = SaveLoad_Service.firstMap.get(newSettings.cellRow);
                                // Rows not in firstMap are ignored, and unchanged values send no
                                // broadcast.
                                if (oldSettings != null && newSettings.bottomConstraint != oldSettings.bottomConstraint) {
                                    // The original is copied before it is overwritten so case 1
                                    // can put it back later; it is recorded only if changedWidgets
                                    // does not already contain it.
                                    if (!changedWidgets.contains(oldSettings))
                                        changedWidgets.add(oldSettings.copy());
                                    oldSettings.bottomConstraint = newSettings.bottomConstraint;
                                    Intent intent1 = IntentFactory.create("Widget_multiwidget", "action", "replace_widget");
                                    intent1.putExtra("UID_TD", newSettings.cellRow);
                                    broadcaster.sendBroadcast(intent1);
                                }
                            }
                        }

                    } else if (!changedWidgets.isEmpty()) {

                        // Duplicate rows are spotted only when adjacent, so this sort decides
                        // which equal cellRow values are caught.
                        Collections.sort(changedWidgets, new AppSortComparator(10));
                        boolean post_delayed = false;
                        int cellRow = -1;
                        for (int i = 0; i < changedWidgets.size(); i++) {

                            ElementSettings newSettings = changedWidgets.get(i);
                            // A repeat of the previous row stays in the list and forces a retry;
                            // e.g. sorted rows 2, 2, 5 restore the first 2 and the 5 and leave one
                            // 2 behind.
                            if (cellRow != -1 && newSettings.cellRow == cellRow) {
                                post_delayed = true;
                            } else {
                                ElementSettings oldSettings = SaveLoad_Service.firstMap.get(newSettings.cellRow);
                                if (oldSettings != null) {
                                    if (newSettings.bottomConstraint != oldSettings.bottomConstraint) {
                                        oldSettings.bottomConstraint = newSettings.bottomConstraint;
                                        Intent intent1 = IntentFactory.create("Widget_multiwidget", "action", "replace_widget");
                                        intent1.putExtra("UID_TD", newSettings.cellRow);
                                        broadcaster.sendBroadcast(intent1);
                                    }
                                }
                                // Removing and stepping i back keeps the next element, which
                                // shifts into slot i, from being skipped.
                                changedWidgets.remove(i);
                                i--;
                            }
                            // Updated for kept and removed entries alike, so a run of three equal
                            // rows restores only the first in one pass.
                            cellRow = newSettings.cellRow;
                        }
                        // delayedRunnable runs on the main looper after 3000 ms.
                        if (post_delayed) handler.postDelayed(delayedRunnable, 3000);
                    }
                    break;
                case 2:
                    if (!switchWidgetsA.isEmpty()) {
                        for (int i = 0; i < switchWidgetsA.size(); i++) {
                            ElementSettings newSettings = switchWidgetsA.get(i);
                            ElementSettings oldSettings = SaveLoad_Service.firstMap.get(newSettings.cellRow);
                            if (oldSettings != null) {
                                if (newSettings.bottomConstraint != oldSettings.bottomConstraint) {
                                    oldSettings.bottomConstraint = newSettings.bottomConstraint;
                                    Intent intent1 = IntentFactory.create("Widget_multiwidget", "action", "replace_widget");
                                    intent1.putExtra("UID_TD", newSettings.cellRow);
                                    broadcaster.sendBroadcast(intent1);
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    if (!switchWidgetsB.isEmpty()) {
                        for (int i = 0; i < switchWidgetsB.size(); i++) {
                            ElementSettings newSettings = switchWidgetsB.get(i);
                            ElementSettings oldSettings = SaveLoad_Service.firstMap.get(newSettings.cellRow);
                            if (oldSettings != null) {
                                if (newSettings.bottomConstraint != oldSettings.bottomConstraint) {
                                    oldSettings.bottomConstraint = newSettings.bottomConstraint;
                                    Intent intent1 = IntentFactory.create("Widget_multiwidget", "action", "replace_widget");
                                    intent1.putExtra("UID_TD", newSettings.cellRow);
                                    broadcaster.sendBroadcast(intent1);
                                }
                            }
                        }
                    }
                    break;
            }
        }
        // Sticky restarts redeliver a null intent, which the check at the top turns into a no-op.
        return START_STICKY;
    }
}
