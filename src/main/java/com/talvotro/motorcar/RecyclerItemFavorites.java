/*
 * Lets the user drag items of a RecyclerView sideways after a long press, while
 * MyMethods.red_Favorites is true. The long press copies the touched child into the overlay
 * ImageView and hides the child. From then on, onInterceptTouchEvent claims every event, so
 * onTouchEvent moves the overlay with the finger. While moving, drag reorders the adapter when the
 * overlay leaves its slot or the finger nears either edge, tracking the item in draggingId.
 * Lifting or cancelling shows the child again and slides it back from where the overlay ended.
 */
package com.talvotro.motorcar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class RecyclerItemFavorites implements  RecyclerView.OnItemTouchListener {
    public static final int ANIMATION_DURATION = 200;
    private RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;
    private boolean isDragging = false;
    private int draggingId = -1;
    private float startX = 0f;
    private Rect startBounds = null;
    private ImageView overlay;
    private RecyclerAdapter adapter;
    private View draggingView;
    private boolean isFirst = true;
    private MyMethods Methods;

    private Context context;
    private long perer;

    /**
     * Reads the adapter once here, so the RecyclerView must already have a RecyclerAdapter set.
     * The application object must be a MyMethods, or the cast throws ClassCastException.
     */
    public RecyclerItemFavorites(RecyclerView view, ImageView draggingView, Speed_Activity _context) {
        this.recyclerView = view;
        this.overlay = draggingView;
        this.context = _context;

        this.adapter = (RecyclerAdapter) recyclerView.getAdapter();

        Methods = (MyMethods) context.getApplicationContext();
        GestureDetector.SimpleOnGestureListener longClickGestureListener =
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (MyMethods.red_Favorites) {
                            super.onLongPress(e);
                            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                            if (view != null) {
                                isDragging = true;
                                dragStart(e.getX(), e.getY());
                            }
                        }
                    }
                };
        this.gestureDetector =
                new GestureDetectorCompat(view.getContext(), longClickGestureListener);
    }

    /**
     * Tests whether the overlay still overlaps the slot in startBounds horizontally. For example,
     * with the slot at 200 to 400 and an overlay from 0 to 200, a translation of 150 gives 150 to
     * 350 and returns true, while 450 gives 450 to 650 and returns false.
     */
    public boolean isInPreviousBounds() {
        float x1 = overlay.getLeft() + overlay.getTranslationX();
        float x2 = overlay.getRight() + overlay.getTranslationX();
        return (x1 < startBounds.right && x2 > startBounds.left);
    }


    /**
     * While a drag runs, every event is claimed so that it reaches onTouchEvent; otherwise the
     * event only feeds the long-press detector, and the list keeps handling it.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (isDragging) {
            return true;
        } else {
            gestureDetector.onTouchEvent(e);
            return false;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        final float x = e.getX();

        // ACTION_UP or ACTION_CANCEL ends the drag; every other action moves the overlay.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            dragEnd();
            isDragging = false;
        } else {
            drag(x);
        }
    }


    private void dragStart(float x, float y) {
        draggingView = recyclerView.findChildViewUnder(x, y);
        // Offset of the finger inside the child, so the overlay keeps the same grip. A touch at x
        // 350 on a child whose left edge is 300 gives 50 and an overlay translation of 300.
        startX = x - draggingView.getLeft();
        paintViewToOverlay(draggingView);
        overlay.setTranslationX(x - startX);
        draggingView.setVisibility(View.INVISIBLE);
        isFirst = true;
        draggingId = recyclerView.getChildPosition(draggingView);
        startBounds = new Rect(
                draggingView.getLeft(),
                draggingView.getTop(),
                draggingView.getRight(),
                draggingView.getBottom()
        );
    }

    private void drag(float x) {
        overlay.setTranslationX(x - startX);
        // perer starts at 0, so the first call always passes the timer check.
        long pefff = System.currentTimeMillis() - perer;
        // Near the left or right edge, shift the dragged item and scroll, at most once per ANIMATION_DURATION
        if (pefff >= ANIMATION_DURATION) {
            // Integer percentages: on a 1080-pixel-wide list the left zone is x below 86 and the
            // right zone is x above 993.
            if (x < recyclerView.getWidth() * 8 / 100) {
                adapter.moveItem(draggingId - 1, draggingId);
                draggingId = draggingId - 1;
                if (draggingId <= 0)
                    draggingId = 0;
            }

            if (x > recyclerView.getWidth() * 92 / 100) {
                adapter.moveItem(draggingId + 1, draggingId);
                draggingId = draggingId + 1;
                if (draggingId == adapter.collection.size())
                    draggingId = adapter.collection.size() - 1;
            }
            // Runs whenever the timer has elapsed, even outside both edge zones, and re-arms
            // isFirst so that the next swap may scroll once again.
            recyclerView.scrollToPosition(draggingId);
            perer = System.currentTimeMillis();
            isFirst = true;
        }

        if (!isInPreviousBounds()) {
            // Only x picks the target, and the item at position 0 is never a swap target.
            View nextView = recyclerView.findChildViewUnder(x, 0f);
            if (recyclerView.getChildPosition(nextView) != 0 && nextView != null) {
                swapViews(nextView);
            }
        }
    }


    /**
     * Moves the dragged item to the target's position and shifts startBounds to the target's left
     * and right edges, so another swap needs the overlay to leave that slot too.
     */
    private void swapViews(View nextView) {
        int nextId = recyclerView.getChildPosition(nextView);
        adapter.moveItem(draggingId, nextId);
        if (isFirst) {
            recyclerView.scrollToPosition(draggingId);
            isFirst = false;
        }
        draggingId = nextId;
        startBounds.left = nextView.getLeft();
        startBounds.right = nextView.getRight();
    }

    /**
     * Shifts the child to where the overlay ended, relative to its start slot, then animates it
     * back to translation 0 over ANIMATION_DURATION milliseconds.
     */
    private void dragEnd() {
        overlay.setImageBitmap(null);
        draggingView.setVisibility(View.VISIBLE);
        float translation = overlay.getTranslationX();
        draggingView.setTranslationX(translation - startBounds.left);
        if (Build.VERSION.SDK_INT >= 14) {
            draggingView
                    .animate()
                    .translationX(0f)
                    .setDuration(ANIMATION_DURATION)
                    .start();
        }
    }

    /**
     * createBitmap throws IllegalArgumentException if the view has zero width or height.
     */
    private void paintViewToOverlay(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        overlay.setImageBitmap(returnedBitmap);
        overlay.setTop(0);
    }
}
