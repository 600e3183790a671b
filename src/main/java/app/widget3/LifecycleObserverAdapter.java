/*
 * A lifecycle observer that routes each event to a stored target according to a kind code. Only
 * kind 0 is handled, and any other kind drops every event.
 */
package app.widget3;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.talvotro.motorcar.SupportClass.AnimationImageView;

/**
 * Observer that forwards lifecycle events to an AnimationImageView (kind 0).
 */
public final class LifecycleObserverAdapter implements LifecycleEventObserver {
    public final int kind;
    public final Object target;

    public LifecycleObserverAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        switch (this.kind) {
            case 0:
                // The target is cast on every event, so a target of the wrong type throws
                // ClassCastException at the first one.
                AnimationImageView.onLifecycleEvent((AnimationImageView) this.target, event);
                break;
        }
    }
}
