/*
 * Base for lazily shown fragments that hold one web page with an animated loading view and a retry
 * view. A subclass calls setupWebView with its inflated view, which creates the WebView through
 * JsBridge and installs clients: main-frame errors go to showError, and progress goes to
 * onPageLoading or onPageFinished. hasError is shared by these: once set, progress no longer
 * brings the loading view back, until a click on the failed view clears it and reloads. Visibility
 * drives the web view: onVisible resumes it and calls loadReportOnce, onInvisible pauses it, and
 * onDestroy tears it down.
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
import android.widget.TextView;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.util.JsBridge;

public abstract class BaseWebFragment extends LazyLoadFragment {
    protected FrameLayout container;
    protected TextView loadingView, failedView;
    protected WebView webView;
    protected boolean hasError;

    protected void setupWebView(View view, JsBridge.JsBridgeHandler jsBridgeHandler) {
        container = (FrameLayout) view.findViewById(R.id.layout_webview);
        loadingView = (TextView) view.findViewById(R.id.tv_loading);
        failedView = (TextView) view.findViewById(R.id.tv_failed);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the error before the reload lets onPageLoading show the loading view
                // again.
                hasError = false;
                failedView.setVisibility(View.GONE);
                webView.reload();
            }
        });
        hasError = false;
        // The web view is created inside container. onDestroy() tears it down with the same
        // container.
        webView = JsBridge.createWebView(getActivity(), container, jsBridgeHandler);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showError();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or script leaves the page up; only the page itself fails it.
                if (request.isForMainFrame()) {
                    showError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every link opens in this web view; returning true marks the navigation as
                // handled here.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is ignored while getActivity() returns null, so no views are touched
                // then.
                if (getActivity() == null) return;
                // Any value below 100 counts as still loading; 100 ends the load and shows either
                // the page or the failed view.
                if (newProgress == 100) {
                    onPageFinished();
                } else {
                    onPageLoading();
                }
            }

        });
    }

    /**
     * Hides the page and the loading view and shows the failed view; hasError stays set until the
     * failed view is clicked.
     */
    protected void showError() {
        hasError = true;
        webView.setVisibility(View.GONE);
        hideLoading();
        failedView.setVisibility(View.VISIBLE);
    }

    protected void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            // The loading view's left compound drawable is expected to be an AnimationDrawable or
            // absent; the animation starts only on the change from hidden to visible.
            AnimationDrawable anim = (AnimationDrawable) loadingView.getCompoundDrawables()[0];
            if (anim != null) {
                anim.start();
            }
            loadingView.setVisibility(View.VISIBLE);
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
    }

    protected void onPageLoading() {
        // After an error, further progress leaves the failed view in place.
        if (hasError) return;
        if (webView.getVisibility() != View.GONE) {
            webView.setVisibility(View.GONE);
        }
        showLoading();
        if (failedView.getVisibility() != View.GONE) {
            failedView.setVisibility(View.GONE);
        }
    }

    protected void onPageFinished() {
        hideLoading();
        if (hasError) {
            failedView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called each time the page becomes visible. Subclasses override this to load their page.
     */
    protected void loadReportOnce() {
    }

    @Override
    protected void onVisible() {
        if (webView != null) {
            webView.onResume();
        }
        // loadReportOnce runs on every onVisible, so a subclass that wants a single load must keep
        // track of that itself.
        loadReportOnce();
    }

    @Override
    protected void onInvisible() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The web view outlives onDestroyView and is destroyed only here, after the superclass's
        // destroy steps.
        super.onDestroy();
        JsBridge.destroyWebView(container, webView);
    }


    /**
     * Does nothing before setupWebView has created the web view.
     */
    protected void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

}
