/*
 * Text view that holds a time pattern in m24: "k:mm" when the system uses 24-hour time, "h:mm"
 * otherwise. A content observer on the system settings table calls updateFormat on every change,
 * so the pattern follows the user's setting while the view exists. The constructor registers the
 * observer and sets the first pattern. Attaching re-registers it, creates a fresh Handler and a
 * TaskRunnable built with code 7 and this view, and runs it once. Detaching sets mTickerStopped,
 * drops pending posts of that runnable from the handler and unregisters the observer.
 */
package com.talvotro.screensaver;

import app.tasks.TaskRunnable;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;

public class CustomDigitalClock extends AppCompatTextView {
    public Calendar calendar;
    public final ContentObserver SettingsObserver;

    public boolean mTickerStopped;

    public String m24;

    public Handler handler;
    public TaskRunnable mTicker;

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTickerStopped = false;
        context.getResources();

        if (calendar == null)
            calendar = Calendar.getInstance();

        // new Handler() binds to the constructing thread's looper, so onChange, and therefore
        // updateFormat, runs on that thread.
        SettingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                updateFormat();
            }
        };

        // With notifyForDescendants set to true, a change to any key under the settings table
        // fires onChange, not only a change to the table URI itself.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, SettingsObserver);
        updateFormat();

    }

    private boolean get24HourMode() {
        return android.text.format.DateFormat.is24HourFormat(getContext());
    }

    public static final int MODE_DEFAULT = 0;

    public final void updateFormat() {
        final boolean format24 = get24HourMode();

        // At 14:05 the 24-hour branch keeps the hour as 14. "h:mm" below yields "2:05", unpadded.
        if (format24)
            m24 = "k:mm";
        else {
            m24 = "h:mm";

        }

    }

    @Override
    public final void onAttachedToWindow() {
        mTickerStopped = false;
        super.onAttachedToWindow();
        // Unregistering first leaves exactly one registration, because the constructor has already
        // registered the same observer before the first attach.
        getContext().getContentResolver().unregisterContentObserver(SettingsObserver);
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, SettingsObserver);
        updateFormat();
        handler = new Handler();
        mTicker = new TaskRunnable(7, this);
        mTicker.run();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTickerStopped = true;
        // Detach assumes an earlier attach, since handler and mTicker are only assigned in
        // onAttachedToWindow.
        handler.removeCallbacks(mTicker);
        getContext().getContentResolver().unregisterContentObserver(SettingsObserver);
    }


}
