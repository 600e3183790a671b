/*
 * Holds an l0.c_2 given at construction. Methods b, c and d each return E4.b_2.a applied to u_2.b,
 * which is called with u_2.a(C_2.a) and a new a_2, b_2 or c_2 built from this instance and that
 * method's arguments.
 */
package k0;

import B4.p_2;

import a7.C_2;
import a7.u_2;

import android.net.Uri;
import android.view.InputEvent;

import l0.e_2;

public final class d {
    public final l0.c_2 a;

    public d(l0.c_2 manager) {
        this.a = manager;
    }

    public p_2 a(l0.a_2 deletionRequest) {
        throw null;
    }

    public p_2 b() {
        return E4.b_2.a(u_2.b(u_2.a(C_2.a), new a_2(this, null)));
    }

    public p_2 c(Uri uri, InputEvent event) {
        return E4.b_2.a(u_2.b(u_2.a(C_2.a), new b_2(this, uri, event, null)));
    }

    public p_2 d(Uri uri) {
        return E4.b_2.a(u_2.b(u_2.a(C_2.a), new c_2(this, uri, null)));
    }

    public p_2 e(l0.d request) {
        throw null;
    }

    public p_2 f(e_2 request) {
        throw null;
    }
}
