package app.work;

import android.graphics.drawable.Drawable;

import app.meldebex.SpeedDrawable;
import app.meldebex.SpeedometerDrawable;
import app.visualizer.VisualizerDrawable;
import app.widget3.ColorAnimationDrawable;
import app.widget3.ColorWallpaperDrawable;

import java.util.ArrayList;

/**
 * Hands frames decoded by TaskRunnable (kinds 8, 9, 13 and default) to their drawable on the main
 * thread. Even kinds carry the first frame, odd kinds the list of the remaining frames. kind also
 * names the drawable: 0/1 SpeedDrawable, 2/3 SpeedometerDrawable, 4/5 ColorWallpaperDrawable,
 * 6/7 VisualizerDrawable.
 */
public final class LoadTask implements Runnable {
    public final ColorAnimationDrawable target;
    public final Object frames;
    public final int frameDuration;
    public final int kind;

    public LoadTask(ColorAnimationDrawable target, Object frames, int frameDuration, int kind) {
        this.target = target;
        this.frames = frames;
        this.frameDuration = frameDuration;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ColorAnimationDrawable drawable = this.target;
        if (this.kind % 2 == 0) {
            // The first frame is shown at once; AnimationDrawable selects it when it is added.
            drawable.addFrame((Drawable) this.frames, this.frameDuration);
            drawable.invalidateSelf();
            return;
        }
        ArrayList list = (ArrayList) this.frames;
        for (int i = 0; i < list.size(); i++) {
            drawable.addFrame((Drawable) list.get(i), this.frameDuration);
        }
        boolean running;
        switch (this.kind) {
            case 1:
                running = ((SpeedDrawable) drawable).running;
                break;
            case 3:
                running = ((SpeedometerDrawable) drawable).running;
                break;
            case 5:
                running = ((ColorWallpaperDrawable) drawable).running;
                break;
            default:
                running = ((VisualizerDrawable) drawable).running;
                break;
        }
        // A start() that came before the frames found nothing to play; start again now that
        // there is more than one frame.
        if (running) {
            drawable.start();
        }
    }
}
