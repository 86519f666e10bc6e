/*
 * Starts CropImageActivity with preset crop options under request code 10103 and reads the cropped
 * image's Uri back from the result. The plain crop fits the output within 1024×1024 pixels; the
 * square crop locks a 1:1 ratio at up to 512×512.
 */
package cn.com.ry.app.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import cn.com.ry.app.common.ui.crop.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageCropHelper {
    /**
     * Returns null unless the result comes from request code 10103, succeeded, and carries an
     * intent.
     */
    public static Uri getCropResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == 10103 && resultCode == Activity.RESULT_OK && result != null) {
            return result.<Uri>getParcelableExtra("extra_output_uri");
        }

        return null;
    }

    private static CropImageOptions createCropOptions() {
        CropImageOptions options = new CropImageOptions();
        options.outputCompressFormat = Bitmap.CompressFormat.JPEG;
        options.outputCompressQuality = 90;
        options.noOutputImage = false;
        options.outputRequestWidth = 1024;
        options.outputRequestHeight = 1024;
        // RESIZE_INSIDE scales the output down to fit within the requested width and height,
        // keeping the cropped aspect ratio.
        options.outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE;
        return options;
    }

    public static void cropImage(Activity activity, Uri imageUri) {
        CropImageActivity.start(activity, 10103, imageUri, createCropOptions());
    }

    public static void cropImageFromFragment(Fragment fragment, Uri imageUri) {
        CropImageActivity.startFromFragment(fragment, 10103, imageUri, createCropOptions());
    }

    private static CropImageOptions createSquareCropOptions() {
        // Starts from the shared JPEG settings at quality 90, then narrows the size and fixes the
        // aspect ratio at 1:1.
        CropImageOptions options = createCropOptions();
        options.outputRequestWidth = 512;
        options.outputRequestHeight = 512;
        options.fixAspectRatio = true;
        options.aspectRatioX = 1;
        options.aspectRatioY = 1;
        return options;
    }

    public static void cropSquareImage(Activity activity, Uri imageUri) {
        CropImageActivity.start(activity, 10103, imageUri, createSquareCropOptions());
    }
}
