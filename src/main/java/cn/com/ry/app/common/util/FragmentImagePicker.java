/*
 * The fragment counterpart of ActivityImagePicker. It starts the camera or gallery through the
 * fragment, so results arrive in the fragment's onActivityResult, which must forward them here.
 * The chosen Uri is reported to the fragment, which must implement ImagePickerCallback. cameraUri
 * remembers the capture target and survives recreation through saveState and restoreState.
 */
package cn.com.ry.app.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import cn.com.ry.app.common.R;

public class FragmentImagePicker {
    /**
     * Target Uri of the pending camera capture, replaced by the gallery's Uri after a gallery
     * pick.
     */
    private Uri cameraUri;

    private final Fragment fragment;

    private final String authority;

    private FragmentImagePicker(Fragment fragment,String authority) {
        this.fragment = fragment;
        this.authority=authority;
    }

    public static FragmentImagePicker create(Fragment fragment,String authority) {
        return new FragmentImagePicker(fragment,authority);
    }

    /**
     * If the fragment does not implement ImagePickerCallback, the cast failure is swallowed and
     * nothing is reported.
     */
    private void notifyImageSelected(Uri imageUri) {
        try {
            ((ImagePickerCallback) fragment).onImagePicked(imageUri);
        } catch (ClassCastException e) {
            // Ignore
        }
    }

    private void showPickerDialog() {
        if (fragment.getResources().getBoolean(R.bool.picker_no_camera)) {
            ImageCaptureHelper.pickImageFromFragment(fragment);
            return;
        }

        String[] items = new String[]{fragment.getString(R.string.capture_image), fragment.getString(R.string.choose_image_from_album)};
        // The dialog is built on the host activity because the builder needs an activity context.
        // getActivity() is null when the fragment is detached, so call launchPicker only while the
        // fragment is attached.
        new AlertDialog.Builder(fragment.getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Stored because the camera result intent does not carry the Uri.
                                // Request code 10101 in onActivityResult reads it back.
                                cameraUri = ImageCaptureHelper.takePhotoFromFragment(fragment,authority);
                                break;
                            case 1:
                                ImageCaptureHelper.pickImageFromFragment(fragment);
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    public void launchPicker() {
        // Reset so that a stale Uri from an earlier pick is never reported.
        cameraUri = null;
        showPickerDialog();
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("key_image_picker_image_uri");
        }
    }

    /**
     * Claims request codes 10101 (camera) and 10102 (gallery) whether or not the user completed
     * the pick, and returns false for anything else.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10101) {
            if (resultCode == Activity.RESULT_OK && cameraUri != null) {
                // Sends the media-scan broadcast first so the new photo becomes visible to gallery
                // apps.
                ImageCaptureHelper.scanMediaFile(fragment.getActivity(), cameraUri);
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
