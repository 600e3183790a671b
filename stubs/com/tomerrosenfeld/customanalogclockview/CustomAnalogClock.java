// Stand-in for the unserved library com.tomerrosenfeld:customanalogclockview (CustomAnalogClock), with only the members the app calls.
package com.tomerrosenfeld.customanalogclockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Analog clock drawn from three hand drawables (hour, minute, second), each rotated about the
 * centre of the view and scaled to the largest centred square. With auto update on it redraws
 * once a second.
 */
public class CustomAnalogClock extends View {
    public Drawable hourHand, minuteHand, secondHand;
    public Calendar time = Calendar.getInstance();
    public boolean autoUpdate;

    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            setTime(Calendar.getInstance());
            if (autoUpdate) {
                postDelayed(this, 1000);
            }
        }
    };

    public CustomAnalogClock(Context context) {
        super(context);
    }

    public CustomAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAnalogClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the hand drawables (drawable resource ids). */
    public void init(Context context, int hourRes, int minuteRes, int secondRes) {
        this.hourHand = context.getDrawable(hourRes);
        this.minuteHand = context.getDrawable(minuteRes);
        this.secondHand = context.getDrawable(secondRes);
        invalidate();
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        removeCallbacks(this.ticker);
        if (autoUpdate && isAttachedToWindow()) {
            post(this.ticker);
        }
    }

    public void setTime(Calendar calendar) {
        this.time = calendar;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.autoUpdate) {
            post(this.ticker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this.ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(w, h);
        int cx = getPaddingLeft() + w / 2;
        int cy = getPaddingTop() + h / 2;
        int hour = this.time.get(Calendar.HOUR);
        int minute = this.time.get(Calendar.MINUTE);
        int second = this.time.get(Calendar.SECOND);
        drawHand(canvas, this.hourHand, (hour + minute / 60.0f) * 30.0f, cx, cy, size);
        drawHand(canvas, this.minuteHand, (minute + second / 60.0f) * 6.0f, cx, cy, size);
        drawHand(canvas, this.secondHand, second * 6.0f, cx, cy, size);
    }

    private static void drawHand(Canvas canvas, Drawable hand, float angle, int cx, int cy, int size) {
        if (hand == null) {
            return;
        }
        canvas.save();
        canvas.rotate(angle, cx, cy);
        hand.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        hand.draw(canvas);
        canvas.restore();
    }
}
