/*
 * Shows an animated drawable chosen by substrings of a folder path and keeps its running state in
 * step with the view's lifecycle owner. The path comes from the first styleable attribute or from
 * setFolderPath, and loadDrawable swaps in a new drawable each time it changes. A lifecycle
 * observer is added on attach and removed on detach. onLifecycleEvent starts or stops the drawable
 * on resume and pause, and registers a "Color_Update" local receiver on start only while
 * MyMethods.editMode is set. Detaching also unregisters the receiver, clears handler tasks and
 * stops the drawable, so nothing stays registered or running after the view leaves the window.
 */
package com.talvotro.motorcar.SupportClass;

import app.receivers.MultiBroadcastReceiver;

import com.talvotro.motorcar.R;

import app.meldebex.SpeedometerDrawable;

import app.meldebex.SpeedDrawable;

import app.visualizer.VisualizerDrawable;

import app.widget3.ColorAnimationDrawable;

import app.widget3.ColorWallpaperDrawable;

import app.widget3.LifecycleObserverAdapter;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;

public class AnimationImageView extends AppCompatImageView {

    public static final int DEFAULT_STATE;
    public String folderPath;
    public ColorAnimationDrawable animationDrawable;

    /**
     * Guards register and unregister so the receiver is added at most once and removed only when
     * it was added.
     */
    public boolean receiverRegistered = false;
    /**
     * Starts true and is set false on ON_RESUME and back to true on ON_PAUSE.
     */
    public boolean paused = true;
    /**
     * Bound to the main looper; all its pending tasks are dropped on pause and on detach.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When set, the next ON_RESUME rebuilds the drawable once and clears the flag, but only if a
     * drawable currently exists.
     */
    public boolean pendingReload = false;

    public final LifecycleEventObserver lifecycleObserver = new LifecycleObserverAdapter(0, this);

    public final MultiBroadcastReceiver colorReceiver = new MultiBroadcastReceiver(19, this);

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimationImageView);
            // Index 0 of the styleable array; a missing attribute gives null, and loadDrawable
            // then leaves the view without a drawable.
            folderPath = a.getString(0);
            a.recycle();
        }
        // The view is usually not attached yet, so the drawable starts only if a resumed owner is
        // already found; otherwise the next ON_RESUME starts it.
        loadDrawable(context);
    }

    public AnimationImageView(Context context) {
        super(context, null);
        loadDrawable(context);
    }

    public String getFolderPath() {
        return folderPath;
    }

    public static void onLifecycleEvent(AnimationImageView imageView, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            if (imageView.animationDrawable != null) {
                imageView.animationDrawable.start();
            }
            imageView.paused = false;
            if (imageView.pendingReload) {
                imageView.pendingReload = false;
                if (imageView.animationDrawable != null) {
                    // force reload
                    imageView.loadDrawable(imageView.getContext());
                }
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (imageView.animationDrawable != null) {
                imageView.animationDrawable.stop();
            }
            imageView.paused = true;
            // A null token removes every pending callback and message.
            imageView.handler.removeCallbacksAndMessages(null); // if any tasks pending
        } else if (event == Lifecycle.Event.ON_START) {
            // The receiver is only registered in edit mode, and the flag prevents a second
            // registration on a repeated start.
            if (MyMethods.editMode && !imageView.receiverRegistered) {
                LocalBroadcastManager.getInstance(imageView.getContext())
                        .registerReceiver(imageView.colorReceiver, new IntentFilter("Color_Update"));
                imageView.receiverRegistered = true;
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (imageView.receiverRegistered) {
                LocalBroadcastManager.getInstance(imageView.getContext())
                        .unregisterReceiver(imageView.colorReceiver);
                imageView.receiverRegistered = false;
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        LifecycleOwner lifecycleOwner = ViewTreeLifecycleOwner.get(this);
        if (lifecycleOwner != null) {
            // A newly added androidx observer is sent the events up to the owner's current state,
            // so attaching inside a resumed screen delivers ON_START and ON_RESUME right away.
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cleanup repeats the ON_STOP and ON_PAUSE work because the observer is removed below and
        // gets no later events.
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(colorReceiver);
            receiverRegistered = false;
        }
        handler.removeCallbacksAndMessages(null);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        LifecycleOwner lifecycleOwner = ViewTreeLifecycleOwner.get(this);
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
    }

    public void setFolderPath(String path) {
        // A null path stops and removes the drawable without creating a new one.
        if (path == null) {
            folderPath = null;
            if (animationDrawable != null) {
                animationDrawable.stop();
                setImageDrawable(null);
            }
            animationDrawable = null;
        } else if (!path.equals(folderPath)) {
            folderPath = path;
            loadDrawable(getContext());
        }
    }

    public final void loadDrawable(Context context) {
        // The old drawable is stopped and detached before a replacement is built.
        if (animationDrawable != null) {
            animationDrawable.stop();
            setImageDrawable(null);
            animationDrawable = null;
        }
        if (folderPath != null) {
            // "Speedometer" must be tested before "Speed": a path such as "Cars/Speedometer2" also
            // contains "Speed" and would otherwise get a SpeedDrawable.
            if (folderPath.contains("Speedometer")) {
                animationDrawable = new SpeedometerDrawable(context, folderPath);
            } else if (folderPath.contains("Speed")) {
                animationDrawable = new SpeedDrawable(context, folderPath);
            } else if (folderPath.contains("Visualizer")) {
                animationDrawable = new VisualizerDrawable(context, folderPath);
            } else {
                animationDrawable = new ColorWallpaperDrawable(context, folderPath);
            }
            setImageDrawable(animationDrawable);

            LifecycleOwner lifecycleOwner = ViewTreeLifecycleOwner.get(this);
            // RESUMED is the highest state, so this is true only while resumed; in other states
            // ON_RESUME starts the drawable later.
            if (lifecycleOwner != null
                    && lifecycleOwner.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        }
    }

    static {
        DEFAULT_STATE = 0;
    }
}
