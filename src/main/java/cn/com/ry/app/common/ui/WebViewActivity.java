/*
 * Shows one URL in a web view with an optional menu. start packs the URL, title and menu flag into
 * extras and returns silently for a null context or a blank URL; onCreate reads them back, sets up
 * the web view and loads the URL. With the menu enabled, refresh reloads the page and
 * view-in-browser hands the current URL to an ACTION_VIEW intent.
 */
package cn.com.ry.app.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.util.StringUtils;

public class WebViewActivity extends BaseWebActivity {

    private String url, title;
    private boolean showMenu;

    public static void start(Context context, String url, String title, boolean showMenu) {
        if (context == null || StringUtils.isBlank(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_show_menu", showMenu);
        context.startActivity(intent);
    }

    /**
     * 分享方法
     */
    private void share() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setupWebView, which looks up its views.
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("extra_url");
            title = intent.getStringExtra("extra_title");
            showMenu = intent.getBooleanExtra("extra_show_menu", false);
        }
        showBackIcon();
        // A null or empty title makes the toolbar follow the page's own title.
        setupWebView(title, null);
        if (url != null) {
            loadUrl(url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (showMenu) {
            getMenuInflater().inflate(R.menu.activity_webview, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_refresh) {
            webView.reload();
            return true;
        } else if (itemId == R.id.menu_share) {
            share();
            return true;
        } else if (itemId == R.id.menu_view_in_browser) {
            // Nothing is started when the web view has no URL yet; the item still counts as
            // handled.
            String currentUrl = webView.getUrl();
            if (currentUrl != null) {
                Uri uri = Uri.parse(currentUrl);
                if (uri != null) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(uri);
                    startActivity(viewIntent);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // When the menu is shown, its share item is hidden each time the menu is prepared.
        if (showMenu) {
            MenuItem menuItem = menu.findItem(R.id.menu_share);
            if (menuItem != null) menuItem.setVisible(false);
        }
        return true;
    }
}
