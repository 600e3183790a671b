/*
 * Subclass of Glide's RequestBuilder whose overrides mostly call the parent method and cast the
 * result to ImageRequestBuilder. A chained call that returns another type therefore fails at once
 * with ClassCastException. Several overrides send their call to a different inherited method, and
 * m sets the inherited flag C and returns this without any parent call.
 */
package app.service.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

public final class ImageRequestBuilder extends com.bumptech.glide.RequestBuilder {
    @Override
    public final W1.a_2 A() {
        return (ImageRequestBuilder) super.A();
    }

    @Override
    public final W1.a_2 B(Resources.Theme theme) {
        return (ImageRequestBuilder) super.B(theme);
    }

    @Override
    public final W1.a_2 D(O1.e_2 transformation) {
        // Goes through C with true as the second argument instead of the parent D.
        return (ImageRequestBuilder) C(transformation, true);
    }

    @Override
    public final W1.a_2 G() {
        return (ImageRequestBuilder) super.G();
    }

    @Override
    public final com.bumptech.glide.RequestBuilder H(n5.i_2 transitionOptions) {
        return (ImageRequestBuilder) super.H(transitionOptions);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder I_3(W1.a_2 requestOptions) {
        return (ImageRequestBuilder) super.I_3(requestOptions);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder L_3() {
        return (ImageRequestBuilder) super.L_3();
    }

    @Override
    public final com.bumptech.glide.RequestBuilder load(Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder load(File file) {
        // load(File), R and load(String) all hand their argument to the inherited T rather than to
        // the parent overload.
        return (ImageRequestBuilder) T(file);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder load(Integer num) {
        return (ImageRequestBuilder) super.load(num);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder R(Object obj) {
        return (ImageRequestBuilder) T(obj);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder load(String str) {
        return (ImageRequestBuilder) T(str);
    }

    @Override
    public final W1.a_2 a(W1.a_2 base) {
        // a passes its argument to the parent I_3, the same route as I_3 above.
        return (ImageRequestBuilder) super.I_3(base);
    }

    @Override
    public final Object clone() {
        // clone, d_3 and L_3 all end in the parent L_3, so the three give the same result.
        return (ImageRequestBuilder) super.L_3();
    }

    @Override
    public final W1.a_2 d_3() {
        return (ImageRequestBuilder) super.L_3();
    }

    @Override
    public final W1.a_2 e(Class cls) {
        return (ImageRequestBuilder) super.e(cls);
    }

    @Override
    public final W1.a_2 g(H1.n_2 key) {
        return (ImageRequestBuilder) super.g(key);
    }

    @Override
    public final W1.a_2 h(O1.o_2 downsample) {
        // Hands the argument to this class's own y together with the fixed option O1.o_2.g, so the
        // result also passes through y's cast.
        return (ImageRequestBuilder) y(O1.o_2.g, downsample);
    }

    @Override
    public final W1.a_2 i(int resourceId) {
        return (ImageRequestBuilder) super.i(resourceId);
    }

    // Always requests ARGB_8888 decoding, whatever format is passed
    @Override
    public final W1.a_2 j(F1.a_2 format) {
        return (ImageRequestBuilder) super.j(F1.a_2.PREFER_ARGB_8888);
    }

    @Override
    public final W1.a_2 m() {
        // Sets C directly and returns this, so no parent logic for m runs.
        C = true;
        return this;
    }

    @Override
    public final W1.a_2 n() {
        return (ImageRequestBuilder) super.n();
    }

    @Override
    public final W1.a_2 o() {
        return (ImageRequestBuilder) super.o();
    }

    @Override
    public final W1.a_2 p() {
        return (ImageRequestBuilder) super.p();
    }

    @Override
    public final W1.a_2 r(int i, int i2) {
        return (ImageRequestBuilder) super.r(i, i2);
    }

    @Override
    public final W1.a_2 s(int id) {
        return (ImageRequestBuilder) super.s(id);
    }

    @Override
    public final W1.a_2 t(Drawable drawable) {
        return (ImageRequestBuilder) super.t(drawable);
    }

    @Override
    public final W1.a_2 u() {
        return (ImageRequestBuilder) super.u();
    }

    @Override
    public final W1.a_2 y(F1.h_2 option, Object value) {
        return (ImageRequestBuilder) super.y(option, value);
    }

    @Override
    public final W1.a_2 z(F1.f_2 diskCacheStrategy) {
        return (ImageRequestBuilder) super.z(diskCacheStrategy);
    }

    /**
     * All four arguments pass unchanged to the parent constructor.
     */
    public ImageRequestBuilder(com.bumptech.glide.c_2 context, com.bumptech.glide.o_2 requestManager, Class cls, Context context2) {
        super(context, requestManager, cls, context2);
    }
}
