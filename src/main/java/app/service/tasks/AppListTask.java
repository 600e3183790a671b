/*
 * Background job with two modes chosen by the type code. Mode 0 loads the rows of
 * VISIBLE_TABLE_NAME into a map keyed by package plus class. It then asks the package manager for
 * MAIN activities and builds one AppEntry2 per activity with label, icon, launch intent and
 * install times. Entries found in the map are hidden, the list is sorted by the saved preference,
 * and the list and map are posted back through the service handler as a TaskRunnable with code 6.
 * Any other code calls reloadApps on the service.
 */
package app.service.tasks;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import icons.IconCache;
import app.odometer.DatabaseProvider;
import sorting.AppSortComparator;
import app.widget3.ElementInfo;
import app.work.TaskRunnable;

import com.talvotro.motorcar.Load_App_Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class AppListTask implements Runnable {

    /**
     * Selects the branch in run: 0 builds the app list, and every other value triggers reloadApps.
     */
    public final int type;
    public final Load_App_Service service;

    public AppListTask(Load_App_Service service, int i) {
        this.type = i;
        this.service = service;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                Load_App_Service service = this.service;
                int i = Load_App_Service.DEFAULT_FLAG;
                PackageManager packageManager = service.getPackageManager();
                ArrayList<AppEntry2> arrayList = new ArrayList<>();
                SQLiteOpenHelper database = DatabaseProvider.getHelper(service);
                HashMap hashMap = new HashMap();
                SQLiteDatabase readableDatabase = database.getReadableDatabase();
                Cursor query = readableDatabase.query("VISIBLE_TABLE_NAME", null, null, null, null, null, null);
                try {
                    try {
                        if (query.moveToFirst()) {
                            do {
                                // Every row starts with enabled false, and the flag turns true
                                // only when an installed activity matches it, so the receiver of
                                // the map can tell matched rows from unmatched ones.
                                ElementInfo elementInfo = new ElementInfo();
                                elementInfo.enabled = false;
                                elementInfo.name = query.getString(query.getColumnIndex("VISIBLE_PACKAGE"));
                                elementInfo.value = query.getString(query.getColumnIndex("VISIBLE_CLASS"));
                                // The key is package and class joined with no separator, e.g.
                                // "com.a" and ".Main" give "com.a.Main"; the lookup below builds
                                // its key the same way from packageName and versionName.
                                hashMap.put(elementInfo.name + elementInfo.value, elementInfo);
                            } while (query.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable th) {
                    if (query != null && !query.isClosed()) {
                        query.close();
                    }
                    readableDatabase.close();
                    throw th;
                }
                if (query != null && !query.isClosed()) {
                    query.close();
                }
                readableDatabase.close();
                // An empty table turns the map into null, which skips the hiding check for every
                // entry and is passed on as null to the TaskRunnable.
                if (hashMap.size() == 0) {
                    hashMap = null;
                }
                SharedPreferences sharedPreferences = service.getSharedPreferences("widget_pref", 0);
                Intent intent = new Intent("android.intent.action.MAIN", null);
                // In system mode the LAUNCHER category is left off, so every activity answering
                // MAIN is listed, not only launcher entries.
                if (!service.systemMode) {
                    intent.addCategory("android.intent.category.LAUNCHER");
                }
                List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
                for (int i2 = 0; i2 < queryIntentActivities.size(); i2++) {
                    ResolveInfo resolveInfo = queryIntentActivities.get(i2);
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    String str = activityInfo.applicationInfo.packageName;
                    AppEntry2 appEntry2 = new AppEntry2();
                    PackageInfo packageInfo;
                    try {
                        // A failed lookup keeps the entry but leaves installTime and updateTime at
                        // their AppEntry2 defaults.
                        packageInfo = packageManager.getPackageInfo(activityInfo.packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        packageInfo = null;
                    }
                    appEntry2.label = resolveInfo.loadLabel(packageManager);
                    appEntry2.versionName = resolveInfo.activityInfo.name;
                    ActivityInfo activityInfo2 = resolveInfo.activityInfo;
                    appEntry2.initLaunchIntent(new ComponentName(activityInfo2.applicationInfo.packageName, activityInfo2.name));
                    appEntry2.icon = IconCache.instance.getIcon(service, resolveInfo, packageManager);
                    appEntry2.packageName = str;
                    if (packageInfo != null) {
                        appEntry2.installTime = packageInfo.firstInstallTime;
                        appEntry2.updateTime = packageInfo.lastUpdateTime;
                    }
                    // Entries whose package plus activity name appears in the table get visible
                    // false, and their table row is marked enabled.
                    if (hashMap != null && !hashMap.isEmpty() && hashMap.containsKey(appEntry2.packageName + appEntry2.versionName)) {
                        ElementInfo elementInfo2 = (ElementInfo) hashMap.get(appEntry2.packageName + appEntry2.versionName);
                        if (elementInfo2 != null) {
                            elementInfo2.enabled = true;
                            appEntry2.visible = false;
                        }
                    }
                    // The service's own package is left out of the list, though a matching row in
                    // the map can still have been marked enabled above.
                    if (!str.equals(service.getPackageName())) {
                        arrayList.add(appEntry2);
                    }
                }
                // Preference values 0, 1 and 2 pick comparator modes 1, 2 and 3; any other value
                // keeps the package manager's order.
                int i3 = sharedPreferences.getInt("layout_sort_app", 0);
                if (i3 == 0) {
                    Collections.sort(arrayList, new AppSortComparator(1));
                }
                if (i3 == 1) {
                    Collections.sort(arrayList, new AppSortComparator(2));
                }
                if (i3 == 2) {
                    Collections.sort(arrayList, new AppSortComparator(3));
                }
                // The list and map are posted to the service handler, so TaskRunnable code 6 runs
                // on that handler's thread rather than on this worker.
                service.handler.post(new TaskRunnable(service, arrayList, hashMap, 6));
                return;
            // Every type other than 0 lands here.
            default:
                Load_App_Service service2 = this.service;
                int i4 = Load_App_Service.DEFAULT_FLAG;
                service2.reloadApps();
                return;
        }
    }
}
