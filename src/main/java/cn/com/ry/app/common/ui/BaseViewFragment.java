package cn.com.ry.app.common.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import b.c.a_2;
import b.d_2;
import b.j;
import b.k;

import cn.com.ry.app.common.AppResources;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.util.FileProviderUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseViewFragment extends LazyLoadFragment {

    protected SubsamplingScaleImageView imageView;
    protected ProgressBar progressBar;
    protected FrameLayout container;
    protected Uri imageUri;
    protected ArrayList<String> headers;
    protected k subscription;
    /**
     * Set true only after an image is shown. A failure sets it back to false, so the next
     * onVisible tries again.
     */
    protected boolean loaded;
    SubsamplingScaleImageView.d imageListener = new SubsamplingScaleImageView.d() {
        @Override
        public void a(Exception e) {
            onImageLoadFailed();
        }

        @Override
        public void b(Exception e) {
            onImageLoadFailed();
        }
    };

    /**
     * Called each time the page becomes visible. It returns at once after a successful load.
     */
    private void loadImage() {
        if (loaded) {
            return;
        }
        if (imageUri != null && !StringUtils.isBlank(imageUri.toString())) {
            if (FileProviderUtils.isNetworkUri(imageUri)) {
                // remote images are downloaded to a local file first
                RxUtils.unsubscribe(subscription);
                subscription = downloadImageFile()
                        .a(RxUtils.applySchedulers())
                        .a(new a_2() {
                            @Override
                            public void call() {
                                // The progress bar appears when the download is subscribed and is
                                // hidden by onImageLoaded or onImageLoadFailed.
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        })
                        .b(new j<File>() {
                            @Override
                            public void onCompleted() {
                                onImageLoaded();
                            }

                            @Override
                            public void onError(Throwable e) {
                                onImageLoadFailed();
                            }

                            @Override
                            public void onNext(File file) {
                                // The downloaded file is shown from its local path.
                                imageView.setImage(com.davemorrissey.labs.subscaleview.a_2.b(file.getAbsolutePath()).a());
                            }
                        });

            } else {
                imageView.setImage(com.davemorrissey.labs.subscaleview.a_2.a(imageUri).a());
                // Local images count as loaded right away. Later decode errors reach
                // imageListener, which resets the flag.
                onImageLoaded();
            }
        } else {
            // A null or blank URI is treated as a failed load.
            onImageLoadFailed();
        }
    }

    private void onImageLoadFailed() {
        loaded = false;
        progressBar.setVisibility(View.GONE);
        final android.support.v4.app.j activity = m();
        // The toast is skipped when m() returns null.
        if (activity != null) {
            ToastUtils.show(activity, AppResources.StringRes.toast_image_load_failed);
        }
    }

    private void onImageLoaded() {
        loaded = true;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public View a(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.fragment_image_gallery_pager, container, false);
        Bundle args = i();
        // headers may be null here. downloadImageFile then sends the request without extra
        // headers.
        imageUri = (Uri) args.getParcelable("arg_image_uri");
        headers = args.getStringArrayList("arg_image_uri_header");

        this.container = (FrameLayout) view.findViewById(AppResources.IdRes.layout_image);

        imageView = (SubsamplingScaleImageView) view.findViewById(AppResources.IdRes.iv_scale);
        // Caps how far the image can be zoomed in.
        imageView.setMinimumDpi(80);
        imageView.setOnImageEventListener(imageListener);
        progressBar = (ProgressBar) view.findViewById(AppResources.IdRes.progress_bar);
        return view;
    }


    @Override
    protected void onVisible() {
        loadImage();
    }

    @Override
    protected void onInvisible() {
        // Stops a running download when the page is hidden. loaded stays false, so it starts again
        // when the page becomes visible.
        RxUtils.unsubscribe(subscription);
    }

    protected d_2<File> downloadImageFile() {
        return d_2.a(new d_2.a_2<File>() {
            @Override
            public void call(j<? super File> subscriber) {
                try {
                    // When headers is present it needs at least three entries in this order:
                    // public_key, sign, ry_app_info. With fewer entries, get throws, and the catch
                    // below reports the error through onError.
                    final com.bumptech.glide.load.c.g glideUrl = headers != null ?
                            new com.bumptech.glide.load.c.g(imageUri.toString(),
                                    new com.bumptech.glide.load.c.j.a_2()
                                            .a("public_key", headers.get(0))
                                            .a("sign", headers.get(1))
                                            .a("ry_app_info", headers.get(2))
                                            .a()) :
                            new com.bumptech.glide.load.c.g(imageUri.toString());

                    // get() blocks until the file is ready or the request fails. Any exception
                    // ends up in onError.
                    File file = GlideRequestUtils
                            .with(k())
                            .a(glideUrl)
                            .e()
                            .get();
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }


}
