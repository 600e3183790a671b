// Stand-in for the unserved library RangeSeekBar (org.florescu.android.rangeseekbar), with only the members the app calls.
package common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with two thumbs selecting a range of whole numbers from 0 to 100. Dragging the
 * thumb nearer to the touch moves it; the listener hears every change.
 */
public class RangeSeekBar extends View {
    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);
    }

    public static final int ABSOLUTE_MIN = 0;
    public static final int ABSOLUTE_MAX = 100;

    public int selectedMin = ABSOLUTE_MIN;
    public int selectedMax = ABSOLUTE_MAX;
    public boolean draggingMin;
    public OnRangeSeekBarChangeListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        super(context);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedMinValue(int value) {
        this.selectedMin = Math.max(ABSOLUTE_MIN, Math.min(value, this.selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        this.selectedMax = Math.min(ABSOLUTE_MAX, Math.max(value, this.selectedMin));
        invalidate();
    }

    public int getSelectedMinValue() {
        return this.selectedMin;
    }

    public int getSelectedMaxValue() {
        return this.selectedMax;
    }

    private float padding() {
        return getHeight() / 4f;
    }

    private float valueToX(int value) {
        float pad = padding();
        return pad + (getWidth() - 2 * pad) * value / (float) ABSOLUTE_MAX;
    }

    private int xToValue(float x) {
        float pad = padding();
        float width = getWidth() - 2 * pad;
        if (width <= 0) return ABSOLUTE_MIN;
        int value = Math.round((x - pad) / width * ABSOLUTE_MAX);
        return Math.max(ABSOLUTE_MIN, Math.min(ABSOLUTE_MAX, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = xToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This stub picks whichever thumb's value is nearer the touch, so a press anywhere
                // on the bar moves one; the library moves a thumb only when the press lands on it.
                this.draggingMin = Math.abs(value - this.selectedMin) <= Math.abs(value - this.selectedMax);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (this.draggingMin) {
                    setSelectedMinValue(value);
                } else {
                    setSelectedMaxValue(value);
                }
                // This stub tells the listener on every press and move; the library, unless
                // notify-while-dragging is turned on, tells it only when the finger lifts.
                if (this.listener != null) {
                    this.listener.onRangeSeekBarValuesChanged(this, this.selectedMin, this.selectedMax);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float thumb = padding();
        this.paint.setStrokeWidth(thumb / 3);
        this.paint.setColor(Color.GRAY);
        canvas.drawLine(valueToX(ABSOLUTE_MIN), cy, valueToX(ABSOLUTE_MAX), cy, this.paint);
        this.paint.setColor(Color.rgb(51, 181, 229));
        canvas.drawLine(valueToX(this.selectedMin), cy, valueToX(this.selectedMax), cy, this.paint);
        this.paint.setColor(Color.WHITE);
        canvas.drawCircle(valueToX(this.selectedMin), cy, thumb, this.paint);
        canvas.drawCircle(valueToX(this.selectedMax), cy, thumb, this.paint);
    }
}
