/*
 * Opens a full-screen pager of images. Each static start method builds the same intent through
 * createIntent, carrying the URI list, the first position and an optional header list that only
 * startFromActivityWithHeaders fills. onCreate reads these extras back and backs a ViewPager with
 * ImagePagerAdapter, which creates one ImageSaveFragment per URI with the shared header list; a
 * circle indicator follows the pager and appears only when there is more than one image.
 */
package cn.com.ry.app.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.ui.widget.vpi.CirclePageIndicator;

import java.util.ArrayList;

/**
 * A simple activity to show full screen gallery of images.
 */
public class ImageGalleryActivity extends BaseActivity {

    /**
     * These extra keys must match between createIntent and onCreate.
     */
    private static final String EXTRA_IMAGE_URI_HEADERS = "extra_image_uris_headers";

    private static final String EXTRA_IMAGE_URIS = "extra_image_uris";
    private static final String EXTRA_POSITION = "extra_position";

    private ArrayList<Uri> imageUris;
    private ArrayList<String> imageHeaders;
    private int position;
    private ViewPager pager;
    private CirclePageIndicator indicator;

    /**
     * headers is null for every entry point except startFromActivityWithHeaders.
     */
    private static Intent createIntent(Context context, ArrayList<Uri> imageUris, int position,
                                       ArrayList<String> headers) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra(EXTRA_IMAGE_URIS, imageUris);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_IMAGE_URI_HEADERS, headers);
        return intent;
    }

    public static void startFromActivity(Activity activity, ArrayList<Uri> imageUris, int position) {
        activity.startActivity(createIntent(activity, imageUris, position, null));
    }

    public static void startFromActivityWithHeaders(Activity activity, ArrayList<Uri> imageUris, int position,
                                                    ArrayList<String> headers) {
        activity.startActivity(createIntent(activity, imageUris, position, headers));
    }


    public static void startFromContext(Context context, ArrayList<Uri> imageUris, int position) {
        context.startActivity(createIntent(context, imageUris, position, null));
    }


    public static void startFromFragment(Fragment fragment, ArrayList<Uri> imageUris,
                                         int position) {
        // The fragment's activity serves as the intent's context.
        fragment.startActivity(createIntent(fragment.getActivity(), imageUris, position, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        imageUris = intent.getParcelableArrayListExtra(EXTRA_IMAGE_URIS);
        // Without a position extra the gallery opens at the first image.
        position = intent.getIntExtra(EXTRA_POSITION, 0);
        imageHeaders = intent.getStringArrayListExtra(EXTRA_IMAGE_URI_HEADERS);

        if (imageUris.size() < 1) {
            finish();
        }


        pager = (ViewPager) findViewById(R.id.vp_image);
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        // One page on each side of the current one is kept.
        pager.setOffscreenPageLimit(1);

        //indicator
        indicator = (CirclePageIndicator) findViewById(R.id.vpi_image);
        indicator.setViewPager(pager);
        indicator.setVisibility(imageUris.size() > 1 ? View.VISIBLE : View.GONE);


        // After recreation the pager restores its own page, so the start position is applied only
        // on first creation.
        if (savedInstanceState == null) {
            pager.setCurrentItem(position);
        }
    }


    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imageUris.size();
        }

        @Override
        public Fragment getItem(int position) {
            // With three URIs, positions 0 to 2 are valid, and 3 or -1 throws.
            if (position <= -1 || position >= imageUris.size()) {
                throw new IllegalStateException("No fragment at position: " + position);
            }

            // Every page gets the same header list; the state adapter may destroy and recreate
            // these fragments as the user swipes.
            return ImageSaveFragment.newInstance(imageUris.get(position), imageHeaders);
        }

    }
}
