/*
 * Base for activities that show one web page with a loading indicator and a retry view.
 * setupWebView must be called after the layout is set, since it looks up the container, loading,
 * failed and progress views before creating the WebView through JsBridge; the WebViewClient
 * reports errors and keeps every link inside the view, and the WebChromeClient turns progress into
 * onPageProgress or onPageFinished. The hasError flag ties these together: an error hides the page
 * and shows the failed view, and progress is ignored until a click on the failed view clears the
 * flag and reloads. The title comes from the caller, or from the page when none is given.
 */
package cn.com.ry.app.common.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.util.JsBridge;
import cn.com.ry.app.common.util.StringUtils;

public abstract class BaseWebActivity extends BaseToolbarActivity {
    protected FrameLayout container;
    protected TextView loadingView, failedView;
    protected WebView webView;
    private ProgressBar progressBar;
    protected String title;
    /**
     * useWebTitle is set by setupWebView, hasError is set by the error path and cleared on retry,
     * and useAnimation makes showProgress use the animated loadingView instead of the progress
     * bar.
     */
    protected boolean useWebTitle, hasError, useAnimation = false;

    /**
     * Does nothing before setupWebView has created the web view.
     */
    protected void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Sets the web view up with the given title and loads url unless it is null.
     */
    protected void showPage(String title, String url) {
        setupWebView(title, null);
        if (url != null) {
            loadUrl(url);
        }
    }

    /**
     * Shows an HTML text in the web view set up by showPage.
     */
    protected void showContent(String html) {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    protected void setupWebView(String title, JsBridge.JsBridgeHandler jsBridgeHandler) {
        container = (FrameLayout) findViewById(R.id.layout_webview);
        loadingView = (TextView) findViewById(R.id.tv_loading);
        failedView = (TextView) findViewById(R.id.tv_failed);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error is cleared before reloading so the reload's progress callbacks are no
                // longer ignored.
                hasError = false;
                failedView.setVisibility(View.GONE);
                webView.reload();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.title = title;
        // without a given title the page's own title is shown
        useWebTitle = StringUtils.isEmpty(this.title);
        hasError = false;
        if (!useWebTitle) {
            setTitleText(this.title);
        }
        // The web view is created inside container; onDestroy passes the same container back to
        // JsBridge to tear it down.
        webView = JsBridge.createWebView(this, container, jsBridgeHandler);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                onPageError();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or script leaves the page up; only the page itself fails it.
                if (request.isForMainFrame()) {
                    onPageError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Each link is loaded in this same web view, and returning true tells WebView the
                // navigation was handled here.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The String variant is the deprecated form of the same callback and is handled
                // the same way.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // No views are updated once the activity is finishing.
                if (BaseWebActivity.this.isFinishing()) return;
                // For example, 40 shows the bar at 40 and keeps the page hidden; 100 hides the
                // indicator and shows either the page or, after an error, the failed view.
                if (newProgress == 100) {
                    onPageFinished();
                } else {
                    onPageProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (BaseWebActivity.this.isFinishing()) return;
                // An error page's title is not shown; onPageError clears the title instead.
                if (useWebTitle && !hasError) {
                    setTitleText(view.getTitle());
                }
            }
        });
    }

    protected void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    protected void onPageProgress(int progress) {
        if (hasError) return;
        // The page stays hidden while loading and is shown again in onPageFinished.
        if (webView.getVisibility() != View.GONE) {
            webView.setVisibility(View.GONE);
        }
        showProgress(progress);
        if (failedView.getVisibility() != View.GONE) {
            failedView.setVisibility(View.GONE);
        }
        if (useWebTitle) {
            // The page title is also refreshed on each progress step, not only in onReceivedTitle.
            setTitleText(webView.getTitle());
        }
    }

    protected void showProgress(int progress) {
        if (useAnimation) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                // The left compound drawable of loadingView is expected to be an AnimationDrawable
                // or absent; it is started only when the view turns visible, so repeated progress
                // calls don't restart it.
                AnimationDrawable anim = (AnimationDrawable) loadingView.getCompoundDrawables()[0];
                if (anim != null) {
                    anim.start();
                }
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

    protected void onPageFinished() {
        hideLoading();
        // A page that reaches 100 after an error keeps the failed view instead of showing the
        // page.
        if (hasError) {
            failedView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    protected void onPageError() {
        hasError = true;
        webView.setVisibility(View.GONE);
        hideLoading();
        failedView.setVisibility(View.VISIBLE);
        if (useWebTitle) {
            // The cast selects the String form of setTitleText for null.
            setTitleText((String) null);
        }
    }

    protected void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            AnimationDrawable anim = (AnimationDrawable) loadingView.getCompoundDrawables()[0];
            if (anim != null) {
                anim.stop();
            }
            loadingView.setVisibility(View.GONE);
        }
        // Both indicators are hidden, whichever one useAnimation selected.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history and leaves the activity only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is torn down after the superclass has run its destroy steps.
        JsBridge.destroyWebView(container, webView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view is paused and resumed with the activity, and only once setupWebView has
        // created it.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

}
