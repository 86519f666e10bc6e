/*
 * Checks the knowledge-point exercise screen. After sign-in it is launched from a bare host, and
 * the test waits until the ExpandableListView has an adapter. It then reads the subject tabs and
 * the one level-one group. Expanding that group loads its level-two children, which the test also
 * waits for.
 */
package cn.com.ry.app.android.ui.knowledge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.common.util.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class KpExerciseMainActivityTest {

    /**
     * Adapter rows are maps, and this reads their "name" entry. It throws if a row is not a Map or
     * has no name.
     */
    private static String name(Object row) {
        return ((Map<?, ?>) row).get("name").toString();
    }

    @Test
    public void listsTheLevelOnePointsOfASubjectAndTheLevelTwoOnesOfAnOpenedPoint() throws Exception {
        TestSupport.server().reset();
        TestSupport.signIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.startActivity(home, KpExerciseMainActivity.class);
        KpExerciseMainActivity activity = TestSupport.next(home, KpExerciseMainActivity.class);

        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_kp);
        TestSupport.idleMainLooperUntil(() -> list.getExpandableListAdapter() != null);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.layout_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("语文", tabs.getTabAt(0).getText().toString());
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("文言文（得分率58%）", name(adapter.getGroup(0)));

        // Expanding the group starts the loading of its children, so the child count is polled
        // instead of read at once.
        list.expandGroup(0);
        TestSupport.idleMainLooperUntil(() -> adapter.getChildrenCount(0) > 0);
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("文言文实词", name(adapter.getChild(0, 0)));
    }
}
