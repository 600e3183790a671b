/*
 * Hosts the editable dashboard and, while edit mode is on, turns a drag anywhere on it into a
 * resize of the selected skin or module element. On a press, dispatchTouchEvent picks the active
 * Skin_Layout from SaveLoad_Service's counters and notes which half of it was touched. Once the
 * finger passes touchSlop along one axis, it cancels the children's gesture and feeds the events
 * to the matching edge handle through handleTouch. On release it calls animateToSkin, which zooms
 * and shifts the pager so the selected element's view stays framed, or returns the pager to its
 * identity transform when nothing is selected. currentSkin and the drag flags are shared between
 * these two methods and are reset on every press.
 */
package com.talvotro.motorcar.SupportClass;

import app.service.tasks.ItemSelectedListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.ViewPager.Custom_Pager;

import app.widget3.EqualizerView;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

public class desktop_panel extends FrameLayout implements View.OnTouchListener {

    /**
     * The constructor's cast means the context must implement ItemSelectedListener, and
     * animateToSkin casts it again to Speed_Activity to look up modules.
     */
    ItemSelectedListener host;
    /**
     * Distance in pixels a move must exceed before a drag axis locks: 1% of the smaller screen
     * side, e.g. 10 on a 1080 x 2340 display (10 against 23), and 0 when no WindowManager is
     * returned.
     */
    final int touchSlop;

    /**
     * Element being resized during the current gesture; chosen on each press and by animateToSkin,
     * and set back to null on release or cancel.
     */
    public Skin_Layout currentSkin;

    private final Paint p = new Paint();

    public desktop_panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        host = (ItemSelectedListener) context;
        setOnTouchListener(this);

