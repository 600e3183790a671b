/*
 * Transition listener that holds a fragment, a view and a tag, all fixed at construction, and does
 * nothing until a transition finishes.
 */
package app.widget5;

import android.view.View;

import androidx.transition.Transition;

/**
 * По окончании перехода передаёт view и tag в {@link WidgetFragment#showColorPicker}.
 */
public final class FragmentTransitionListener implements Transition.TransitionListener {

    public final View view;
    public final String tag;
    public final WidgetFragment fragment;

    public FragmentTransitionListener(WidgetFragment fragment, View view, String tag) {
        this.fragment = fragment;
        this.view = view;
        this.tag = tag;
    }

    /**
     * These four callbacks are empty; only the end of a transition does any work.
     */
    @Override public void onTransitionStart(Transition transition) {}
    @Override public void onTransitionCancel(Transition transition) {}
    @Override public void onTransitionPause(Transition transition) {}
    @Override public void onTransitionResume(Transition transition) {}

    @Override
    public void onTransitionEnd(Transition transition) {
        WidgetFragment.showColorPicker(fragment, view, tag);
    }

    /**
     * A reversed end is routed through onTransitionEnd, so the picker opens whichever direction
     * the transition ran.
     */
    public void onEndReversed(Transition transition) {
        onTransitionEnd(transition);
    }

    public void onStartReversed(Transition transition) {
        throw null;
    }
}
