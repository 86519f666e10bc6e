package cn.com.ry.app.common.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f.g;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

import java.io.File;

/**
 * @describe: 扩展图片请求构建器
 */
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {
    /**
     * The constructor is package-private, so builders are created directly only from this package,
     * as in GlideRequests.asTypeRequest.
     */
    GlideRequestBuilder(e_2 glide,
                        l requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> circleCrop() {
        // 当前参数不是GlideRequestOptions时，先复制到新的GlideRequestOptions中
        GlideRequestOptions options =
                d() instanceof GlideRequestOptions
                        ? (GlideRequestOptions) d()
                        : new GlideRequestOptions().applyOptions(b);
        // The result replaces field b, so later calls on this builder see the changed options.
        b = options.circleCropOption();
        return this;
    }

    public GlideRequestBuilder<TranscodeType> withBorder(Context context, int triggerResource) {
        // Uses the same copy step as circleCrop, so options of any type can take the border.
        GlideRequestOptions options =
                d() instanceof GlideRequestOptions
                        ? (GlideRequestOptions) d()
                        : new GlideRequestOptions().applyOptions(b);
        b = options.withBorder(context, triggerResource);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> loadUri(Uri arg) {
        // The load wrappers call super and cast. The cast assumes super returns this builder.
        return (GlideRequestBuilder<TranscodeType>) super.b(arg);
    }

    public GlideRequestBuilder<TranscodeType> loadListener(com.bumptech.glide.f.f<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> applyOptions(g requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> loadFile(File arg) {
        return (GlideRequestBuilder<TranscodeType>) super.b(arg);
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer arg) {
        return (GlideRequestBuilder<TranscodeType>) super.b(arg);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object arg) {
        return (GlideRequestBuilder<TranscodeType>) super.b(arg);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String arg) {
        return (GlideRequestBuilder<TranscodeType>) super.b(arg);
    }

    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    /**
     * Each override forwards to its named wrapper, which must call super and not the override, or
     * the two recurse forever.
     */
    @Override
    public k b(Uri arg) {
        return loadUri(arg);
    }

    @Override
    public k b(com.bumptech.glide.f.f requestListener) {
        return loadListener(requestListener);
    }

    @Override
    public k b(g requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    public k b(File arg) {
        return loadFile(arg);
    }

    @Override
    public k b(Integer arg) {
        return loadResourceId(arg);
    }

    @Override
    public k b(Object arg) {
        return loadObject(arg);
    }

    @Override
    public k b(String arg) {
        return loadString(arg);
    }

    @Override
    public k c() {
        return fitCenter();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return fitCenter();
    }
}
