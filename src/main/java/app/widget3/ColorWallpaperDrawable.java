/*
 * An animation drawable that starts background work as soon as it is built, by submitting a
 * TaskRunnable to its own single-thread executor. Static helpers tint a bitmap by a color and read
 * fps and color from the folder's config.json. start and stop keep the running flag in step with
 * the animation. stop also shuts the executor down and clears the main-thread handler, so the
 * executor accepts no new work afterwards.
 */
package app.widget3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import app.service.tasks.ItemSelectedListener;
import app.work.TaskRunnable;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ColorWallpaperDrawable extends ColorAnimationDrawable {
    private static final String FILENAME_CONFIG = "config.json";
    public final ExecutorService executor;
    public final Handler mainHandler;
    public boolean running;
    public int mode;

    public ColorWallpaperDrawable(Context context, String path) {
        running = false;
        mode = 0;
        mainHandler = new Handler(Looper.getMainLooper());
        // The host context must implement ItemSelectedListener, otherwise this cast throws
        // ClassCastException and no drawable is built.
        ItemSelectedListener listener = (ItemSelectedListener) context;
        executor = Executors.newSingleThreadExecutor();
        executor.submit(new TaskRunnable(this, listener, path, 13));
    }

    public static Bitmap tintBitmap(int i, Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Each RGB channel is multiplied by the matching channel of i and alpha is left unchanged.
        // For i = 0xFF808080 every channel is scaled by 128/255 ≈ 0.5, which halves the
        // brightness.
        colorMatrix.setScale(Color.red(i) / 255.0f, Color.green(i) / 255.0f, Color.blue(i) / 255.0f, 1.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }

    public static Pair readConfig(Context context, String path) {
        try {
            InputStream inputStream = context.getAssets().open(path + "/" + FILENAME_CONFIG);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String str = new String(buffer, StandardCharsets.UTF_8);
            JSONObject object = new JSONObject(str);
            // When a key is absent the defaults are 30 fps and color 0.
            int fps = object.optInt("fps", 30);
            int color=object.optInt("color", 0);
            return new Pair(fps,color);
        } catch (Exception ignored) {
            return new Pair(30, 0);
        }
    }

    @Override
    public final String getKey() {
        if (this.mode == 1) {
            return "color_wallpaper";
        }
        if (this.mode == 2) {
            return "color_widget";
        }
        if (this.mode == 3) {
            return "color_name";
        }
        if (this.mode == 4) {
            return "color_title";
        }
        // Mode 0, which is the initial value, and any value outside 1–4 give an empty key.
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
        // A null token removes every pending callback and message on this handler.
        this.mainHandler.removeCallbacksAndMessages(null);
    }
}
