/*
 * Signs in against a freshly reset stub server, launches the homework list from a bare host
 * activity and checks the progress label and both pager pages. Each pager page is a
 * HomeworkListFragment, found by its "arg_page" argument. The test polls the main looper for each
 * page's adapter before reading rows, because the list data arrives asynchronously.
 */
package cn.com.ry.app.android.ui.homework;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.common.util.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class HomeworkListActivityTest {

    /**
     * Finds the fragment whose "arg_page" argument equals page, counting from 1, and returns the
     * lv_homework list inside its view.
     */
    private static ListView page(HomeworkListActivity activity, int page) {
        return (ListView) TestSupport.fragment(activity, HomeworkListFragment.class, "arg_page", page)
                .getView().findViewById(R.id.lv_homework);
    }

    @Test
    public void eachPageShowsItsTenItemsAndTheProgress() throws Exception {
        TestSupport.server().reset();
        TestSupport.signIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.startActivity(home, HomeworkListActivity.class);
        final HomeworkListActivity activity = TestSupport.next(home, HomeworkListActivity.class);

        // The seed's student has handed in 4 of 11.
        final TextView progress = (TextView) activity.findViewById(R.id.tv_progress);
        // Waits for both the progress text and the first page's adapter, because either may be
        // filled first.
        TestSupport.idleMainLooperUntil(() -> progress.length() > 0 && page(activity, 1).getAdapter() != null);
        assertEquals("4/11", progress.getText().toString());
        ListView first = page(activity, 1);
        assertEquals(10, first.getAdapter().getCount());
        assertEquals("1. 第1天 函数的概念 已批改", first.getAdapter().getItem(0));
        assertEquals("2. 第2天 函数的单调性 未交", first.getAdapter().getItem(1));

        ((ViewPager) activity.findViewById(R.id.vp_homework)).setCurrentItem(1);
        TestSupport.idleMainLooperUntil(() -> page(activity, 2).getAdapter() != null);
        ListView second = page(activity, 2);
        assertEquals(1, second.getAdapter().getCount());
        assertEquals("11. 第11天 平面向量 未交", second.getAdapter().getItem(0));
    }
}
