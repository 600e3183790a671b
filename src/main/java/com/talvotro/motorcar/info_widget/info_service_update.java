/*
 * Relays status-bar notifications from other apps to listeners inside this process through
 * LocalBroadcastManager. Each broadcast carries the source package under "PackageName" and the
 * Notification under "StatusBarNotification". Posted and removed events go out as "info_widget"
 * intents whose "action" extra is "posted" or "removed". On connect, every active notification is
 * sent as an "update" intent built by IntentFactory. The listenerConnected flag is set by the
 * connect callback and cleared on disconnect and destroy. onStartCommand reads it to choose
 * between forcing a rebind and sending the active notification of the packages a caller names.
 */
package com.talvotro.motorcar.info_widget;

import helpers.IntentFactory;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class info_service_update extends NotificationListenerService {
    /**
     * Created in onCreate and used for every broadcast this service sends, so the intents reach
     * only receivers registered in this process.
     */
    public LocalBroadcastManager dispatcher;
    /**
     * True only between onListenerConnected and the next onListenerDisconnected or onDestroy;
     * onStartCommand branches on it.
     */
    public boolean listenerConnected = false;

    @Override
    public void onCreate() {
        super.onCreate();
        dispatcher = LocalBroadcastManager.getInstance(this);
    }
	@Override
    public void onDestroy(){
        super.onDestroy();
        listenerConnected = false;
    }
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        listenerConnected = true;
        Log.i("info_service_update","onListenerConnected ");
        // Stays null if the query throws; nothing is broadcast then.
        StatusBarNotification[] activeNotifications = null;
		try{
            activeNotifications = getActiveNotifications();
        }catch (Exception e){
			e.printStackTrace();			
		}
        if(activeNotifications != null) {
            if(activeNotifications.length != 0) {
                int i = 0;
                int j = activeNotifications.length;
                // No package filter is applied here, so this app's own notifications are sent too;
                // three active notifications give three "update" broadcasts.
                for (i = 0; i < j; i++) {
                    StatusBarNotification notification = activeNotifications[i];
                    Intent intent = IntentFactory.create("info_widget", "action", "update");
                    intent.putExtra("PackageName", notification.getPackageName());
                    intent.putExtra("StatusBarNotification", notification.getNotification());
                    dispatcher.sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log.i("info_service_update","onListenerDisconnected ");
        listenerConnected = false;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
		// Notifications posted by this app itself are skipped, as is a null Notification or a
		// dispatcher not yet created.
		if (!packageName.equals(this.getPackageName()) ) {
            Notification n = notification.getNotification();
            if (n != null) {
                if (dispatcher != null) {
                    Intent intent = new Intent("info_widget");
					intent.putExtra("action", "posted");
                    intent.putExtra("PackageName", packageName);
                    intent.putExtra("StatusBarNotification", n);
                    dispatcher.sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
		// Same filtering as onNotificationPosted; only the "action" value "removed" differs.
		if (!packageName.equals(this.getPackageName()) ) {
            Notification n = notification.getNotification();
            if (n != null) {
                if (dispatcher != null) {
                    Intent intent = new Intent("info_widget");
					intent.putExtra("action", "removed");
                    intent.putExtra("PackageName", packageName);
                    intent.putExtra("StatusBarNotification", n);
                    dispatcher.sendBroadcast(intent);
                }
            }
        }
    }

	@Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // When not connected the intent's extras are not read at all; only the component toggle
        // runs.
        if(!listenerConnected) {
            // Toggle the component to make the system rebind the listener
            PackageManager pm = getPackageManager();
            // DONT_KILL_APP keeps this process running across the disable and enable calls.
            pm.setComponentEnabledSetting(new ComponentName(this, info_service_update.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this, info_service_update.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
		else {
			if(intent != null) {
				if(intent.getExtras() != null) {
					// Package names supplied by the caller; if the list is absent or no
					// notification is active, nothing is sent.
					ArrayList<String> launch_app = intent.getExtras().getStringArrayList("package_name");
					StatusBarNotification[] activeNotifications = null;
					try{
						activeNotifications = getActiveNotifications();
					}catch (Exception e){
						e.printStackTrace();			
					}
					if(activeNotifications != null) {
						if(activeNotifications.length != 0 && launch_app != null) {
							int i = 0;
							int j = activeNotifications.length;
							for (i = 0; i < j; i++) {
								StatusBarNotification notification = activeNotifications[i];
								// Only the first active notification whose package is in the list
								// is sent, then the loop stops; with list [a, b] and active
								// notifications from b then a, only b's notification goes out.
								if(launch_app.contains(notification.getPackageName())) {
									Intent intent1 = IntentFactory.create("info_widget", "action", "update");
									intent1.putExtra("PackageName", notification.getPackageName());
									intent1.putExtra("StatusBarNotification", notification.getNotification());
									dispatcher.sendBroadcast(intent1);
									break;
								}
							}
						}
					}
					else {
						// Reached when the active-notification query threw or returned null, so
						// the same rebind toggle is used as in the disconnected case.
						PackageManager pm = getPackageManager();
						pm.setComponentEnabledSetting(new ComponentName(this, info_service_update.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
						pm.setComponentEnabledSetting(new ComponentName(this, info_service_update.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
					}
				}
			}
		}
        // START_NOT_STICKY: after the system kills this service it is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }
}