        int ML12 = 0;
        int MS12 = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            ML12 = (int) (size.x * 0.01);//1%
            MS12 = (int) (size.y * 0.01);//1%
        }
        touchSlop = Math.min(ML12, MS12);
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(10);
        // FrameLayout skips its own onDraw by default; clearing this flag lets the panel draw
        // itself.
        setWillNotDraw(false);
    }

    /**
     * Reused on every press: r receives the skin's visible rectangle and parentRect this panel's,
     * both in screen coordinates.
     */
    private final Rect r = new Rect();
    private final Rect parentRect = new Rect();

    /**
     * Press position in this view's coordinates, and which half of the skin it fell in; together
     * they pick the handle once a drag starts.
     */
    private int downX = 0, downY = 0;
    private boolean pressedRight = false, pressedBottom = false;
    /**
     * Set once the synthetic DOWN has reached the handle, so a gesture presses the handle only
     * once.
     */
    private boolean downSent = false;
    /**
     * At most one of these becomes true per gesture, and once set the axis stays locked until the
     * next press.
     */
    boolean horizontalDrag = false;
    boolean verticalDrag = false;

    /**
     * Zooms and pans the pager so the selected element stays visible: its bounds are taken as
     * fractions of its fragment_base ancestor, an oversized element shrinks the pager, and an
     * element near an edge shifts it inward.
     */
    public void animateToSkin() {
        Custom_Pager customPager = findViewById(R.id.customPager);

        // errorCount takes priority: a nonzero value selects the module layout, otherwise a
        // nonzero sharedCount selects the skin layout; with both zero the previous currentSkin is
        // kept.
        if (SaveLoad_Service.errorCount != 0) {
            currentSkin = findViewById(R.id.layout_module);
        } else if (SaveLoad_Service.sharedCount != 0) {
            currentSkin = findViewById(R.id.layout_skin);
        }

        if (customPager != null && currentSkin != null && currentSkin.getVisibility() == VISIBLE && SaveLoad_Service.sharedCount != 0) {
            View target = null;
            if (currentSkin.getId() == R.id.layout_skin && currentSkin.getTag() != null) {

                // For the skin layout the view's tag is the key into firstMap, and the settings'
                // rotation field holds the id of the view to frame.
                ElementSettings settings = (ElementSettings) SaveLoad_Service.firstMap.get((Integer) currentSkin.getTag());
                if (settings != null) {
                    View found = findViewById(settings.rotation);
                    if (found != null) target = found;
                }

            } else if (currentSkin.getId() == R.id.layout_module && SaveLoad_Service.errorCount != 0) {
                // For the module layout, errorCount is also the index passed to getModuleAt.
                ModuleElement module = ((Speed_Activity) host).getModuleAt(SaveLoad_Service.errorCount);
                if (module != null) {
                    View found = findViewById(module.viewId);
                    if (found != null) target = found;
                }
            }

            if (target != null) {
                // Offset of the target inside its nearest "fragment_base" parent
                int left = target.getLeft();
                int top = target.getTop();
                ViewGroup parent = (ViewGroup) target.getParent();
                int tX = 0, tY = 0;
                // Climbs at most ten ancestors, adding each one's offset, until it reaches the
                // view tagged fragment_base; that ancestor's size becomes the reference tX, tY.
                for (int i = 0; i < 10; i++) {
                    Object isFrag = parent.getTag();
                    if ("fragment_base".equals(isFrag)) {
                        tX = parent.getWidth();
                        tY = parent.getHeight();
                        break;
                    } else {
                        left += parent.getLeft();
                        top += parent.getTop();
                        parent = (ViewGroup) parent.getParent();
                    }
                }
                int right = left + target.getWidth();
                int bottom = top + target.getHeight();

                // Edges as fractions of the fragment, e.g. a left of 54 in a 1080-wide fragment
                // gives 0.05.
                float relLeft = (float) left / tX;
                float relTop = (float) top / tY;
                float relRight = (float) right / tX;
                float relBottom = (float) bottom / tY;

                float relWidth = relRight - relLeft;
                float relHeight = relBottom - relTop;

                float scaleX = 1.0f, scaleY = 1.0f;
                int relPivotX = 0, relPivotY = 0;

                final float stay = 0.8f;
                // An element taking more than 80% of a side shrinks the pager by the excess:
                // relWidth 0.9 gives 1 - 0.9 + 0.8 = 0.9.
                if (relWidth > stay) {
                    float d_scale = (1 - relWidth) + stay;
                    scaleX = d_scale;
                }
                if (relHeight > stay) {
                    float d_scale = (1 - relHeight) + stay;
                    scaleY = d_scale;
                }

                // After these two lines both axes hold the smaller factor, so the zoom keeps the
                // aspect ratio.
                scaleX = Math.min(scaleX, scaleY);
                scaleY = Math.min(scaleX, scaleY);

                // An edge within 10% of the border pushes the pager inward by the shortfall times
                // this view's size: relLeft 0.02 on a 1000 px view moves it 80 px right, and
                // relRight 0.95 moves it 50 px left.
                if (relLeft < 0.1) {
                    int px = (int) ((0.1 - relLeft) * getWidth());
                    relPivotX += px;
                }

                if (relTop < 0.1) {
                    int px = (int) ((0.1 - relTop) * getHeight());
                    relPivotY += px;
                }

                if (relRight > (1.0 - 0.1)) {
                    int px = (int) ((0.1 - (1. - relRight)) * getWidth());
                    relPivotX -= px;
                }
                if (relBottom > (1.0 - 0.1)) {
                    int px = (int) ((0.1 - (1. - relBottom)) * getHeight());
                    relPivotY -= px;
                }

                float af = 500f / MyMethods.animatorScale;
                customPager.animate().setDuration((long) af).scaleX(scaleX).scaleY(scaleY).translationX(relPivotX).translationY(relPivotY).start();
            }

        } else if (customPager != null && //stop pos
                (customPager.getTranslationX() != 0 || customPager.getTranslationY() != 0 || customPager.getScaleX() != 1 || customPager.getScaleY() != 1)) {

            // Reached when no visible element is selected: the pager eases back to scale 1 with no
            // offset, and the condition skips the animation when it is already there.
            float af = 500f / MyMethods.animatorScale;
            customPager.animate().setDuration((long) af).scaleX(1).scaleY(1).translationX(0).translationY(0).start();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Outside edit mode, with no shared elements, or while an EqualizerView drag is in
        // progress, touches go to the children unchanged.
        if (!MyMethods.editMode || SaveLoad_Service.sharedCount == 0 || EqualizerView.dragging) return super.dispatchTouchEvent(event);

        boolean done = true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (SaveLoad_Service.errorCount != 0) {
                    currentSkin = findViewById(R.id.layout_module);
                } else if (SaveLoad_Service.sharedCount != 0) {
                    currentSkin = findViewById(R.id.layout_skin);
                }

                downSent = false;
                horizontalDrag = false;
                verticalDrag = false;

                // No layout to resize: done false sends the press on to the children as usual.
                if (currentSkin == null) {
                    done = false;
                    break;
                }

                done = true;
                downX = x;
                downY = y;

                // Both rectangles are global, so subtracting the panel's origin brings the skin's
                // bounds into the same coordinates as x and y.
                currentSkin.getGlobalVisibleRect(r);
                getGlobalVisibleRect(parentRect);
                r.left -= parentRect.left;
                r.top -= parentRect.top;
                r.right -= parentRect.left;
                r.bottom -= parentRect.top;
                // Pressing right of the skin's centre drives the right handle, otherwise the left;
                // bottom versus top works the same way.
                pressedRight = x > (r.left + r.right) / 2;
                pressedBottom = y > (r.top + r.bottom) / 2;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (currentSkin != null){
                    // The axis with the larger travel decides, and it locks only once that travel
                    // exceeds touchSlop: a move of 15 px across and 3 px down with a slop of 10
                    // locks horizontal.
                    if (!horizontalDrag && !verticalDrag && Math.abs(x - downX) > Math.abs(y - downY)) {
                        if (Math.abs(x - downX) > touchSlop) {
                            horizontalDrag = true;
                            // When the axis locks, the children receive an ACTION_CANCEL so they
                            // drop the gesture, and this move event is not forwarded to the
                            // handle.
                            return super.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        }
                    } else if (!horizontalDrag && !verticalDrag) {
                        if (Math.abs(y - downY) > touchSlop) {
                            verticalDrag = true;
                            return super.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        }
                    }

                    done = true;
                    if (horizontalDrag) {

                        View view;
                        if (pressedRight) {
                            view = currentSkin.findViewById(R.id.handle_right);
                            if (!downSent) {
                                // The handle has not yet seen a press, so a DOWN at the current
                                // raw position is synthesised first; later moves are then
                                // forwarded as they come.
                                MotionEvent touchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(), 0);
                                currentSkin.handleTouch(view, touchEvent);
                                downSent = true;
                            }
                        } else {
                            view = currentSkin.findViewById(R.id.handle_left);
                            if (!downSent) {
                                MotionEvent touchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(), 0);
                                currentSkin.handleTouch(view, touchEvent);
                                downSent = true;
                            }
                        }
                        // done takes the handle's result; false hands the event to the children at
                        // the end.
                        done = currentSkin.handleTouch(view, event);
                    }

                    if (verticalDrag) {
                        View view;
                        if (pressedBottom) {
                            view = currentSkin.findViewById(R.id.handle_bottom);
                            if (!downSent) {
                                MotionEvent touchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(), 0);
                                currentSkin.handleTouch(view, touchEvent);
                                downSent = true;
                            }
                        } else {
                            view = currentSkin.findViewById(R.id.handle_top);
                            if (!downSent) {
                                MotionEvent touchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(), 0);
                                currentSkin.handleTouch(view, touchEvent);
                                downSent = true;
                            }
                        }
                        done = currentSkin.handleTouch(view, event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                done = true;
                if ((horizontalDrag || verticalDrag) && currentSkin != null) {
                    // The release goes to handle_right whichever handle was dragged, and the pager
                    // is then reframed around the resized element.
                    View view = currentSkin.findViewById(R.id.handle_right);
                    done = currentSkin.handleTouch(view, event);

                    animateToSkin();

                }

                // Cleared on every release, so the final check below also passes the UP or CANCEL
                // on to the children.
                currentSkin = null;
                break;
            }
        }

        // Events are consumed only while an axis is locked and the handle accepted them; before a
        // lock, the children see the gesture normally.
        if (currentSkin == null || !done) {
            return super.dispatchTouchEvent(event);
        } else {
            if (!horizontalDrag && !verticalDrag) {
                return super.dispatchTouchEvent(event);
            } else {
                return true;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {//prevent touch under view / avoid free all touch
        return true;//consume...
    }

    @Override
    protected void onDetachedFromWindow() {// Called when a view should be removed from view system
        super.onDetachedFromWindow();

        // Stops a running zoom so it does not continue after the panel has left the window.
        Custom_Pager customPager = findViewById(R.id.customPager);
        if (customPager != null) customPager.animate().cancel();
    }
}
