/*
 * Starts a WeChat payment from a server-issued order by copying the order's signature, prepay id,
 * nonce, timestamp and package value into a PayReq, then sending it through the WeChat open SDK.
 */
package cn.com.ry.app.android.wxapi;

import android.content.Context;

import cn.com.ry.app.android.api.response.PayOrderResponse;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHelper {
	public static boolean payWithWeChat(PayOrderResponse data
			,Context context) {
		String sign = data.sign;
		String prepayId = data.prepayId;
		String nonceStr = data.nonceStr;
		String timestamp = data.timeStamp;
		String packageName=data.packageValue;
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context
				, null);
		// Returns false without building or sending a request when the WeChat app is not
		// installed. A true result only means the request was handed to the SDK, not that the
		// payment succeeded.
		if (!wxapi.isWXAppInstalled()) {
			return false;
		}
		PayReq request=new PayReq();
		request.appId="YOUR_WECHAT_APP_ID";
		request.partnerId="YOUR_WECHAT_PARTNER_ID";
		request.prepayId=prepayId;
		request.packageValue=packageName;
		request.nonceStr=nonceStr;
		request.timeStamp=timestamp;
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		request.sign=sign;
		wxapi.sendReq(request);
		return true;
	}
}
