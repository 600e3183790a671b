package app.widget3;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import app.service.tasks.ItemSelectedListener;
import app.work.TaskRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Frame animation of a theme folder, as ColorWallpaperDrawable: the frames load on a background
 * thread (app.work.TaskRunnable of the subclass's kind) and reach this drawable through handler.
 * After stop it cannot load again, because its executor is shut down.
 */
public abstract class FolderAnimationDrawable extends ColorAnimationDrawable {
    public final ExecutorService executor;
    public final Handler handler;
    public boolean running;
    public int tintMode;

    public FolderAnimationDrawable(Context context, String path, int kind) {
        running = false;
        tintMode = 0;
        handler = new Handler(Looper.getMainLooper());
        // The context must implement ItemSelectedListener, or construction throws
        // ClassCastException.
        ItemSelectedListener listener = (ItemSelectedListener) context;
        executor = Executors.newSingleThreadExecutor();
        executor.submit(new TaskRunnable(this, listener, path, kind));
    }

    /** Same tint as ColorWallpaperDrawable.tintBitmap. */
    public static Bitmap tintBitmap(int i, Bitmap bitmap) {
        return ColorWallpaperDrawable.tintBitmap(i, bitmap);
    }

    /** fps and color from config.json in the folder, as ColorWallpaperDrawable.readConfig. */
    public static Pair<Integer, Integer> readConfig(Context context, String path) {
        return ColorWallpaperDrawable.readConfig(context, path);
    }

    @Override
    public final String getKey() {
        if (this.tintMode == 1) {
            return "color_wallpaper";
        }
        if (this.tintMode == 2) {
            return "color_widget";
        }
        if (this.tintMode == 3) {
            return "color_name";
        }
        if (this.tintMode == 4) {
            return "color_title";
        }
        return "";
    }

    @Override
    public final void start() {
        super.start();
        this.running = true;
    }

    @Override
    public final void stop() {
        super.stop();
        this.running = false;
        if (!this.executor.isShutdown()) {
            this.executor.shutdown();
        }
        // Drops frames that were already posted, so none arrive after stop.
        this.handler.removeCallbacksAndMessages(null);
    }
}
