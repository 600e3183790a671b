/*
 * Runnable task on drawable o that asks o.u.l(o.t) for a delay. A non-negative delay sets q to now
 * plus the delay. While o is visible, p is set and z is clear, the task removes its earlier copy
 * from o.o and schedules itself again after that delay. A negative delay sets q to Long.MIN_VALUE
 * and clears p.
 */
package pl.droidsonroids.gif;

import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public final class f_2 extends g {

    public f_2(c_2 drawable) {
        super(drawable);
    }


    @Override
    public final void a() {
        final long delay = o.u.l(o.t);
        if (delay >= 0) {
            o.q = SystemClock.uptimeMillis() + delay;
            if (o.isVisible() && o.p) {
                if(!o.z){
                    o.o.remove(this);
                    o.D = o.o.schedule(this, delay, TimeUnit.MILLISECONDS);
                }
            }
            // At index h() minus 1, with a non-empty v, loop number b() is posted to A at time q.
            // It is reduced by one when it is non-zero and at least f().
            if (!o.v.isEmpty() && o.u.a() == o.u.h() - 1) {
                final Handler uiHandler = o.A;
                final GifInfoHandle handle = o.u;
                int loopNumber = handle.b();
                if (loopNumber != 0 && loopNumber >= handle.f()) {
                    loopNumber = loopNumber - 1;
                }
                uiHandler.sendEmptyMessageAtTime(loopNumber, o.q);
            }
        } else {
            o.q = Long.MIN_VALUE;
            o.p = false;
        }
        // Posts -1 at time 0 while o is visible, unless one is already queued.
        if (o.isVisible() && !o.A.hasMessages(-1)) {
            o.A.sendEmptyMessageAtTime(-1, 0);
        }
    }
}
