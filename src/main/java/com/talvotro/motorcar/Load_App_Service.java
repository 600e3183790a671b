/*
 * Started service that rebuilds the application list. Each start registers packageReceiver for
 * package and external-app broadcasts and then reads the string extra "run". "Reset" also reloads
 * IconCache and sends a local reset-icon broadcast, while "Load" and "Sistem" set systemMode to
 * false or true. All three call reloadApps, which puts a new empty applications_menu.appList in
 * place and runs AppListTask on a new thread.
 */
package com.talvotro.motorcar;

import app.tasks.TaskRunnable;

import app.receivers.MultiBroadcastReceiver;

import app.service.tasks.AppListTask;

import icons.IconCache;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Load_App_Service extends Service {
    
    public static final int DEFAULT_FLAG = 0;
    public LocalBroadcastManager broadcastManager;
    public final MultiBroadcastReceiver packageReceiver= new MultiBroadcastReceiver(6,Load_App_Service.this);
    public final Handler handler= new Handler();
    public HashMap appMap;
    /**
     * Set true by reloadApps when a load starts.
     */
    public boolean loading=false;
    public boolean reloadPending=false;
    /**
     * Set true by "Sistem" and false by "Load"; "Reset" leaves it unchanged.
     */
    public boolean systemMode= false;
    public final AppListTask loadRunnable= new AppListTask(this, 1);
    public final TaskRunnable resetRunnable= new TaskRunnable(21, this);
    

    public Load_App_Service() {
        
    }
    
    /**
     * The list is replaced before the worker thread starts, so the load never runs on the main
     * thread against the previous list.
     */
    public final void reloadApps() {
        loading=true;
        applications_menu.appList= new ArrayList();
        new Thread(new AppListTask(this,0)).start();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so broadcastManager is set before the
        // "Reset" branch uses it.
        broadcastManager= LocalBroadcastManager.getInstance(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onStartCommand.
        unregisterReceiver(packageReceiver);
    }

    @Override
    public final int onStartCommand( final Intent intent, int flags, int startId ) {
        final IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction( Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE );
        packageFilter.addAction( Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE );
        packageFilter.addAction( Intent.ACTION_PACKAGE_ADDED );
        packageFilter.addAction( Intent.ACTION_PACKAGE_REMOVED );
        packageFilter.addAction( Intent.ACTION_PACKAGE_CHANGED );
        // Package broadcasts carry a package: URI, and a filter with no data scheme does not match
        // intents that carry data.
        packageFilter.addDataScheme( "package" );
        registerReceiver( packageReceiver, packageFilter );
        // A null intent, a missing extra or an unknown command only registers the receiver.
        if(intent != null) {
            String command = intent.getStringExtra("run");
            if(command != null) {
                switch(command) {
                    case "Reset":
                        IconCache.instance.reload(this, getPackageManager());
                        broadcastManager.sendBroadcast(new Intent("com.talvotro.BROADCAST_RESET_ICON"));
                        reloadApps();
                        break;
                    case "Load":
                        systemMode = false;
                        reloadApps();
                        break;
                    case "Sistem":
                        systemMode = true;
                        reloadApps();
                        break;
                }
            }
        }
        // 2 is Service.START_NOT_STICKY: if the process is killed, the service is not recreated
        // until a new start request arrives.
        return 2;
    }

    @Override
    public final IBinder onBind(Intent p1) {
        // Binding is not offered; the service is used only through startService.
        return null;
    }
}
