/*
 * Covers the three shared pickers: single choice, multiple choice and text input. Each is started
 * by its static start method from a bare caller and built from the intent it queued for a result.
 * Each test checks the request code and drives the picker's list or menu. It then reads the result
 * set before finishing: extra_selection, extra_selections or extra_input.
 */
package cn.com.ry.app.android.ui.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import cn.com.ry.app.android.R;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads the picker's start from the caller, checks that it carries the expected request code
     * and builds the picker from its intent.
     */
    private <T extends Activity> T open(Class<T> screen, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    @Test
    public void singleSelectionReturnsTheChosenItem() {
        // Request code 2, a title, the items, and 0 as the current index, which the list shows as
        // checked.
        SingleListSelectionActivity.start(caller, 2, R.string.gender, new ArrayList<>(Arrays.asList("女", "男")), 0);
        SingleListSelectionActivity screen = open(SingleListSelectionActivity.class, 2);
        ListView list = (ListView) screen.findViewById(R.id.lv_selection);
        assertEquals("男", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertTrue(list.isItemChecked(0));

        // A single choice finishes as soon as an item is clicked, with no confirm step.
        list.performItemClick(null, 1, 1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("extra_selection", -1));
    }

    @Test
    public void multipleSelectionReturnsTheChosenItems() {
        ArrayList<String> items = new ArrayList<>(Arrays.asList("全部", "语文", "数学", "英语"));
        // Request code 3, the items, and index 0 checked at the start.
        MultipleListSelectionActivity.start(caller, 3, R.string.select, items, new int[]{0}, true);
        MultipleListSelectionActivity screen = open(MultipleListSelectionActivity.class, 3);
        ListView list = (ListView) screen.findViewById(R.id.lv_selection);

        // Picking a subject clears "all".
        list.performItemClick(null, 1, 1);
        // The result holds only 1 and 3, so the index 0 checked at the start was dropped; the OK
        // menu item sends the result.
        list.performItemClick(null, 3, 3);
        shadowOf(screen).clickMenuItem(R.id.menu_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertArrayEquals(new int[]{1, 3}, shadowOf(screen).getResultIntent().getIntArrayExtra("extra_selections"));
    }

    @Test
    public void textInputReturnsTheTypedTextCutAtItsMaximum() {
        // Request code 1, the initial text and a maximum of 4 characters, which the limit label
        // reports.
        TextInputActivity.start(caller, 1, R.string.name, "张三", 4, null);
        TextInputActivity screen = open(TextInputActivity.class, 1);
        EditText input = (EditText) screen.findViewById(R.id.atv_input);
        assertEquals("张三", input.getText().toString());
        assertEquals("最多4个字", ((TextView) screen.findViewById(R.id.tv_limit)).getText().toString());

        // Longer text is cut at the maximum.
        input.setText(" 欧阳小明同学 ");
        shadowOf(screen).clickMenuItem(R.id.menu_complete);
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The leading space counts toward the maximum: the first 4 characters, a space followed by
        // 欧阳小, are kept and then trimmed to 欧阳小.
        assertEquals("欧阳小", result.getStringExtra("extra_input"));
    }
}
