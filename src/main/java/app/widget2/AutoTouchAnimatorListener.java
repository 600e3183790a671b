/*
 * Turns the end of an animator run into the next step of the preview. Mode 0 only posts the
 * fragment's advanceRunnable again one second later. Any other mode first delivers a synthetic
 * ACTION_UP, at the image view's position, to the fullscreen_content view found in the parent of
 * the preview's root view, and then reposts after two seconds. The PreviewFragment is reached only
 * through owner.target, so that runnable's target must be a PreviewFragment or each cast throws.
 * PreviewTouchUpdateListener sends the matching DOWN and MOVE events to the same view.
 */
package app.widget2;

import android.animation.Animator;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import clockwidget.DispatchRunnable;

import com.talvotro.motorcar.R;

public final class AutoTouchAnimatorListener implements Animator.AnimatorListener {
    /**
     * mode selects the branch in each callback; only onAnimationEnd tells mode 0 apart from every
     * other value.
     */
    public final int mode;
    public final DispatchRunnable owner;

    public AutoTouchAnimatorListener(DispatchRunnable owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (mode) {
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0: {
                PreviewFragment previewFragment = (PreviewFragment) owner.target;
                // Mode 0 sends no touch event; reposting the advance runnable on the fragment's
                // handler keeps the preview loop going.
                previewFragment.handler.postDelayed(previewFragment.advanceRunnable, 1000);
                return;
            }
            default: {
                // Both timestamps are the current uptime, so this UP event reports a down time
                // equal to its own event time.
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();

                PreviewFragment previewFragment2 = (PreviewFragment) owner.target;
                // The finger lifts where the animated image sits now: its X and Y truncated to
                // int, with metaState 0.
                MotionEvent upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, (int) previewFragment2.imageView.getX(), (int) previewFragment2.imageView.getY(), 0);

                PreviewFragment previewFragment3 = (PreviewFragment) owner.target;
                View rootView = previewFragment3.rootView;
                // Without a root view or a parent the touch is skipped, but the next advance is
                // still posted below.
                if (rootView != null) {
                    ViewGroup viewParent = (ViewGroup) rootView.getParent();
                    View view;
                    if (viewParent != null) {
                        view = viewParent.findViewById(R.id.fullscreen_content);
                        view.dispatchTouchEvent(upEvent);
                    }

                }
                PreviewFragment previewFragment = (PreviewFragment) owner.target;
                // Other modes wait two seconds, one more than mode 0, before the next advance.
                previewFragment.handler.postDelayed(previewFragment.advanceRunnable, 2000);
                return;
            }
        }
    }

    private void onFirstFrame(Animator animator) {
    }

    private void onSecondFrame(Animator animator) {
    }

    private void onLoopStart(Animator animator) {
    }

    private void onLoopEnd(Animator animator) {
    }

    private void onPhaseStart(Animator animator) {
    }

    private void onPhaseEnd(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (mode) {
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (mode) {
        }
    }
}
