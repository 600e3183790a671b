package app.service.tasks;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;

import app.odometer.FavoriteDatabase;
import app.theme2.DefaultTheme;
import app.odometer.FragmentDao;
import app.odometer.ModuleElementDao;
import app.odometer.ThemeDatabaseHelper;
import app.widget3.ElementParcel;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the data of the current theme into the SaveLoad_Service caches. Variant 0 (actionBD 1)
 * loads the theme whose key changed, records the key in currentKey and clears busy. Variant 1
 * (actionBD 10) clears the current theme: its page, container and element databases are deleted
 * and the caches are loaded again (empty, or for a built-in theme its default content). Variant 2
 * (actionBD 14, after edit mode ends) reloads the caches from the databases. Every variant ends with "Update_Theme".
 */
public final class WeatherUpdateTask implements Runnable {
    public final int variant;
    public final WeakReference contextRef;
    public final WeakReference callbackRef;
    public final SaveLoad_Service service;

    public WeatherUpdateTask(SaveLoad_Service service, SaveLoad_Service context, LocalBroadcastManager callbackManager, int variant) {
        this.variant = variant;
        this.service = service;
        this.contextRef = new WeakReference(context);
        this.callbackRef = new WeakReference(callbackManager);
    }

    /**
     * Reads pages, containers, elements and favourites into pendingItems, firstMap, secondMap and
     * thirdMap. Containers and elements are keyed by cellRow, favourites by row.
     */
    public static void loadTheme(Context context) {
        SaveLoad_Service.pendingItems = ThemeDatabaseHelper.getInstance(context, false).loadRecords();
        // A built-in theme without pages (first start, or after its tables were cleared) gets its
        // default pages, frames and modules, if the app ships the theme's frame layout.
        if (SaveLoad_Service.pendingItems.isEmpty()
                && MyMethods.themePackage.equals(context.getString(R.string.MotorCar))
                && context.getResources().getIdentifier(MyMethods.themeFragmentName + "maket0", "layout", context.getPackageName()) != 0) {
            DefaultTheme.create(context);
            SaveLoad_Service.pendingItems = ThemeDatabaseHelper.getInstance(context, false).loadRecords();
        }
        SaveLoad_Service.firstMap.clear();
        ArrayList containers = FragmentDao.getInstance(context, false).loadRecords();
        for (int i = 0; i < containers.size(); i++) {
            ElementSettings container = (ElementSettings) containers.get(i);
            SaveLoad_Service.firstMap.put(container.cellRow, container);
        }
        SaveLoad_Service.secondMap.clear();
        ArrayList elements = ModuleElementDao.getInstance(context, false).loadRecords();
        for (int i = 0; i < elements.size(); i++) {
            ModuleElement element = (ModuleElement) elements.get(i);
            SaveLoad_Service.secondMap.put(element.cellRow, element);
        }
        SaveLoad_Service.thirdMap.clear();
        ArrayList favorites = FavoriteDatabase.getInstance(context).loadRecords();
        for (int i = 0; i < favorites.size(); i++) {
            ElementParcel favorite = (ElementParcel) favorites.get(i);
            SaveLoad_Service.thirdMap.put(favorite.row, favorite);
        }
    }

    @Override
    public final void run() {
        Context context = (Context) this.contextRef.get();
        LocalBroadcastManager callbackMgr = (LocalBroadcastManager) this.callbackRef.get();
        switch (this.variant) {
            case 0: {
                // The key is taken before loading, so a theme change during the load makes the
                // next actionBD 1 request load again.
                String key = SaveLoad_Service.buildKey();
                if (context != null) {
                    try {
                        loadTheme(context);
                        SaveLoad_Service.currentKey = key;
                    } catch (Exception e) {
                        // A failed load leaves empty caches and currentKey unchanged.
                        e.printStackTrace();
                        SaveLoad_Service.pendingItems = new ArrayList();
                    }
                }
                // Cleared on every path, otherwise requests 2 to 18 would stay blocked.
                SaveLoad_Service.busy = false;
                if (callbackMgr != null) {
                    callbackMgr.sendBroadcast(new Intent("Update_Theme"));
                }
                // actionBD 1 does not count pendingTasks, so onTaskFinished is not called here.
                return;
            }
            case 1: {
                if (context != null && callbackMgr != null) {
                    try {
                        // The helpers are closed before their files are deleted.
                        ThemeDatabaseHelper.getInstance(context, false).close();
                        FragmentDao.getInstance(context, false).close();
                        ModuleElementDao.getInstance(context, false).close();
                        String themePrefix = MyMethods.themePackage.replace(".", "_") + "_" + MyMethods.themeFragmentName;
                        context.deleteDatabase(themePrefix + "Fragment_" + MyMethods.screenOrientation);
                        context.deleteDatabase(themePrefix + "Conteiner_" + MyMethods.screenOrientation);
                        context.deleteDatabase(themePrefix + "ElementTheme_" + MyMethods.screenOrientation);
                        // Fresh helpers recreate the empty tables.
                        ThemeDatabaseHelper.getInstance(context, true);
                        FragmentDao.getInstance(context, true);
                        ModuleElementDao.getInstance(context, true);
                        loadTheme(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackMgr.sendBroadcast(new Intent("Update_Theme"));
                }
                SaveLoad_Service.onTaskFinished(this.service);
                return;
            }
            default: {
                if (context != null && callbackMgr != null) {
                    try {
                        loadTheme(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackMgr.sendBroadcast(new Intent("Update_Theme"));
                }
                SaveLoad_Service.onTaskFinished(this.service);
                return;
            }
        }
    }
}
