/*
 * Saves an edited ModuleElement and announces it to the UI. Both variants write the element
 * through ModuleElementDao, refresh the service cache with SaveLoad_Service.getCache, and pass the
 * cached secondMap entry for the element's cellRow, together with the element, to ThemeFiles.copy.
 * If an action was given, they then broadcast the cached entry; the variants differ only in the
 * broadcast action. SaveLoad_Service.onTaskFinished runs on every path, including early exits.
 */
package app.service.tasks;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;

import app.odometer.ModuleElementDao;
import helpers.IntentFactory;
import app.widget3.ModuleElement;
import storage.ThemeFiles;

import java.lang.ref.WeakReference;

public final class WidgetUpdateTask implements Runnable {
    public final int variant;
    public final String action;
    public final WeakReference contextRef;
    public final WeakReference callbackRef;
    public final ModuleElement widget;
    public final SaveLoad_Service service;

    /**
     * Every variant stores the same fields; run() uses 0 for the widget broadcasts and any other
     * value for the element broadcast.
     */
    public WidgetUpdateTask(SaveLoad_Service service, SaveLoad_Service context, LocalBroadcastManager callbackManager, ModuleElement widget, String action, int variant) {
        this.variant = variant;
        switch (variant) {
            case 1:
                this.service = service;
                this.contextRef = new WeakReference(context);
                this.callbackRef = new WeakReference(callbackManager);
                this.action = action;
                this.widget = widget;
                return;
            default:
                this.service = service;
                this.contextRef = new WeakReference(context);
                this.callbackRef = new WeakReference(callbackManager);
                this.widget = widget;
                this.action = action;
                return;
        }
    }

    @Override
    public final void run() {
        Context context;
        Intent i;
        int variant = this.variant;
        SaveLoad_Service service = this.service;
        switch (variant) {
            case 0:
                Context context2 = (Context) this.contextRef.get();
                LocalBroadcastManager callbackMgr = (LocalBroadcastManager) this.callbackRef.get();
                // The work is skipped when the weakly held context or broadcast manager is gone,
                // or when no element was given.
                if (context2 != null) {
                    if (callbackMgr != null) {
                        ModuleElement moduleElement = this.widget;
                        if (moduleElement != null) {
                            try {
                                ModuleElementDao.getInstance(context2, false).update(this.widget);
                                SaveLoad_Service.getCache(service);
                                // A failure in the update, the cache refresh or the copy ends
                                // the task without sending the intent below.
                                ThemeFiles.copy((ModuleElement) SaveLoad_Service.secondMap.get(this.widget.cellRow), this.widget);
                            } catch (Exception e) {
                                SaveLoad_Service.onTaskFinished(service);
                                return;
                            }
                            // A null action still saves the element but sends nothing.
                            if (this.action != null) {
                                // The static MyMethods.singleWidget chooses between Widget_Update
                                // and Widget_multiwidget as the broadcast action.
                                if (MyMethods.singleWidget) {
                                    i = new Intent("Widget_Update");
                                } else {
                                    i = new Intent("Widget_multiwidget");
                                }
                                i.putExtra("action", this.action);
                                // The payload is the entry cached in secondMap after getCache and
                                // the copy, looked up by the boxed cellRow, not this.widget
                                // itself.
                                i.putExtra("SaveLoadModuleElement", (Parcelable) SaveLoad_Service.secondMap.get(Integer.valueOf(this.widget.cellRow)));
                                callbackMgr.sendBroadcast(i);
                            }
                        }
                    }
                }
                SaveLoad_Service.onTaskFinished(service);
                return;
            default:
                context = (Context) this.contextRef.get();
                LocalBroadcastManager callbackMgr2 = (LocalBroadcastManager) this.callbackRef.get();
                if (context != null) {
                    if (callbackMgr2 != null) {
                        ModuleElement moduleElement = this.widget;
                        if (moduleElement != null) {
                            try {
                                ModuleElementDao.getInstance(context, false).update(this.widget);
                                SaveLoad_Service.getCache(service);
                                ThemeFiles.copy((ModuleElement) SaveLoad_Service.secondMap.get(this.widget.cellRow), this.widget);
                            } catch (Exception e2) {
                                SaveLoad_Service.onTaskFinished(service);
                                return;
                            }
                            if (this.action != null) {
                                // IntentFactory builds an Element_Update intent that carries the
                                // action under the key "action"; the cached entry is then added as
                                // the payload.
                                Intent intent = IntentFactory.create("Element_Update", "action", this.action);
                                intent.putExtra("SaveLoadModuleElement", (Parcelable) SaveLoad_Service.secondMap.get(Integer.valueOf(this.widget.cellRow)));
                                callbackMgr2.sendBroadcast(intent);
                            }
                        }
                    }
                }
                // Reached after a broadcast, a missing action or a skipped step alike.
                SaveLoad_Service.onTaskFinished(service);
                return;
        }
    }
}
