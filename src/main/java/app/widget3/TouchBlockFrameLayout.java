package app.widget3;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.talvotro.motorcar.MyMethods;

/**
 * Has only the Context constructor, so it is built in code and cannot be inflated from XML.
 */
public final class TouchBlockFrameLayout extends FrameLayout
{
    public TouchBlockFrameLayout(Context c) {
        super(c);
    }

    // Takes all touches away from the children while edit mode is on
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // editMode is read on every event, so switching it takes effect on the next event.
        if (MyMethods.editMode) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
