/*
 * Shows a tabbed homework list with a progress bar above it. onCreate binds the views, gives the
 * ViewPager a HomeworkPagerAdapter and links the TabLayout to it, so each tab's label comes from
 * the adapter's getPageTitle and its page comes from getItem. Other code refreshes the bar and its
 * text through the public updateProgress. That method relies on onCreate having run, because both
 * views are null until then.
 */
package cn.com.ry.app.android.ui.homework;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

public class HomeworkListActivity extends BaseToolbarActivity {

    /**
     * These views are assigned only in onCreate and are written afterwards by updateProgress.
     */
    private ProgressBar progressBar;
    private TextView progressText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
        setTitle(R.string.label_homework_list);
        showBackIcon();

        progressBar = (ProgressBar) findViewById(R.id.pb_homework);
        progressText = (TextView) findViewById(R.id.tv_progress);

        tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_homework);

        viewPager.setAdapter(new HomeworkPagerAdapter(getSupportFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The max is set before the progress because ProgressBar clamps progress to its current max.
     * With an old max of 10, calling setProgress(30) first would store 10, while this order stores
     * 30 of 45. The text shows the same two numbers through the format_homework_progress string.
     */
    public void updateProgress(int progress, int max) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        progressText.setText(getString(R.string.format_homework_progress, progress, max));
    }

    // Five pages of homework items, numbered in groups of ten
    private class HomeworkPagerAdapter extends FragmentStatePagerAdapter {

        public HomeworkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each tab position maps to position plus one, so position 2 builds newInstance(3).
         * Positions outside 0 to 4 throw, which matches getCount. FragmentStatePagerAdapter may
         * call this again for a page whose fragment it destroyed, so a fresh fragment is built on
         * every call.
         */
        @Override
        public Fragment getItem(int position) {
            HomeworkListFragment fragment;
            switch (position) {
                case 0:
                    fragment = HomeworkListFragment.newInstance(1);
                    break;
                case 1:
                    fragment = HomeworkListFragment.newInstance(2);
                    break;
                case 2:
                    fragment = HomeworkListFragment.newInstance(3);
                    break;
                case 3:
                    fragment = HomeworkListFragment.newInstance(4);
                    break;
                case 4:
                    fragment = HomeworkListFragment.newInstance(5);
                    break;
                default:
                    throw new IllegalStateException("No fragment at position: " + position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = "1-10";
                    break;
                case 1:
                    title = "11-20";
                    break;
                case 2:
                    title = "21-30";
                    break;
                case 3:
                    title = "31-40";
                    break;
                case 4:
                    title = "41-45";
                    break;
                default:
                    throw new IllegalStateException("No fragment at position: " + position);
            }
            return title;
        }
    }
}
