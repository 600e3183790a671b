package app.widget5;

import android.content.Context;
import android.content.SharedPreferences;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * Listener of the edit-button hint that WidgetFragment.showColorPicker shows. Each finished hint
 * moves "setting_help_widget" one step on, so the next selection in edit mode points at the next
 * button (1 edit, 2 move, 3 remove, 4 confirm, 5 no more hints). A cancelled hint keeps its step.
 */
public final class HelpStepListener implements TapTargetSequence.Listener {
    public final WidgetFragment fragment;

    public HelpStepListener(WidgetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSequenceFinish() {
        if (fragment.activity == null) {
            return;
        }
        SharedPreferences pref = fragment.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        int step = pref.getInt("setting_help_widget", 1);
        if (step < 5) {
            pref.edit().putInt("setting_help_widget", step + 1).apply();
        }
    }

    @Override
    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
    }

    @Override
    public void onSequenceCanceled(TapTarget lastTarget) {
    }
}
