/*
 * Lets the user activate one book with a card key. start puts the scanned page url and the book id
 * into the intent, and activate sends both with the access token and the typed key. On a
 * successful reply the screen shows a toast, opens the url the server returns and closes itself. A
 * failed reply stays on this screen with the error shown, so the user can correct the key and try
 * again.
 */
package cn.com.ry.app.android.ui.bankao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.CardActivateResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.WebViewActivity;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.ToastUtils;

/**
 * 激活教辅：输入书上的激活码，激活扫码得到的那本书，成功后打开这本书的页面。
 */
public class ActivateBookActivity extends BaseToolbarActivity {

    private EditText cardKeyEdit;
    private Subscription subscription;

    /**
     * bookId travels as a String and is parsed only when activate runs, so it must hold a decimal
     * integer or Integer.parseInt throws.
     */
    public static void start(Context context, String webUrl, String bookId) {
        Intent intent = new Intent(context, ActivateBookActivity.class);
        intent.putExtra("extra_url", webUrl);
        intent.putExtra("extra_book_id", bookId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_book);
        setTitle(R.string.label_activate_book);
        showBackIcon();

        cardKeyEdit = (EditText) findViewById(R.id.et_card_key);
        findViewById(R.id.btn_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate();
            }
        });
    }

    @Override
    protected void releaseResources() {
        // Cancels an activation still in flight so its reply no longer reaches this screen.
        RxUtils.unsubscribe(subscription);
    }

    private void activate() {
        UserInfo userInfo = App.getAccount();
        // Without a valid account the tap does nothing: no toast, no request.
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        // Drops any earlier activation first, so repeated taps leave only the last request
        // running.
        RxUtils.unsubscribe(subscription);
        showProgressHud();
        // The key is sent exactly as typed, without trimming, together with the numeric book id
        // and the original url from the intent.
        subscription = ApiClient.getStudentApi().activateCardKey(userInfo.accessToken,
                Integer.parseInt(getIntent().getStringExtra("extra_book_id")), cardKeyEdit.getText().toString(),
                getIntent().getStringExtra("extra_url"))
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<CardActivateResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(ActivateBookActivity.this, e);
                    }

                    @Override
                    public void onNext(CardActivateResponse response) {
                        if (response.isSuccess()) {
                            ToastUtils.show(ActivateBookActivity.this, R.string.message_activate_success);
                            // The page opened is the url from the reply, not the one passed to
                            // start; finish then removes this screen so back does not return to
                            // the key form.
                            WebViewActivity.start(ActivateBookActivity.this, response.url, "", false);
                            finish();
                        } else {
                            ErrorHandler.handleResponseError(ActivateBookActivity.this, response);
                        }
                    }
                });
    }
}
