/*
 * Task that calls start() on drawable p when p.u.m() returns true.
 */
package pl.droidsonroids.gif;

public final class a_2 extends g {
    public final c_2 p;

    public a_2(c_2 drawable, c_2 listener) {
        super(listener);
        this.p = drawable;
    }

    @Override
    public final void a() {
        if (p.u.m()) {
            p.start();
        }
    }
}
