package cn.com.ry.app.android.ui.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.data.UserSession;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.PayStatusResponse;
import cn.com.ry.app.android.api.response.WeixinPayResponse;
import cn.com.ry.app.android.util.AppSettings;
import cn.com.ry.app.android.util.ErrorHandler;
import cn.com.ry.app.android.wxapi.WeixinPayHelper;
import cn.com.ry.app.common.util.LoadingDialogs;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.ToastUtils;
import cn.com.ry.app.common.ui.BaseActivity;

import com.kaopiz.kprogresshud.KProgressHUD;

public class PurchaseActivity extends BaseActivity {

    private String productId = "";
    private String price = "";
    private int payResult = WeixinPayResult.UNKNOWN.getCode();
    private String prepayId = "";
    private TextView priceText;
    private TextView weixinButton;
    private Subscription payRequest;
    private Subscription updateRequest;
    private KProgressHUD progressDialog;

    // Stores the WeChat payment result; it is handled in onResume
    BroadcastReceiver wxCallbackReceiver = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WeiXinCallBack")) {
                payResult = intent.getIntExtra("WeiXinResult", -2);
            }
        }
    };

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
        if (intent == null) {
            finish();
        } else {
            productId = intent.getStringExtra("extra_product_id");
            price = intent.getStringExtra("extra_price");
            setTitle(R.string.purchase);
            initToolbar();

            priceText = (TextView) findViewById(R.id.tv_price);
            priceText.setText(price);

            weixinButton = (TextView) findViewById(R.id.tv_weixin);
            weixinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay();
                }
            });

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("WeiXinCallBack");
            registerReceiver(wxCallbackReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxCallbackReceiver);
        RxUtils.unsubscribe(payRequest);
        RxUtils.unsubscribe(updateRequest);
        LoadingDialogs.dismiss(progressDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    private void reportPayResult(int result) {
        UserSession session = App.getUserSession();
        if (UserSession.isLoggedIn(session)) {
            progressDialog = LoadingDialogs.show(this);
            RxUtils.unsubscribe(updateRequest);
            updateRequest = ApiClient.getService().updateWeiXinCallResult(session.userId, prepayId, result).compose(RxUtils.applySchedulers())
                    .subscribe(new Subscriber<PayStatusResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LoadingDialogs.dismiss(progressDialog);
                        }

                        @Override
                        public void onNext(PayStatusResponse response) {
                            LoadingDialogs.dismiss(progressDialog);
                            if(response.isSuccess()) {
                                ToastUtils.show(PurchaseActivity.this, R.string.message_pay_success);
                                PurchaseActivity.this.setResult(RESULT_OK);
                                PurchaseActivity.this.finish();
                            }
                        }
                    });
        }
    }

    private void pay() {
        UserSession session = App.getUserSession();
        if (UserSession.isLoggedIn(session) && !AppSettings.getDeviceId().equals("")) {
            progressDialog = LoadingDialogs.show(this);
            RxUtils.unsubscribe(payRequest);
            payRequest = ApiClient.getService().weixinPay(session.userId, productId, AppSettings.getDeviceId()).compose(RxUtils.applySchedulers())
                    .subscribe(new Subscriber<WeixinPayResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LoadingDialogs.dismiss(progressDialog);
                            ErrorHandler.handle(PurchaseActivity.this, e);
                        }

                        @Override
                        public void onNext(WeixinPayResponse response) {
                            LoadingDialogs.dismiss(progressDialog);
                            if (response.isSuccess()) {
                                PurchaseActivity.this.prepayId = response.prepayId;
                                Boolean result = WeixinPayHelper.requestPay(response, PurchaseActivity.this);
                                if (!result) {
                                    ToastUtils.show(PurchaseActivity.this, R.string.message_weixin_not_install);
                                }
                            } else {
                                ErrorHandler.handle(PurchaseActivity.this, response);
                            }
                        }
                    });
        }
    }

    public enum  WeixinPayResult {
        PAY_SUCCESS(0),
        PAY_CANCEL(-1),
        PAY_FAILED(-2),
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
