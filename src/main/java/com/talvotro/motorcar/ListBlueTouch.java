package com.talvotro.motorcar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for the Bluetooth device list of Setting_Automation. When expanded it measures to the
 * full height of its items, so it does not scroll inside the settings screen.
 */
public class ListBlueTouch extends ListView {
    public boolean expanded = false;

    public ListBlueTouch(Context context) {
        super(context);
    }

    public ListBlueTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListBlueTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // The largest size a MeasureSpec can carry, so every row is measured.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
