/*
 * Lets an activity obtain one image, either shot with the camera or chosen from a gallery app, and
 * reports the chosen Uri to the activity through ImagePickerCallback. launchPicker opens a chooser
 * dialog and starts the matching ImageCaptureHelper flow. The activity must forward its
 * onActivityResult calls here so the outcome can be matched by request code. cameraUri holds the
 * camera's target file while the camera app runs. saveState and restoreState keep that value
 * across activity recreation, so a photo taken while the activity was destroyed is still found.
 */
package cn.com.ry.app.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import cn.com.ry.app.common.R;

public class ActivityImagePicker {
    /**
     * Target Uri of the pending camera capture, or, after a gallery pick, the Uri the gallery
     * returned.
     */
    private Uri cameraUri;

    private final Activity activity;

    private final String authority;

    private ActivityImagePicker(Activity activity, String authority) {
        this.activity = activity;
        this.authority = authority;
    }

    public static ActivityImagePicker create(Activity activity, String authority) {
        return new ActivityImagePicker(activity, authority);
    }

    /**
     * The activity must implement ImagePickerCallback; otherwise the failed cast is swallowed and
     * the selection is silently dropped.
     */
    private void notifyImageSelected(Uri imageUri) {
        try {
            ((ImagePickerCallback) activity).onImagePicked(imageUri);
        } catch (ClassCastException e) {
            // Ignore
        }
    }

    private void showPickerDialog() {
        // When the picker_no_camera resource is true, the dialog is skipped and the gallery opens
        // directly.
        if (activity.getResources().getBoolean(R.bool.picker_no_camera)) {
            ImageCaptureHelper.pickImage(activity);
            return;
        }

        String[] items = new String[]{activity.getString(R.string.capture_image), activity.getString(R.string.choose_image_from_album)};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The Uri is kept because the camera reports success without
                                // returning it; onActivityResult reads it back under request code
                                // 10101.
                                cameraUri = ImageCaptureHelper.takePhoto(activity, authority);
                                break;
                            case 1:
                                ImageCaptureHelper.pickImage(activity);
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    public void launchPicker() {
        // Cleared first so a Uri from an earlier pick cannot be reported for this one.
        cameraUri = null;
        showPickerDialog();
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("key_image_picker_image_uri");
        }
    }

    /**
     * Returns true for both picker request codes, even when the user cancelled, so the caller
     * knows the result was consumed. Returns false for any other code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10101) {
            if (resultCode == Activity.RESULT_OK && cameraUri != null) {
                // Broadcasts the new file to the media scanner before notifying, so the photo also
                // appears in gallery apps.
                ImageCaptureHelper.scanMediaFile(activity, cameraUri);
                notifyImageSelected(cameraUri);
            }
            return true;
        } else if (requestCode == 10102) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                cameraUri = data.getData();
                notifyImageSelected(cameraUri);
            }
            return true;
        }

        return false;
    }

    public void saveState(Bundle outState) {
        outState.putParcelable("key_image_picker_image_uri", cameraUri);
    }
}
