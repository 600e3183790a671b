/*
 * Runnable whose mode, fixed at construction, picks one of three jobs on a NotificationListener
 * and its shared handler, session and overlay state. Mode 0 stores the playback position in
 * PlayerWidgetFragment.positionMs, only while activeService is "NotificationListener", and
 * broadcasts a seekbar update regardless. Mode 1 binds the service to an active media session once
 * notification access is granted. Every other mode fades out and removes the overlay view.
 */
package app.playerwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.talvotro.motorcar.playerwidget.NotificationListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Set;

public final class PlayerTask implements Runnable {
    public final int mode;
    public final NotificationListener service;

    public PlayerTask(NotificationListener service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        final NotificationListener service = this.service;
        switch (mode) {
            case 0: {
                // Store the current playback position and keep broadcasting seekbar updates every second
                if (PlayerWidgetFragment.activeService != null && PlayerWidgetFragment.activeService.equals("NotificationListener")) {
                    MediaController controller = service.mediaController;
                    if (controller != null) {
                        PlaybackState state = controller.getPlaybackState();
                        if (state != null) {
                            // getPosition gives the position at the session's last update, not
                            // extrapolated to now, so during playback it can lag slightly.
                            PlayerWidgetFragment.positionMs = state.getPosition();
                        }
                    }

                }
                LocalBroadcastManager updater = service.widgetUpdater;
                // sendBroadcast returns false when no receiver is registered for "seekbar_upate",
                // so the one-second loop stops until sendActionTask is posted again.
                if (updater != null && updater.sendBroadcast(new Intent("seekbar_upate"))) {
                    Handler handler = service.handler;

                    // Removing first keeps at most one sendActionTask pending; it runs again 1000
                    // ms later.
                    handler.removeCallbacks(service.sendActionTask);
                    handler.postDelayed(service.sendActionTask, 1000);
                }
                break;
            }

            case 1: {
                // Attach to the active media session once notification access is granted
                if (service.sessionManager != null) {
                    // getActiveSessions throws a SecurityException unless this app is an enabled
                    // notification listener, hence the package check first.
                    Set packages = NotificationManagerCompat.getEnabledListenerPackages(service);
                    String pkg = service.getPackageName();
                    if (packages.contains(pkg)) {
                        MediaController controller = service.selectController(service.sessionManager.getActiveSessions(service.componentName));
                        service.mediaController = controller;

                        if (controller != null) {
                            // Later session changes reach controllerCallback, but current metadata
                            // is read now because callbacks fire only on change.
                            controller.registerCallback(service.controllerCallback);
                            service.metadata = service.mediaController.getMetadata();
                            service.updateMetadata();
                        }
                    }
                }
                break;
            }

            default: {
                // Fade out and slide up the overlay view
                View view = service.overlayView;
                if (view != null) {
                    // Clearing the field first makes a repeat run find null and do nothing;
                    // clearing the click listener ignores taps during the fade.
                    service.overlayView = null;
                    view.setOnClickListener(null);

                    final AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{(float) 0});
                    // Alpha goes from its current value to 0 while y moves from 0 to minus the
                    // height, both over 500 ms; a 120 px view ends at y = -120.
                    ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, "y", new float[]{(float) 0, (float) (-view.getHeight())});
                    animatorSet.play(alphaAnim).with(yAnim);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once faded out, the overlay leaves the window manager.
                            WindowManager windowManager = (WindowManager) service.getSystemService(android.content.Context.WINDOW_SERVICE);
                            // removeView throws IllegalArgumentException for a view not attached,
                            // so the check guards a view already removed elsewhere.
                            if (windowManager != null && view.isAttachedToWindow()) {
                                windowManager.removeView(view);
                            }
                        }
                    });
                    animatorSet.setDuration(500);
                    animatorSet.start();
                }
                break;
            }
        }
    }
}
