package cn.com.ry.app.android.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.common.ui.BaseWebActivity;
import cn.com.ry.app.common.util.JsBridge;

/**
 * 商品详情：打开商品或支付页面。The page buys its product through PurchaseActivity; a paid purchase
 * closes it with RESULT_OK, so callers with a request code reload their data.
 */
public class ProductDetailActivity extends BaseWebActivity {

    /** The shop's page of a product named by its id alone, as the market page and an unpaid report name it. */
    private static final String PRODUCT_PAGE = ApiClient.SHOP_URL + "pages/Web/purchase/purchase_detail.html?productId=";

    private static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("extra_url", url);
        return intent;
    }

    public static void start(Context context, String url) {
        context.startActivity(createIntent(context, url));
    }

    public static void start(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(createIntent(activity, url), requestCode);
    }

    public static void startFromFragment(Fragment fragment, String url, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), url), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        showBackIcon();
        // The page's own title is shown.
        setupWebView(null, new ProductJsInterface());
        String product = getIntent().getStringExtra("extra_url");
        loadUrl(TextUtils.isDigitsOnly(product) ? PRODUCT_PAGE + product : product);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private final class ProductJsInterface implements JsBridge.JsBridgeHandler {

        @Override
        public String getInterfaceName() {
            return "androidJS";
        }

        /** The page's buy button: the product's id and the price to show. */
        @JavascriptInterface
        public void startPurchase(String productId, String price) {
            PurchaseActivity.start(ProductDetailActivity.this, productId, price, 1);
        }
    }
}
