/*
 * Draws a gray track arc and a white progress arc on top of it, inside a square that updateArcRect
 * fits to the view whenever the size or a stroke width changes. Layout attributes are read by name
 * in the constructor, with the progress applied after all the others. All progress changes go
 * through updateProgress, which clamps the value to 0..max, tells the listener and redraws. A
 * touch sequence disables parent interception and reports start tracking, then each down or move
 * maps the touch angle to a progress with fromUser true. Up or cancel reports stop tracking.
 */
package com.talvotro.motorcar.playerwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar bent into an arc (player widget, tag "seekark_new"). Angles count clockwise from the
 * top: the track starts at startAngle and spans sweepAngle degrees; the progress arc covers
 * progress / max of it. Touching or dragging on the arc sets the progress from the touch angle.
 * With clockwise false the arc is mirrored and runs counter-clockwise.
 */
public class SeekArc extends View {

    /**
     * Called from updateProgress on every call, even when the value did not change. Changes from
     * setProgress arrive with fromUser false.
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /**
     * These fields are public, but writing them directly skips the clamping and the invalidate
     * that the setters perform.
     */
    public int max = 100;
    public int progress = 0;
    public int startAngle = 0;
    public int sweepAngle = 360;
    public boolean clockwise = true;
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();
    public OnSeekArcChangeListener listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.GRAY);
        arcPaint.setStrokeWidth(2 * density);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(4 * density);
        if (attrs != null) {
            readAttributes(attrs);
        }
    }

    /**
     * Reads the attributes a theme layout gives this view, by name, like
     * LayoutInflaterHelper.bindSeekArc does for the theme-XML path.
     */
    public final void readAttributes(AttributeSet attrs) {
        // Progress is held back until the loop ends, so it is clamped against the final max
        // whatever the attribute order. For example, progress="150" read before max="200" would
        // otherwise be clamped to the default 100.
        Integer pendingProgress = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if (value == null) {
                continue;
            }
            try {
                switch (name) {
                    case "arcColor":
                        setArcColor(Color.parseColor(value));
                        break;
                    case "progressColor":
                        setProgressColor(Color.parseColor(value));
                        break;
                    case "arcWidth":
                        setArcWidth((int) parseDimension(value));
                        break;
                    case "progressWidth":
                        setProgressWidth((int) parseDimension(value));
                        break;
                    case "startAngle":
                        setStartAngle(Integer.parseInt(value));
                        break;
                    case "sweepAngle":
                        setSweepAngle(Integer.parseInt(value));
                        break;
                    case "max":
                        setMax(Integer.parseInt(value));
                        break;
                    case "progress":
                        pendingProgress = Integer.parseInt(value);
                        break;
                    case "clockwise":
                        // Only the exact lowercase "true" enables this; any other text, such as
                        // "True", disables it.
                        setClockwise(value.equals("true"));
                        break;
                    case "roundEdges":
                        setRoundedEdges(value.equals("true"));
                        break;
                }
            } catch (IllegalArgumentException ignored) {
                // A value this view cannot read (e.g. a resource reference) keeps the default.
            }
        }
        if (pendingProgress != null) {
            setProgress(pendingProgress);
        }
    }

    /** "4.0dip" or "4dp" gives 4 dp in pixels, "4.0px" 4 pixels. */
    public final float parseDimension(String value) {
        if (value.endsWith("px")) {
            return Float.parseFloat(value.substring(0, value.length() - 2));
        }
        // Example: "4dip" becomes "4", which at density 2 gives 8 px. The int casts at the call
        // sites truncate fractions.
        String number = value.replaceAll("dip", "").replaceAll("dp", "");
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(number), getResources().getDisplayMetrics());
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        // Progress above the new max is lowered to it, or to 0 if max is negative. For example,
        // progress 80 with setMax(50) becomes 50. The listener is not told about this change.
        if (progress > max) {
            progress = Math.max(max, 0);
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    /**
     * With a negative max, a value is first lowered to max and then raised to 0, so progress ends
     * at 0.
     */
    public final void updateProgress(int value, boolean fromUser) {
        if (value > max) {
            value = max;
        }
        if (value < 0) {
            value = 0;
        }
        progress = value;
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
        invalidate();
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setArcWidth(int width) {
        arcPaint.setStrokeWidth(width);
        updateArcRect();
        invalidate();
    }

    public void setProgressWidth(int width) {
        progressPaint.setStrokeWidth(width);
        updateArcRect();
        invalidate();
    }

    public void setStartAngle(int angle) {
        startAngle = angle;
        invalidate();
    }

    public void setSweepAngle(int angle) {
        sweepAngle = angle;
        invalidate();
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        invalidate();
    }

    public void setRoundedEdges(boolean rounded) {
        Paint.Cap cap = rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT;
        arcPaint.setStrokeCap(cap);
        progressPaint.setStrokeCap(cap);
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arc rectangle depends on the size and padding, so it must be rebuilt here before the
        // next draw.
        updateArcRect();
    }

    /** The arc is the largest circle inside the padding, inset by half the wider stroke. */
    public final void updateArcRect() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = Math.max(arcPaint.getStrokeWidth(), progressPaint.getStrokeWidth());
        // The stroke is centered on the path, so subtracting the full stroke keeps its outer half
        // inside. Example: 200x150 content with an 8 px stroke gives radius 71, so the outer edge
        // lies exactly at 75.
        float radius = (Math.min(width, height) - stroke) / 2;
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty rectangle occurs before the first layout, or when the stroke is at least as
        // wide as the available space.
        if (arcRect.width() <= 0) {
            return;
        }
        if (!clockwise) {
            canvas.save();
            // Mirrors horizontally about the arc center so angles run counter-clockwise.
            // updateOnTouch negates dx to match this.
            canvas.scale(-1, 1, arcRect.centerX(), arcRect.centerY());
        }
        // Canvas angles start at 3 o'clock; -90 moves 0 to the top.
        float start = startAngle - 90;
        canvas.drawArc(arcRect, start, sweepAngle, false, arcPaint);
        if (max > 0 && progress > 0) {
            // Example: a sweep of 270 with progress 25 of 100 draws 67.5 degrees of progress arc.
            canvas.drawArc(arcRect, start, sweepAngle * (progress / (float) max), false, progressPaint);
        }
        if (!clockwise) {
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The masked action is used, so secondary pointer downs and ups reach no case and return
        // false.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the pager and the widget layout from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateOnTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    /** Sets the progress from the touch angle; a touch outside the swept part changes nothing. */
    public final void updateOnTouch(float x, float y) {
        float dx = x - arcRect.centerX();
        float dy = y - arcRect.centerY();
        if (!clockwise) {
            dx = -dx;
        }
        // 0 at the top, growing clockwise.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90 - startAngle;
        // Negative angles are wrapped into 0..360. Example: startAngle 135 with a touch at the top
        // gives -135, which becomes 225. The modulo then handles results of 360 or more, which a
        // negative startAngle can produce.
        while (angle < 0) {
            angle += 360;
        }
        angle = angle % 360;
        // Touches in the gap beyond the sweep are ignored. A sweepAngle of zero or less is
        // rejected here, which also avoids dividing by it below.
        if (sweepAngle <= 0 || angle > sweepAngle) {
            return;
        }
        // Example: sweepAngle 270, max 100 and a touch angle of 135 set the progress to 50.
        updateProgress((int) Math.round(max * angle / sweepAngle), true);
    }
}
