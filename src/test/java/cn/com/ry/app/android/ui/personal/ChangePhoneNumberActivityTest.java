/*
 * Tests the phone-number screen opened from the profile. Setup waits until the parent number field
 * is filled, because the numbers are loaded on resume. A valid new parent number is stored on the
 * stub server's first user, and the screen finishes with a success toast. A seven-digit number and
 * an empty field each get their own toast, the screen stays open and the stored number is
 * unchanged.
 */
package cn.com.ry.app.android.ui.personal;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneNumberActivityTest {

    private ChangePhoneNumberActivity screen;
    /**
     * The parent number field, used both to wait for the load and to type new numbers.
     */
    private EditText parent;

    /** The profile's phone row, as the user reaches it from the personal tab; the numbers load on resume. */
    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.signIn();
        PersonalProfileActivity profile = Robolectric.buildActivity(PersonalProfileActivity.class,
                TestSupport.tapOnMain(R.id.layout_profile)).setup().get();
        profile.findViewById(R.id.layout_phone_number).performClick();
        screen = TestSupport.next(profile, ChangePhoneNumberActivity.class);
        parent = (EditText) screen.findViewById(R.id.et_parent_number);
        TestSupport.idleMainLooperUntil(() -> parent.length() > 0);
    }

    /**
     * Reads parentsMobile of the first user in the server's data, so the checks see what was
     * stored rather than what the screen shows.
     */
    private String storedParentNumber() {
        return TestSupport.server().data().getAsJsonArray("users").get(0).getAsJsonObject()
                .get("parentsMobile").getAsString();
    }

    @Test
    public void theNumbersAreChanged() throws Exception {
        assertEquals("13812345678", ((EditText) screen.findViewById(R.id.et_student_number)).getText().toString());
        assertEquals("13987654321", parent.getText().toString());

        parent.setText("13700001111");
        screen.findViewById(R.id.btn_complete).performClick();
        TestSupport.idleMainLooperUntil(() -> screen.isFinishing());

        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.message_success_update_phone), ShadowToast.getTextOfLatestToast());
        assertEquals("13700001111", storedParentNumber());
    }

    @Test
    public void aMalformedOrClearedNumberIsRefused() {
        // A short number and an empty field are expected to give two different toasts, so each is
        // submitted and checked on its own.
        parent.setText("1370000");
        screen.findViewById(R.id.btn_complete).performClick();
        assertEquals(screen.getString(R.string.message_check_mobile_input3), ShadowToast.getTextOfLatestToast());

        parent.setText("");
        screen.findViewById(R.id.btn_complete).performClick();
        assertEquals(screen.getString(R.string.message_check_mobile_input4), ShadowToast.getTextOfLatestToast());

        assertFalse(screen.isFinishing());
        assertEquals("13987654321", storedParentNumber());
    }
}
