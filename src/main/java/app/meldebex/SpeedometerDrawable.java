package app.meldebex;

import android.content.Context;

import app.widget3.FolderAnimationDrawable;

/**
 * Frame animation of a "Speedometer" theme folder, taken from its km or mi subfolder by the
 * speed unit (app.work.TaskRunnable kind 9).
 */
public final class SpeedometerDrawable extends FolderAnimationDrawable {
    public SpeedometerDrawable(Context context, String path) {
        super(context, path, 9);
    }
}
