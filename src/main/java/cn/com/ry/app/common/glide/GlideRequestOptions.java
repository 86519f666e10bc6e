/*
 * Extends RequestOptions so its fluent methods keep returning GlideRequestOptions, and adds
 * circleCropOption and withBorder for GlideRequestBuilder. Both first check isAutoCloneEnabled()
 * and, when it holds, repeat the call on clone(). Otherwise they hand this object to
 * GlideOptionsUtils, which changes it in place and ignores return values. The overrides on that
 * path (circleCrop, transform, placeholder, error) keep the subclass type.
 */
package cn.com.ry.app.common.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * @describe: 扩展RequestOptions
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Each override calls super and casts the result, so calls through the base type
     * RequestOptions still produce a GlideRequestOptions. The casts assume super returns this
     * object or another GlideRequestOptions.
     */
    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public final GlideRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    /**
     * Adds a bordered circle crop and sets triggerResource as both placeholder and error image.
     * context is used only to read the border color and width.
     */
    public GlideRequestOptions withBorder(Context context, int triggerResource) {
        // When isAutoCloneEnabled() holds, the border goes onto the object clone() returns, and
        // that object is returned in place of this one.
        if (isAutoCloneEnabled()) {
            // The repeated call runs on the clone, whose own isAutoCloneEnabled() check then
            // decides again.
            return clone().withBorder(context, triggerResource);
        }
        // applyBorder ignores what transform, placeholder and error return, so the changes land on
        // this object only where those calls change it in place.
        GlideOptionsUtils.applyBorder(this, context, triggerResource);
        return this;
    }

    /**
     * GlideRequests.setRequestOptions and GlideRequestBuilder use this to copy a plain
     * RequestOptions into a fresh GlideRequestOptions.
     */
    @Override
    public final GlideRequestOptions apply(RequestOptions other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public final GlideRequestOptions format(DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public final GlideRequestOptions signature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override
    public final <T> GlideRequestOptions set(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    /**
     * GlideOptionsUtils.applyBorder calls this with a BorderCircleTransformation.
     */
    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public final GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final GlideRequestOptions error(int id) {
        return (GlideRequestOptions) super.error(id);
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    /**
     * Reached from circleCropOption through GlideOptionsUtils.circleCrop.
     */
    @Override
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public final GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * Sets the state that isAutoCloneEnabled() reports, which makes circleCropOption and
     * withBorder work on clones.
     */
    @Override
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * Has a different name from the circleCrop override above, which it reaches through
     * GlideOptionsUtils.circleCrop.
     */
    public GlideRequestOptions circleCropOption() {
        // Uses the same isAutoCloneEnabled() redirect as withBorder.
        if (isAutoCloneEnabled()) {
            return clone().circleCropOption();
        }
        GlideOptionsUtils.circleCrop(this);

        return this;
    }
}
