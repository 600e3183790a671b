/*
 * Paints a gray strip for one day and, over it, one filled band per Polyline in events, placed
 * horizontally by the start and end times stored in the line's tag. Callers set events and
 * calendar; until both are present and there is at least one event, only the gray background is
 * drawn.
 */
package com.talvotro.motorcar.SupportClass;

import com.google.android.gms.maps.model.Polyline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;


import java.util.ArrayList;
import java.util.Calendar;


public class timeline extends View {

    private final Paint fillPaint;
    private final Path path;

    public timeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The whole view is drawn at half opacity, so the gray strip and the bands blend with what
        // lies behind.
        setAlpha(0.5f);
        fillPaint = new Paint();
        fillPaint.setColor(0xff00ff00);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        path = new Path();

    }

    /**
     * Supplies the day to draw; onDraw moves it to 23:59:59.999 of that day and leaves it there.
     */
    public Calendar calendar;
    public ArrayList<Polyline> events;
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.GRAY);
        if (events == null || events.size() == 0 || calendar == null) return;

        Log.e("wight_rdh", "onDraw ");
        // The day runs from midnight to its last millisecond, 86,399,999 ms on a 24-hour day; a
        // tag time of 06:00 gives a ratio of 0.25, i.e. x = 100 on a 400 px view, and times
        // outside the day fall beyond the view's edges.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startOfDay = calendar.getTime().getTime();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long endOfDay = calendar.getTime().getTime();
        long totalMilliseconds = endOfDay - startOfDay;

        for (int h = 0 ; h < events.size() ; h++) {
            path.reset();
            // "start:end" in milliseconds
            String t = String.valueOf(events.get(h).getTag());
            // A tag without a colon, or with non-numeric parts, makes this throw while drawing.
            String[] tt = t.split(":");
            long start = Long.parseLong(tt[0]);
            long end = Long.parseLong(tt[1]);

            float startRatio = (float) (start - startOfDay) / totalMilliseconds;
            float endRatio = (float) (end - startOfDay) / totalMilliseconds;

            path.moveTo(startRatio * getWidth(), 0);
            path.lineTo(endRatio * getWidth(), 0);
            path.lineTo(endRatio * getWidth(), getHeight());
            path.lineTo(startRatio * getWidth(), getHeight());
            path.close();
            // The fill colour is the colour of the route line.
            int color = events.get(h).getColor();
            fillPaint.setColor(color);
            canvas.drawPath(path, fillPaint);
        }
    }

}
