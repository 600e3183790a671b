package app.runnables;

import android.widget.HorizontalScrollView;

import app.widget2.DropboxSettingsFragment;

/**
 * Posted to a scroller after inflation. Kind 10 (DropboxSettingsFragment in portrait) scrolls the
 * theme spinner into view, then shows its help.
 */
public final class ShowKeyboardTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object view;

    public ShowKeyboardTask(Object owner, int kind, Object view) {
        this.owner = owner;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        if (kind == 10) {
            DropboxSettingsFragment fragment = (DropboxSettingsFragment) owner;
            if (fragment.isAdded() && fragment.themeSpinner != null) {
                ((HorizontalScrollView) view).smoothScrollTo(fragment.themeSpinner.getLeft(), 0);
                fragment.showThemeHelp();
            }
        }
    }
}
