/*
 * Drives the shop flow end to end under Robolectric against the shared test server: the product
 * page, the purchase screen, the pay-result entry screen, the market page and purchase history.
 * Each test starts from a freshly reset server and a signed-in account. A bare Activity launches
 * each screen, so the intent it records can be built into the screen under test. Web pages are
 * driven by calling their JavaScript bridge methods through callPage. Outcomes are checked on
 * screen and also by asking the server's API afterwards.
 */
package cn.com.ry.app.android.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.com.ry.app.android.TestSupport.callPage;
import static cn.com.ry.app.android.TestSupport.idleMainLooperUntil;
import static cn.com.ry.app.android.TestSupport.next;
import static cn.com.ry.app.android.TestSupport.rows;
import static cn.com.ry.app.android.TestSupport.servedPage;
import static cn.com.ry.app.android.TestSupport.webView;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.account.SignInActivity;
import cn.com.ry.app.android.wxapi.WXPayEntryActivity;
import cn.com.ry.app.common.util.CryptoUtils;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Account returned by signIn; its accessToken authorizes the direct API calls the tests make.
     */
    private UserInfo account;
    private Activity caller;

    @Before
    public void signIn() {
        // The reset runs before signIn so that paid products and orders from an earlier test
        // cannot change what this account sees.
        TestSupport.server().reset();
        account = TestSupport.signIn();
        // The plain Activity only launches screens; shadowOf(caller) records what it starts, which
        // next() then builds.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theProductPageShowsItsCallersProductAndBuysItThroughPurchase() throws Exception {
        // The product URL is taken from the server, not written out, so the page is checked
        // against whatever the first quality paper of page 0 (15 per page) carries.
        String payUrl = ApiClient.getStudentApi().getPaperList(account.accessToken, 0, 15)
                .toBlocking().first().qualityPapers.get(0).payUrl;
        ProductDetailActivity.start(caller, payUrl, 1);
        ProductDetailActivity page = next(caller, ProductDetailActivity.class);
        assertEquals(payUrl, shadowOf(webView(page)).getLastLoadedUrl());

        // Calls the page's startPurchase bridge method as the product's web page would; the
        // product id and price label must both reach PurchaseActivity unchanged.
        callPage(page, "startPurchase", "6001", "3.0元");
        ShadowActivity.IntentForResult purchase = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
        assertEquals("6001", purchase.intent.getStringExtra("extra_product_id"));
        // The recorded intent is built into a real PurchaseActivity so that the price extra can be
        // read back from its view.
        PurchaseActivity pay = Robolectric.buildActivity(PurchaseActivity.class, purchase.intent).setup().get();
        assertEquals("3.0元", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());

        // Only a paid purchase closes the page, with RESULT_OK for its caller.
        shadowOf(page).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        // The cancelled result is fed first, so the finish checked below can only come from
        // RESULT_OK.
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(purchase.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void payEndsUnpaidWithItsMessage() throws Exception {
        // The controller is kept so the screen can be paused and resumed around the entry screen,
        // as leaving for the pay app would do.
        PurchaseActivity.start(caller, "6001", "3.0元", 1);
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        PurchaseActivity pay = controller.get();
        pay.findViewById(R.id.tv_weixin).performClick();
        // The click ends in this toast here; idleMainLooperUntil runs queued main-thread work
        // until the toast shows.
        idleMainLooperUntil(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // Were WeChat installed, it would answer through its entry screen: here, a failed payment.
        controller.pause();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp failed = new PayResp();
        failed.errCode = -1;
        entry.onResp(failed);
        // The entry screen finishes itself once it has handed the response on.
        assertTrue(entry.isFinishing());
        controller.resume();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Waits for the latest dialog to close, so the failure has fully settled before the checks
        // below.
        idleMainLooperUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertFalse(pay.isFinishing());
        // The server confirms nothing was bought: zero purchases on page "0" with 15 per page.
        assertEquals(0, ApiClient.getStudentApi().getPurchaseHistory(account.accessToken, "0", 15)
                .toBlocking().first().purchaseCount);
    }

    @Test
    public void marketGivesItsPageTheUserAndOpensProductsAndSignIn() throws Exception {
        caller.startActivity(new Intent(caller, MarketMainActivity.class));
        MarketMainActivity market = next(caller, MarketMainActivity.class);
        // servedPage returns the markup the screen loaded; passing it as the assertion message
        // prints the page if the check fails.
        String list = servedPage(market);
        assertTrue(list, list.contains("学霸会员（一年）") && list.contains("androidJS.startMarketDetail('3020')"));

        // getUserData is the bridge method the page reads its session from, and it returns a JSON
        // string.
        JSONObject data = new JSONObject((String) callPage(market, "getUserData"));
        assertEquals(account.accessToken, data.getString("accessToken"));
        // serverURL must be the test server's root, so the page talks to the same server as the
        // app.
        assertEquals(TestSupport.server().url("/").toString(), data.getString("serverURL"));
        JSONObject headers = new JSONObject(data.getString("headers"));
        // The sign is recomputed here as CryptoUtils.encrypt of the sign key string followed by
        // the public_key header, and it must equal the sign the screen sent.
        assertEquals(CryptoUtils.encrypt("YOUR_SIGN_KEY" + headers.getString("public_key")), headers.getString("sign"));

        // The page names a product by its id; the product page shows the shop's page of it, which buys it.
        callPage(market, "startMarketDetail", "3020");
        ProductDetailActivity page = next(market, ProductDetailActivity.class);
        String product = servedPage(page);
        assertTrue(product, product.contains("androidJS.startPurchase('3020', '68元')"));
        callPage(page, "startPurchase", "3020", "68元");
        assertEquals(PurchaseActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // tokenInvalid clears App's account and opens SignInActivity. It runs last because nothing
        // after it has a signed-in user.
        callPage(market, "tokenInvalid");
        assertNull(App.getAccount());
        assertEquals(SignInActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseHistoryListsTheOrdersOfTheStandIn() throws Exception {
        // markPaid records an order for 4001 on the server, so the history holds exactly that one
        // row.
        TestSupport.server().markPaid("4001");
        caller.startActivity(new Intent(caller, PurchaseHistoryActivity.class));
        PurchaseHistoryActivity history = next(caller, PurchaseHistoryActivity.class);
        ListView rows = rows(history, 1);
        // getView with no recycled view builds row 0 afresh, so its texts come straight from the
        // adapter's data.
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("高中数学函数与导数笔记", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("9.90元", ((TextView) row.findViewById(R.id.tv_summary)).getText().toString());
    }
}
