/*
 * Percent layout that, when built from XML with a layout resource at index 0 of its TextWidget
 * attributes, inflates that layout and adds it as a child filling the whole container; the
 * layout's root must be a module. A resource id of 0 or equal to this view's own id is skipped.
 * Both attribute constructors then call setup, which does nothing.
 */
package com.talvotro.motorcar.ThemeCreate;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.talvotro.motorcar.R;

public class TextWidget extends PercentRelativeLayout {

    private void setup() {

    }

    public TextWidget(Context context) {
        super(context);
    }

    public TextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextWidget);

        int moduleId = a.getResourceId(0, 0);

        if (moduleId != this.getId() && moduleId != 0) {
            a.getInt(3, 0);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            module mdl = (module) inflater.inflate(moduleId, this, false);

            PercentRelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            mdl.setLayoutParams(params);
            this.addView(mdl);
        }
        // Recycled only after the branch, because the array is still read inside it.
        a.recycle();

        this.setup();
    }

    public TextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setup();
    }

}
