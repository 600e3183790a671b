package app.widget2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * index is fixed at construction and is the only thing onReceive switches on.
 */
public final class WidgetUpdateReceiver extends BroadcastReceiver {
    public final int index;

    public WidgetUpdateReceiver(int index) {
        this.index = index;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (index) {
        }
    }

    private void onWidgetEvent(Context context, Intent intent) {
    }

    private void onWidgetReset(Context context, Intent intent) {
    }
}
