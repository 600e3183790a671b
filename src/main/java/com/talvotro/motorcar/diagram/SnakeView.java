package com.talvotro.motorcar.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvotro.motorcar.MyMethods;

import java.util.ArrayList;

/**
 * Speed history graph of the "s_diagram" widget: keeps the last MAX_VALUES speeds and draws them
 * as a line from left (oldest) to right (newest), scaled to the highest value shown.
 */
public class SnakeView extends AppCompatImageView {
    // As many values as MyService.speedHistory keeps.
    public static final int MAX_VALUES = 100;
    public final ArrayList<Integer> values = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public SnakeView(Context context) {
        this(context, null);
    }

    public SnakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(MyMethods.titleColor);
    }

    /** Adds a speed at the right end; the oldest value drops out beyond MAX_VALUES. */
    public void addValue(int value) {
        values.add(value);
        if (values.size() > MAX_VALUES) {
            values.remove(0);
        }
        invalidate();
    }

    public void set_Stroke_color(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = values.size();
        if (count < 2) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        int max = 1;
        for (int i = 0; i < count; i++) {
            if (values.get(i) > max) {
                max = values.get(i);
            }
        }
        // The line keeps half the stroke inside the view at the top and bottom.
        float inset = paint.getStrokeWidth() / 2;
        float step = width / (MAX_VALUES - 1);
        // Fewer than MAX_VALUES values are drawn against the right edge, so the newest value is
        // always at the right.
        float startX = left + width - (count - 1) * step;
        path.reset();
        for (int i = 0; i < count; i++) {
            float x = startX + i * step;
            float y = top + inset + (height - 2 * inset) * (1 - values.get(i) / (float) max);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
