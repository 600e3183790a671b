/*
 * Removes a widget container, or one element from it, keeps the shared SaveLoad_Service maps and
 * the database in step, and broadcasts the result. With position -1, the container is deleted from
 * FragmentDao and firstMap, and every ModuleElement in secondMap whose rotation equals the
 * container's cellRow is collected. Otherwise, only the element at that column is collected and
 * later columns shift down. Collected elements are then dropped from secondMap and
 * ModuleElementDao, system widget ids are released, and a Fragment_Update broadcast carries the
 * final position and the container.
 */
package app.service.tasks;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;

import com.talvotro.motorcar.SaveLoad_Service;

import app.sensors.AppWidgetHostCompat;
import app.odometer.FragmentDao;
import app.odometer.ModuleElementDao;
import helpers.IntentFactory;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class WidgetDeleteTask implements Runnable {
    public final SaveLoad_Service service;
    public final WeakReference contextRef;
    public final WeakReference callbackRef;
    public final ElementSettings widget;
    /**
     * Not final because run() sets it to -1 when removing the last element also removes the
     * container, so the broadcast reports a whole-container delete.
     */
    public int position;

    public WidgetDeleteTask(SaveLoad_Service service, SaveLoad_Service context, LocalBroadcastManager callbackManager, ElementSettings widget, int position) {
        this.service = service;
        this.contextRef = new WeakReference(context);
        this.callbackRef = new WeakReference(callbackManager);
        this.widget = widget;
        this.position = position;
    }

    @Override
    public final void run() {
        Context context = (Context) this.contextRef.get();
        LocalBroadcastManager lbm = (LocalBroadcastManager) this.callbackRef.get();
        if (context != null) {
            if (lbm != null) {
                ElementSettings elementSettings = this.widget;
                if (elementSettings != null) {
                    // Elements are gathered first and removed after the map walk, because removing
                    // from secondMap while iterating its entry set would break the iterator.
                    ArrayList<ModuleElement> modulesToDelete = new ArrayList<ModuleElement>();
                    if (this.position == -1) {
                        try {
                            // A database failure is ignored, and the in-memory maps are still
                            // updated.
                            FragmentDao.getInstance(context, false).delete(elementSettings);
                        } catch (Exception e) {
                        }
                        if (SaveLoad_Service.firstMap != null) {
                            SaveLoad_Service.firstMap.remove(elementSettings.cellRow);
                        }
                        if (!(SaveLoad_Service.secondMap == null || SaveLoad_Service.secondMap.isEmpty())) {
                            Iterator iterator = SaveLoad_Service.secondMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                ModuleElement module = (ModuleElement) entry.getValue();
                                if (module.rotation == elementSettings.cellRow) {
                                    modulesToDelete.add(module);
                                }
                            }
                        }
                    } else if (!(SaveLoad_Service.secondMap == null || SaveLoad_Service.secondMap.isEmpty())) {
                        int offset = 0;
                        Iterator iterator = SaveLoad_Service.secondMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            ModuleElement module = (ModuleElement) entry.getValue();
                            if (module.rotation == elementSettings.cellRow) {
                                // offset counts the container's elements that remain. Example:
                                // with columns 0, 1 and 2 and position 1, column 1 is collected
                                // and column 2 moves to 1 and is saved through update, giving
                                // offset 2, so the container is kept.
                                if (module.cellColumn == this.position) {
                                    modulesToDelete.add(module);
                                } else if (module.cellColumn > this.position) {
                                    // Later elements of the container move one place back
                                    module.cellColumn--;
                                    offset++;
                                    ModuleElementDao.getInstance(context, false).update(module);
                                } else {
                                    offset++;
                                }
                            }
                        }
                        // No other element is left in the container, so the container goes too
                        if (offset == 0) {
                            try {
                                FragmentDao.getInstance(context, false).delete(elementSettings);
                            } catch (Exception e3) {
                            }
                            if (SaveLoad_Service.firstMap != null) {
                                SaveLoad_Service.firstMap.remove(elementSettings.cellRow);
                            }
                            // Example: deleting the only element, at column 0, leaves offset 0, so
                            // the container is deleted and the broadcast's pos becomes -1.
                            this.position = -1;
                        }
                    }
                    int i = 0;
                    while (i < modulesToDelete.size()) {
                        if (!(SaveLoad_Service.secondMap == null || SaveLoad_Service.secondMap.isEmpty())) {
                            // secondMap is keyed by each element's cellRow, while rotation is the
                            // field that ties an element to its container.
                            SaveLoad_Service.secondMap.remove(modulesToDelete.get(i).cellRow);
                        }
                        try {
                            ModuleElementDao.getInstance(context, false).delete((ModuleElement) modulesToDelete.get(i));
                        } catch (Exception dbException) {
                        }
                        // For an element titled SistemWidget, a positive maxLines is treated as an
                        // app widget id and freed from the widget host; other elements skip this
                        // step.
                        if (!(!((ModuleElement) modulesToDelete.get(i)).title.equals("SistemWidget")
                                || ((ModuleElement) modulesToDelete.get(i)).maxLines <= 0)) {
                            new AppWidgetHostCompat(this.service.getApplicationContext()).deleteAppWidgetId(((ModuleElement) modulesToDelete.get(i)).maxLines);
                        }
                        i++;
                    }
                    // Sent even when nothing was collected; pos is -1 whenever the container
                    // itself was deleted.
                    Intent intent = IntentFactory.create("Fragment_Update", "action", "delete");
                    intent.putExtra("pos", this.position);
                    intent.putExtra("SaveLoadConteiner", elementSettings);
                    lbm.sendBroadcast(intent);
                }
            }
        }
        // Runs on every path, including when the context, broadcast manager or container is
        // missing.
        SaveLoad_Service.onTaskFinished(this.service);
    }
}
