/*
 * Percent layout that, when built from XML with a layout resource at index 1 of its Favorite
 * attributes, inflates that layout and adds it as a child filling the whole container; the
 * layout's root must be a module. The other constructors add no child.
 */
package com.talvotro.motorcar.ThemeCreate;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.talvotro.motorcar.R;

public class Favorite extends PercentRelativeLayout {

    public Favorite(Context context) {
        super(context);
    }

    public Favorite(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Favorite);

        int moduleId = a.getResourceId(1, 0);
        a.recycle();

        // 0 means the attribute is absent; a resource id equal to this view's own id is skipped
        // too.
        if (moduleId != this.getId() && moduleId != 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            module mdl = (module) inflater.inflate(moduleId, this, false);

            PercentRelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            mdl.setLayoutParams(params);
            this.addView(mdl);
        }
    }

    public Favorite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
