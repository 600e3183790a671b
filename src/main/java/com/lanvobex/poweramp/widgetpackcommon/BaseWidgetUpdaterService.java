package com.lanvobex.poweramp.widgetpackcommon;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base service that updates Poweramp widgets.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseWidgetUpdaterService extends Service {
   public static final IntentFilter trackChangedFilter = new IntentFilter("com.lanvobex.audioplayer.TRACK_CHANGED");   
   public static final IntentFilter aaChangedFilter = new IntentFilter("com.lanvobex.audioplayer.AA_CHANGED");
   public static final IntentFilter statusChangedFilter = new IntentFilter("com.lanvobex.audioplayer.STATUS_CHANGED");
   public static final IntentFilter playingModeChangedFilter = new IntentFilter("com.lanvobex.audioplayer.PLAYING_MODE_CHANGED");
   
   private static boolean sdCardUnmounted; // Whether external storage was not mounted at the last OS update
   private static boolean forceUpdate;

   private PowerManager powerManager;

   private static boolean skipWhenScreenOff;

   private boolean paused;
   private static SharedPreferences widgetPrefs;

   private ServiceBinder binder = new ServiceBinder(this);

   /** The Class ServiceBinder. */
   public static class ServiceBinder extends Binder {
      /** The service. */
      BaseWidgetUpdaterService service;

      /**
       * Instantiates a new service binder.
       *
       * @param service the service
       */
      public ServiceBinder(BaseWidgetUpdaterService service) {
         this.service = service;
      }
   }

   /** The updaters. */
   protected List<WidgetUpdater> updaters = new ArrayList<WidgetUpdater>();

   /**
    * Gets the preferences.
    *
    * @param context the context
    */
   public static synchronized SharedPreferences getPreferences(Context context) {
      // Synchronized so only one instance is opened. The application context keeps this static
      // cache from holding a shorter-lived context.
      if (widgetPrefs == null) {
         widgetPrefs = openPrefs(context.getApplicationContext());
      }

      return widgetPrefs;
   }

   /**
    * Gets the preferences name.
    *
    * @param context the context
    */
   public static String getPrefsName(Context context) {
      // For package a.b the file is "a.b_appwidgets".
      return context.getPackageName() + "_appwidgets";
   }

   /**
    * Opens the shared widget preferences.
    *
    * @param context the context
    */
   private static SharedPreferences openPrefs(Context context) {
      return context.getSharedPreferences(getPrefsName(context), MODE_PRIVATE);
   }

   @Override
   public void onCreate() {
      super.onCreate();
      powerManager = (PowerManager) getSystemService(POWER_SERVICE);
   }

   /**
    * Handle update: passes the current state to every registered updater.
    *
    * @param intent the intent
    * @param force the force
    */
   public void handleUpdate(Intent intent, boolean force) {
      // While paused, updates are dropped, not queued.
      if (paused) return;

      // Drops any queued delayed update, since this call does the work now.
      handler.removeMessages(1);   	       
      // With the screen off and skipping enabled, only forced updates go on; forceUpdate stays set
      // for the next pass that runs.
      if (!force && !powerManager.isScreenOn() && skipWhenScreenOff) {
         return;
      }
      boolean updateByOs = false;

      if (intent != null) {            	
         updateByOs = intent.getBooleanExtra("updateByOs", false); // By a broadcast from the OS
         // Storage is rechecked only on OS-triggered updates; other updates reuse the last stored
         // result.
         if(updateByOs) {
            // Check SdCard
            sdCardUnmounted = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
         }
      }

      SharedPreferences preferences = getPreferences(this);

      // Every updater gets the same preferences and flags; the two remaining arguments are always
      // null here.
      for (int i = 0; i < updaters.size(); i++) {
         WidgetUpdater widgetUpdater = updaters.get(i);
         widgetUpdater.update(this, preferences, null, sdCardUnmounted, forceUpdate, updateByOs, null);
      }

      // forceUpdate is static and applies to one completed pass only.
      forceUpdate = false;
   }

   /** The handler: 0 stops the service, 1 runs an update with the intent in obj. */
   private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         // While paused, both stop and update messages are ignored.
         if (paused) return;
         switch(msg.what) {
            case 0: {
               stopSelf();
               break;
            }
            case 1: {
               Intent intent = (Intent) msg.obj;
               // Message-driven updates are never forced, so the screen-off skip applies to them.
               handleUpdate(intent, false);
               break;
            }     
            default: {
               break;
            }
         }
      }
   };

}
