/*
 * The single callback through which an image picker hands back the Uri of the chosen image.
 */
package cn.com.ry.app.common.util;

import android.net.Uri;

/**
 * Implemented by the activity or fragment that hosts an image picker.
 */
public interface ImagePickerCallback {
    void onImagePicked(Uri imageUri);
}
