package app.callbacks;

import android.content.Context;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import app.widget2.DropboxSettingsFragment;

/**
 * Listener of a one-time help sequence. Kind 21 (the theme spinner of DropboxSettingsFragment) marks
 * "setting_help_save" as shown once the sequence ends or is cancelled.
 */
public final class ShowcaseCallback implements TapTargetSequence.Listener {
    public final int kind;
    public final Object owner;

    public ShowcaseCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private void done() {
        if (kind == 21) {
            DropboxSettingsFragment fragment = (DropboxSettingsFragment) owner;
            if (fragment.activity != null) {
                fragment.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putBoolean("setting_help_save", false).apply();
            }
        }
    }

    @Override
    public void onSequenceFinish() {
        done();
    }

    @Override
    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
    }

    @Override
    public void onSequenceCanceled(TapTarget lastTarget) {
        done();
    }
}
