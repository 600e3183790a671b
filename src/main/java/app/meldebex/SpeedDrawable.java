package app.meldebex;

import android.content.Context;

import app.widget3.FolderAnimationDrawable;

/**
 * Frame animation of a "Speed" theme folder (app.work.TaskRunnable kind 8).
 */
public final class SpeedDrawable extends FolderAnimationDrawable {
    public SpeedDrawable(Context context, String path) {
        super(context, path, 8);
    }
}
