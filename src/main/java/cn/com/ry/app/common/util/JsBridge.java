/*
 * Builds a JavaScript-enabled WebView that fills a container and exposes an optional handler
 * object to page scripts, and tears such a WebView down. createWebView replaces whatever the
 * container held. destroyWebView detaches the view before destroying it, and either of its
 * arguments may be null.
 */
package cn.com.ry.app.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView工具类，供js调用android
 */
public class JsBridge {

    /**
     * 创建WebView，设置参数，添加回调
     *
     * @param context    上下文
     * @param container  WebView容器
     * @param jsHandlers JsBridge处理器，请实现此接口
     * @return WebView对象
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public static WebView createWebView(Context context, ViewGroup container, JsBridgeHandler jsHandlers) {
        WebView webView = new WebView(context);
        // The WebView fills the container in both directions.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // JavaScript is turned on so pages can call the handler; LOAD_DEFAULT keeps the normal
        // cache behavior.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        if (jsHandlers != null) {
            // Page scripts see the handler as a global under getInterfaceName(). With a null
            // handler the WebView is still built, just with no bridge.
            webView.addJavascriptInterface(jsHandlers, jsHandlers.getInterfaceName());
        }

        // Clearing first leaves the new WebView as the container's only child.
        container.removeAllViews();
        container.addView(webView);

        return webView;
    }

    /**
     * 销毁WebView控件
     *
     * @param container WebView容器
     * @param webView   WebView对象
     */
    public static void destroyWebView(ViewGroup container, WebView webView) {
        if (container != null) {
            // The WebView is removed from its parent before destroy is called on it.
            container.removeAllViews();
        }
        if (webView != null) {
            webView.loadUrl(null);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
    }

    public interface JsBridgeHandler {

        /**
         * @return 返回Android暴露给JS的接口名称
         */
        String getInterfaceName();

    }

}
