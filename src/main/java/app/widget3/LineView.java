/*
 * Custom view that draws one line from (startX, startY) to (endX, endY) with linePaint. It then
 * draws one extra line with pointPaint for each index-matched pair of Points in startPoints and
 * endPoints.
 */
package app.widget3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;

public final class LineView extends View {
    public Paint linePaint;
    public Paint pointPaint;
    public int startX, startY, endX, endY;
    public ArrayList startPoints;
    public ArrayList endPoints;
    public LineView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawLine(startX, startY, endX, endY, linePaint);
        int i = 0;
        while (i < startPoints.size()) {
            canvas.drawLine(((Point) startPoints.get(i)).x, ((Point) startPoints.get(i)).y, ((Point) endPoints.get(i)).x, ((Point) endPoints.get(i)).y, pointPaint);
            ++i;
        }
    }
}
