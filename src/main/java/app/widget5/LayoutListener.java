/*
 * Reacts to layout passes of a WidgetFragment2's widgetFrame. Kind 0 refreshes the z-order on
 * every pass in edit mode, skipping passes where the frame has zero width or height, and outside
 * edit mode unregisters the fragment's layoutListener. Any other kind runs the start animation,
 * then removes itself, so the animation plays once.
 */
package app.widget5;

import android.content.Context;
import android.view.ViewTreeObserver;

import com.talvotro.motorcar.MyMethods;

import ui.FontLoader;

public final class LayoutListener  implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final WidgetFragment2 owner;

    public LayoutListener(WidgetFragment2 owner, int kind) {
        this.kind = kind;
        this.owner=owner;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 0:
                if (MyMethods.editMode) {
                    if ((owner.widgetFrame.getWidth() == 0 || owner.widgetFrame.getHeight() == 0)) {
                        return;
                    }
                    WidgetFragment2.updateZOrder(owner);
                } else {
                    owner.widgetFrame.getViewTreeObserver().removeOnGlobalLayoutListener(owner.layoutListener);
                }
                break;
            default:
                // A single nonzero dimension is enough; for example, a 0×200 frame still starts
                // the animation.
                if (owner.widgetFrame.getHeight() != 0 || owner.widgetFrame.getWidth() != 0) {
                    FontLoader.startAnimation(owner.widgetFrame, owner.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("start_animation", 0));
                    owner.widgetFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
        }
    }
}
