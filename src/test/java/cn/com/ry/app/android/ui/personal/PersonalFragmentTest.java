/*
 * Tests the personal tab of the main screen for the seed student. openPersonal() builds
 * MainActivity only once, then on every call switches to the home tab and back. It waits for the
 * member button's text, which shows the user info was loaded again. Between calls the tests change
 * server data, by marking product 3020 paid or setting the user's statu to 1. They then check the
 * tab's labels, badges and bind row, and that each row starts its own screen.
 */
package cn.com.ry.app.android.ui.personal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.ui.MainActivity;
import cn.com.ry.app.android.ui.account.BindExamNumberActivity;
import cn.com.ry.app.android.ui.message.MessageListActivity;
import cn.com.ry.app.android.ui.settings.SettingsActivity;
import cn.com.ry.app.stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    private ApiServer server;
    private MainActivity main;
    private View personal;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.reset();
        TestSupport.signIn();
    }

    /** Selects the personal tab of the main screen and waits for the user info it loads. */
    private void openPersonal() throws InterruptedException {
        // The activity is kept across calls, so the second call reloads the same fragment instead
        // of building a new screen.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            personal = TestSupport.fragment(main, PersonalFragment.class).getView();
        }
        TextView member = (TextView) personal.findViewById(R.id.btn_member);
        // Clearing the button first makes the wait below end only after a new reply sets it, not
        // on text left from the last load.
        member.setText("");
        // Switching to the home tab and back to personal makes the tab load its user info again.
        main.findViewById(R.id.ctv_home_page).performClick();
        main.findViewById(R.id.ctv_personal).performClick();
        TestSupport.idleMainLooperUntil(() -> member.getText().length() > 0);
    }

    private int shown(int id) {
        return personal.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) personal.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStudentTheMemberButtonAndTheRedDotsThenRenewalOnceAMember() throws Exception {
        openPersonal();

        assertEquals("李明", text(R.id.tv_name));
        assertEquals("购买", text(R.id.btn_member));
        assertEquals(View.GONE, shown(R.id.tv_expire_date));
        assertEquals(View.GONE, shown(R.id.iv_vip));
        assertEquals(View.VISIBLE, shown(R.id.iv_message_red_dot));
        assertEquals(View.VISIBLE, shown(R.id.iv_settings_red_dot));
        assertEquals(View.GONE, shown(R.id.layout_bind));

        // Once product 3020 is paid, the button reads 续费 and the expiry date shows, checked as
        // twelve months from today.
        server.markPaid("3020");
        openPersonal();

        assertEquals("续费", text(R.id.btn_member));
        assertEquals(View.VISIBLE, shown(R.id.tv_expire_date));
        assertEquals("到期时间：" + LocalDate.now().plusMonths(12), text(R.id.tv_expire_date));
        assertEquals(View.VISIBLE, shown(R.id.iv_vip));
    }

    @Test
    public void theRowsOpenTheirScreensAndAnUnboundStudentSeesTheBindRow() throws Exception {
        // Setting statu to 1 on the first user makes the student unbound, which brings up the bind
        // row.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("statu", 1);
        openPersonal();

        assertEquals(View.VISIBLE, shown(R.id.layout_bind));
        assertEquals(BindExamNumberActivity.class.getName(), open(R.id.tv_bind));
        assertEquals(PersonalProfileActivity.class.getName(), open(R.id.layout_profile));
        assertEquals(MessageListActivity.class.getName(), open(R.id.layout_message));
        assertEquals(PurchaseHistoryActivity.class.getName(), open(R.id.tv_purchase_history));
        assertEquals(MarketMainActivity.class.getName(), open(R.id.tv_market));
        assertEquals(SettingsActivity.class.getName(), open(R.id.layout_settings));
        assertEquals(ProductDetailActivity.class.getName(), open(R.id.btn_member));
    }

    private String open(int id) throws InterruptedException {
        return TestSupport.open(personal.findViewById(id));
    }
}
