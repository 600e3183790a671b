package app.sensors;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

/**
 * The view AppWidgetHostCompat creates for each hosted widget; WidgetFragment casts createView's
 * result to it.
 */
public final class WidgetHostView extends AppWidgetHostView {

    public WidgetHostView(Context context) {
        super(context);
    }
}
