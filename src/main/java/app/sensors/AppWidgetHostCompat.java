package app.sensors;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * The app's AppWidgetHost for system widgets ("SistemWidget" modules). Every instance uses the same
 * host id, so an id allocated by the activity's host can be freed by a service's host.
 * isListening mirrors startListening/stopListening, and the views it creates are WidgetHostViews.
 */
public final class AppWidgetHostCompat extends AppWidgetHost {

    public static final int HOST_ID = 1024;

    public boolean isListening;

    public AppWidgetHostCompat(Context context) {
        super(context, HOST_ID);
    }

    @Override
    public final void startListening() {
        super.startListening();
        isListening = true;
    }

    @Override
    public final void stopListening() {
        super.stopListening();
        isListening = false;
    }

    @Override
    protected final AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new WidgetHostView(context);
    }
}
