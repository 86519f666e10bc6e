/*
 * Runs a WeChat purchase of one product and reports the outcome to the server. A caller opens it
 * with start, passing the product id and price as extras, and gets RESULT_OK back only after a
 * successful report. Tapping the WeChat button runs pay, which asks the server for an order, keeps
 * its prepayId and hands the order to WxPayHelper. The payment result arrives through the listener
 * registered with PayResultHolder and is held in payResult. onResume then sends it, together with
 * the stored prepayId, through reportPayResult.
 */
package cn.com.ry.app.android.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.PayOrderResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.wxapi.PayResultHolder;
import cn.com.ry.app.android.wxapi.WxPayHelper;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.ToastUtils;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

public class PurchaseActivity extends BaseToolbarActivity {

    /**
     * These start empty, but productId and price are replaced by getStringExtra, which gives null
     * for a missing extra. prepayId stays empty until pay receives a successful order.
     */
    private String productId = "";
    private String price = "";
    /**
     * UNKNOWN's code (-3) marks that no payment result is waiting to be handled.
     */
    private int payResult = WeixinPayResult.UNKNOWN.getCode();
    private String prepayId = "";
    private TextView priceText;
    private TextView weixinButton;
    private Subscription payRequest;
    private Subscription updateRequest;

    // Stores the WeChat payment result; it is handled in onResume
    PayResultHolder.PayResultListener wxPayResultListener = new PayResultHolder.PayResultListener() {
        @Override
        public void onResult(int errCode) {
            payResult = errCode;
        }
    };

    /**
     * The extra keys here must match the ones read in onCreate. The caller's requestCode comes
     * back with RESULT_OK only when the report succeeds.
     */
    public static void start(Activity activity, String productId, String price, int requestCode) {
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("extra_product_id", productId);
        intent.putExtra("extra_price", price);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        Intent intent = getIntent();
        // Without an intent the activity finishes before any view or listener is set, and
        // payResult stays UNKNOWN, so onResume does nothing.
        if (intent == null) {
            finish();
        } else {
            productId = intent.getStringExtra("extra_product_id");
            price = intent.getStringExtra("extra_price");
            setTitle(R.string.purchase);
            showBackIcon();

            priceText = (TextView) findViewById(R.id.tv_price);
            priceText.setText(price);

            weixinButton = (TextView) findViewById(R.id.tv_weixin);
            weixinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay();
                }
            });

            // The listener is registered only on this path, so only then can a result delivered
            // through PayResultHolder reach this instance's payResult.
            PayResultHolder.setListener(wxPayResultListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled so their subscribers, which dismiss the HUD and may finish
        // this activity, don't run after it is destroyed.
        RxUtils.unsubscribe(payRequest);
        RxUtils.unsubscribe(updateRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each recognised code is reported with the same number: success 0, cancel -2, failure -1.
        // An unrecognised code is dropped without a report. Resetting to UNKNOWN afterwards keeps
        // a later onResume from reporting the same result twice.
        if (payResult != WeixinPayResult.UNKNOWN.getCode()) {
            if (payResult == WeixinPayResult.PAY_SUCCESS.getCode()) {
                reportPayResult(0);
            } else if (payResult == WeixinPayResult.PAY_CANCEL.getCode()) {
                reportPayResult(-2);
                ToastUtils.show(this, R.string.message_wx_pay_cancel);
            } else if (payResult == WeixinPayResult.PAY_FAILED.getCode()) {
                reportPayResult(-1);
                ToastUtils.show(this, R.string.message_pay_failed);
            }
            payResult = WeixinPayResult.UNKNOWN.getCode();
        }
    }

    /**
     * Does nothing without a valid account, and a newer report cancels an older one still in
     * flight. Errors and unsuccessful responses only dismiss the HUD and leave the activity open.
     * Only a successful response sets RESULT_OK and finishes.
     */
    private void reportPayResult(int result) {
        UserInfo account = App.getAccount();
        if (UserInfo.isValid(account)) {
            showProgressHud();
            RxUtils.unsubscribe(updateRequest);
            updateRequest = ApiClient.getStudentApi().updateWeiXinCallResult(account.accessToken, prepayId, result).compose(RxUtils.ioToMainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressHud();
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            dismissProgressHud();
                            if(response.isSuccess()) {
                                ToastUtils.show(PurchaseActivity.this, R.string.message_pay_success);
                                PurchaseActivity.this.setResult(RESULT_OK);
                                PurchaseActivity.this.finish();
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing without a valid account, and a second tap cancels the first order request. The
     * prepayId is saved before WeChat is launched because reportPayResult sends it later. A false
     * return from payWithWeChat shows the message_weixin_not_install toast instead.
     */
    private void pay() {
        UserInfo account = App.getAccount();
        if (UserInfo.isValid(account)) {
            showProgressHud();
            RxUtils.unsubscribe(payRequest);
            // The client address, promotion code and beneficiary are left to the server.
            payRequest = ApiClient.getStudentApi().weixinPay(account.accessToken, productId, "", "", "").compose(RxUtils.ioToMainThread())
                    .subscribe(new Subscriber<PayOrderResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressHud();
                            ErrorHandler.showError(PurchaseActivity.this, e);
                        }

                        @Override
                        public void onNext(PayOrderResponse response) {
                            dismissProgressHud();
                            if (response.isSuccess()) {
                                PurchaseActivity.this.prepayId = response.prepayId;
                                Boolean result = WxPayHelper.payWithWeChat(response, PurchaseActivity.this);
                                if (!result) {
                                    ToastUtils.show(PurchaseActivity.this, R.string.message_weixin_not_install);
                                }
                            } else {
                                ErrorHandler.handleResponseError(PurchaseActivity.this, response);
                            }
                        }
                    });
        }
    }

    /**
     * These codes are compared with the int passed to the PayResultHolder listener. UNKNOWN is
     * used in this class only as the nothing-pending value.
     */
    public enum  WeixinPayResult {
        PAY_SUCCESS(0),
        PAY_CANCEL(-2),
        PAY_FAILED(-1),
        UNKNOWN(-3)
        ;

        private int code = 0;

        private WeixinPayResult(int c) {
            this.code = c;
        }

        public int getCode() {
            return code;
        }
    }
}
