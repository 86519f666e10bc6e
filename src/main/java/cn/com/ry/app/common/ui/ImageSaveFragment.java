/*
 * Adds closing and saving to an image view whose loading state (imageView, progressBar, loaded,
 * imageUri) comes from the parent class. newInstance stores the image URI and, when headers are
 * given, a signed header list in the arguments. A tap on the image or the close button finishes a
 * hosting ImageGalleryActivity. A long press on a loaded image gets storage permission and opens a
 * one-item dialog. Choosing the item runs downloadImage: HTTP images go through an Rx chain and
 * file URIs are copied directly. saveImage then writes a timestamped file into Pictures, registers
 * it with the media scanner and shows a toast. saveSubscription holds the current download.
 */
package cn.com.ry.app.common.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.util.CryptoUtils;
import cn.com.ry.app.common.util.FileProviderUtils;
import cn.com.ry.app.common.util.FileUtils;
import cn.com.ry.app.common.util.ImageCaptureHelper;
import cn.com.ry.app.common.util.PermissionUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

/**
 * 保存图片
 */

public class ImageSaveFragment extends BaseViewFragment {
    private View closeButton;
    private View progressView;
    private Subscription saveSubscription;

    public static ImageSaveFragment newInstance(Uri imageUri, ArrayList<String> imageHeaders) {
        Bundle args = new Bundle();
        args.putParcelable("arg_image_uri", imageUri);
        // A non-null header list must hold at least two entries. Entry 0 only feeds the signature
        // and is not passed on.
        if (imageHeaders != null) {
            ArrayList<String> signedHeaders = new ArrayList<>();
            //生成随机数
            String nonce = StringUtils.randomString(8);
            // The input is entry 0 followed by the nonce, e.g. entry "key" and nonce "abc" give
            // "keyabc". A fresh nonce each call changes the sign.
            String signedSign = CryptoUtils.encrypt(imageHeaders.get(0) + nonce);
            signedHeaders.add(nonce);
            signedHeaders.add(signedSign);
            signedHeaders.add(imageHeaders.get(1));
            // The stored list becomes [nonce, sign, entry 1]. A null list is stored as null.
            imageHeaders = signedHeaders;
        }
        args.putStringArrayList("arg_image_uri_header", imageHeaders);
        ImageSaveFragment fragment = new ImageSaveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void saveImage(File tmpFile) {
        // The target file gets the extension FileUtils takes from the URI's last path segment. It
        // is created before the copy is tried.
        File target = createImageFile(FileUtils.getFileExtension(imageUri.getLastPathSegment()));
        Activity activity = this.getActivity();
        // A copied file is passed to the media scanner so gallery apps can list it. Toasts are
        // skipped once the fragment is detached.
        if (FileUtils.copyFile(tmpFile, target)) {
            ImageCaptureHelper.scanMediaFile(this.getActivity(), Uri.fromFile(target));
            if (activity != null) {
                ToastUtils.show(activity, activity.getString(R.string.toast_save_image_to_path, target.getAbsoluteFile()));
            }
        } else {
            if (activity != null) {
                ToastUtils.show(activity, R.string.toast_save_image_failed);
            }
        }
    }

    private void closePage() {
        Activity activity = this.getActivity();
        // Taps close the page only inside an ImageGalleryActivity. In any other host they do
        // nothing.
        if (activity != null && (activity instanceof ImageGalleryActivity)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void showSaveDialog() {
        // A single entry, so index 0 is the only choice the listener handles.
        final String[] items = {this.getResources().getString(R.string.save_to_local_storage)};
        new AlertDialog.Builder(this.getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                // 保存到本地
                                downloadImage();
                            }
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Does nothing until the image is loaded. Network URIs are fetched asynchronously. File URIs
     * are copied at once on the calling thread. Other schemes are ignored without feedback.
     */
    private void downloadImage() {
        if (!loaded) {
            return;
        }
        // Saving needs mounted external storage. Otherwise a toast is shown and nothing is
        // written.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(this.getActivity(), R.string.toast_save_image_no_sdcard);
        } else {
            if (FileProviderUtils.isHttpUri(imageUri)) {
                // Cancels any earlier save, so a repeated choice restarts the download instead of
                // running two.
                RxUtils.unsubscribe(saveSubscription);
                saveSubscription = downloadImageFile()
                        .compose(RxUtils.ioToMainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                progressView.setVisibility(View.VISIBLE);
                            }
                        })
                        .subscribe(new Subscriber<File>() {
                            @Override
                            public void onCompleted() {
                                progressView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                progressView.setVisibility(View.GONE);
                                FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    ToastUtils.show(activity, R.string.toast_save_image_failed);
                                }
                            }

                            @Override
                            public void onNext(File file) {
                                // Each emitted file is copied into Pictures by saveImage.
                                saveImage(file);
                            }
                        });
            } else if (FileProviderUtils.isFileUri(imageUri)) {
                // A file URI is copied straight from its path, with no progress view.
                saveImage(new File(imageUri.getPath()));
            }
        }
    }

    private static File createImageFile(String fileExt) {
        // Names look like IMG_export_<millis>_ followed by the suffix.
        String now = String.valueOf(System.currentTimeMillis());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures directory first if it does not exist yet.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // An empty extension gives no suffix, while "jpg" gives ".jpg".
        return FileUtils.createTempFile("IMG_export_" + now + "_", StringUtils.isEmpty(fileExt) ? "" : "." + fileExt, storageDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When grants for request 10004 pass checkGrantResults, the save dialog opens here instead
        // of from the long press.
        if (requestCode == 10004) {
            if (PermissionUtils.checkGrantResults(this.getActivity(), grantResults)) {
                showSaveDialog();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = view.findViewById(R.id.btn_close);
        // The save shows the same spinner as the image load; a save starts only once that is done.
        progressView = progressBar;
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close
                closePage();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close
                closePage();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed even before loading, so no other long-click handling
                // runs.
                if (!loaded) {
                    return true;
                }
                // When requestStorage returns false, the dialog is left to
                // onRequestPermissionsResult.
                if (PermissionUtils.requestStorage(ImageSaveFragment.this)) {
                    showSaveDialog();
                }
                return true;
            }
        });

    }
}
