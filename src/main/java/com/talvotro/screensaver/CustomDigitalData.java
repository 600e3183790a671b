/*
 * Text view that shows today's date and rewrites it at each whole second of uptime while attached
 * to a window. The pattern depends on the 24-hour setting and is re-read whenever any system
 * setting changes, through a content observer registered in the constructor, removed on detach and
 * registered again on a later attach.
 */
package com.talvotro.screensaver;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Calendar;

public class CustomDigitalData extends AppCompatTextView {

    Calendar calendar;
    String format;

    private Handler handler;
    private Runnable ticker;
    private SettingsObserver observer;
    private boolean detached = false;

    private class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateFormat();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        detached = true;
        if (handler != null) {
            handler.removeCallbacks(ticker);
        }
        // A later attach sees detached set and registers this observer again.
        getContext().getContentResolver().unregisterContentObserver(observer);
    }

    private void updateFormat() {
        // 24-hour mode picks the weekday-first pattern, otherwise month-first.
        format = get24HourMode() ? "EEEE, d MMM" : "MMM d, EEEE";
    }


    public CustomDigitalData(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context c) {


        c.getResources();

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        observer = new SettingsObserver();


        // Registered here, so the first attach, with detached still false, skips registering it a
        // second time.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, observer);

        updateFormat();

    }

    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    protected void onAttachedToWindow() {
        if (detached) {
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, observer);
            updateFormat();
        }
        detached = false;
        super.onAttachedToWindow();

        handler = new Handler();

        ticker = new Runnable() {
            public void run() {
                // Stops the chain of posts once the view has left its window.
                if (detached) return;

                calendar.setTimeInMillis(System.currentTimeMillis());
                final CharSequence dateFormat = DateFormat.format(format, calendar);

                CustomDigitalData.this.setText(dateFormat);
                CustomDigitalData.this.invalidate();

                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime, e.g. now=12345 gives
                // 12345+655=13000; an exact 13000 gives 14000.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(ticker, next);
            }
        };
        // Shows the date at once instead of waiting for the first scheduled tick.
        ticker.run();
    }
}
