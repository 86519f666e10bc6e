/*
 * Request manager whose builders are GlideRequestBuilder instances. as creates them, and the other
 * typed overrides call super and narrow the result by casting. Those casts hold because super
 * builds its builders through as. setRequestOptions stores all options as GlideRequestOptions,
 * copying plain ones with apply, so the manager's default options already have the extended type.
 */
package cn.com.ry.app.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * @describe: 扩展Glide
 */
public class GlideRequests extends RequestManager {

    /**
     * The methods below return GlideRequestBuilder instances, so callers get the extension
     * options.
     */
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(File file) {
        return (GlideRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every builder of this manager is created here, through the package-private
        // constructor.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Integer arg) {
        return (GlideRequestBuilder<Drawable>) super.load(arg);
    }

    @Override
    public GlideRequestBuilder<File> download(Object arg) {
        return (GlideRequestBuilder<File>) super.download(arg);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String arg) {
        return (GlideRequestBuilder<Drawable>) super.load(arg);
    }

    @Override
    protected void setRequestOptions(RequestOptions toApply) {
        // A copy is made only for plain RequestOptions; an instance that is already a
        // GlideRequestOptions is stored as given.
        RequestOptions option = toApply instanceof GlideRequestOptions
                ? toApply
                : new GlideRequestOptions().apply(toApply);
        super.setRequestOptions(option);
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<File> downloadOnly() {
        return (GlideRequestBuilder<File>) super.downloadOnly();
    }
}
