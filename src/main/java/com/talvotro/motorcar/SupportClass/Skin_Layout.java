/*
 * Resizable frame around a launcher element inside a ConstraintLayout whose four edges are pinned
 * to guidelines. Four square handles from the inflated layout send touches to handleTouch. On down
 * it picks the guideline to move and a clamp limit. On move it rewrites that guideline's percent
 * while updateSnapLines marks sibling edges within 1% of it. On up or cancel it removes the snap
 * overlay and saveBounds stores the four guideline percents. Drag state lives in fields set on
 * down and read on later moves, and Custom_Pager.resizeInProgress stays raised for the whole
 * gesture.
 */
package com.talvotro.motorcar.SupportClass;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.ViewPager.Custom_Pager;

import app.widget3.EqualizerView;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.LineView;

import java.util.ArrayList;


import android.transition.TransitionManager;

public class Skin_Layout extends FrameLayout {

    /**
     * Parent size captured on ACTION_DOWN; the move and snap math divide by these, so they must be
     * set before any ACTION_MOVE.
     */
    public int parentWidth = 0;
    public int parentHeight = 0;
    /**
     * Id of one sibling that updateSnapLines skips; set on ACTION_DOWN from the stored element's
     * viewId when the parent is tagged widget_base, otherwise from its rotation.
     */
    public int savedValue = 0;
    /**
     * Guideline being dragged; null until a handle's ACTION_DOWN finds one, and ACTION_MOVE
     * returns false while it is null.
     */
    public Guideline guideline;
    /**
     * Offset from the raw touch point at ACTION_DOWN to the edge being dragged, so raw coordinate
     * minus this offset gives the edge's new position.
     */
    public int lastX, lastY;
    /**
     * Clamp for the dragged guideline's percent that keeps the frame at least one handle size
     * across.
     */
    public float limitPercent;

    public final Paint borderPaint;
    /**
     * Square handle side in pixels, also the minimum frame size; stays 0 if no WindowManager is
     * returned.
     */
    public int handleWidth;
    public int handleHeight;
    public final LineView snapOverlay;


