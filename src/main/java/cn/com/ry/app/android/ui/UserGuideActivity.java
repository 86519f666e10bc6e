/*
 * Shows a four-page introduction with a circle page indicator. On the last page, a start button
 * replaces the indicator; it opens MainActivity as not signed in and closes the guide.
 * shouldShowGuide compares a version number kept in the default SharedPreferences with
 * GUIDE_VERSION. onCreate writes the current version as soon as the guide opens, so the guide
 * appears again only after GUIDE_VERSION is raised.
 */
package cn.com.ry.app.android.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseActivity;
import cn.com.ry.app.common.ui.widget.vpi.CirclePageIndicator;

public class UserGuideActivity extends BaseActivity {
    private static final String KEY_USER_GUIDE_VERSION = "pref_user_guide_version";
    /**
     * The stored value defaults to 0, so a fresh install sees the guide; once 1 is stored, 1 < 1
     * is false and the guide is skipped until this constant is raised.
     */
    private static final int GUIDE_VERSION = 1;

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private Button startButton;

    public static boolean shouldShowGuide(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(KEY_USER_GUIDE_VERSION, 0) < GUIDE_VERSION;
    }

    /**
     * getCount of 4 must match the last-page index 3 used in updatePageViews.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = LayoutInflater.from(UserGuideActivity.this)
                    .inflate(R.layout.pager_item_user_guide, container, false);
            ImageView imageView = layout.findViewById(R.id.iv_logo);
            TextView titleView = layout.findViewById(R.id.tv_title);
            TextView subtitleView = layout.findViewById(R.id.tv_subtitle);
            // The defaults are the first page's resources, so position 0 keeps them unchanged and
            // the switch overrides only pages 1 to 3.
            int logo = R.drawable.logo_user_guide_1;
            int color = R.color.title_user_guide_1;
            int title = R.string.title_user_guide_1;
            int subtitle = R.string.subtitle_user_guide_1;
            switch (position) {
                case 0:
                    break;
                case 1:
                    logo = R.drawable.logo_user_guide_2;
                    color = R.color.title_user_guide_2;
                    title = R.string.title_user_guide_2;
                    subtitle = R.string.subtitle_user_guide_2;
                    break;
                case 2:
                    logo = R.drawable.logo_user_guide_3;
                    color = R.color.title_user_guide_3;
                    title = R.string.title_user_guide_3;
                    subtitle = R.string.subtitle_user_guide_3;
                    break;
                case 3:
                    logo = R.drawable.logo_user_guide_4;
                    color = R.color.title_user_guide_4;
                    title = R.string.title_user_guide_4;
                    subtitle = R.string.subtitle_user_guide_4;
                    break;
            }
            imageView.setImageResource(logo);
            // color holds a resource id, so it is resolved to a color value before setTextColor,
            // which takes the value itself.
            titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(UserGuideActivity.this, color));
            titleView.setText(title);
            subtitleView.setText(subtitle);
            // The pager expects instantiateItem to add the view itself; the returned view is then
            // the key matched in isViewFromObject and removed in destroyItem.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    private void updatePageViews(int position) {
        // Index 3 is the last of the four pages.
        boolean isLastPage = position == 3;
        indicator.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
        startButton.setVisibility(isLastPage ? View.VISIBLE : View.GONE);
    }

    private void markGuideShown() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(UserGuideActivity.this).edit();
        editor.putInt(KEY_USER_GUIDE_VERSION, GUIDE_VERSION);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        viewPager = findViewById(R.id.vp_guide);
        // A limit of 1 keeps only the pages on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new GuidePagerAdapter());

        indicator = findViewById(R.id.vpi_guide);
        indicator.setViewPager(viewPager);

        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen without the sign-in flag, so it will not fetch the home
                // ad.
                MainActivity.start(UserGuideActivity.this, false);
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageViews(position);
            }
        });

        // onPageSelected does not fire for the page shown at start, so the views are set here; on
        // a fresh start, page 0 shows the indicator and hides the button.
        updatePageViews(viewPager.getCurrentItem());
        // The guide is marked as seen when it opens, not when the button is pressed, so leaving it
        // early still counts.
        markGuideShown();
    }
}
