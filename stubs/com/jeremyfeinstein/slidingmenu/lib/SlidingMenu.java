// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu), which no registry serves: only the members this app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout that takes the activity's content view into itself and keeps a menu view, behindWidth
 * wide, on the side chosen by setMode. The menu is hidden until showMenu(); then the content is moved
 * aside by behindWidth. No drag gestures: a tap on the moved content closes the menu.
 */
public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private View content;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindWidth;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private boolean menuShowing;
    private boolean closeOnUp;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        setWillNotDraw(false);
    }

    /** LEFT or RIGHT: the side the menu is on. */
    public void setMode(int mode) {
        this.mode = mode;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) behind.getLayoutParams();
        params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        behind.setLayoutParams(params);
        if (menuShowing) {
            moveContent();
        }
    }

    /** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE; with NONE a tap on the content does not close the menu. */
    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        this.shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        this.shadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void setBehindWidth(int width) {
        this.behindWidth = width;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) behind.getLayoutParams();
        params.width = width;
        behind.setLayoutParams(params);
        if (menuShowing) {
            moveContent();
        }
    }

    /** Kept as set; the menu is never shown half open here, so it is never drawn faded. */
    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    /** Inflates the layout as the menu, replacing an earlier one. */
    public void setMenu(int layoutResId) {
        View menu = LayoutInflater.from(getContext()).inflate(layoutResId, behind, false);
        behind.removeAllViews();
        behind.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        moveContent();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    /**
     * SLIDING_WINDOW takes the decor view's child (the whole window below the status bar),
     * SLIDING_CONTENT the child of android.R.id.content; either is put into this view, which takes
     * its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        if (slideStyle == SLIDING_WINDOW) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            int background = a.getResourceId(0, 0);
            a.recycle();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            decorChild.setBackgroundResource(background);
            decor.removeView(decorChild);
            decor.addView(this);
            setContent(decorChild);
        } else {
            ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
            View child = contentParent.getChildAt(0);
            contentParent.removeView(child);
            contentParent.addView(this);
            setContent(child);
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    /** Shows the menu at once; there is no slide, so animate changes nothing. */
    public void showMenu(boolean animate) {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        moveContent();
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        showContent(true);
    }

    /** Hides the menu at once; there is no slide, so animate changes nothing. */
    public void showContent(boolean animate) {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        moveContent();
        behind.setVisibility(View.INVISIBLE);
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void moveContent() {
        if (content == null) {
            return;
        }
        float offset = 0;
        if (menuShowing) {
            offset = mode == RIGHT ? -behindWidth : behindWidth;
        }
        content.setTranslationX(offset);
        invalidate();
    }

    /** While the menu shows, a tap on the moved content closes it and does not reach the content. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuShowing && touchModeAbove != TOUCHMODE_NONE && ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnContent(ev.getX())) {
            closeOnUp = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (closeOnUp) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                closeOnUp = false;
                showContent();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                closeOnUp = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnContent(float x) {
        if (content == null) {
            return false;
        }
        float left = content.getLeft() + content.getTranslationX();
        return x >= left && x < left + content.getWidth();
    }

    /** The shadow lies along the content's edge on the menu side. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && content != null && shadowDrawable != null && shadowWidth > 0) {
            int left;
            if (mode == RIGHT) {
                left = (int) (content.getRight() + content.getTranslationX());
            } else {
                left = (int) (content.getLeft() + content.getTranslationX()) - shadowWidth;
            }
            shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
