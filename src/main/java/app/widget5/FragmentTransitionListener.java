package app.widget5;

import android.view.View;

import transition.SceneTransition;
import transition.SceneTransitionListener;

/**
 * По окончании перехода передаёт view и tag в {@link WidgetFragment#showColorPicker}.
 */
public final class FragmentTransitionListener implements SceneTransitionListener {

    /**
     * A reversed end is handled like a normal end. Start, cancel, pause and resume do nothing.
     */
    public final View view;
    public final String tag;
    public final WidgetFragment fragment;

    public FragmentTransitionListener(WidgetFragment fragment, View view, String tag) {
        this.fragment = fragment;
        this.view = view;
        this.tag = tag;
    }

    @Override public void onStart(SceneTransition transition) {}
    @Override public void onCancel(SceneTransition transition) {}
    @Override public void onPause() {}
    @Override public void onResume() {}

    @Override
    public void onEnd(SceneTransition transition) {
        WidgetFragment.showColorPicker(fragment, view, tag);
    }

    @Override
    public void onEndReversed(SceneTransition transition) {
        onEnd(transition);
    }

    @Override
    public void onStartReversed(SceneTransition transition) {
        // Throwing null raises a NullPointerException, so this listener cannot be used where a
        // transition starts reversed.
        throw null;
    }
}
