package cn.com.ry.app.common.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.f.g;
import com.bumptech.glide.i;
import com.bumptech.glide.load.d.a.k;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * @describe: 扩展RequestOptions
 */
public final class GlideRequestOptions extends g implements Cloneable {
    /**
     * Each named wrapper calls super and casts the result, and each override of a base method
     * forwards to its wrapper. This way calls through the base type g still produce a
     * GlideRequestOptions. The casts assume super returns this object or another
     * GlideRequestOptions.
     */
    public final GlideRequestOptions centerCropOptions() {
        return (GlideRequestOptions) super.q();
    }

    /**
     * Wrappers must call super, never the overriding method. For example, if sizeMultiplier called
     * b(float) instead of super.b, the two would recurse until the stack overflows.
     */
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.b(sizeMultiplier);
    }

    public final GlideRequestOptions errorResource(int errorResourceId) {
        return (GlideRequestOptions) super.d(errorResourceId);
    }

    public final GlideRequestOptions overrideSize(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.b(overrideWidth, overrideHeight);
    }

    public GlideRequestOptions withBorder(Context context, int triggerResource) {
        // When t() holds, the border goes onto the object centerCropOptions() returns, and that
        // object is returned in place of this one.
        if (t()) {
            return centerCropOptions().withBorder(context, triggerResource);
        }
        GlideOptionsUtils.applyBorder(this, context, triggerResource);
        return this;
    }

    public final GlideRequestOptions applyOptions(g other) {
        return (GlideRequestOptions) super.b(other);
    }

    public final GlideRequestOptions priority(i priority) {
        return (GlideRequestOptions) super.b(priority);
    }

    public final GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.b.i diskCacheStrategy) {
        return (GlideRequestOptions) super.b(diskCacheStrategy);
    }

    public final GlideRequestOptions decodeFormat(com.bumptech.glide.load.b_2 decodeFormat) {
        return (GlideRequestOptions) super.b(decodeFormat);
    }

    public final GlideRequestOptions downsample(k downsampleStrategy) {
        return (GlideRequestOptions) super.b(downsampleStrategy);
    }

    public final GlideRequestOptions signature(com.bumptech.glide.load.g signature) {
        return (GlideRequestOptions) super.b(signature);
    }

    public final <T> GlideRequestOptions setOption(h<T> option, T value) {
        return (GlideRequestOptions) super.b(option, value);
    }

    public final GlideRequestOptions transform(l<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    public final GlideRequestOptions resourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.d(skip);
    }

    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.p();
    }

    public final GlideRequestOptions placeholderResource(int id) {
        return (GlideRequestOptions) super.c(id);
    }

    public final GlideRequestOptions onlyRetrieveFromCache(boolean only) {
        return (GlideRequestOptions) super.c(only);
    }

    @Override
    public g b(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public g b(int overrideWidth, int overrideHeight) {
        return overrideSize(overrideWidth, overrideHeight);
    }

    @Override
    public g b(g other) {
        return applyOptions(other);
    }

    @Override
    public g b(i priority) {
        return priority(priority);
    }

    @Override
    public g b(com.bumptech.glide.load.b.i diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public g b(com.bumptech.glide.load.b_2 decodeFormat) {
        return decodeFormat(decodeFormat);
    }

    @Override
    public g b(k downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    public g b(com.bumptech.glide.load.g signature) {
        return signature(signature);
    }

    /**
     * Raw types let this override the generic base signature while forwarding to the typed
     * setOption.
     */
    @Override
    public g b(h option, Object value) {
        return setOption(option, value);
    }

    @Override
    public g b(l transformation) {
        return transform(transformation);
    }

    @Override
    public g b(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.o();
    }

    @Override
    public g c(int id) {
        return placeholderResource(id);
    }

    @Override
    public g c(boolean only) {
        return onlyRetrieveFromCache(only);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return centerCropOptions();
    }

    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.n();
    }

    @Override
    public g d(int errorResourceId) {
        return errorResource(errorResourceId);
    }

    @Override
    public g d(boolean skip) {
        return skipMemoryCache(skip);
    }

    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.m();
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.l();
    }

    public final GlideRequestOptions fitCenterOption() {
        return (GlideRequestOptions) super.k();
    }

    public final GlideRequestOptions centerCropOption() {
        return (GlideRequestOptions) super.j();
    }

    public GlideRequestOptions circleCropOption() {
        // Uses the same t() redirect as withBorder.
        if (t()) {
            return centerCropOptions().circleCropOption();
        }
        GlideOptionsUtils.disableAnimation(this);

        return this;
    }

    @Override
    public g j() {
        return centerCropOption();
    }

    @Override
    public g k() {
        return fitCenterOption();
    }

    @Override
    public g l() {
        return centerInside();
    }

    @Override
    public g m() {
        return dontAnimate();
    }

    @Override
    public g n() {
        return dontTransform();
    }

    @Override
    public g o() {
        return circleCrop();
    }

    @Override
    public g p() {
        return fitCenter();
    }

    @Override
    public g q() {
        return centerCropOptions();
    }
}
