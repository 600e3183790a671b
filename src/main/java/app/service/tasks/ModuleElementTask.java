package app.service.tasks;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;

import com.talvotro.motorcar.SaveLoad_Service;

import app.odometer.ModuleElementDao;
import app.sensors.AppWidgetHostCompat;
import app.widget3.ModuleElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Variant 0 (actionBD 6) adds a module to a container, variant 1 (actionBD 5) removes one. The
 * result goes out as a "Widget_Update" intent with action "add" or "delete", which the edited
 * widget frame (id SaveLoad_Service.sharedCount) applies.
 */
public final class ModuleElementTask implements Runnable {
    public final int variant;
    public final SaveLoad_Service service;
    public final WeakReference contextRef;
    public final WeakReference callbackRef;
    public final ModuleElement element;

    public ModuleElementTask(SaveLoad_Service service, Context context, LocalBroadcastManager callbackManager, ModuleElement element, int variant) {
        this.variant = variant;
        this.service = service;
        this.contextRef = new WeakReference(context);
        this.callbackRef = new WeakReference(callbackManager);
        this.element = element;
    }

    @Override
    public final void run() {
        Context context = (Context) this.contextRef.get();
        LocalBroadcastManager callbackMgr = (LocalBroadcastManager) this.callbackRef.get();
        ModuleElement element = this.element;
        if (context != null && callbackMgr != null && element != null) {
            switch (this.variant) {
                case 0: {
                    // The new element's id becomes its cellRow; only a nonzero id puts it into
                    // secondMap, as in ThemeLoadTask.
                    try {
                        int id = (int) ModuleElementDao.getInstance(context, false).save(element);
                        element.cellRow = id;
                        if (id != 0) {
                            SaveLoad_Service.secondMap.put(element.cellRow, element);
                        }
                    } catch (Exception e) {
                        break;
                    }
                    Intent intent = new Intent("Widget_Update");
                    intent.putExtra("action", "add");
                    intent.putExtra("SaveLoadModuleElement", element);
                    callbackMgr.sendBroadcast(intent);
                    break;
                }
                default: {
                    // The elements after the removed one in the same container and column move
                    // one place back, so spanRow stays contiguous.
                    ArrayList<ModuleElement> moved = new ArrayList<ModuleElement>();
                    Iterator iterator = SaveLoad_Service.secondMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ModuleElement module = (ModuleElement) entry.getValue();
                        if (module.rotation == element.rotation && module.cellColumn == element.cellColumn
                                && module.cellRow != element.cellRow && module.spanRow > element.spanRow) {
                            module.spanRow--;
                            moved.add(module);
                        }
                    }
                    SaveLoad_Service.secondMap.remove(element.cellRow);
                    try {
                        ModuleElementDao dao = ModuleElementDao.getInstance(context, false);
                        dao.delete(element);
                        for (int i = 0; i < moved.size(); i++) {
                            dao.update(moved.get(i));
                        }
                    } catch (Exception e) {
                        for (int i = 0; i < moved.size(); i++) {
                            moved.get(i).spanRow++;
                        }
                        SaveLoad_Service.secondMap.put(element.cellRow, element);
                        break;
                    }
                    // For a "SistemWidget" element, maxLines is the app widget id; only a
                    // positive id is released from the host.
                    if (element.title != null && element.title.equals("SistemWidget") && element.maxLines > 0) {
                        new AppWidgetHostCompat(this.service.getApplicationContext()).deleteAppWidgetId(element.maxLines);
                    }
                    Intent intent = new Intent("Widget_Update");
                    intent.putExtra("action", "delete");
                    intent.putExtra("SaveLoadModuleElement", element);
                    callbackMgr.sendBroadcast(intent);
                    break;
                }
            }
        }
        SaveLoad_Service.onTaskFinished(this.service);
    }
}
