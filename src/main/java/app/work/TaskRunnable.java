package app.work;

import app.meldebex.SpeedDrawable;
import app.meldebex.SpeedometerDrawable;

import app.service.tasks.ItemSelectedListener;

import app.visualizer.VisualizerDrawable;

import app.widget3.ColorWallpaperDrawable;

import sorting.AppSortComparator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.Pair;

import com.talvotro.motorcar.Load_App_Service;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.applications_menu;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One Runnable that performs one of several unrelated jobs; kind picks the job, and each job casts
 * primary, secondary and extra to its own types. A wrong kind for the supplied objects fails with
 * ClassCastException inside run(), not at construction.
 */
public final class TaskRunnable implements Runnable {

    // Selects which task run() performs; the meaning of the other fields depends on it.
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object extra;

    /**
     * Generic form for all other kinds; the caller must order the arguments to match the casts in
     * that kind's case of run().
     */
    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
        this.extra = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 6: {
                Load_App_Service load_App_Service = (Load_App_Service) this.primary;
                // A reload requested during loading discards this result and restarts loading
                // after 3000 ms (3 s). Any earlier pending restart is removed first, so only one
                // stays queued.
                if (load_App_Service.reloadPending) {
                    load_App_Service.reloadPending = false;
                    load_App_Service.handler.removeCallbacks(load_App_Service.loadRunnable);
                    load_App_Service.handler.postDelayed(load_App_Service.loadRunnable, 3000);
                } else {
                    // Publish the new list and map before broadcasting, so receivers of the
                    // broadcast see the fresh data.
                    applications_menu.appList = (ArrayList) this.secondary;
                    load_App_Service.appMap = (HashMap) this.extra;
                    load_App_Service.handler.removeCallbacks(load_App_Service.resetRunnable);
                    // 300000 ms is 5 minutes. Removing the callback first keeps one reset timer
                    // instead of stacking them.
                    load_App_Service.handler.postDelayed(load_App_Service.resetRunnable, 300000);
                    load_App_Service.broadcastManager.sendBroadcast(new Intent("com.talvotro.motorcar.appupdate"));
                    // Cleared only on the publish path; a pending reload keeps loading true until
                    // the next run.
                    load_App_Service.loading = false;
                }
                return;
            }
            case 8: {
                // Frames load off the UI thread; every result reaches the view only through its
                // handler.
                String directory = (String) this.extra;
                SpeedDrawable view = (SpeedDrawable) this.primary;
                view.getClass();
                Context themeContext = ((Speed_Activity) (ItemSelectedListener) this.secondary).getThemeContext();
                try {
                    String[] files = themeContext.getAssets().list(directory);
                    // A missing or empty asset directory leaves the view untouched.
                    if (files == null || files.length == 0) {
                        return;
                    }
                    Pair<Integer, Integer> config = view.readConfig(themeContext, directory);
                    int fps = ((Integer) config.first).intValue();
                    view.tintMode = (Integer) config.second;
                    // readConfig must yield a nonzero fps. With integer division, 25 fps gives 40
                    // ms per frame and 30 fps gives 33 ms.
                    int frameDuration = 1000 / fps;
                    ArrayList frames = new ArrayList();
                    // Frames play in the order the asset list returns; unlike kinds 9 and 13, no
                    // sort is applied.
                    int count = files.length;
                    boolean first = true;
                    for (int index = 0; index < count; index++) {
                        String fileName = files[index];
                        // Only .png and .jpg entries become frames; other files are skipped and do
                        // not count as the first frame.
                        if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                            InputStream stream = themeContext.getAssets().open(directory + "/" + fileName);
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                int mode = view.tintMode;
                                // Tint modes 1 to 4 pick tintColor1 to tintColor4. Any other
                                // nonzero mode tints with 0, and mode 0 keeps the bitmap as
                                // decoded.
                                BitmapDrawable drawable = (mode != 0 ? new BitmapDrawable(themeContext.getResources(), SpeedDrawable.tintBitmap(mode != 1 ? mode != 2 ? mode != 3 ? mode != 4 ? 0 : MyMethods.titleColor : MyMethods.nameColor : MyMethods.widgetColor : MyMethods.wallpaperColor, bitmap)) : new BitmapDrawable(themeContext.getResources(), bitmap));
                                // The first frame is posted on its own so the view shows something
                                // before the remaining frames decode.
                                if (first) {
                                    view.handler.post(new LoadTask(view, drawable, frameDuration, 0));
                                    first = false;
                                } else {
                                    frames.add(drawable);
                                }
                            } catch (Throwable th) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Throwable closeError) {
                                        // A failure while closing is attached to the original
                                        // error, which is then rethrown.
                                        th.addSuppressed(closeError);
                                    }
                                }
                                throw th;
                            }
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    }
                    // The rest are posted as one batch, possibly empty. An IOException partway
                    // through skips this, leaving only the first frame shown.
                    view.handler.post(new LoadTask(view, frames, frameDuration, 1));
                    return;
                } catch (IOException e) {
                    return;
                }
            }
            case 9: {
                String baseDirectory = (String) this.extra;
                SpeedometerDrawable view = (SpeedometerDrawable) this.primary;
                view.getClass();
                Context themeContext = ((Speed_Activity) (ItemSelectedListener) this.secondary).getThemeContext();
                try {
                    // Unit index 0 selects the km subfolder; any other value selects mi.
                    String directory = MyService.speedUnitIndex == 0 ? baseDirectory + "/km" : baseDirectory + "/mi";
                    String[] files = themeContext.getAssets().list(directory);
                    if (files == null || files.length == 0) {
                        // Falls back to the base directory when the unit subfolder is missing or
                        // empty.
                        directory = baseDirectory;
                        files = themeContext.getAssets().list(directory);
                    }
                    if (files == null || files.length == 0) {
                        return;
                    }
                    // Sorted by name so frames play in file-name order, e.g. 01.png before 02.png.
                    // Note that "10.png" sorts before "2.png".
                    Arrays.sort(files);
                    Pair<Integer, Integer> config = view.readConfig(themeContext, directory);
                    int fps = ((Integer) config.first).intValue();
                    view.tintMode = (Integer) config.second;
                    int frameDuration = 1000 / fps;
                    ArrayList frames = new ArrayList();
                    int count = files.length;
                    boolean first = true;
                    for (int index = 0; index < count; index++) {
                        String fileName = files[index];
                        if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                            InputStream stream = themeContext.getAssets().open(directory + "/" + fileName);
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                int mode = view.tintMode;
                                BitmapDrawable drawable = (mode != 0 ? new BitmapDrawable(themeContext.getResources(), SpeedometerDrawable.tintBitmap(mode != 1 ? mode != 2 ? mode != 3 ? mode != 4 ? 0 : MyMethods.titleColor : MyMethods.nameColor : MyMethods.widgetColor : MyMethods.wallpaperColor, bitmap)) : new BitmapDrawable(themeContext.getResources(), bitmap));
                                if (first) {
                                    // Same loading scheme as kind 8, posted with LoadTask kinds 2
                                    // and 3.
                                    view.handler.post(new LoadTask(view, drawable, frameDuration, 2));
                                    first = false;
                                } else {
                                    frames.add(drawable);
                                }
                            } catch (Throwable th) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Throwable closeError) {
                                        th.addSuppressed(closeError);
                                    }
                                }
                                throw th;
                            }
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    }
                    view.handler.post(new LoadTask(view, frames, frameDuration, 3));
                    return;
                } catch (IOException e) {
                    return;
                }
            }
            case 13: {
                String directory = (String) this.extra;
                ColorWallpaperDrawable colorWallpaperDrawable = (ColorWallpaperDrawable) this.primary;
                colorWallpaperDrawable.getClass();
                Context themeContext = ((Speed_Activity) (ItemSelectedListener) this.secondary).getThemeContext();
                try {
                    String[] files = themeContext.getAssets().list(directory);
                    if (files == null || files.length == 0) {
                        return;
                    }
                    // Ordered by AppSortComparator variant 21 rather than plain string order.
                    Arrays.sort(files, new AppSortComparator(21));
                    Pair<Integer, Integer> config = ColorWallpaperDrawable.readConfig(themeContext, directory);
                    int fps = ((Integer) config.first).intValue();
                    colorWallpaperDrawable.mode = (Integer) config.second;
                    int frameDuration = 1000 / fps;
                    ArrayList frames = new ArrayList();
                    int count = files.length;
                    boolean first = true;
                    for (int index = 0; index < count; index++) {
                        String fileName = files[index];
                        if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                            InputStream stream = themeContext.getAssets().open(directory + "/" + fileName);
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                int mode = colorWallpaperDrawable.mode;
                                BitmapDrawable drawable = (mode != 0 ? new BitmapDrawable(themeContext.getResources(), ColorWallpaperDrawable.tintBitmap(mode != 1 ? mode != 2 ? mode != 3 ? mode != 4 ? 0 : MyMethods.titleColor : MyMethods.nameColor : MyMethods.widgetColor : MyMethods.wallpaperColor, bitmap)) : new BitmapDrawable(themeContext.getResources(), bitmap));
                                if (first) {
                                    // Same scheme as kind 8, posted on mainHandler with LoadTask
                                    // kinds 4 and 5.
                                    colorWallpaperDrawable.mainHandler.post(new LoadTask(colorWallpaperDrawable, drawable, frameDuration, 4));
                                    first = false;
                                } else {
                                    frames.add(drawable);
                                }
                            } catch (Throwable th) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Throwable closeError) {
                                        th.addSuppressed(closeError);
                                    }
                                }
                                throw th;
                            }
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    }
                    colorWallpaperDrawable.mainHandler.post(new LoadTask(colorWallpaperDrawable, frames, frameDuration, 5));
                    return;
                } catch (IOException e) {
                    return;
                }
            }
            // Every kind not listed above, including any unexpected value, loads frames into a
            // VisualizerDrawable.
            default: {
                String directory = (String) this.extra;
                VisualizerDrawable view = (VisualizerDrawable) this.primary;
                view.getClass();
                Context themeContext = ((Speed_Activity) (ItemSelectedListener) this.secondary).getThemeContext();
                try {
                    String[] files = themeContext.getAssets().list(directory);
                    if (files == null || files.length == 0) {
                        return;
                    }
                    Pair<Integer, Integer> config = VisualizerDrawable.readConfig(themeContext, directory);
                    int fps = ((Integer) config.first).intValue();
                    view.tintMode = (Integer) config.second;
                    int frameDuration = 1000 / fps;
                    ArrayList frames = new ArrayList();
                    int count = files.length;
                    boolean first = true;
                    for (int index = 0; index < count; index++) {
                        String fileName = files[index];
                        if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                            InputStream stream = themeContext.getAssets().open(directory + "/" + fileName);
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                int mode = view.tintMode;
                                BitmapDrawable drawable = (mode != 0 ? new BitmapDrawable(themeContext.getResources(), VisualizerDrawable.tintBitmap(mode != 1 ? mode != 2 ? mode != 3 ? mode != 4 ? 0 : MyMethods.titleColor : MyMethods.nameColor : MyMethods.widgetColor : MyMethods.wallpaperColor, bitmap)) : new BitmapDrawable(themeContext.getResources(), bitmap));
                                if (first) {
                                    view.handler.post(new LoadTask(view, drawable, frameDuration, 6));
                                    first = false;
                                } else {
                                    frames.add(drawable);
                                }
                            } catch (Throwable th) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Throwable closeError) {
                                        th.addSuppressed(closeError);
                                    }
                                }
                                throw th;
                            }
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    }
                    view.handler.post(new LoadTask(view, frames, frameDuration, 7));
                    return;
                } catch (IOException e) {
                    // Unlike the other loaders, a read failure is logged here.
                    Log.e("AnimationImageView", "Error loading animation frames: ", e);
                    return;
                }
            }
        }
    }
}
