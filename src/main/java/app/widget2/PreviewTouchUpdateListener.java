/*
 * Feeds a synthetic drag into the fullscreen_content view on every frame of a value animation. The
 * first frame sends ACTION_DOWN and records the gesture's down time. Each later frame sends
 * ACTION_MOVE with that same down time, at the image view's current position. The owner runnable's
 * target is cast to PreviewFragment on every frame. Both modes build the same events; the default
 * branch also logs each frame.
 */
package app.widget2;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import clockwidget.DispatchRunnable;

import com.talvotro.motorcar.R;

public final class PreviewTouchUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    /**
     * true until the first frame; setting it back to true makes the next frame start a new gesture
     * with a new down time.
     */
    public boolean firstEvent;
    public final DispatchRunnable owner;
    /**
     * All events of one gesture share this value, so the receiving view sees them as a single
     * touch sequence.
     */
    private long gestureDownTime;

    public PreviewTouchUpdateListener(DispatchRunnable owner, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.firstEvent = true;
    }


    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        switch (mode) {
            case 0:
                // The event time is read fresh on each frame; downTime stays at the gesture start.
                long eventTime = SystemClock.uptimeMillis();
                // Example: a first frame at uptime 5000 sends DOWN(5000, 5000), and a frame at
                // 5016 then sends MOVE(5000, 5016).
                if (firstEvent) gestureDownTime = eventTime;
                long downTime = gestureDownTime;
                int motionEvent = firstEvent ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                if (firstEvent) {
                    firstEvent = false;
                }
                PreviewFragment previewFragment_ = (PreviewFragment) owner.target;
                // The coordinates follow the image view as it animates, truncated to whole pixels.
                MotionEvent down_event = MotionEvent.obtain(downTime, eventTime, motionEvent, (int) previewFragment_.imageView.getX(), (int) previewFragment_.imageView.getY(), 0);

                PreviewFragment previewFragment = (PreviewFragment) owner.target;
                View rootView = previewFragment.rootView;
                if (rootView != null) {
                    ViewGroup viewParent = (ViewGroup) rootView.getParent();
                    View view;
                    // fullscreen_content is looked up in the root view's parent, outside this
                    // fragment's own layout.
                    if (viewParent != null && viewParent.findViewById(R.id.fullscreen_content) != null) {
                        view = viewParent.findViewById(R.id.fullscreen_content);
                        view.dispatchTouchEvent(down_event);
                    }
                }
                return;
            // The default mode builds the same DOWN-then-MOVE sequence as mode 0 and also logs
            // every frame.
            default:Log.i("preview_fragmentggg", "onAnimationUpdate");
                long eventTime_ = SystemClock.uptimeMillis();
                if (firstEvent) gestureDownTime = eventTime_;
                long downTime_ = gestureDownTime;
                int motionEvent_ = firstEvent ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                if (firstEvent) {
                    firstEvent = false;
                }
                PreviewFragment previewFragment__ = (PreviewFragment) owner.target;
                MotionEvent down_event_ = MotionEvent.obtain(downTime_, eventTime_, motionEvent_, (int) previewFragment__.imageView.getX(), (int) previewFragment__.imageView.getY(), 0);

                PreviewFragment previewFragment_2 = (PreviewFragment) owner.target;
                View rootView_ = previewFragment_2.rootView;
                if (rootView_ != null) {
                    ViewGroup viewParent_ = (ViewGroup) rootView_.getParent();
                    View view;
                    if (viewParent_ != null) {
                        view = viewParent_.findViewById(R.id.fullscreen_content);
                        view.dispatchTouchEvent(down_event_);
                    }
                }
                return;
        }
    }
}
