/*
 * Shows the shop's purchase list web page from SHOP_URL, with a JavaScript bridge exposed as
 * "androidJS". The page calls getUserData to get signing headers, the server URL, platform info
 * and, when signed in, the access token as a JSON string. startMarketDetail opens the native
 * product detail for an id, and tokenInvalid clears the stored account and opens sign-in.
 */
package cn.com.ry.app.android.ui.personal;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.DeviceInfo;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.account.SignInActivity;
import cn.com.ry.app.common.ui.BaseWebActivity;
import cn.com.ry.app.common.util.CryptoUtils;
import cn.com.ry.app.common.util.JsBridge;
import cn.com.ry.app.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketMainActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        setTitle(R.string.label_market_main);
        showBackIcon();

        setupWebView(getString(R.string.label_market_main), new MarketJsInterface());
        loadUrl(ApiClient.SHOP_URL + "pages/Web/purchase/purchase_list.html");
    }

    private final class MarketJsInterface implements JsBridge.JsBridgeHandler {

        @Override
        public String getInterfaceName() {
            return "androidJS";
        }

        MarketJsInterface () {
        }

        @JavascriptInterface
        public String getUserData() {
            // A new random 8-character public key is made on every call; the sign is derived from
            // a fixed string concatenated with it, so both are sent as a pair.
            String publicKey = StringUtils.randomString(8);
            String sign = CryptoUtils.encrypt("YOUR_SIGN_KEY" + publicKey);
            String appInfo = DeviceInfo.platformInfo;

            UserInfo account = App.getAccount();

            JSONObject jsonObject = new JSONObject();
            JSONObject headers = new JSONObject();
            try {
                headers.put("sign", sign);
                headers.put("public_key", publicKey);
                // The headers object is stored as a JSON string, not a nested object, so the page
                // must parse it a second time.
                jsonObject.put("headers", headers.toString());
                jsonObject.put("serverURL", ApiClient.SHOP_URL);
                jsonObject.put("appInfo", appInfo);
                // The token is omitted when no one is signed in, so the page can tell the two
                // states apart.
                if (UserInfo.isValid(account)) {
                    jsonObject.put("accessToken", account.accessToken);
                }
            } catch (JSONException e) {
                // Any JSON failure yields an empty string rather than partial data.
                return "";
            }

            return jsonObject.toString();
        }

        @JavascriptInterface
        public void startMarketDetail(String productId) {
            ProductDetailActivity.start(MarketMainActivity.this, productId);
        }

        @JavascriptInterface
        public void tokenInvalid() {
            // Clears the stored account before opening sign-in, so the app no longer treats the
            // user as signed in.
            App.setAccount(null);
            SignInActivity.start(MarketMainActivity.this);
        }
    }
}
