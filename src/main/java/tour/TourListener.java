package tour;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * Listener of the one-time hints of statistics_day (lock button) and applications_menu (help
 * button). Each hint is marked as shown when its sequence starts, so nothing is left to do when it
 * ends or is cancelled.
 */
public final class TourListener implements TapTargetSequence.Listener {
    @Override
    public void onSequenceFinish() {
    }

    @Override
    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
    }

    @Override
    public void onSequenceCanceled(TapTarget lastTarget) {
    }
}
