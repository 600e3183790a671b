/*
 * Draws an hour hand and a minute hand for a Calendar's time. Each call stores both angles in the
 * public fields, then rotates the canvas about the given centre to draw each hand.
 */
package clockwidget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.tomerrosenfeld.customanalogclockview.CustomAnalogClock;

import java.util.Calendar;

public final class ClockHands {
    public float hourAngle;
    public float minuteAngle;
    public final Drawable hourHand, minuteHand;

    public ClockHands(Drawable hour, Drawable minute) {
        this.hourHand = hour;
        this.minuteHand = minute;
    }

    public final void drawHands(final Canvas canvas, int cX, int cY, final Calendar calendar, boolean until) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.SECOND);
        int i = CustomAnalogClock.A;
        float hourComp = (float)hour;
        float minuteComp = (float)minute;
        // The modulo binds before the addition. For 14:30, 30/60*360/12 = 15 and 26/12*360 % 360 =
        // 60, so the angle is 75.
        hourAngle = minuteComp / 60.0f * 360.0f / 12.0f + (hourComp + 12.0f) / 12.0f * 360.0f % 360.0f;
        minuteAngle = minuteComp / 60.0f * 360.0f + 0.0f;
        // The save and restore pair keeps the hour rotation from carrying into the minute hand's
        // drawing.
        canvas.save();
        canvas.rotate(hourAngle, (float)cX, (float)cY);
        Drawable hand = hourHand;
        // When the flag is false, the hand keeps whatever bounds it already had.
        if (until) {
            int width = hand.getIntrinsicWidth();
            int height = hand.getIntrinsicHeight();
            int sWt = width / 2;
            int sHi = height / 2;
            hand.setBounds(cX - sWt, cY - sHi, cX + sWt, cY + sHi);
        }
        hourHand.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.rotate(minuteAngle, (float)cX, (float)cY);
        hand = minuteHand;
        if (until) {
            int width = hand.getIntrinsicWidth();
            int height = hand.getIntrinsicHeight();
            int sWt = width / 2, sHi = height / 2;
            hand.setBounds(cX - sWt, cY - sHi, cX + sWt, cY + sHi);
        }
        minuteHand.draw(canvas);
        canvas.restore();
    }
}
