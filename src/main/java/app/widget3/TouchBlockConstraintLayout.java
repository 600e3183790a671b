/*
 * ConstraintLayout that LayoutFactory places under "widget_base" parents. It reads
 * MyMethods.editMode on each touch, so turning edit mode on or off takes effect on the next event.
 */
package app.widget3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvotro.motorcar.MyMethods;

public final class TouchBlockConstraintLayout extends ConstraintLayout
{
    public TouchBlockConstraintLayout(Context c) {
        super(c);
    }

    public TouchBlockConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Takes all touches away from the children while edit mode is on
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (MyMethods.editMode) {
            // Intercepting makes the children receive ACTION_CANCEL, and later events go to this
            // layout.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
