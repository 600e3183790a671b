/*
 * Stores the t0.e_2 instance it is built with in a final field.
 */
package app.database.wrapper;

import S6.r_2;

public final class ProxyAdapter extends T6.h_2 implements r_2 {
    public final t0.e_2 inner;

    public ProxyAdapter(t0.e_2 program) {
        super(4);
        inner = program;
    }
}
