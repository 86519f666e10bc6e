/*
 * Creates the WeChat API object for the app ID and registers the app with it; each call replaces
 * the stored instance.
 */
package cn.com.ry.app.android.error;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 向 WeChat open SDK 注册以使用微信相关功能
 *
 */
public class WeChatRegistrar {
    private static IWXAPI wxApi;

    public static void register(Context context) {
        String appId = "YOUR_WECHAT_APP_ID";
        wxApi = WXAPIFactory.createWXAPI(context, appId, false);
        wxApi.registerApp(appId);
    }
}
