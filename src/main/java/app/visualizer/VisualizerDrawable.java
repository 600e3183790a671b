package app.visualizer;

import android.content.Context;

import app.widget3.FolderAnimationDrawable;

/**
 * Frame animation of a "Visualizer" theme folder (app.work.TaskRunnable, a kind without a case
 * of its own).
 */
public final class VisualizerDrawable extends FolderAnimationDrawable {
    public VisualizerDrawable(Context context, String path) {
        super(context, path, 10);
    }
}
