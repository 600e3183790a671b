/*
 * Deletes saved favorites in the background and then signals the owning service. Variant 0 removes
 * one favorite row inside a database transaction, drops it from the shared
 * SaveLoad_Service.thirdMap, and moves the later favorites with the same label back one column,
 * saving each moved entry. Any other variant clears the whole favorite table. If the weakly held
 * context or broadcast manager has been collected, the work is skipped, but
 * SaveLoad_Service.onTaskFinished still runs on every path.
 */
package app.service.tasks;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.motorcar.SaveLoad_Service;

import app.odometer.FavoriteDatabase;
import app.widget3.ElementParcel;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

public final class FavoriteDeleteTask implements Runnable {
    public final int variant;
    public final WeakReference contextRef;
    public final SaveLoad_Service service;
    public final WeakReference callbackRef;
    public final ElementParcel favorite;

    /**
     * Every variant stores the same four references; only run() branches on the variant. The
     * context and broadcast manager are wrapped in weak references so that a queued task does not
     * keep them alive.
     */
    public FavoriteDeleteTask(SaveLoad_Service service, SaveLoad_Service context, LocalBroadcastManager callbackManager, ElementParcel fav, int variant) {
        this.variant = variant;
        switch (variant) {
            case 1:
                this.service = service;
                this.contextRef = new WeakReference(context);
                this.callbackRef = new WeakReference(callbackManager);
                this.favorite = fav;
                return;
            default:
                this.service = service;
                this.contextRef = new WeakReference(context);
                this.callbackRef = new WeakReference(callbackManager);
                this.favorite = fav;
                return;
        }
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                Context context = (Context) this.contextRef.get();
                LocalBroadcastManager callbackMgr = (LocalBroadcastManager) this.callbackRef.get();
                if (context != null) {
                    if (callbackMgr != null && this.favorite != null) {
                        try {
                            SQLiteDatabase db = FavoriteDatabase.getInstance(context).getWritableDatabase();
                            db.beginTransaction();
                            try {
                                // Deletes by primary key using the favorite's row. If this throws,
                                // setTransactionSuccessful is skipped and endTransaction rolls the
                                // delete back.
                                db.delete("Favorite_TABLE_NAME", "_id = ?", new String[]{String.valueOf(this.favorite.row)});
                                db.setTransactionSuccessful();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                db.endTransaction();
                            }
                            // The in-memory entry under the same row is removed after the
                            // transaction ends, whether or not the delete was committed.
                            SaveLoad_Service.thirdMap.remove(this.favorite.row);
                            if (!(SaveLoad_Service.thirdMap == null || SaveLoad_Service.thirdMap.isEmpty())) {
                                Iterator iterator = SaveLoad_Service.thirdMap.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iterator.next();
                                    // Only entries whose label is non-null and equal to the
                                    // removed favorite's label count as its group.
                                    if (!(((ElementParcel) entry.getValue()).label == null || !((ElementParcel) entry.getValue()).label.equals(this.favorite.label))) {
                                        int i;
                                        // Favorites after the removed one in the same group move one place back
                                        if (((ElementParcel) entry.getValue()).column > this.favorite.column) {
                                            // Example: removing column 2 turns group columns 3 and
                                            // 5 into 2 and 4, and each is written back through
                                            // update; columns 0 and 1 stay as they are.
                                            i = ((ElementParcel) entry.getValue()).column - 1;
                                            ((ElementParcel) entry.getValue()).column = i;
                                            FavoriteDatabase.getInstance(context).update((ElementParcel) entry.getValue());
                                        }
                                    }
                                }
                            }
                        } catch (Exception dbOpenEx) {
                        }
                    }
                }
                // Reached after any failure too, because the outer catch swallows errors such as
                // failing to open the database, so the service is always told the task ended.
                SaveLoad_Service.onTaskFinished(this.service);
                return;
            default:
                Context context2 = (Context) this.contextRef.get();
                LocalBroadcastManager mgr = (LocalBroadcastManager) this.callbackRef.get();
                if (context2 != null && mgr != null) {
                    if (this.favorite != null) {
                        // Wipes every favorite through FavoriteDatabase.deleteAll. The favorite
                        // only has to be non-null; its fields are not read here.
                        FavoriteDatabase.getInstance(context2).deleteAll();
                    }
                }
                SaveLoad_Service.onTaskFinished(this.service);
                return;
        }
    }
}
