/*
 * Opens the message list as if from the main screen's message row and checks the listed titles and
 * the first row's unread dot. Tapping a message shows it in a dialog and clears its dot. A long
 * press followed by confirmation deletes a message, and the test checks both the remaining rows
 * and the stub server's stored messages.
 */
package cn.com.ry.app.android.ui.message;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.model.ListItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    /**
     * Set by the test before titles() or redDot() is called, since both dereference it.
     */
    private ListView list;

    /** The rows' messages; the list's last row is the load-more footer. */
    private String titles() {
        StringBuilder titles = new StringBuilder();
        // The loop stops one short of getCount(), so the footer, which is not a ListItem, is never
        // cast.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            titles.append(((ListItem) list.getAdapter().getItem(i)).title).append(';');
        }
        return titles.toString();
    }

    private int redDot(int position) {
        // Asks the adapter for a new row view with no convert view, so the visibility reflects the
        // adapter's current data rather than a row already on screen.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.iv_red_dot).getVisibility();
    }

    @Test
    public void messagesAreListedReadAndDeleted() throws Exception {
        TestSupport.server().reset();
        TestSupport.signIn();
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class,
                TestSupport.tapOnMain(R.id.layout_message)).setup().get();
        list = TestSupport.rows(screen, 3);
        assertEquals("期中考试报告已生成;错题本更新提醒;欢迎使用;", titles());
        assertEquals(View.VISIBLE, redDot(0));

        // A tap shows the message and marks it read.
        list.performItemClick(null, 0, 0);
        TestSupport.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("2019学年第一学期期中考试的报告已生成，快去查看吧。", content.getText().toString());
        assertEquals(View.INVISIBLE, redDot(0));

        // A long press deletes it, once confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Three rows means two messages plus the footer.
        TestSupport.idleMainLooperUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("期中考试报告已生成;错题本更新提醒;", titles());
        assertEquals(2, TestSupport.server().data().getAsJsonArray("messages").size());
    }
}
