/*
 * Request options subclass whose overrides mostly call the parent method and cast the result to
 * TypedRequestOptions, failing with ClassCastException if the parent returns another type. Unlike
 * ImageRequestBuilder, j passes the requested decode format through unchanged. As there, m sets
 * flag C and returns this, D goes through C(transformation, true) and h goes through y.
 */
package app.service.tasks;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class TypedRequestOptions extends W1.e_2 {
    @Override
    public final W1.a_2 A() {
        return (TypedRequestOptions) super.A();
    }

    @Override
    public final W1.a_2 B(Resources.Theme theme) {
        return (TypedRequestOptions) super.B(theme);
    }

    @Override
    public final W1.a_2 D(O1.e_2 transformation) {
        return (TypedRequestOptions) C(transformation, true);
    }

    @Override
    public final W1.a_2 G() {
        return (TypedRequestOptions) super.G();
    }

    /**
     * Not an override: it takes a W1.e_2, passes it to the parent a and returns the result as
     * TypedRequestOptions.
     */
    public final TypedRequestOptions H(W1.e_2 requestOptions) {
        return (TypedRequestOptions) super.a(requestOptions);
    }

    @Override
    public final W1.a_2 a(W1.a_2 base) {
        // a accepts any W1.a_2, while H narrows its argument to W1.e_2; both reach the same parent
        // method.
        return (TypedRequestOptions) super.a(base);
    }

    @Override
    public final W1.a_2 b() {
        return (TypedRequestOptions) super.b();
    }

    @Override
    public final W1.a_2 c() {
        return (TypedRequestOptions) super.c();
    }

    @Override
    public final Object clone() {
        // clone and d_3 both end in the parent d_3.
        return (TypedRequestOptions) super.d_3();
    }

    @Override
    public final W1.a_2 d_3() {
        return (TypedRequestOptions) super.d_3();
    }

    @Override
    public final W1.a_2 e(Class cls) {
        return (TypedRequestOptions) super.e(cls);
    }

    @Override
    public final W1.a_2 f() {
        return (TypedRequestOptions) super.f();
    }

    @Override
    public final W1.a_2 g(H1.n_2 key) {
        return (TypedRequestOptions) super.g(key);
    }

    @Override
    public final W1.a_2 h(O1.o_2 downsampleStrategy) {
        // Uses this class's own y with the fixed option O1.o_2.g, so the result also passes
        // through y's cast.
        return (TypedRequestOptions) y(O1.o_2.g, downsampleStrategy);
    }

    @Override
    public final W1.a_2 i(int id) {
        return (TypedRequestOptions) super.i(id);
    }

    @Override
    public final W1.a_2 j(F1.a_2 decodeFormat) {
        return (TypedRequestOptions) super.j(decodeFormat);
    }

    @Override
    public final W1.a_2 m() {
        // No parent call runs; only the inherited field C changes.
        C = true;
        return this;
    }

    @Override
    public final W1.a_2 n() {
        return (TypedRequestOptions) super.n();
    }

    @Override
    public final W1.a_2 o() {
        return (TypedRequestOptions) super.o();
    }

    @Override
    public final W1.a_2 p() {
        return (TypedRequestOptions) super.p();
    }

    @Override
    public final W1.a_2 r(int i, int i2) {
        return (TypedRequestOptions) super.r(i, i2);
    }

    @Override
    public final W1.a_2 s(int id) {
        return (TypedRequestOptions) super.s(id);
    }

    @Override
    public final W1.a_2 t(Drawable drawable) {
        return (TypedRequestOptions) super.t(drawable);
    }

    @Override
    public final W1.a_2 u() {
        return (TypedRequestOptions) super.u();
    }

    @Override
    public final W1.a_2 y(F1.h_2 option, Object value) {
        return (TypedRequestOptions) super.y(option, value);
    }

    @Override
    public final W1.a_2 z(F1.f_2 diskCacheStrategy) {
        return (TypedRequestOptions) super.z(diskCacheStrategy);
    }
}
