package app.widget3;

import androidx.lifecycle.l_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.r_2;

import com.talvotro.motorcar.SupportClass.AnimationImageView;

import m.q_2;

/**
 * Observer that either forwards lifecycle events to an AnimationImageView (kind 0) or tracks start
 * and stop on the host.
 */
public final class LifecycleObserverAdapter implements p_2 {
    public final int kind;
    public final Object target;

    public LifecycleObserverAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void c(r_2 lifecycleOwner, l_2 event) {
        switch (this.kind) {
            case 0:
                AnimationImageView.onLifecycleEvent((AnimationImageView) this.target, event);
                break;
            default:
                q_2 host = (q_2) this.target;
                if (event == l_2.ON_START) {
                    // Set between ON_START and ON_STOP. Other events leave it unchanged.
                    host.e_3 = true;
                    break;
                } else if (event == l_2.ON_STOP) {
                    host.e_3 = false;
                    break;
                }
                break;
        }
    }
}
