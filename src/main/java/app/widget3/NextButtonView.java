/*
 * Draws a bar-shaped "next" button: a progress fill covering a fraction of the height, a thin
 * white band, the word "next" centred in text as tall as the view, and two filled triangles, one
 * starting one height from each end. The view's tag picks the orientation: "but" fills from the
 * top and points the triangles down, and any other tag mirrors both vertically. set_percent stores
 * the fill fraction and asks for a redraw, so onDraw rebuilds every shape from the current size
 * each time.
 */
package app.widget3;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public final class NextButtonView extends View {
    /**
     * Reused on every draw; onDraw clears them first and adds the triangle again.
     */
    public final Path leftPath;
    public final Path rightPath;
    public Paint progressPaint;
    public final Paint textPaint;
    public final Paint linePaint;
    public final Paint leftArrowPaint;
    public final Paint rightArrowPaint;

    /**
     * Fraction of the height covered by progressPaint; 0 until set_percent is called.
     */
    public float percent;

    public NextButtonView(Context context) {
        super(context);
        percent=0f;

        leftPath=new Path();
        rightPath =new Path();

        textPaint = new Paint(1);
        textPaint.setColor(ContextCompat.getColor(context, 2131100511));
        textPaint.setStyle(Paint.Style.FILL);

        progressPaint=new Paint(1);
        progressPaint.setColor(this.getResources().getColor(2131100502));
        progressPaint.setStyle(Paint.Style.FILL);

        linePaint=new Paint(1);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.FILL);

        leftArrowPaint=new Paint(1);
        leftArrowPaint.setColor(this.getResources().getColor(2131100503));
        leftArrowPaint.setStyle(Paint.Style.FILL);

        rightArrowPaint=new Paint(1);
        rightArrowPaint.setColor(this.getResources().getColor(2131100503));
        rightArrowPaint.setStyle(Paint.Style.FILL);

    }

    // Measures with the given paint, draws with the text paint
    public final void drawLabel(int centerX, int centerY, Paint paint, Canvas canvas) {
        // x is the left edge that centres the measured word. The baseline sits half of (ascent +
        // descent) away from centerY, because ascent is negative. With ascent -80 and descent 20,
        // the baseline is centerY + 30, so the glyphs' middle lands on centerY.
        int x = centerX - (int) (paint.measureText("next") / 2.0f);
        float descent = paint.descent();
        canvas.drawText("next", x, (int) (centerY - (paint.ascent() + descent) / 2.0f), this.textPaint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Without the reset, each draw would add another triangle to the same path.
        leftPath.reset();
        rightPath.reset();

        if (getTag().equals("but")) {

            // With a height of 60 and percent 0.5, the fill covers y 0 to 30. The white band then
            // covers y 10 to 12, from h/6 to h/5.
            canvas.drawRect(0.0f, 0.0f, (float) getWidth(), ((float) getHeight()) * percent, this.progressPaint);
            canvas.drawRect(0.0f, ((float) getHeight()) / 6.0f, (float) getRight(), ((float) getHeight()) / 5.0f, this.linePaint);
            this.textPaint.setTextSize((float) getHeight());
            drawLabel(getWidth() / 2, getHeight() / 2, this.textPaint, canvas);
            Path path = this.leftPath;
            // For h = 60 the left triangle is (60,0), (120,0), (90,60), with its point at the
            // bottom. The right one has the same shape, starting at width - 2h.
            path.moveTo((float) getHeight(), 0.0f);
            path.lineTo((float) (getHeight() * 2), 0.0f);
            path.lineTo(((float) getHeight()) * 2.0f - (((float) getHeight()) / 2.0f), (float) getHeight());
            path.lineTo((float) getHeight(), 0.0f);
            path.close();
            Path path2 = this.rightPath;
            path2.moveTo(((float) getWidth()) - ((float) getHeight()) * 2.0f, 0.0f);
            path2.lineTo(((float) getWidth()) - ((float) getHeight()), 0.0f);
            path2.lineTo((((float) getWidth()) - ((float) getHeight()) * 2.0f) + (((float) getHeight()) / 2.0f), (float) getHeight());
            path2.lineTo(((float) getWidth()) - ((float) getHeight()) * 2.0f, 0.0f);
            path2.close();
            canvas.drawPath(path, this.leftArrowPaint);
            canvas.drawPath(path2, this.rightArrowPaint);
        } else {
            // Mirror of the "but" case. The fill rises from the bottom, the band sits h/5 to h/6
            // above the bottom, and the triangles point up.
            canvas.drawRect(0.0f, ((float) getHeight()) - (((float) getHeight()) * percent), (float) getWidth(), (float) getHeight(), this.progressPaint);
            canvas.drawRect(0.0f, ((float) getHeight()) - (((float) getHeight()) / 5.0f), (float) getRight(), ((float) getHeight()) - (((float) getHeight()) / 6.0f), this.linePaint);
            this.textPaint.setTextSize((float) getHeight());
            drawLabel(getWidth() / 2, getHeight() / 2, this.textPaint, canvas);
            Path path3 = this.leftPath;

            path3.moveTo((float) getHeight(), (float) getHeight());
            path3.lineTo((float) (getHeight() * 2), (float) getHeight());
            path3.lineTo(((float) getHeight()) * 2.0f - (((float) getHeight()) / 2.0f), 0.0f);
            path3.lineTo((float) getHeight(), (float) getHeight());
            path3.close();
            Path path4 = this.rightPath;
            path4.moveTo(((float) getWidth()) - ((float) getHeight()) * 2.0f, (float) getHeight());
            path4.lineTo(((float) getWidth()) - ((float) getHeight()), (float) getHeight());
            path4.lineTo((((float) getWidth()) - ((float) getHeight()) * 2.0f) + (((float) getHeight()) / 2.0f), 0.0f);
            path4.lineTo(((float) getWidth()) - ((float) getHeight()) * 2.0f, (float) getHeight());
            path4.close();
            canvas.drawPath(path3, this.leftArrowPaint);
            canvas.drawPath(path4, this.rightArrowPaint);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // A hidden button drops its triangle geometry; the next onDraw rebuilds it.
        if(visibility!=VISIBLE){
            leftPath.reset();
            rightPath.reset();
        }

    }

    /**
     * p is used directly as the fraction of the height, so 1 fills the whole view.
     */
    public void set_percent(float p){

        this.percent = p;
        invalidate();
    }


}