    public Skin_Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint = new Paint();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.launcher_frame_limits, this, true);
        }
        AppCompatImageView rbh = findViewById(R.id.resize_button_right);
        AppCompatImageView bbh = findViewById(R.id.resize_button_bottom);
        AppCompatImageView lbh = findViewById(R.id.resize_button_left);
        AppCompatImageView tbh = findViewById(R.id.resize_button_top);

        // Snap overlay gets a gray linePaint, a green pointPaint, empty point lists and a
        // zero-length line; it is added to the parent only while a drag is running.
        snapOverlay = new LineView(context);
        Paint grayPaint = new Paint();
        snapOverlay.linePaint = grayPaint;
        Paint greenPaint = new Paint();
        snapOverlay.pointPaint = greenPaint;
        snapOverlay.startX = 0;
        snapOverlay.startY = 0;
        snapOverlay.endX = 0;
        snapOverlay.endY = 0;
        snapOverlay.startPoints = new ArrayList<>();
        snapOverlay.endPoints = new ArrayList<>();
        grayPaint.setColor(Color.GRAY);
        grayPaint.setStrokeWidth(2.0f);
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStrokeWidth(2.0f);
        // Zero size with every side constrained to id 0, ConstraintLayout's parent id, so the
        // overlay stretches over the whole parent once added.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.leftToLeft = 0;
        params.topToTop = 0;
        params.rightToRight = 0;
        params.bottomToBottom = 0;
        snapOverlay.setLayoutParams(params);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;
            float targetPercentage = 0.05f;
            handleWidth = (int) (screenWidth * targetPercentage); // 5% от ширины экрана
            handleHeight = (int) (screenHeight * targetPercentage); // 5% от высоты экрана
        }

        // Example: a 1080x1920 display gives 54 and 96, and taking the smaller makes every handle
        // 54x54.
        int s = Math.min(handleWidth, handleHeight);

        handleWidth = s;
        handleHeight = s;

        // Handles must be direct FrameLayout children for this cast; their params are changed in
        // place.
        FrameLayout.LayoutParams params_r = (FrameLayout.LayoutParams) rbh.getLayoutParams();
        params_r.width = s;
        params_r.height = s;

        params_r = (FrameLayout.LayoutParams) bbh.getLayoutParams();
        params_r.width = s;
        params_r.height = s;

        params_r = (FrameLayout.LayoutParams) lbh.getLayoutParams();
        params_r.width = s;
        params_r.height = s;

        params_r = (FrameLayout.LayoutParams) tbh.getLayoutParams();
        params_r.width = s;
        params_r.height = s;

        // A ViewGroup skips its own drawing by default; turning that off lets the border in draw()
        // be painted.
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.gray));
        borderPaint.setStrokeWidth(6.0f);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewGroup parentGroup = (ViewGroup) getParent();
        if (visibility == View.VISIBLE) {
            if (parentGroup.getTag().equals("widget_base")) {


            }
        } else {
            if (parentGroup.getTag().equals("widget_base")) {

            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows background_bg anywhere in the root while this frame is attached;
        // onDetachedFromWindow hides it again.
        ViewGroup rootView = (ViewGroup) getRootView();
        if (rootView != null) {
            View target = rootView.findViewById(R.id.background_bg);
            if (target != null) {
                target.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        ViewGroup rootView = (ViewGroup) getRootView();
        if (rootView != null) {
            View target = rootView.findViewById(R.id.background_bg);
            if (target != null) {
                target.setVisibility(View.GONE);
            }
        }

        // SaveLoad_Service.errorCount is reset only while this view still has a parent at detach.
        if (getParent() != null) {
            SaveLoad_Service.errorCount = 0;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw, so the gray border lies over the handles and other children.
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }

    /**
     * Pins the frame's four sides to the views with ids e, i, h and l; handleTouch and saveBounds
     * expect these to be guidelines. Keeps one EqualizerView child with id multi_move_element only
     * for element o_favorite or o_favorite_h, creating it once and removing it for any other or
     * null element.
     */
    public final void applyConstraints(String element, int e, int i, int h, int l) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        // With no params yet, 0x0 ConstraintLayout params are used, so the size comes from the
        // constraints alone.
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(0, 0);
        }

        params.leftToLeft = e;
        params.topToTop = i;
        params.rightToRight = h;
        params.bottomToBottom = l;

        setLayoutParams(params);

        View lineImageView = findViewById(R.id.multi_move_element);

        if (element != null) {
            if ((element.equals("o_favorite") || element.equals("o_favorite_h"))) {
                if (lineImageView == null) {
                    lineImageView = new EqualizerView(this.getContext());
                    lineImageView.setId(R.id.multi_move_element);
                    lineImageView.setTag(getTag());
                    addView(lineImageView);
                }
            } else {
                if (lineImageView != null) removeView(lineImageView);
            }
        } else {
            if (lineImageView != null) removeView(lineImageView);
        }
    }

    /**
     * Touch handler for the four handles, v being the touched one. Raw screen coordinates are used
     * because the frame moves under the finger. Returns false on ACTION_DOWN without a parent and
     * on ACTION_MOVE before a guideline is chosen, and true in every other case.
     */
    public final boolean handleTouch(View v, MotionEvent e) {
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This flag stays true until ACTION_UP or ACTION_CANCEL clears it.
                Custom_Pager.resizeInProgress = true;
                ConstraintLayout parent = (ConstraintLayout) this.getParent();
                if (parent == null) return false;

                if (getTag() != null) {
                    // The tag must be an integer string here, and the parent must carry a tag.
                    int tag = Integer.parseInt(this.getTag().toString());
                    if (parent.getTag().equals("widget_base")) {
                        ModuleElement el = SaveLoad_Service.secondMap.get(tag);
                        if (el != null) savedValue = el.viewId;
                    } else {
                        ElementSettings el = SaveLoad_Service.firstMap.get(tag);
                        if (el != null) savedValue = el.rotation;
                    }
                }

                parentWidth = parent.getWidth();
                parentHeight = parent.getHeight();

                int e1 = 0;
                int i = 0;
                int h = 0;
                int l = 0;

                // These constraint targets are guideline ids, not percents; each handle drives one
                // of them.
                ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) this.getLayoutParams();
                e1 = p.leftToLeft;
                i = p.topToTop;
                h = p.rightToRight;
                l = p.bottomToBottom;

                View r = null;
                // The show_hidden bar is hidden during the drag; ACTION_UP repositions it and
                // shows it again.
                r = (LinearLayout) parent.findViewById(R.id.show_hidden);
                if (r != null) {
                    r.setVisibility(View.INVISIBLE);
                }

                int id = v.getId();
                // The bottom-id handle moves the guideline from topToTop, capped one handle height
                // above the frame's bottom. Example: parentHeight 1000, bottom 600, handleHeight
                // 50 gives limitPercent 0.6 - 0.05 = 0.55.
                if (id == R.id.resize_button_bottom) {
                    lastY = y - this.getTop();
                    guideline = parent.findViewById(i);
                    limitPercent = (this.getBottom() / (float) parentHeight) - (handleHeight / (float) parentHeight);
                } else if (id == R.id.resize_button_top) {
                    // The top-id handle moves the guideline from bottomToBottom; lastY is measured
                    // from the bottom edge, and the guideline cannot rise above top plus one
                    // handle height.
                    lastY = y - (this.getTop() + this.getHeight());
                    guideline = parent.findViewById(l);
                    limitPercent = (this.getTop() / (float) parentHeight) + (handleHeight / (float) parentHeight);
                } else if (id == R.id.resize_button_right) {
                    // Horizontal counterparts: the right-id handle moves the leftToLeft guideline,
                    // and the left-id handle moves the rightToRight guideline, with the same
                    // one-handle minimum.
                    lastX = x - this.getLeft();
                    guideline = parent.findViewById(e1);
                    limitPercent = (this.getRight() / (float) parentWidth) - (handleWidth / (float) parentWidth);
                } else if (id == R.id.resize_button_left) {
                    lastX = x - (this.getLeft() + this.getWidth());
                    guideline = parent.findViewById(h);
                    limitPercent = (this.getLeft() / (float) parentWidth) + (handleWidth / (float) parentWidth);
                }
                // Remove then add, so the overlay is present only once and is the last child,
                // drawn above the others.
                if (snapOverlay.getParent() != null) parent.removeView(snapOverlay);
                parent.addView(snapOverlay);

                return true;

            case MotionEvent.ACTION_MOVE:
                if (guideline == null) return false;
                int id_m = v.getId();
                float p1 = 0;
                if (id_m == R.id.resize_button_bottom) {
                    // Example: top 200 and a down at raw y 230 give lastY 30; a move to raw y 330
                    // gives (330 - 30) / 1000 = 0.3.
                    p1 = (y - lastY) / (float) parentHeight;
                    // Snap lines are found from the unclamped position, before the limits below
                    // are applied.
                    updateSnapLines(0, p1);
                    p1 = Math.max(0, p1);
                    p1 = Math.min(1, p1);
                    // Min, because this guideline must stay above limitPercent.
                    p1 = Math.min(p1, limitPercent);
                    guideline.setGuidelinePercent(p1);
                } else if (id_m == R.id.resize_button_top) {
                    p1 = (y - lastY) / (float) parentHeight;
                    updateSnapLines(0, p1);
                    p1 = Math.max(0, p1);
                    p1 = Math.min(1, p1);
                    // Max, because this guideline must stay below the opposite edge, that is, at
                    // or after limitPercent.
                    p1 = Math.max(p1, limitPercent);
                    guideline.setGuidelinePercent(p1);
                } else if (id_m == R.id.resize_button_right) {
                    p1 = (x - lastX) / (float) parentWidth;
                    updateSnapLines(1, p1);
                    p1 = Math.max(0, p1);
                    p1 = Math.min(1, p1);
                    p1 = Math.min(p1, limitPercent);
                    guideline.setGuidelinePercent(p1);
                } else if (id_m == R.id.resize_button_left) {
                    p1 = (x - lastX) / (float) parentWidth;
                    updateSnapLines(1, p1);
                    p1 = Math.max(0, p1);
                    p1 = Math.min(1, p1);
                    p1 = Math.max(p1, limitPercent);
                    guideline.setGuidelinePercent(p1);
                }

                return true;

            case MotionEvent.ACTION_UP: {
                Custom_Pager.resizeInProgress = false;
                ConstraintLayout parent_up = (ConstraintLayout) this.getParent();
                if (parent_up == null) return true;
                if (snapOverlay == null) return true;
                parent_up.removeView(snapOverlay);

                // On release, the show_hidden bar is placed beside the frame according to where
                // its guidelines now sit, then the bounds are saved.
                ConstraintLayout.LayoutParams p_up = (ConstraintLayout.LayoutParams) this.getLayoutParams();
                LinearLayout dc = (LinearLayout) parent_up.findViewById(R.id.show_hidden);
                if (dc != null) {
                    int e_up = p_up.leftToLeft;
                    int i_up = p_up.topToTop;
                    int h_up = p_up.rightToRight;
                    int l_up = p_up.bottomToBottom;

                    // Get the layout parameters of the LinearLayout
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) dc.getLayoutParams();

                    ConstraintLayout parent_u = (ConstraintLayout) this.getParent();
                    if (parent_u != null) {
                        // Get the percentages of the Guidelines
                        float l_u = ((ConstraintLayout.LayoutParams) parent_u.findViewById(e_up).getLayoutParams()).guidePercent;
                        float t = ((ConstraintLayout.LayoutParams) parent_u.findViewById(i_up).getLayoutParams()).guidePercent;
                        float r_u = ((ConstraintLayout.LayoutParams) parent_u.findViewById(h_up).getLayoutParams()).guidePercent;
                        float b = ((ConstraintLayout.LayoutParams) parent_u.findViewById(l_up).getLayoutParams()).guidePercent;

                        // Check Guidelines
                        if (t > 0.3f && l_u < 0.7f) {
                            // Top edge below 30% and left edge before 70%: a horizontal bar above
                            // the frame, its bottom on the top guideline and its left on the left
                            // guideline.
                            dc.setOrientation(LinearLayout.HORIZONTAL);
                            lp.leftToLeft = e_up;
                            lp.bottomToBottom = i_up;
                            // -1 is ConstraintLayout's UNSET value, which clears constraints left
                            // over from an earlier placement.
                            lp.rightToRight = -1;
                            lp.topToTop = -1;
                        } else {
                            // Left edge past 30%: a vertical bar to the left of the frame, aligned
                            // at the top unless the top edge is past 70%, in which case it is
                            // aligned at the bottom.
                            if (l_u > 0.3f) {
                                if (t < 0.7f) {
                                    dc.setOrientation(LinearLayout.VERTICAL);
                                    lp.rightToRight = e_up;
                                    lp.topToTop = i_up;
                                    lp.leftToLeft = -1;
                                    lp.bottomToBottom = -1;
                                } else {
                                    dc.setOrientation(LinearLayout.VERTICAL);
                                    lp.rightToRight = e_up;
                                    lp.topToTop = -1;
                                    lp.leftToLeft = -1;
                                    lp.bottomToBottom = l_up;
                                }
                            } else {
                                // Frame near the left: a vertical bar on its right if the right
                                // edge is before 70%. Example: l 0.1, t 0.1, r 0.5, b 0.4 lands
                                // here.
                                if (r_u < 0.7f) {
                                    dc.setOrientation(LinearLayout.VERTICAL);
                                    lp.rightToRight = -1;
                                    lp.topToTop = i_up;
                                    lp.leftToLeft = h_up;
                                    lp.bottomToBottom = -1;
                                } else {
                                    // Otherwise a horizontal bar below the frame if its bottom is
                                    // before 70%, and inside its top-left corner if not.
                                    if (b < 0.7f) {
                                        dc.setOrientation(LinearLayout.HORIZONTAL);
                                        lp.rightToRight = -1;
                                        lp.topToTop = l_up;
                                        lp.leftToLeft = e_up;
                                        lp.bottomToBottom = -1;
                                    } else {
                                        dc.setOrientation(LinearLayout.HORIZONTAL);
                                        lp.rightToRight = -1;
                                        lp.topToTop = i_up;
                                        lp.leftToLeft = e_up;
                                        lp.bottomToBottom = -1;
                                    }
                                }
                            }
                        }

                        dc.setLayoutParams(lp);
                    }
                    dc.setVisibility(View.VISIBLE);
                    dc.bringToFront();
                    TransitionManager.beginDelayedTransition(parent_up, null);
                }
                // Stores the guideline percents set by this gesture.
                saveBounds();
                return true;
            }

            // A cancel removes the overlay and saves the bounds but does not reposition the
            // show_hidden bar.
            case MotionEvent.ACTION_CANCEL:
                Custom_Pager.resizeInProgress = false;
                ConstraintLayout parent_c = (ConstraintLayout) this.getParent();
                if (parent_c == null) return true;
                if (snapOverlay == null) return true;
                parent_c.removeView(snapOverlay);
                saveBounds();
                return true;
        }
        return true;
    }

    /**
     * Sends the four guideline percents to SaveLoad_Service. It needs a parent, ConstraintLayout
     * params whose four targets are Guidelines, and an Integer tag.
     */
    public final void saveBounds() {

        ViewGroup e = (ViewGroup) getParent();

        ConstraintLayout.LayoutParams e_p = (ConstraintLayout.LayoutParams) this.getLayoutParams();

        ConstraintLayout.LayoutParams e_p_e = (ConstraintLayout.LayoutParams) ((Guideline) e.findViewById(e_p.leftToLeft)).getLayoutParams();
        ConstraintLayout.LayoutParams e_p_i = (ConstraintLayout.LayoutParams) ((Guideline) e.findViewById(e_p.topToTop)).getLayoutParams();
        ConstraintLayout.LayoutParams e_p_h = (ConstraintLayout.LayoutParams) ((Guideline) e.findViewById(e_p.rightToRight)).getLayoutParams();
        ConstraintLayout.LayoutParams e_p_l = (ConstraintLayout.LayoutParams) ((Guideline) e.findViewById(e_p.bottomToBottom)).getLayoutParams();

        // widget_base parents are saved as a ModuleElement with actionBD 2 and action update_size,
        // which also needs an Integer tag under container_content_rotation. Other parents are
        // saved as ElementSettings with actionBD 8.
        if (e.getTag().equals("widget_base")) {
            Intent s = new Intent(getContext(), SaveLoad_Service.class);
            s.putExtra("actionBD", 2);
            s.putExtra("action", "update_size");
            ModuleElement st = new ModuleElement();
            st.cellRow = (int) getTag();
            st.rotation = (int) getTag(R.id.container_content_rotation);
            st.weightX = e_p_e.guidePercent;
            st.weightY = e_p_i.guidePercent;
            // weightWidth and weightHeight receive the right and bottom guideline percents, not
            // sizes.
            st.weightWidth = e_p_h.guidePercent;
            st.weightHeight = e_p_l.guidePercent;
            s.putExtra("SaveLoadModuleElement", st);
            getContext().startService(s);

        } else {

            Intent s = new Intent(getContext(), SaveLoad_Service.class);
            s.putExtra("actionBD", 8);
            ElementSettings st = new ElementSettings();
            st.cellRow = (int) getTag();
            // The same four percents are stored here, with right and bottom again going into
            // weightWidth and weightHeight.
            st.weightX = e_p_e.guidePercent;
            st.weightY = e_p_i.guidePercent;
            st.weightWidth = e_p_h.guidePercent;
            st.weightHeight = e_p_l.guidePercent;
            s.putExtra("SaveLoadConteiner", st);
            getContext().startService(s);
        }
    }

    /**
     * moveType 1 tests a vertical edge at x = parentWidth * percent, and 0 tests a horizontal edge
     * at y = parentHeight * percent. Matching sibling edges go into the overlay's point lists.
     */
    public final void updateSnapLines(int moveType, float percent) {
        ViewGroup e = (ConstraintLayout) getParent();
        boolean isSnapping = false;

        snapOverlay.startPoints.clear();
        snapOverlay.endPoints.clear();

        // Collect the edges of sibling views that lie within 1% of the dragged edge
        if (e != null && e.getChildCount() != 0) {
            for (int i = 0; i < e.getChildCount(); i++) {
                View child = e.getChildAt(i);
                // Guidelines, the show_hidden bar, resizeContainer and the view whose id equals
                // savedValue never count as snap targets.
                if (child instanceof Guideline ||
                        child.getId() == R.id.show_hidden ||
                        child.getId() == R.id.resizeContainer ||
                        child.getId() == savedValue)
                    continue;

                if (moveType == 1) {
                    // Strict 1% window: with parentWidth 1000 and percent 0.5 the edge is at 500,
                    // so a child left of 495 matches, while 490 or 510 do not.
                    if (((parentWidth * percent) > (child.getLeft() - ((parentWidth) * 0.01f))) && ((parentWidth * percent) < (child.getLeft() + ((parentWidth) * 0.01f)))) {
                        isSnapping = true;
                        snapOverlay.startPoints.add(new android.graphics.Point(child.getLeft(), child.getTop()));
                        snapOverlay.endPoints.add(new android.graphics.Point(child.getLeft(), child.getBottom()));
                    }
                    if (((parentWidth * percent) > (child.getRight() - ((parentWidth) * 0.01f))) && ((parentWidth * percent) < (child.getRight() + ((parentWidth) * 0.01f)))) {
                        isSnapping = true;
                        snapOverlay.startPoints.add(new android.graphics.Point(child.getRight(), child.getTop()));
                        snapOverlay.endPoints.add(new android.graphics.Point(child.getRight(), child.getBottom()));
                    }
                } else {
                    if (((parentHeight * percent) > (child.getTop() - ((parentHeight) * 0.01f))) && ((parentHeight * percent) < (child.getTop() + ((parentHeight) * 0.01f)))) {
                        isSnapping = true;
                        snapOverlay.startPoints.add(new android.graphics.Point(child.getLeft(), child.getTop()));
                        snapOverlay.endPoints.add(new android.graphics.Point(child.getRight(), child.getTop()));
                    }
                    if (((parentHeight * percent) > (child.getBottom() - ((parentHeight) * 0.01f))) && ((parentHeight * percent) < (child.getBottom() + ((parentHeight) * 0.01f)))) {
                        isSnapping = true;
                        snapOverlay.startPoints.add(new android.graphics.Point(child.getLeft(), child.getBottom()));
                        snapOverlay.endPoints.add(new android.graphics.Point(child.getRight(), child.getBottom()));
                    }
                }
            }
        }

        // On a match, the guide line runs the full height or width of the parent at the dragged
        // position.
        if (isSnapping) {
            if (moveType == 1) {

                int snapX = (int) (parentWidth * percent);
                snapOverlay.startX = snapX;
                snapOverlay.startY = 0;
                snapOverlay.endX = snapX;
                snapOverlay.endY = parentHeight;
                snapOverlay.invalidate();

            } else if (moveType == 0) {

                int snapY = (int) (parentHeight * percent);
                snapOverlay.startX = 0;
                snapOverlay.startY = snapY;
                snapOverlay.endX = parentWidth;
                snapOverlay.endY = snapY;
                snapOverlay.invalidate();
            }
        } else {
            // A zero-length line hides the guide when nothing matches.
            snapOverlay.startX = 0;
            snapOverlay.startY = 0;
            snapOverlay.endX = 0;
            snapOverlay.endY = 0;
            snapOverlay.invalidate();
        }
    }

}
