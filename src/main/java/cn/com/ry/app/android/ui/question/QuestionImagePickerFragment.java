/*
 * Shows up to two question images in two tappable slots and records their URIs for the host, which
 * reads them back through the getters. In editable mode an empty slot starts the image picker once
 * camera and storage permission is held. The picked image is cropped, and the crop result is
 * stored by setPickedImage. refreshImages keeps slot 2 empty whenever slot 1 is empty and syncs
 * every view to the two URIs. onCreateView loads the URIs from saved state or arguments and must
 * create and restore the picker before anything can use it.
 */
package cn.com.ry.app.android.ui.question;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.ui.BaseFragment;
import cn.com.ry.app.common.ui.ImageGalleryActivity;
import cn.com.ry.app.common.util.FileProviderUtils;
import cn.com.ry.app.common.util.FragmentImagePicker;
import cn.com.ry.app.common.util.ImageCropHelper;
import cn.com.ry.app.common.util.ImagePickerCallback;
import cn.com.ry.app.common.util.PermissionUtils;

import java.io.File;
import java.util.ArrayList;

public class QuestionImagePickerFragment extends BaseFragment implements ImagePickerCallback {
  /**
   * The title-editable key actually carries the editable flag for the whole fragment, which
   * controls adding and deleting; it has nothing to do with the title.
   */
  private static final String ARG_TITLE_RES_ID = "arg_title_res_id";
  private static final String ARG_TITLE_IS_EDITABLE = "arg_title_is_editable";
  private static final String ARG_IMAGE_1_URL = "arg_image_1_url";
  private static final String ARG_IMAGE_2_URL = "arg_image_2_url";

  /**
   * Keys for the current URIs saved across recreation; when present they take precedence over the
   * argument URLs.
   */
  private static final String KEY_IMAGE_1_URI = "key_image_1_uri";
  private static final String KEY_IMAGE_2_URI = "key_image_2_uri";

  private TextView titleView;

  private FrameLayout layoutImage1;
  private ImageView addImage1View;
  private ImageView deleteImage1View;
  /**
   * Null means slot 1 shows the add placeholder; after refreshImages, image2Uri is non-null only
   * when this is non-null.
   */
  private Uri image1Uri;

  private FrameLayout layoutImage2;
  private ImageView addImage2View;
  private ImageView deleteImage2View;
  private Uri image2Uri;

  private FragmentImagePicker imagePicker;
  private boolean editable;

