package app.sensors;

import android.view.View;

/**
 * Click listener of the prompt button of WidgetFragment: mode 0 is the "Download" prompt, mode 1
 * the "Activate" (restore) prompt. The button's tag names the action for handleAction.
 */
public final class MapFragment implements View.OnClickListener {

    public final int mode;
    public final WidgetFragment fragment;

    public MapFragment(WidgetFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // Both prompts set the tag ("Download" or "Activate") before this listener.
        fragment.handleAction((String) view.getTag());
    }
}
