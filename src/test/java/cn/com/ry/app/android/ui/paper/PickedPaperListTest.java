/*
 * Tests the picked-paper list against the stub server; @Before opens it from a bare host and keeps
 * its list view for row clicks. A free paper opens an image gallery directly. A priced one starts
 * the product page for a result. After the test marks the paper paid on the server and returns
 * RESULT_OK, the list reloads and the paper opens its gallery. A last test checks that a load-more
 * request made during a pull-to-refresh still lets the refresh end.
 */
package cn.com.ry.app.android.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.com.ry.app.android.TestSupport.idleMainLooperUntil;
import static cn.com.ry.app.android.TestSupport.next;
import static cn.com.ry.app.android.TestSupport.rows;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.DeviceInfo;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.ui.ImageGalleryActivity;

@RunWith(RobolectricTestRunner.class)
public class PickedPaperListTest {
    /**
     * The list screen and its lv_ptr list, both set before each test.
     */
    private PickedPaperListActivity list;
    private ListView rows;

    @Before
    public void openTheList() throws Exception {
        TestSupport.server().reset();
        TestSupport.signIn();
        Activity discover = Robolectric.buildActivity(Activity.class).setup().get();
        discover.startActivity(new Intent(discover, PickedPaperListActivity.class));
        list = next(discover, PickedPaperListActivity.class);
        rows = (ListView) list.findViewById(R.id.lv_ptr);
    }

    /** Row 0 is a priced paper (6001), row 1 a free one (6002) with 3 pages. */
    @Test
    public void aFreePaperOpensItsImagesAndAPricedOneTheProductPage() throws Exception {
        rows(list, 3).performItemClick(null, 1, 1);
        Intent gallery = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets one URI per page, 3 for the free paper, and a two-string header list
        // whose second entry is DeviceInfo.platformInfo.
        assertEquals(3, gallery.getParcelableArrayListExtra("extra_image_uris").size());
        assertEquals(Arrays.asList("YOUR_SIGN_KEY", DeviceInfo.platformInfo),
                gallery.getStringArrayListExtra("extra_image_uris_headers"));

        // A tap on the priced row starts nothing; only its purchase button leads on, which buy()
        // checks.
        rows.performItemClick(null, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        ShadowActivity.IntentForResult product = buy();
        assertEquals(ProductDetailActivity.class.getName(), product.intent.getComponent().getClassName());
        assertTrue(product.intent.getStringExtra("extra_url").endsWith("/product/6001"));
    }

    @Test
    public void aPaperPaidByTheTestsMarkPaidOpensItsImagesOnReturn() throws Exception {
        rows(list, 3).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult product = buy();
        TestSupport.server().markPaid("6001");
        // receiveResult hands the product page's result back to the list. The looper is then
        // advanced 200 ms so that delayed work runs, and the test waits until row 0's purchase
        // button is gone, the sign that the paid state was reloaded.
        shadowOf(list).receiveResult(product.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idleMainLooperUntil(() -> purchaseButton(0).getVisibility() == View.GONE);

        rows.performItemClick(null, 0, 0);
        Intent gallery = shadowOf(list).getNextStartedActivity();
        // The paid paper has 4 image pages.
        assertEquals(4, gallery.getParcelableArrayListExtra("extra_image_uris").size());
    }

    @Test
    public void loadMoreDuringARefreshLetsTheRefreshEnd() throws Exception {
        rows(list, 3);
        PtrFrameLayout ptr = (PtrFrameLayout) list.findViewById(R.id.layout_ptr);
        // autoRefresh(true) starts a refresh on a list that is already loaded, and the footer tap
        // below asks for more while it is still running.
        ptr.autoRefresh(true);
        // The load-more footer is the list's last row; a tap asks for the next page.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        idleMainLooperUntil(() -> !ptr.isRefreshing());
        assertFalse(ptr.isRefreshing());
        // Footers are subtracted, so the three data rows are all that remain after both loads
        // finish.
        assertEquals(3, rows.getCount() - rows.getFooterViewsCount());
    }

    private View purchaseButton(int position) {
        return rows.getAdapter().getView(position, null, rows).findViewById(R.id.btn_purchase);
    }

    /**
     * Requires row 0's purchase button to be visible, clicks it, and returns the for-result start
     * with request code 1. The same intent is also the next plain started activity; reading it
     * here removes it, so later checks see only new starts.
     */
    private ShadowActivity.IntentForResult buy() {
        View purchase = purchaseButton(0);
        assertEquals(View.VISIBLE, purchase.getVisibility());
        purchase.performClick();
        ShadowActivity.IntentForResult product = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, product.requestCode);
        assertEquals(product.intent, shadowOf(list).getNextStartedActivity());
        return product;
    }
}