  /**
   * editable sets whether images can be added or deleted.
   */
  public static QuestionImagePickerFragment newInstance(int titleResId, boolean editable,
      String image1Url, String image2Url) {
    // Either URL may be null, which leaves its slot empty at first display.
    Bundle args = new Bundle();
    args.putBoolean(ARG_TITLE_IS_EDITABLE, editable);
    args.putInt(ARG_TITLE_RES_ID, titleResId);
    args.putString(ARG_IMAGE_1_URL, image1Url);
    args.putString(ARG_IMAGE_2_URL, image2Url);

    QuestionImagePickerFragment fragment = new QuestionImagePickerFragment();
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * A null uri restores the add placeholder, so a slot that is emptied does not keep showing its
   * old image.
   */
  private void showImage(ImageView view, Uri uri) {
    if (uri == null) {
      view.setImageResource(R.drawable.ic_add_question_image);
    } else {
      GlideRequestUtils.with(this)
          .load(uri)
          .circleCrop()
          .into(view);
    }
  }

  /**
   * Called after every URI change and on resume, so a file deleted while the fragment was away is
   * dropped and the other image shifts into slot 1.
   */
  private void refreshImages() {
    // Clear invalid uris.
    if (!isUriAvailable(image1Uri)) {
      image1Uri = null;
    }
    if (!isUriAvailable(image2Uri)) {
      image2Uri = null;
    }

    // Move image2 uri to image 1 if it is present.
    if (image1Uri == null && image2Uri != null) {
      image1Uri = image2Uri;
      image2Uri = null;
    }

    // Slot 1 is always shown, either as an image or as the add button.
    layoutImage1.setVisibility(View.VISIBLE);
    deleteImage1View.setVisibility(image1Uri != null && editable ? View.VISIBLE : View.GONE);
    showImage(addImage1View, image1Uri);

    // Slot 2 stays hidden until slot 1 is filled; then in editable mode it appears with an add
    // icon even when empty, while in read-only mode it appears only if it holds an image. Example:
    // editable with one image shows two slots; read-only with one image shows one.
    layoutImage2.setVisibility(image1Uri == null || (image2Uri == null && !editable) ? View.GONE : View.VISIBLE);
    deleteImage2View.setVisibility(image2Uri == null || !editable ? View.GONE : View.VISIBLE);
    showImage(addImage2View, image2Uri);
  }

  /**
   * The new image fills the first empty slot; when both are filled, it replaces the image in slot
   * 2.
   */
  private void setPickedImage(Uri uri) {
    // Move image2 to image1 if it is absent.
    if (image1Uri == null && image2Uri != null) {
      image1Uri = image2Uri;
      image2Uri = null;
    }

    if (image1Uri == null) {
      image1Uri = uri;
    } else {
      image2Uri = uri;
    }
    refreshImages();
  }

  /**
   * File-scheme URIs are checked for existence on disk; any other scheme, such as a URL from the
   * arguments, is treated as available without a check.
   */
  private static boolean isUriAvailable(Uri uri) {
    if (uri == null) {
      return false;
    }

    if (FileProviderUtils.isFileUri(uri)) {
      return new File(uri.getPath()).exists();
    } else {
      return true;
    }
  }

  /**
   * Only non-null URIs are passed, so index 1 points at the second image only because
   * refreshImages keeps slot 1 filled whenever slot 2 is.
   */
  private void openGallery(int imageIndex) {
    ArrayList<Uri> images = new ArrayList<>();
    if (image1Uri != null) {
      images.add(image1Uri);
    }
    if (image2Uri != null) {
      images.add(image2Uri);
    }
    ImageGalleryActivity.startFromFragment(this, images, imageIndex);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_question_image_picker, container, false);

    Bundle args = getArguments();
    int titleResId = args.getInt(ARG_TITLE_RES_ID);

    // Without the flag the fragment is read-only.
    editable = args.getBoolean(ARG_TITLE_IS_EDITABLE, false);
    String image1Url = args.getString(ARG_IMAGE_1_URL, null);
    String image2Url = args.getString(ARG_IMAGE_2_URL, null);
    // On recreation the saved URIs win, so picks and deletions made before recreation are kept.
    if (savedInstanceState == null) {
      image1Uri = image1Url == null ? null : Uri.parse(image1Url);
      image2Uri = image2Url == null ? null : Uri.parse(image2Url);
    } else {
      image1Uri = savedInstanceState.getParcelable(KEY_IMAGE_1_URI);
      image2Uri = savedInstanceState.getParcelable(KEY_IMAGE_2_URI);
    }

    titleView = (TextView) rootView.findViewById(R.id.tv_title);
    titleView.setText(titleResId);

    layoutImage1 = (FrameLayout) rootView.findViewById(R.id.layout_image_1);
    addImage1View = (ImageView) rootView.findViewById(R.id.iv_add_1);
    addImage1View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // When requestCameraAndStorage returns false, the picker launch is left to
        // onRequestPermissionsResult after the grant.
        if (image1Uri == null && editable) {
          if (PermissionUtils.requestCameraAndStorage(QuestionImagePickerFragment.this)) {
            imagePicker.launchPicker();
          }
        } else {
          openGallery(0);
        }
      }
    });
    deleteImage1View = (ImageView) rootView.findViewById(R.id.iv_delete_1);
    deleteImage1View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // refreshImages then moves slot 2's image, if any, into slot 1.
        image1Uri = null;
        refreshImages();
      }
    });

    layoutImage2 = (FrameLayout) rootView.findViewById(R.id.layout_image_2);
    addImage2View = (ImageView) rootView.findViewById(R.id.iv_add_2);
    addImage2View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (image2Uri == null && editable) {
          if (PermissionUtils.requestCameraAndStorage(QuestionImagePickerFragment.this)) {
            imagePicker.launchPicker();
          }
        } else {
          openGallery(1);
        }
      }
    });
    deleteImage2View = (ImageView) rootView.findViewById(R.id.iv_delete_2);
    deleteImage2View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        image2Uri = null;
        refreshImages();
      }
    });

    // The picker must exist and have its state restored before the refreshImages call below and
    // before any tap can reach launchPicker.
    imagePicker = FragmentImagePicker.create(this, "cn.com.ry.app.student.FileProvider");
    imagePicker.restoreState(savedInstanceState);
    refreshImages();

    return rootView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The pick and capture codes go to the picker, which calls onImagePicked. That starts the
    // crop, and the crop result arrives under the third code.
    switch (requestCode) {
      case 10101:
      case 10102:
        imagePicker.onActivityResult(requestCode, resultCode, data);
        break;
      case 10103:
        Uri imageUri = ImageCropHelper.getCropResult(requestCode, resultCode, data);
        // A null crop result leaves both slots as they were.
        if (imageUri != null) {
          setPickedImage(imageUri);
        }
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The picker launches only for this fragment's own request code and only when
    // checkGrantResults accepts the grants.
    if (requestCode == 10001
        && PermissionUtils.checkGrantResults(getActivity(), grantResults)) {
      imagePicker.launchPicker();
    }
  }

  @Override
  public void onImagePicked(Uri imageUri) {
    // Every picked or captured image goes through the crop step, and only the cropped URI reaches
    // setPickedImage.
    ImageCropHelper.cropImageFromFragment(this, imageUri);
  }

  /**
   * May be null; a non-null second image implies a non-null first one once refreshImages has run.
   */
  public Uri getImage1Uri() {
    return image1Uri;
  }

  public Uri getImage2Uri() {
    return image2Uri;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(KEY_IMAGE_1_URI, image1Uri);
    outState.putParcelable(KEY_IMAGE_2_URI, image2Uri);
    // The picker state is stored in the same bundle that onCreateView hands back to restoreState.
    imagePicker.saveState(outState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-validates file URIs in case a file was removed while the fragment was paused.
    refreshImages();
  }
}
