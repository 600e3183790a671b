/*
 * An image view subclass with no behavior of its own; both constructors take an AttributeSet, so
 * it can be inflated from layout XML.
 */
package com.talvotro.motorcar;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CroppedImageView extends AppCompatImageView {


    public CroppedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CroppedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
