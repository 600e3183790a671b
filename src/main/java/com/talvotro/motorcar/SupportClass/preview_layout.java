package com.talvotro.motorcar.SupportClass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Host of the widget and module previews. It is only tested with instanceof: a module placed in
 * this layout is pinned to the fixed anchor guidelines of the preview layout instead of its stored
 * constraints, and gets no generated view id.
 */
public class preview_layout extends ConstraintLayout {
    public preview_layout(Context context) {
        super(context);
    }

    public preview_layout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public preview_layout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
