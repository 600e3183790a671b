package com.talvotro.screensaver;

import app.receivers.SettingsObserver;
import app.tasks.TaskRunnable;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;

/**
 * Shows hour and minutes, with the pattern picked from the system 24-hour setting.
 */
public class CustomDigitalClock extends AppCompatTextView {
    public Calendar calendar;
    public final SettingsObserver SettingsObserver;

    public boolean detached;

    public String timeFormat;

    public Handler handler;
    public TaskRunnable clockUpdater;

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        detached = false;
        context.getResources();

        if (calendar == null)
            calendar = Calendar.getInstance();

        SettingsObserver = new SettingsObserver(this);

        // Notified for any change under Settings.System, descendants included, not only the time
        // format.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, SettingsObserver);
        updateFormat();

    }

    private boolean get24HourMode() {
        return android.text.format.DateFormat.is24HourFormat(getContext());
    }

    public static final int MODE_DEFAULT = 0;

    /**
     * At 14:05, "k:mm" gives "14:05" and "h:mm" gives "2:05". The 12-hour pattern has no AM/PM
     * marker.
     */
    public final void updateFormat() {
        final boolean format24 = get24HourMode();

        if (format24)
            timeFormat = "k:mm";
        else {
            timeFormat = "h:mm";

        }

    }

    @Override
    public final void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        // A new Handler is made on every attach, on the UI thread. The updater is run at once
        // rather than waiting for a first post.
        handler = new Handler();
        clockUpdater = new TaskRunnable(7, this);
        clockUpdater.run();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }


}
