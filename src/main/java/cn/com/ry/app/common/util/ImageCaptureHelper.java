/*
 * Builds and launches the intents behind both image pickers. The camera flows reserve a uniquely
 * named JPEG in the public Pictures directory, turn it into a Uri through the given authority, and
 * start the camera under request code 10101. The gallery flows start a chooser under request code
 * 10102. Each flow has an Activity form and a Fragment form, so the result returns to whichever
 * one started it. scanMediaFile lets the media scanner pick up a finished photo.
 */
package cn.com.ry.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.com.ry.app.common.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCaptureHelper {
    /**
     * Millisecond timestamp in the file name; FileUtils.createTempFile then appends a random
     * number to keep names unique.
     */
    private static SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");

    private static Intent createGalleryIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // setAction replaces ACTION_PICK, so the chooser wraps an ACTION_GET_CONTENT request
        // limited to image types.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent = Intent.createChooser(intent, context.getString(R.string.choose_image));
        return intent;
    }

    /**
     * Returns null when external storage is not mounted. When no camera app exists, the Uri is
     * still returned but the camera is not started. A toast explains either failure.
     */
    public static Uri takePhoto(Activity activity,String authority) {
        Uri imageUri = createImageUri(activity,authority);
        int errorMsgId;
        if (imageUri == null) {
            errorMsgId = R.string.launch_camera_no_sdcard;
        } else {
            Intent cameraIntent = createCameraIntent(activity, imageUri);
            if (cameraIntent != null) {
                activity.startActivityForResult(cameraIntent, 10101);
                return imageUri;
            } else {
                errorMsgId = R.string.launch_camera_failed;
            }
        }

        ToastUtils.show(activity, errorMsgId);
        return imageUri;
    }

    private static Uri createImageUri(Context context,String authority) {
        // Photos go to shared external storage, so nothing can be created unless that storage is
        // mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }
        // Produces a name such as IMG_<timestamp>_<random>.jpg. Only the name is reserved; the
        // camera app writes the file.
        File imageFile = FileUtils.createTempFile("IMG_" + FILE_NAME_FORMAT.format(new Date()) + "_", ".jpg"
                , picturesDir);

        return FileProviderUtils.getFileUri(context,authority, imageFile);
    }

    public static Uri takePhotoFromFragment(Fragment fragment,String authority) {
        // Uses the host activity as the context, so the fragment must be attached.
        FragmentActivity context = fragment.getActivity();
        Uri imageUri = createImageUri(context,authority);
        int errorMsgId;
        if (imageUri == null) {
            errorMsgId = R.string.launch_camera_no_sdcard;
        } else {
            Intent cameraIntent = createCameraIntent(context, imageUri);
            if (cameraIntent != null) {
                fragment.startActivityForResult(cameraIntent, 10101);
                return imageUri;
            } else {
                errorMsgId = R.string.launch_camera_failed;
            }
        }

        // The toast and the return value follow the same rules as takePhoto.
        ToastUtils.show(context, errorMsgId);
        return imageUri;
    }

    public static void pickImage(Activity activity) {
        activity.startActivityForResult(createGalleryIntent(activity), 10102);
    }

    /**
     * Does nothing for a null Uri. Otherwise asks the media scanner to index the file so it shows
     * up in gallery apps.
     */
    public static void scanMediaFile(Context context, Uri imageUri) {
        if (imageUri == null) {
            return;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static void pickImageFromFragment(Fragment fragment) {
        fragment.startActivityForResult(createGalleryIntent(fragment.getActivity()), 10102);
    }

    private static Intent createCameraIntent(Context context, Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Returns null when no installed app handles ACTION_IMAGE_CAPTURE; callers treat that as a
        // camera launch failure.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // EXTRA_OUTPUT makes the camera write the full image to imageUri. The grant flags let the
        // camera app read and write that Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
