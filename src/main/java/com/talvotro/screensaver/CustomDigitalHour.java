/*
 * Text view that keeps an hour-only pattern in m24 ("k" in 24-hour mode, "hh" otherwise) and
 * refreshes it through a content observer on the system settings table. The observer is registered
 * once in the constructor and unregistered on detach. On a later attach it is registered again
 * only when mTickerStopped shows that a detach came first. Each attach creates a new Handler and a
 * TaskRunnable built with code 8 and this view and runs it once. Detach removes pending posts of
 * that runnable.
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

public class CustomDigitalHour extends AppCompatTextView {
    public final ContentObserver SettingsObserver;
    public Calendar calendar;
    public boolean mTickerStopped;

    public String m24;

    public Handler handler;
    public TaskRunnable mTicker;

    public CustomDigitalHour(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTickerStopped = false;
        context.getResources();


        if (calendar == null)
            calendar = Calendar.getInstance();

        SettingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                updateFormat();
            }
        };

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

        if (format24)
            m24 = "k";
        else {
            m24 = "hh";

        }

    }


    @Override
    public final void onAttachedToWindow() {
        // mTickerStopped is true only after onDetachedFromWindow has unregistered the observer.
        // Registering only in that case keeps a single registration on the first attach, when the
        // constructor has already registered.
        if (mTickerStopped) {
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, SettingsObserver);
            updateFormat();
        }
        mTickerStopped = false;
        super.onAttachedToWindow();
        handler = new Handler();
        mTicker = new TaskRunnable(8, this);
        mTicker.run();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getContentResolver().unregisterContentObserver(SettingsObserver);
        // Run this only after an attach, because handler is null until onAttachedToWindow assigns
        // it.
        handler.removeCallbacks(mTicker);
        mTickerStopped = true;
    }



}
