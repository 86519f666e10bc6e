package cn.com.ry.app.android.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseWebActivity;

/**
 * 商品详情：打开商品或支付页面。Callers with a request code reload their data on RESULT_OK.
 */
public class ProductDetailActivity extends BaseWebActivity {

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
        setupWebView(null, null);
        loadUrl(getIntent().getStringExtra("extra_url"));
    }
}
