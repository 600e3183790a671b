package app.widget4;

import android.text.format.DateFormat;

/**
 * Runnable of a ClockWidgetFragment (kind 2): renders the clock pattern for the current time and
 * posts itself again after refreshInterval until the fragment pauses.
 */
public final class ArgCallback implements Runnable {
    public final int kind;
    public final ClockWidgetFragment owner;

    public ArgCallback(int kind, ClockWidgetFragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        ClockWidgetFragment fragment = owner;
        // A paused fragment neither draws nor re-posts; onResume runs the task again.
        if (fragment.paused) {
            return;
        }
        if (fragment.clockDateView != null && fragment.clockFormat != null && fragment.calendar != null) {
            fragment.calendar.setTimeInMillis(System.currentTimeMillis());
            fragment.clockDateView.setText(DateFormat.format(fragment.clockFormat, fragment.calendar));
        }
        fragment.handler.removeCallbacks(this);
        fragment.handler.postDelayed(this, fragment.refreshInterval);
    }
}
