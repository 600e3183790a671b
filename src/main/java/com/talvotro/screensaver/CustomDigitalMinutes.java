/*
 * Text view that holds the fixed minute pattern "mm" in m24 and runs a TaskRunnable built with
 * code 9 and this view each time it is attached. A settings observer is registered in the
 * constructor and re-registered on attach, but its onChange does nothing. Detaching sets
 * mTickerStopped, removes pending posts of the runnable from the handler created on attach, and
 * unregisters the observer.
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

public class CustomDigitalMinutes extends AppCompatTextView {
    public final ContentObserver SettingsObserver;
    public Calendar calendar;
    public boolean mTickerStopped;

    public String m24;

    public Handler handler;
    public TaskRunnable mTicker;

    public CustomDigitalMinutes(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTickerStopped = false;
        context.getResources();


        if (calendar == null)
            calendar = Calendar.getInstance();

        SettingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Minutes read "mm" in both 12- and 24-hour mode, so there is nothing to update.
            }
        };

        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,SettingsObserver);
        // m24 is assigned only here and never changes afterward, unlike the hour and clock views,
        // which recompute it in updateFormat.
        m24="mm";

    }


    @Override
    public final void onAttachedToWindow() {
        mTickerStopped = false;
        super.onAttachedToWindow();
        // Unregister-then-register prevents the constructor's registration and this one from
        // stacking into two live registrations.
        getContext().getContentResolver().unregisterContentObserver(SettingsObserver);
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, SettingsObserver);
        handler = new Handler();
        mTicker = new TaskRunnable(9, this);
        mTicker.run();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTickerStopped = true;
        handler.removeCallbacks(mTicker);
        getContext().getContentResolver().unregisterContentObserver(SettingsObserver);
    }


}
