/*
 * Percent layout that, when built from XML, inflates the layout resource at index 0 of its
 * GroupWidget attributes and adds it as a child. The inflated root must be a FrameLayout, or the
 * cast throws ClassCastException.
 */
package com.talvotro.motorcar.ThemeCreate;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.talvotro.motorcar.R;

public class GroupWidget extends PercentRelativeLayout {

        public GroupWidget(Context context, AttributeSet attrs) {
            super(context, attrs);
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GroupWidget);

                int moduleId = a.getResourceId(0, 0);
                a.recycle();

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with this view as root but not attached gives the child layout params
                // that this layout generates from the resource's attributes, and addView keeps
                // them.
                FrameLayout widget = (FrameLayout) inflater.inflate(moduleId, this, false);

                this.addView(widget);
    }

    public GroupWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
