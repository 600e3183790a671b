/*
 * Draws an editable set of bars, where bar i spans from firstValues[i] to secondValues[i], both
 * fractions of the view's width in layoutMode 0 (rows stacked top to bottom) or of its height
 * otherwise (columns left to right). setTag loads the values from a ModuleElement in
 * SaveLoad_Service.secondMap. onDraw then rescales them if the stored view size differs, fills the
 * bars, and strokes one smooth curve through all first edges and one through all second edges by
 * feeding points to addCurvePoint. onTouch picks a bar and its nearer edge on ACTION_DOWN. On
 * ACTION_MOVE it either drags that edge or, if the finger first travels along the stacking axis,
 * adds or removes a bar at index 0; ACTION_UP calls saveFavorite, which sends the values and view
 * size back to SaveLoad_Service in the same text format setTag parses. During a gesture the static
 * dragging flag and Custom_Pager.pagingLocked are set, and ACTION_UP or ACTION_CANCEL clears both.
 */
package app.widget3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.ViewPager.Custom_Pager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The view is its own touch listener, set in the constructor. The two value lists are kept the
 * same length: every insert and removal in onTouch changes both, and the bar loops index both with
 * firstValues' index.
 */
public final class EqualizerView
        extends View
        implements View.OnTouchListener {
    /**
     * dimPaint fills unselected bars, selectedPaint fills bars whose span matches the selected
     * one, outlinePaint strokes both curves, and selectedOutlinePaint draws the guide lines from
     * drawHighlight.
     */
    public final Paint dimPaint = new Paint();
    public final Paint outlinePaint = new Paint();
    public final Paint selectedPaint = new Paint();
    public final Paint selectedOutlinePaint = new Paint();
    /**
     * Raw lists holding Float entries, as fractions 0..1 of the width in layoutMode 0 or of the
     * height otherwise; the defaults 0 and 1 make a bar span the whole axis.
     */
    public ArrayList firstValues = new ArrayList<>();
    public ArrayList secondValues = new ArrayList<>();
    /**
     * Gesture flags reset on ACTION_DOWN: reshaped turns true once a bar has been added or
     * removed, which stops edge dragging; moved turns true once the dragged edge is more than 0.05
     * from its start value, which stops adding or removing bars for the rest of the gesture.
     */
    public boolean reshaped = false;
    public boolean moved = false;
    public final Path firstPath = new Path();
    public final Path secondPath = new Path();
    /**
     * Pixels taken off both sides of each bar along the stacking axis so neighbouring bars show a
     * space between them.
     */
    public int gap;
    public Paint labelPaint = new Paint();
    /**
     * Static, so one flag is shared by every instance: true from ACTION_DOWN until ACTION_UP or
     * ACTION_CANCEL on any of them.
     */
    public static boolean dragging;

    /**
     * Sliding three-point window used by addCurvePoint while one path is built; onDraw sets
     * prevPoint and clears the other two before each path.
     */
    public PointPosition curPoint;
    public PointPosition prevPoint;
    public PointPosition nextPoint;
    /**
     * Counts down once per addCurvePoint call; the call that brings it to 1 also draws the closing
     * segment.
     */
    public int pointsLeft;

    /**
     * 0 gives rows whose values run along the width; any other value (setTag uses 1) gives columns
     * whose values run along the height.
     */
    public int layoutMode = 0;

    /**
     * View size the current values were laid out for, read from the optional third part of the
     * stored string; while both are 0 onDraw does not rescale.
     */
    public int savedWidth = 0;
    public int savedHeight = 0;

    /**
     * Divisor for the Bezier handle lengths: larger values give shorter handles and flatter bends.
     * addCurvePoint recomputes it from the bar count.
     */
    public float tension = 5;

    /**
     * Index of the bar under the finger, or -1 for none; onDraw checks it against the list size
     * before reading at it or calling drawHighlight.
     */
    public int selectedIndex = -1;
    /**
     * Pixel distance from the touch to the grabbed edge at ACTION_DOWN, added back on each move so
     * the edge keeps its distance from the finger instead of jumping under it.
     */
    public int touchOffset;
    /**
     * Stacking-axis position where the gesture began or the last bar was added or removed (lastY
     * for rows, lastX for columns); another change needs a further dragThreshold of travel from
     * here.
     */
    public int lastX;
    public int lastY;
    /**
     * Second and first value of the selected bar at ACTION_DOWN, against which the 0.05 moved test
     * is made.
     */
    public float startTop;
    public float startBottom;
    /**
     * true when the drag moves the secondValues edge, false for the firstValues edge; it also
     * picks the value shown by the percent label and the guide lines.
     */
    public boolean useSecond = true;
    /**
     * Pixels of travel needed to add or remove one bar; rows or columns must also be thicker than
     * this for a bar to be added.
     */
    public int dragThreshold;


    public EqualizerView(Context context) {
        super(context);

        // Without a window manager, gap and dragThreshold stay 0 and labelPaint stays a default
        // Paint.
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int h1 = size.x;
            int h2 = size.y;
            // Both use the mean of the display sides with integer division: for 1080 x 1920 the
            // mean is 1500, so gap is 7 px (7.5 truncated) and dragThreshold is 75 px.
            gap = (int) ((h1 + h2) / 2 * 0.005);
            dragThreshold = (int) ((h1 + h2) / 2 * 0.05);

            // Used for the percent readout; text size 100 pairs with the baseline at y 100 in
            // onDraw, putting the label at the top-left corner.
            labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setTextSize(100);
            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setColor(Color.GREEN);
        }

        // Configure paint brushes
        dimPaint.setColor(Color.GRAY);
        dimPaint.setAlpha(150);
        dimPaint.setStyle(Paint.Style.FILL);
        PathEffect effect = new CornerPathEffect(15);
        dimPaint.setPathEffect(effect);

        outlinePaint.setColor(Color.RED);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);

        selectedPaint.setColor(Color.GREEN);
        selectedPaint.setAlpha(150);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setPathEffect(effect);

        selectedOutlinePaint.setColor(Color.BLUE);
        selectedOutlinePaint.setStyle(Paint.Style.STROKE);
        selectedOutlinePaint.setStrokeWidth(2);

        setOnTouchListener(this);
    }

    /**
     * True when a and b differ by less than 0.05, bounds excluded: 0.30 and 0.34 match, 0.30 and
     * 0.36 do not. Matches bar spans in onDraw and edge positions in drawHighlight.
     */
    public static boolean isClose(float a, float b) {

        return (a + 0.05f > b && a - 0.05f < b);
    }


    /**
     * Loads the bars when the view gets an Integer tag: the id selects a ModuleElement whose title
     * sets layoutMode and whose iconPath holds the values. On a fresh view the lists end up
     * non-empty even when nothing loads.
     */
    @Override
    public void setTag(java.lang.Object tag) {
        super.setTag(tag);
        if (getTag() != null){


            // Any tag other than an Integer fails this cast; saveFavorite reuses the same id as
            // cellRow.
            int id = (int) getTag();
            ModuleElement element = (ModuleElement) SaveLoad_Service.secondMap.get(id);
            if (element != null) {
                // Only the title "o_favorite" gives rows; every other title gives columns.
                if (element.title.equals("o_favorite")) {
                    layoutMode = 0;
                } else {
                    layoutMode = 1;

                }
                String iconPath = element.iconPath;
                if (iconPath != null && iconPath.length() != 0) {
                    // Format written by saveFavorite: first values, colon, second values, then
                    // optionally a colon and width,height, e.g. "0.1,0.5,:0.9,1.0,:1080,1920". At
                    // least two parts are needed, and String.split drops the trailing empty
                    // strings the commas leave.
                    String[] split = iconPath.split(":");
                    ArrayList<String> first = new ArrayList<>(Arrays.asList(split));

                    String replaceFirst = first.get(0);
                    String replaceSecond = first.get(1);

                    ArrayList<String> val1str = new ArrayList<>(Arrays.asList(replaceFirst.split(",")));
                    ArrayList<String> val2str = new ArrayList<>(Arrays.asList(replaceSecond.split(",")));


                    // Without a size part, savedWidth and savedHeight keep their current values (0
                    // on a fresh view).
                    if (first.size() > 2) {
                        String replaceWH = first.get(2);
                        ArrayList<String> screenWH = new ArrayList<>(Arrays.asList(replaceWH.split(",")));
                        savedWidth = Integer.parseInt(screenWH.get(0));
                        savedHeight = Integer.parseInt(screenWH.get(1));

                    }
                    Log.i("getView_xhfdhfgfd", "w " + savedWidth + " |h| " + savedHeight);

                    // New lists replace the old ones so a repeated setTag does not append to
                    // earlier bars.
                    firstValues = new ArrayList<>();
                    secondValues = new ArrayList<>();

                    // The count comes from the first part; the second part needs at least as many
                    // entries, and each one must parse as a float.
                    for (int i = 0; i < val1str.size(); i++) {
                        firstValues.add (Float.parseFloat(val1str.get(i)));
                        secondValues.add(Float.parseFloat(val2str.get(i)));
                    }
                }
            }
        }
        // Fallback when nothing loaded on a fresh view (no tag, no element or empty iconPath):
        // three bars each from 0 to 1. onDraw divides by the list size, and three is also the
        // minimum onTouch keeps.
        if (firstValues.size() == 0 || secondValues.size() == 0){
            firstValues = new ArrayList<>();
            firstValues.add( 0f);
            firstValues.add( 0f);
            firstValues.add( 0f);
            secondValues = new ArrayList<>();
            secondValues.add( 1f);
            secondValues.add( 1f);
            secondValues.add( 1f);
        }
    }

    /**
     * Each segment from prevPoint to curPoint is a cubic Bezier whose handles run parallel to the
     * line between that point's neighbours, divided by tension. prevPoint must already hold the
     * path start, which onDraw sets along with moveTo; the first call only fills curPoint, so
     * drawing lags one point behind. Trace for 3 bars: pointsLeft 3; the first call drops it to 2
     * and sets curPoint; the second drops it to 1, sets nextPoint and draws start to middle, then
     * middle to end.
     */
    public final void addCurvePoint(PointF newPoint, Path drawTo) {
        pointsLeft--;

        if (curPoint == null) {
            curPoint = new PointPosition(newPoint, 0);


            curPoint.offsetX = (curPoint.x - prevPoint.x) / tension;
            curPoint.offsetY = (curPoint.y - prevPoint.y) / tension;
        } else {
            if (nextPoint == null) {
                nextPoint = new PointPosition(newPoint, 0);
            } else {

                // Shift the window: the old middle becomes the next segment's start and keeps the
                // handle already computed for it.
                prevPoint = curPoint;
                curPoint = nextPoint;
                nextPoint = new PointPosition(newPoint, 0);
            }

            // 3 or fewer bars give 2.6, 4 give 4, 5 or more give 5, so fewer bars get longer
            // handles and rounder bends. firstValues is read for both paths, relying on equal list
            // sizes.
            if (firstValues.size() <= 3) tension = (float) 2.6;
            else tension = Math.min(firstValues.size(), 5);

            // E.g. prev x 100, next x 300 and tension 5 give offsetX 40: the incoming control
            // point sits 40 px before curPoint, and the next segment leaves it 40 px after.
            curPoint.offsetX = (nextPoint.x - prevPoint.x)
                    / tension;
            curPoint.offsetY = (nextPoint.y - prevPoint.y)
                    / tension;

            // The first control point leaves prev along prev's handle and the second arrives at
            // cur against cur's handle.
            drawTo.cubicTo(prevPoint.x + prevPoint.offsetX, prevPoint.y
                    + prevPoint.offsetY, curPoint.x - curPoint.offsetX,
                    curPoint.y - curPoint.offsetY, curPoint.x, curPoint.y);

            // The last point has no neighbour after it, so the closing segment uses curPoint's
            // outgoing handle and nextPoint itself as the second control point.
            if (pointsLeft == 1) {

                nextPoint.offsetX = (nextPoint.x - curPoint.x)
                        / tension;
                nextPoint.offsetY = (nextPoint.y - curPoint.y)
                        / tension;

                drawTo.cubicTo(curPoint.x + curPoint.offsetX, curPoint.y
                        + curPoint.offsetY, nextPoint.x, nextPoint.y,
                        nextPoint.x, nextPoint.y);
            }

        }
    }

    /**
     * Draws a guide line across cell i, of thickness value1 along the stacking axis, when the
     * selected edge lies within 0.05 of bar i's second or first edge. The line sits at the
     * selected value, not at bar i's own, and spans the whole cell with no gap inset. E.g. mode 0,
     * width 1000, selected edge 0.50, bar i first 0.47: a vertical line at x 500 from value1*i to
     * value1*(i+1).
     */
    public final void drawHighlight(Canvas canvas, int value1, int i) {
        if (layoutMode == 0) {
            if (useSecond) {
                if (isClose((Float) secondValues.get(selectedIndex), (Float) secondValues.get(i))) {
                    canvas.drawLine((Float) secondValues.get(selectedIndex) * this.getWidth(), (value1 * i), (float) ((Float) secondValues.get(selectedIndex)) * getWidth(), ((value1 * i) + value1), selectedOutlinePaint);
                }
                if (isClose((Float) secondValues.get(selectedIndex), (Float) firstValues.get(i))) {
                    canvas.drawLine((Float) secondValues.get(selectedIndex) * this.getWidth(), (value1 * i), (Float) secondValues.get(selectedIndex) * getWidth(), ((value1 * i) + value1), selectedOutlinePaint);
                }
            } else {
                if (isClose((Float) firstValues.get(selectedIndex), (Float) firstValues.get(i))) {
                    canvas.drawLine((Float) firstValues.get(selectedIndex) * this.getWidth(), (value1 * i), (float) ((Float) firstValues.get(selectedIndex)) * getWidth(), ((value1 * i) + value1), selectedOutlinePaint);
                }
                if (isClose((Float) firstValues.get(selectedIndex), (Float) secondValues.get(i))) {
                    canvas.drawLine((Float) firstValues.get(selectedIndex) * this.getWidth(), (value1 * i), (Float) firstValues.get(selectedIndex) * getWidth(), ((value1 * i) + value1), selectedOutlinePaint);
                }
            }
        } else {
            if (useSecond) {
                if (isClose((Float) secondValues.get(selectedIndex), (Float) secondValues.get(i))) {
                    canvas.drawLine((value1 * i), ((Float) secondValues.get(selectedIndex)) * this.getHeight(), ((value1 * i) + value1), (float) ((Float) secondValues.get(selectedIndex)) * getHeight(), selectedOutlinePaint);
                }
                if (isClose((Float) secondValues.get(selectedIndex), (Float) firstValues.get(i))) {
                    canvas.drawLine((value1 * i), ((Float) secondValues.get(selectedIndex)) * this.getHeight(), ((value1 * i) + value1), ((Float) secondValues.get(selectedIndex)) * getHeight(), selectedOutlinePaint);
                }
            } else {
                if (isClose((Float) firstValues.get(selectedIndex), (Float) firstValues.get(i))) {
                    canvas.drawLine((value1 * i), ((Float) firstValues.get(selectedIndex)) * this.getHeight(), ((value1 * i) + value1), (float) ((Float) firstValues.get(selectedIndex)) * getHeight(), selectedOutlinePaint);
                }
                if (isClose((Float) firstValues.get(selectedIndex), (Float) secondValues.get(i))) {
                    canvas.drawLine((value1 * i), ((Float) firstValues.get(selectedIndex)) * this.getHeight(), ((value1 * i) + value1), (Float) firstValues.get(selectedIndex) * getHeight(), selectedOutlinePaint);
                }
            }
        }


    }


    /**
     * Each frame: match the parent size, rescale values if the size changed, fill the bars, stroke
     * both curves, then draw the percent label while a bar is selected. The parent must be a
     * FrameLayout.
     */
    @Override
    public final void onDraw(Canvas canvas) {

        FrameLayout container = (FrameLayout) this.getParent();

        // Stretches the view over its parent, centred; requestLayout applies this in a later pass,
        // so this frame still draws at the current size. Only heights are compared.
        if (container.getHeight() != this.getHeight()) {
            FrameLayout.LayoutParams lpOther = (FrameLayout.LayoutParams) this.getLayoutParams();
            lpOther.width = container.getWidth();
            lpOther.height = container.getHeight();
            lpOther.gravity = Gravity.CENTER;
            requestLayout();
        }


        // Runs when a stored size is known and differs (&& binds tighter than ||). diff1 is stored
        // aspect over current aspect; firstValues scale toward 0 and secondValues toward 1. E.g.
        // stored 1080x1920 (0.5625) drawn at 1920x1080 (1.778): diff1 ≈ 0.316, so first 0.2
        // becomes 0.063 and second 0.8 becomes 1 - 0.2*0.316 ≈ 0.937.
        if (savedWidth != 0 && savedWidth != this.getWidth() || savedHeight != 0 && savedHeight != this.getHeight()) {

            float diff1 = ((float) savedWidth / (float) savedHeight) / ((float) this.getWidth() / (float) this.getHeight());
            for (int i = 0; i < firstValues.size(); i++) {
                float value1 = (Float) firstValues.get(i) * diff1;
                firstValues.set(i, value1);
                float value2 = 1 - (1 - (Float) secondValues.get(i)) * diff1;
                secondValues.set(i, value2);
            }

            // Recording the new size makes the rescale run once per size change rather than every
            // frame.
            savedWidth = this.getWidth();
            savedHeight = this.getHeight();


        }

        if (layoutMode == 0) {


            // Row height with integer division; the remainder is left blank at the bottom. E.g.
            // height 1000 with 3 bars gives 333 px rows.
            int value1 = this.getHeight() / firstValues.size();
            // Bars whose span (second minus first) is within 0.05 of the selected bar's span get
            // selectedPaint, including the selected bar itself; the rest get dimPaint.
            if (selectedIndex != -1 && firstValues.size() > selectedIndex) {
                float diff = (Float) secondValues.get(selectedIndex) - (Float) firstValues.get(selectedIndex);
                for (int i = 0; i < firstValues.size(); i++) {
                    if (isClose(diff, (Float) secondValues.get(i) - (Float) firstValues.get(i))) {
                        // The rect spans the first to second edge across the width, and the row's
                        // top plus gap to its bottom minus gap.
                        canvas.drawRect((Float) firstValues.get(i) * this.getWidth(), (value1 * i) + gap,
                                (Float) secondValues.get(i) * getWidth(), (value1 * i) + value1 - gap, selectedPaint);
                        drawHighlight(canvas, value1, i);
                    } else {
                        canvas.drawRect((Float) firstValues.get(i) * this.getWidth(), (value1 * i) + gap,
                                (Float) secondValues.get(i) * getWidth(), (value1 * i) + value1 - gap, dimPaint);
                        drawHighlight(canvas, value1, i);
                    }
                }
            } else {
                for (int i = 0; i < firstValues.size(); i++) {
                    canvas.drawRect((Float) firstValues.get(i) * this.getWidth(), (value1 * i) + gap,
                            (Float) secondValues.get(i) * getWidth(), (value1 * i) + value1 - gap, dimPaint);
                    if (selectedIndex != -1 && firstValues.size() > selectedIndex) {
                        drawHighlight(canvas, value1, i);
                    }
                }
            }


            // Curve through the first edges: starts at y 0 at the first value, passes the centre
            // of each inner row, ends at y = height at the last value; y becomes half a row.
            int y;
            //Drawing the firstValues
            y = this.getHeight() / firstValues.size();
            y /= 2;

            firstPath.reset();
            // Starts at the bar count although index 0 only sets prevPoint, so the last
            // addCurvePoint call brings it to exactly 1 and closes the curve.
            pointsLeft = firstValues.size();

            // Clearing the window makes addCurvePoint treat the next point as the first after the
            // start.
            nextPoint = null;
            curPoint = null;


            for (int i = 0; i < firstValues.size(); i++) {

                if (i == firstValues.size() - 1) {
                    PointF point = new PointF();
                    point.x = (int) ((Float) firstValues.get(i) * getWidth());
                    point.y = (int) getHeight();
                    addCurvePoint(point, firstPath);
                } else if (i == 0) {

                    // moveTo places the path start; prevPoint mirrors it so addCurvePoint has a
                    // point before the first one it gets.
                    firstPath.moveTo((Float) firstValues.get(0) * getWidth(), 0);
                    PointF point = new PointF();
                    point.x = (int) ((Float) firstValues.get(i) * getWidth());
                    point.y = (int) 0;
                    prevPoint = new PointPosition(point, 0);

                } else {
                    PointF point = new PointF();
                    point.x = (int) ((Float) firstValues.get(i) * getWidth());
                    // Centre of row i, truncated to whole pixels: height 900 with 3 bars puts row
                    // 1 at 300 + 150 = 450.
                    point.y = (int) ((getHeight() / firstValues.size() * i) + y);

                    addCurvePoint(point, firstPath);
                }

            }

            canvas.drawPath(firstPath, outlinePaint);


            //Drawing the secondValues
            y = this.getHeight() / firstValues.size();
            // Same construction for the second edges; the half-row step uses firstValues' size,
            // equal to secondValues' size.
            y /= 2;

            secondPath.reset();
            pointsLeft = secondValues.size();

            nextPoint = null;
            curPoint = null;

            for (int i = 0; i < secondValues.size(); i++) {

                if (i == secondValues.size() - 1) {
                    PointF point = new PointF();
                    point.x = (int) ((Float) secondValues.get(i) * getWidth());
                    point.y = (int) getHeight();
                    addCurvePoint(point, secondPath);
                } else if (i == 0) {

                    secondPath.moveTo((Float) secondValues.get(0) * getWidth(), 0);
                    PointF point = new PointF();
                    point.x = (int) ((Float) secondValues.get(i) * getWidth());
                    point.y = (int) 0;
                    prevPoint = new PointPosition(point, 0);

                } else {
                    PointF point = new PointF();
                    point.x = (int) ((Float) secondValues.get(i) * getWidth());
                    point.y = (int) ((getHeight() / secondValues.size() * i) + y);

                    addCurvePoint(point, secondPath);
                }

            }

            canvas.drawPath(secondPath, outlinePaint);


            // Percent of the grabbed edge, truncated: 0.756 shows "75 %", baseline at y 100 on the
            // left edge.
            if (selectedIndex != -1 && secondValues.size() > selectedIndex) {
                if (useSecond) {
                    canvas.drawText((int) ((Float) secondValues.get(selectedIndex) * 100f) + " %", 0, 100, labelPaint);
                } else {
                    canvas.drawText((int) ((Float) firstValues.get(selectedIndex) * 100f) + " %", 0, 100, labelPaint);

                }
            }
        } else {
            // Columns mirror the row branch with axes swapped: columns value1 px wide, values
            // scaled by the height, curves from the left edge to the right through column centres.
            int value1 = this.getWidth() / firstValues.size();


            if (selectedIndex != -1 && firstValues.size() > selectedIndex) {
                float diff = (Float) secondValues.get(selectedIndex) - (Float) firstValues.get(selectedIndex);
                for (int i = 0; i < firstValues.size(); i++) {
                    if (isClose(diff, (Float) secondValues.get(i) - (Float) firstValues.get(i))) {
                        canvas.drawRect(
                                (value1 * i) + gap, (Float) firstValues.get(i) * this.getHeight(),
                                (value1 * i) + value1 - gap, (Float) secondValues.get(i) * getHeight(), selectedPaint);
                        drawHighlight(canvas, value1, i);
                    } else {
                        canvas.drawRect((value1 * i) + gap, (Float) firstValues.get(i) * this.getHeight(),
                                (value1 * i) + value1 - gap, (Float) secondValues.get(i) * getHeight(), dimPaint);
                        drawHighlight(canvas, value1, i);
                    }
                }
            } else {
                for (int i = 0; i < firstValues.size(); i++) {
                    canvas.drawRect((value1 * i) + gap, (Float) firstValues.get(i) * this.getHeight(),
                            (value1 * i) + value1 - gap, (Float) secondValues.get(i) * getHeight(), dimPaint);
                    if (selectedIndex != -1 && firstValues.size() > selectedIndex) {
                        drawHighlight(canvas, value1, i);
                    }
                }
            }


            int x;
            //Drawing the firstValues
            x = this.getWidth() / firstValues.size();
            x /= 2;

            firstPath.reset();
            pointsLeft = firstValues.size();

            nextPoint = null;
            curPoint = null;


            for (int i = 0; i < firstValues.size(); i++) {

                if (i == firstValues.size() - 1) {
                    PointF point = new PointF();
                    point.x = (int) getWidth();
                    point.y = (int) ((Float) firstValues.get(i) * getHeight());
                    addCurvePoint(point, firstPath);
                } else if (i == 0) {

                    // Starts at x 0 at the first value's height; the last point lands on x =
                    // width.
                    firstPath.moveTo(0, (Float) firstValues.get(0) * getHeight());
                    PointF point = new PointF();
                    point.x = (int) 0;
                    point.y = (int) ((Float) firstValues.get(i) * getHeight());
                    prevPoint = new PointPosition(point, 0);

                } else {
                    PointF point = new PointF();
                    point.x = (int) ((getWidth() / firstValues.size() * i) + x);
                    point.y = (int) ((Float) firstValues.get(i) * getHeight());

                    addCurvePoint(point, firstPath);
                }

            }

            canvas.drawPath(firstPath, outlinePaint);


            //Drawing the secondValues
            x = this.getWidth() / firstValues.size();
            x /= 2;

            secondPath.reset();
            pointsLeft = secondValues.size();

            nextPoint = null;
            curPoint = null;

            for (int i = 0; i < secondValues.size(); i++) {

                if (i == secondValues.size() - 1) {
                    PointF point = new PointF();
                    point.x = (int) getWidth();
                    point.y = (int) ((Float) secondValues.get(i) * getHeight());
                    addCurvePoint(point, secondPath);
                } else if (i == 0) {

                    secondPath.moveTo(0, (Float) secondValues.get(0) * getHeight());
                    PointF point = new PointF();
                    point.x = (int) 0;
                    point.y = (int) ((Float) secondValues.get(i) * getHeight());
                    prevPoint = new PointPosition(point, 0);

                } else {
                    PointF point = new PointF();
                    point.x = (int) ((getWidth() / secondValues.size() * i) + x);
                    point.y = (int) ((Float) secondValues.get(i) * getHeight());

                    addCurvePoint(point, secondPath);
                }

            }

            canvas.drawPath(secondPath, outlinePaint);


            if (selectedIndex != -1 && secondValues.size() > selectedIndex) {
                if (useSecond) {
                    canvas.drawText((int) ((Float) secondValues.get(selectedIndex) * 100f) + " %", 0, 100, labelPaint);
                } else {
                    canvas.drawText((int) ((Float) firstValues.get(selectedIndex) * 100f) + " %", 0, 100, labelPaint);

                }
            }
        }

    }

    /**
     * ACTION_DOWN selects a bar and an edge, ACTION_MOVE reshapes the list or drags the edge,
     * ACTION_UP saves and clears the selection, ACTION_CANCEL clears it without saving. Every path
     * returns true, so the view keeps receiving the gesture.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // Truncated to whole pixels. Rows select by y and move edges by x; columns do the reverse.
        int xx = (int) event.getX();
        int yy = (int) event.getY();
        if (layoutMode == 0) {
            switch (event.getAction()) {
                // Releases the pager lock, drops the selection and stores the values through
                // saveFavorite.
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    Custom_Pager.pagingLocked = false;
                    selectedIndex = -1;
                    saveFavorite();
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Swiping up more than dragThreshold past lastY inserts a full bar (0 to 1) at
                    // index 0 while rows are thicker than dragThreshold; swiping down that far
                    // removes index 0 while more than three bars remain. Resetting lastY needs a
                    // fresh threshold for each step: threshold 75, down at y 500, a bar is added
                    // at 420, another at 340. Inserting shifts indices, so selectedIndex then
                    // names another bar, but reshaped blocks dragging.
                    if (!moved) {
                        if ((lastY - dragThreshold) > yy && (this.getHeight() / firstValues.size()) > dragThreshold) {
                            reshaped = true;
                            lastY = yy;
                            firstValues.add(0, 0f);
                            secondValues.add(0, 1f);
                            invalidate();
                        }
                        if ((lastY + dragThreshold) < yy && firstValues.size() > 3 && secondValues.size() > 3) {
                            reshaped = true;
                            lastY = yy;
                            firstValues.remove(0);
                            secondValues.remove(0);
                            invalidate();
                        }
                    }
                    if (!reshaped) {
                        if (selectedIndex >= 0 && selectedIndex < firstValues.size() && selectedIndex < secondValues.size()) {
                            if (useSecond) {

                                // Finger plus touchOffset as a fraction of the width: width 1000,
                                // offset 40, finger 860 gives 0.9. moved is tested before clamping
                                // to 0..1.
                                float newValue = (float) (xx + touchOffset) / (float) this.getWidth();
                                if (  newValue > startTop + 0.05f || newValue < startTop - 0.05) {
                                    // One of the move point was moved! (to not make wrong choice)
                                    moved = true;
                                }
                                if (newValue > 1)
                                    newValue = 1;
                                if (newValue < 0)
                                    newValue = 0;
                                secondValues.set(selectedIndex, newValue);
                                invalidate();
                            } else {
                                float newValue = (float) (xx + touchOffset) / (float) this.getWidth();
                                if (newValue > startBottom + 0.05f || newValue < startBottom - 0.05) {
                                    // One of the move point was moved! (to not make wrong choice)
                                    moved = true;
                                }
                                if (newValue > 1)
                                    newValue = 1;
                                if (newValue < 0)
                                    newValue = 0;
                                firstValues.set(selectedIndex, newValue);
                                invalidate();
                            }
                        }
                    }
                    break;
                // Clears the gesture flags, locks the pager and looks for the row under the
                // finger.
                case (MotionEvent.ACTION_DOWN):
                    dragging = true;
                    reshaped = false;
                    moved = false;
                    lastY = yy;
                    Custom_Pager.pagingLocked = true;

                    int distance = this.getHeight() / firstValues.size();
                    for (int i = 0; i < firstValues.size(); i++) {
                        // Strict bounds: a touch on a row boundary or in the leftover pixels below
                        // the last row selects nothing, and selectedIndex keeps its value, -1
                        // after ACTION_UP or ACTION_CANCEL.
                        if (distance * i < yy && distance * i + distance > yy) {
                            startTop = (Float) secondValues.get(i);
                            startBottom = (Float) firstValues.get(i);
                            selectedIndex = i;
                            break;
                        }
                    }

                    if (selectedIndex >= 0 && selectedIndex < firstValues.size() && selectedIndex < secondValues.size()) {
                        // Grabs the edge on the finger's side of the bar's midpoint. Width 1000,
                        // bar 0.2 to 0.8: midpoint 500; a touch at 760 grabs the second edge with
                        // touchOffset 800 - 760 = 40, a touch at 300 the first with 200 - 300 =
                        // -100.
                        float middlePoint = this.getWidth() * (((Float) secondValues.get(selectedIndex) + (Float) firstValues.get(selectedIndex)) / 2);
                        if (middlePoint < xx) {
                            touchOffset = (int) ((float) (Float) secondValues.get(selectedIndex) * this.getWidth() - xx);
                            useSecond = true;
                        } else {
                            touchOffset = (int) ((float) (Float) firstValues.get(selectedIndex) * this.getWidth() - xx);
                            useSecond = false;
                        }
                        lastY = yy;
                    }
                    return true;
                // Drops the selection without saving, then falls into the empty default.
                case (MotionEvent.ACTION_CANCEL):
                    dragging = false;
                    Custom_Pager.pagingLocked = false;
                    selectedIndex = -1;
                    invalidate();

                default:

            }
        } else {
            // Same handling with axes swapped: swiping left adds a bar at index 0, swiping right
            // removes one, and edges move along the height.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    Custom_Pager.pagingLocked = false;
                    selectedIndex = -1;
                    saveFavorite();
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!moved) {
                        if ((lastX - dragThreshold) > xx && (this.getWidth() / firstValues.size()) > dragThreshold) {
                            reshaped = true;
                            lastX = xx;
                            firstValues.add(0, 0f);
                            secondValues.add(0, 1f);
                            invalidate();
                        }
                        if ((lastX + dragThreshold) < xx && firstValues.size() > 3 && secondValues.size() > 3) {
                            reshaped = true;
                            lastX = xx;
                            firstValues.remove(0);
                            secondValues.remove(0);
                            invalidate();
                        }
                    }
                    if (!reshaped) {
                        if (selectedIndex >= 0 && selectedIndex < firstValues.size() && selectedIndex < secondValues.size()) {
                            if (useSecond) {
                                // Fraction of the height, with the same moved test and 0..1 clamp
                                // as the row branch.
                                float newValue = (float) (yy + touchOffset) / (float) this.getHeight();
                                if (  newValue > startTop + 0.05f || newValue < startTop - 0.05) {
                                    // One of the move point was moved! (to not make wrong choice)
                                    moved = true;
                                }
                                if (newValue > 1)
                                    newValue = 1;
                                if (newValue < 0)
                                    newValue = 0;
                                secondValues.set(selectedIndex, newValue);
                                invalidate();
                            } else {
                                float newValue = (float) (yy + touchOffset) / (float) this.getHeight();
                                if (  newValue > startBottom + 0.05f || newValue < startBottom - 0.05) {
                                    // One of the move point was moved! (to not make wrong choice)
                                    moved = true;
                                }
                                if (newValue > 1)
                                    newValue = 1;
                                if (newValue < 0)
                                    newValue = 0;
                                firstValues.set(selectedIndex, newValue);
                                invalidate();
                            }
                        }
                    }
                    break;
                case (MotionEvent.ACTION_DOWN):
                    dragging = true;
                    reshaped = false;
                    moved = false;
                    lastX = xx;
                    Custom_Pager.pagingLocked = true;

                    // Columns are width / count px wide; the same strict bounds apply.
                    int distance = this.getWidth() / firstValues.size();
                    for (int i = 0; i < firstValues.size(); i++) {
                        if (distance * i < xx && distance * i + distance > xx) {
                            startTop = (Float) secondValues.get(i);
                            startBottom = (Float) firstValues.get(i);
                            selectedIndex = i;
                            break;
                        }
                    }

                    if (selectedIndex >= 0 && selectedIndex < firstValues.size() && selectedIndex < secondValues.size()) {
                        float middlePoint = this.getHeight() * (((Float) secondValues.get(selectedIndex) + (Float) firstValues.get(selectedIndex)) / 2);
                        // A touch below the midpoint grabs the secondValues edge, above it the
                        // firstValues edge.
                        if (middlePoint < yy) {
                            touchOffset = (int) ((float) (Float) secondValues.get(selectedIndex) * this.getHeight() - yy);
                            useSecond = true;
                        } else {
                            touchOffset = (int) ((float) (Float) firstValues.get(selectedIndex) * this.getHeight() - yy);
                            useSecond = false;
                        }
                        lastX = xx;
                    }
                    return true;
                case (MotionEvent.ACTION_CANCEL):
                    dragging = false;
                    Custom_Pager.pagingLocked = false;
                    selectedIndex = -1;
                    invalidate();

                default:

            }
        }
        return true;
    }

    /**
     * Sends the bars to SaveLoad_Service as an "update_favorite" request for the record whose
     * cellRow is this view's tag, in the format setTag reads back; the tag must be an Integer.
     */
    public final void saveFavorite (){

        Intent servIntent = new Intent(this.getContext(), SaveLoad_Service.class);
        servIntent.putExtra("actionBD", 15);
        servIntent.putExtra("action", "update_favorite");

        ModuleElement element = new ModuleElement();
        element.cellRow = (int) getTag();

        StringBuilder dataPlaceholder = new StringBuilder();

        // Each value gets a trailing comma, e.g. "0.0,0.5,:1.0,0.8,:1080,1920"; setTag's split
        // ignores those commas.
        for (Float value: (ArrayList<Float>) firstValues ) {
            dataPlaceholder.append(value).append(",");
        }
        dataPlaceholder.append(":");
        for (Float value: (ArrayList<Float>) secondValues ) {
            dataPlaceholder.append(value).append(",");
        }
        // add size
        dataPlaceholder.append(":").append(getWidth()).append(",").append(getHeight());
        // Storing the current size lets onDraw rescale the values after a later load into a view
        // of other dimensions.
        element.iconPath = dataPlaceholder.toString();

        servIntent.putExtra("SaveLoadModuleElement", element);
        getContext().startService(servIntent);

    }
}
