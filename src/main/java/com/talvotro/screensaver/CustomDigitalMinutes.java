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
 * Shows only the minutes. Unlike the hour and clock views, its pattern ignores the 24-hour
 * setting.
 */
public class CustomDigitalMinutes extends AppCompatTextView {
    public final SettingsObserver SettingsObserver;
    public Calendar calendar;
    public boolean detached;

    public String timeFormat;

    public Handler handler;
    public TaskRunnable minutesUpdater;

    public CustomDigitalMinutes(Context context, AttributeSet attrs) {
        super(context, attrs);
        detached = false;
        context.getResources();


        if (calendar == null)
            calendar = Calendar.getInstance();

        SettingsObserver = new SettingsObserver(this);

        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,SettingsObserver);
        // Always two-digit minutes, so 14:05 shows "05". It is set here directly because this
        // class has no updateFormat.
        timeFormat="mm";

    }


    @Override
    public final void onAttachedToWindow() {
        // Reset before super so a re-attached view is live again. The handler and updater are
        // recreated on each attach.
        detached = false;
        super.onAttachedToWindow();
        handler = new Handler();
        minutesUpdater = new TaskRunnable(9, this);
        minutesUpdater.run();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }


}
