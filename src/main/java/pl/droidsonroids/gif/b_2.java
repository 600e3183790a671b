/*
 * Task that passes frame index p and q.t to q.u.q, then posts message -1 at time 0 to handler A of
 * the base drawable o.
 */
package pl.droidsonroids.gif;

public final class b_2 extends g {
    public final c_2 q;
    public final int p;

    public b_2(c_2 drawable, c_2 listener, int frameIndex) {
        super(listener);
        this.q = drawable;
        this.p = frameIndex;
    }

    @Override
    public final void a() {
        final c_2 drawableTemp = q;
        drawableTemp.u.q(p, drawableTemp.t);
        o.A.sendEmptyMessageAtTime(-1, 0);
    }
}
