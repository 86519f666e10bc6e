package cn.com.ry.app.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f.g;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

import java.io.File;

/**
 * @describe: 扩展Glide
 */
public class GlideRequests extends l {

    /**
     * Overrides below route base calls to the named methods, so callers get GlideRequestBuilder
     * instances.
     */
    public GlideRequests(e_2 glide, h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public GlideRequestBuilder<Bitmap> asBitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    public GlideRequestBuilder<Drawable> loadUri(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.b(uri);
    }

    public GlideRequestBuilder<Drawable> loadFile(File file) {
        return (GlideRequestBuilder<Drawable>) super.b(file);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asTypeRequest(Class<ResourceType> resourceClass) {
        // b(Class) is overridden to come here, so builders created by type go through this
        // package-private constructor.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    public GlideRequestBuilder<Drawable> loadResourceId(Integer arg) {
        return (GlideRequestBuilder<Drawable>) super.b(arg);
    }

    public GlideRequestBuilder<File> loadObject(Object arg) {
        return (GlideRequestBuilder<File>) super.b(arg);
    }

    public GlideRequestBuilder<Drawable> loadString(String arg) {
        return (GlideRequestBuilder<Drawable>) super.b(arg);
    }

    @Override
    protected void a(g toApply) {
        // Options of any other type are copied into a new GlideRequestOptions before reaching
        // super, so what is stored here is always a GlideRequestOptions.
        g option = toApply instanceof GlideRequestOptions
                ? toApply
                : new GlideRequestOptions().applyOptions(toApply);
        super.a(option);
    }

    public GlideRequestBuilder<Drawable> asDrawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.e();
    }

    /**
     * Each override forwards to a wrapper that calls super. Calling the override from the wrapper
     * would recurse forever.
     */
    @Override
    public k b(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public k b(File file) {
        return loadFile(file);
    }

    @Override
    public k b(Class resourceClass) {
        return asTypeRequest(resourceClass);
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

    public GlideRequestBuilder<File> asFileRequest() {
        return (GlideRequestBuilder<File>) super.d();
    }

    @Override
    public k d() {
        return asFileRequest();
    }

    @Override
    public k e() {
        return asDrawableRequest();
    }

    @Override
    public k f() {
        return asBitmapRequest();
    }
}
