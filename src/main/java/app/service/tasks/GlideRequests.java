/*
 * Subclass of com.bumptech.glide.o_2 whose request-creating overrides all return
 * ImageRequestBuilder instances. The typed entry point k builds the builder directly from the
 * inherited fields o and p, and the other loaders either call k or cast what the superclass
 * returns. Options passed to w reach the superclass only as TypedRequestOptions, and non-typed
 * options are converted first.
 */
package app.service.tasks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import imagemodel.ImageUrl;
import imageoptions.BaseOptions;
import imagerequest.RequestCallback;

import java.io.File;

public final class GlideRequests extends com.bumptech.glide.o_2 {
    public GlideRequests(com.bumptech.glide.c_2 glide, com.bumptech.glide.manager.h_2 lifecycle,
            com.bumptech.glide.manager.o_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * 添加默认请求监听器并返回自身
     */
    @Override
    public final com.bumptech.glide.o_2 j(RequestCallback listener) {
        // Appends the listener to the inherited collection w and returns this, so calls can be
        // chained.
        this.w.add(listener);
        return this;
    }

    /**
     * 指定加载类型：返回 ImageRequestBuilder
     */
    @Override
    public final com.bumptech.glide.l_2 k(Class resourceClass) {
        // Passes the inherited o and p along with this instance and the requested resource class.
        return new ImageRequestBuilder(this.o, this, resourceClass, this.p);
    }

    /**
     * 所有常用加载方式都返回我们的自定义 Builder
     */
    @Override public final com.bumptech.glide.l_2 l() {
        // The cast throws ClassCastException if the superclass returns a builder of any other
        // type; the loaders below rely on the same cast.
        return (ImageRequestBuilder) super.l();
    }

    @Override public final com.bumptech.glide.l_2 m() {
        // Goes through k rather than the superclass, so the builder is created here with Drawable
        // as its resource class.
        return (ImageRequestBuilder) this.k(Drawable.class);
    }

    @Override public final com.bumptech.glide.l_2 p(ImageUrl url) {
        return (ImageRequestBuilder) super.p(url);
    }

    @Override public final com.bumptech.glide.l_2 q(Uri uri) {
        return (ImageRequestBuilder) super.q(uri);
    }

    @Override public final com.bumptech.glide.l_2 r(File file) {
        return (ImageRequestBuilder) super.r(file);
    }

    @Override public final com.bumptech.glide.l_2 s(Integer resourceId) {
        return (ImageRequestBuilder) super.s(resourceId);
    }

    @Override public final com.bumptech.glide.l_2 t(String model) {
        return (ImageRequestBuilder) super.t(model);
    }

    /**
     * 设置选项时，若已是 TypedRequestOptions 则直接应用，否则先转换
     */
    @Override
    public final void w(BaseOptions options) {
        // Options that are already TypedRequestOptions pass through unchanged; any others are
        // applied to a new TypedRequestOptions and the result of applyOptions is passed on.
        if (options instanceof app.service.tasks.TypedRequestOptions) {
            super.w(options);
        } else {
            super.w(new app.service.tasks.TypedRequestOptions().applyOptions(options));
        }
    }

}
