/*
 * RecyclerView that logs touch dispatch and delivery, keeps the static touchEnabled flag in step
 * with move and up events, and takes a gesture away from its children while
 * MoveState.listIntercept is set. Its other overrides pass straight to the superclass.
 */
package com.talvotro.motorcar.Add_Move_Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class My_Base_RecyclerView extends RecyclerView {
    /**
     * Static, so one value is shared by every instance of this list.
     */
    public static boolean touchEnabled;

    public My_Base_RecyclerView(Context context) {
        super(context);
    }

    public My_Base_RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public My_Base_RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void a(RecyclerView.l itemDecoration) {
        super.a(itemDecoration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.i("My_Base_RecyclerView", "dispatchTouchEvent ");
        // getAction() is compared unmasked, so only plain MOVE and UP match; DOWN, CANCEL and
        // pointer actions leave touchEnabled as it was.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchEnabled = !MoveState.listMoveBlocked;
                break;
            case MotionEvent.ACTION_UP:
                touchEnabled = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When the flag is set, the superclass check is skipped and the list takes the gesture, so
        // its children stop receiving it.
        return MoveState.listIntercept || super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("My_Base_RecyclerView", "onTouchEvent ");
        return super.onTouchEvent(event);
    }

    @Override
    public void setChildDrawingOrderCallback(RecyclerView.d callback) {
        super.setChildDrawingOrderCallback(callback);
    }
}
