/*
 * Lets callers chain circleCrop and withBorder on a Glide request builder. Each of the two
 * extension methods first makes sure it has a GlideRequestOptions, copying plain RequestOptions
 * into a new one when needed. It then asks that object for the change and stores the returned
 * object back into requestOptions. The overrides only narrow return types so chains keep this
 * type, and builders come from GlideRequests.as.
 */
package cn.com.ry.app.common.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * @describe: 扩展图片请求构建器
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * The constructor is package-private, so builders are created directly only from this package,
     * as in GlideRequests.as.
     */
    GlideRequestBuilder(Glide glide,
                        RequestManager requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Reaches Glide's circle crop through GlideRequestOptions.circleCropOption and then
     * GlideOptionsUtils.circleCrop.
     */
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        // 当前参数不是GlideRequestOptions时，先复制到新的GlideRequestOptions中
        GlideRequestOptions options =
                getMutableOptions() instanceof GlideRequestOptions
                        ? (GlideRequestOptions) getMutableOptions()
                        : new GlideRequestOptions().apply(requestOptions);
        // The result replaces requestOptions, so later calls on this builder see the changed
        // options.
        requestOptions = options.circleCropOption();
        return this;
    }

    /**
     * Adds BorderCircleTransformation and uses triggerResource as both placeholder and error
     * image. The options are chosen the same way as in circleCrop.
     */
    public GlideRequestBuilder<TranscodeType> withBorder(Context context, int triggerResource) {
        GlideRequestOptions options =
                getMutableOptions() instanceof GlideRequestOptions
                        ? (GlideRequestOptions) getMutableOptions()
                        : new GlideRequestOptions().apply(requestOptions);
        // When auto-clone is on, the returned object is a clone rather than options, which is why
        // it is assigned back.
        requestOptions = options.withBorder(context, triggerResource);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri arg) {
        // These casts rely on super returning this same builder, which is how the fluent load,
        // listener and apply calls chain.
        return (GlideRequestBuilder<TranscodeType>) super.load(arg);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(File arg) {
        return (GlideRequestBuilder<TranscodeType>) super.load(arg);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer arg) {
        return (GlideRequestBuilder<TranscodeType>) super.load(arg);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object arg) {
        return (GlideRequestBuilder<TranscodeType>) super.load(arg);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String arg) {
        return (GlideRequestBuilder<TranscodeType>) super.load(arg);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
