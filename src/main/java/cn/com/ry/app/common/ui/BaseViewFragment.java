/*
 * Shows one zoomable image page and loads it lazily: when the page becomes visible, loadImage
 * hands a local URI straight to the SubsamplingScaleImageView, or, for an http URI, downloads the
 * file through Glide inside an Observable and then shows the saved file. The loaded flag is shared
 * by the load path and the failure handlers: success sets it and any failure clears it, so a page
 * that failed loads again the next time it becomes visible. onCreateView sets the views and
 * imageUri, so it must run before loadImage. Going invisible cancels a pending download.
 */
package cn.com.ry.app.common.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.util.FileProviderUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

public abstract class BaseViewFragment extends LazyLoadFragment {

    protected SubsamplingScaleImageView imageView;
    protected ProgressBar progressBar;
    protected FrameLayout container;
    protected Uri imageUri;
    protected ArrayList<String> headers;
    protected Subscription subscription;
    /**
     * True once an image has been handed to the view; any load, tile or download failure turns it
     * false again, which re-enables loading.
     */
    protected boolean loaded;
    /**
     * Decode errors that the image view reports later go through the same failure path, so even a
     * page already marked loaded is retried after its image or a tile fails to decode.
     */
    SubsamplingScaleImageView.DefaultOnImageEventListener imageListener = new SubsamplingScaleImageView.DefaultOnImageEventListener() {
        @Override
        public void onImageLoadError(Exception e) {
            onImageLoadFailed();
        }

        @Override
        public void onTileLoadError(Exception e) {
            onImageLoadFailed();
        }
    };

    private void loadImage() {
        // Once an image is in place, repeated visibility changes do nothing.
        if (loaded) {
            return;
        }
        if (imageUri != null && !StringUtils.isBlank(imageUri.toString())) {
            if (FileProviderUtils.isHttpUri(imageUri)) {
                // remote images are downloaded to a local file first
                RxUtils.unsubscribe(subscription);
                // Any earlier download is unsubscribed first so two downloads never feed the same
                // view; the progress bar appears when the subscription starts and is hidden again
                // by onImageLoaded or onImageLoadFailed.
                subscription = downloadImageFile()
                        .compose(RxUtils.ioToMainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        })
                        .subscribe(new Subscriber<File>() {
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
                                // The downloaded file is shown from its absolute path with tiling
                                // enabled, so a large image is decoded in tiles rather than whole.
                                imageView.setImage(ImageSource.uri(file.getAbsolutePath()).tilingEnabled());
                            }
                        });

            } else {
                // A local URI is shown at once and counted as loaded right away; a decode failure
                // arrives later through imageListener.
                imageView.setImage(ImageSource.uri(imageUri).tilingEnabled());
                onImageLoaded();
            }
        } else {
            // A null or blank URI counts as a failure and shows the toast.
            onImageLoadFailed();
        }
    }

    private void onImageLoadFailed() {
        // Clearing the flag lets the next onVisible try again.
        loaded = false;
        progressBar.setVisibility(View.GONE);
        final FragmentActivity activity = getActivity();
        // The toast is skipped when getActivity() returns null.
        if (activity != null) {
            ToastUtils.show(activity, R.string.toast_image_load_failed);
        }
    }

    private void onImageLoaded() {
        loaded = true;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_gallery_pager, container, false);
        Bundle args = getArguments();
        // getArguments() must not be null here; the URI and the header list are read from the
        // arguments bundle under these two keys.
        imageUri = (Uri) args.getParcelable("arg_image_uri");
        headers = args.getStringArrayList("arg_image_uri_header");

        this.container = (FrameLayout) view.findViewById(R.id.layout_image);

        imageView = (SubsamplingScaleImageView) view.findViewById(R.id.iv_scale);
        // A minimum DPI of 80 caps how far the view lets the image be zoomed in.
        imageView.setMinimumDpi(80);
        imageView.setOnImageEventListener(imageListener);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }


    @Override
    protected void onVisible() {
        loadImage();
    }

    @Override
    protected void onInvisible() {
        // Only the download is cancelled; loaded stays false, so the image is fetched again on the
        // next onVisible.
        RxUtils.unsubscribe(subscription);
    }

    protected Observable<File> downloadImageFile() {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    // When headers are given, the list must hold at least three entries: index 0,
                    // 1 and 2 become the public_key, sign and ry_app_info request headers. Without
                    // headers the plain URL is used.
                    final GlideUrl glideUrl = headers != null ?
                            new GlideUrl(imageUri.toString(),
                                    new LazyHeaders.Builder()
                                            .addHeader("public_key", headers.get(0))
                                            .addHeader("sign", headers.get(1))
                                            .addHeader("ry_app_info", headers.get(2))
                                            .build()) :
                            new GlideUrl(imageUri.toString());

                    // submit().get() blocks the subscribing thread until Glide has the file; any
                    // exception, including a header list shorter than three, is passed to onError.
                    File file = GlideRequestUtils
                            .with(getContext())
                            .download(glideUrl)
                            .submit()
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
