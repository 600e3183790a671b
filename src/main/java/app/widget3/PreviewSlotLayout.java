/*
 * A ConstraintLayout with no behavior of its own. WidgetSlotFragment checks for this type to
 * choose slot-based constraints without assigning a new view id.
 */
package app.widget3;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvotro.motorcar.Speed_Activity;

public final class PreviewSlotLayout extends ConstraintLayout {
    public PreviewSlotLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PreviewSlotLayout(Speed_Activity speed_Activity) {
        super(speed_Activity);
    }

    public PreviewSlotLayout(Context context) {
        super(context);
    }
}
