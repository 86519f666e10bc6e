/*
 * Crops an image for a caller and returns the result as a file. start or startFromFragment put the
 * source Uri and CropImageOptions in the intent and wait for a result. onCreate applies the aspect
 * settings and shows the decoded bitmap, or finishes with a toast if decoding fails. The crop menu
 * item runs crop, which renders the cropped bitmap, compresses it into a new cache file and
 * returns RESULT_OK. options is read once in onCreate and used again by crop.
 */
package cn.com.ry.app.common.ui.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.FileUtils;
import cn.com.ry.app.common.util.StreamUtils;
import cn.com.ry.app.common.util.ToastUtils;

import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪图片：按选项裁剪，结果写入缓存目录，以extra_output_uri返回其文件Uri
 */
public class CropImageActivity extends BaseToolbarActivity {
    private CropImageView cropImageView;
    /**
     * Kept as a field because crop reads the output size, format and quality from it.
     */
    private CropImageOptions options;

    /**
     * Both start methods go through here, so the extra keys read in onCreate are always the same.
     */
    private static Intent createIntent(Context context, Uri source, CropImageOptions options) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("extra_source_uri", source);
        intent.putExtra("extra_options", options);
        return intent;
    }

    public static void start(Activity activity, int requestCode, Uri source, CropImageOptions options) {
        activity.startActivityForResult(createIntent(activity, source, options), requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode, Uri source,
                                         CropImageOptions options) {
        // The result goes to the fragment's onActivityResult. getActivity() supplies the context,
        // so the fragment must be attached.
        fragment.startActivityForResult(createIntent(fragment.getActivity(), source, options),
                requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        setTitle(R.string.crop_image);
        showBackIcon();

        Uri source = getIntent().getParcelableExtra("extra_source_uri");
        // Callers must pass options: the next lines use it without a null check.
        options = getIntent().getParcelableExtra("extra_options");
        cropImageView = (CropImageView) findViewById(R.id.civ_crop);
        cropImageView.setFixedAspectRatio(options.fixAspectRatio);
        cropImageView.setAspectRatio(options.aspectRatioX, options.aspectRatioY);

        // BitmapFactory decodes at full resolution here, with no sampling options.
        Bitmap bitmap = decodeBitmap(source);
        // A null bitmap also covers data that opens but isn't a decodable image, not only a stream
        // that failed to open.
        if (bitmap == null) {
            ToastUtils.show(this, R.string.toast_image_load_failed);
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    /**
     * Decodes a content or file Uri; null when it can't be read.
     */
    private Bitmap decodeBitmap(Uri source) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(source);
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            // Runs on every path, after decoding or after a failure.
            StreamUtils.closeQuietly(in);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_crop_image, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items, such as the back icon, are left to the superclass.
        if (item.getItemId() == R.id.menu_crop_ok) {
            crop();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the cropped image to the cache directory and returns its file Uri.
     */
    private void crop() {
        Bitmap cropped = cropImageView.getCroppedImage(options.outputRequestWidth,
                options.outputRequestHeight, options.outputRequestSizeOptions);
        // The extension follows the format: PNG gives .png and every other format gives .jpg.
        String ext = options.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        File output = FileUtils.createTempFile("crop_", ext, getCacheDir());
        OutputStream out = null;
        try {
            out = new FileOutputStream(output);
            // A null crop and a false return from compress both become an IOException, so they
            // share the toast path with write errors.
            if (cropped == null
                    || !cropped.compress(options.outputCompressFormat, options.outputCompressQuality, out)) {
                throw new IOException("crop failed");
            }
        } catch (IOException e) {
            ToastUtils.show(this, R.string.toast_crop_image_failed);
            // On failure no result is set and the screen stays open, so the user can crop again.
            return;
        } finally {
            // The stream is closed before the result is sent, so the file is complete when the
            // caller reads it.
            StreamUtils.closeQuietly(out);
        }
        Intent data = new Intent();
        data.putExtra("extra_output_uri", Uri.fromFile(output));
        setResult(RESULT_OK, data);
        finish();
    }
}
