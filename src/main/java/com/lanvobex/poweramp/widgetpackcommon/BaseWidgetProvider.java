package com.lanvobex.poweramp.widgetpackcommon;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The Class BaseWidgetProvider.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider implements WidgetUpdater {
   /** The service name. */
   protected static ComponentName serviceName;   
   
	/**
	 * Override this method to provide a package component name.
	 *
	 * @param context the context
	 * @return the service component
	 */
	protected abstract ComponentName getServiceComponent(Context context);

   
   /**
    * Asks the updater service to refresh; an empty id list starts nothing.
    */
   public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	   if(appWidgetIds.length == 0) {
		   return;
	   }
	   // Static field shared by every subclass, so the first subclass to update fixes the
	   // component for all.
	   if(serviceName == null) {
		   serviceName = getServiceComponent(context);
	   }
	   // "updateByOs" tells the service to recheck external storage state.
	   context.startService(new Intent().setComponent(serviceName).putExtra("updateByOs", true));
   }
}
