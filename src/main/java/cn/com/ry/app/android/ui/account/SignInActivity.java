/*
 * Drives the three account forms from one layout, chosen by an int intent extra. onCreate hides
 * the fields a form does not use, and checkFilled skips hidden fields, so one submit path serves
 * all three forms. Every request goes through send, which keeps one subscription alive at a time,
 * shows a progress hud and splits replies into success and error. Sign-up and password reset both
 * end by calling signIn with the credentials just entered. signIn stores the account and replaces
 * the task with the main screen.
 */
package cn.com.ry.app.android.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.AccessTokenResponse;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ApiClientFactory;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.ui.MainActivity;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

/**
 * 登录。One screen holds the three account forms: sign-in (user name, password), sign-up (phone
 * number, verify code, password) and the forgotten password (user name, phone number, verify
 * code, new password). The sign-in form opens the other two as new screens of this class; each of
 * them signs in once its request succeeds.
 */
public class SignInActivity extends BaseToolbarActivity {
    /**
     * Intent extra carrying one of the three form constants; it is absent when the screen is
     * opened through start, which makes it FORM_SIGN_IN.
     */
    private static final String EXTRA_FORM = "extra_form";
    private static final int FORM_SIGN_IN = 0;
    private static final int FORM_SIGN_UP = 1;
    private static final int FORM_RETRIEVE_PASSWORD = 2;

    /**
     * Read once in onCreate and consulted by submit and sendVerifyCode to choose the request.
     */
    private int form;
    private EditText userNameEdit;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText passwordEdit;

    /**
     * The one in-flight request; send cancels it before starting another, and releaseResources
     * cancels it when the screen goes away.
     */
    private Subscription subscription;

    /**
     * Sign-in replaces every open screen, so nothing signed out stays behind it; the new task also
     * serves callers that are no activity, such as a broadcast receiver.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private void startForm(int form) {
        // No flags are added, so the new form stacks above the sign-in screen and the back key
        // returns to it.
        startActivity(new Intent(this, SignInActivity.class).putExtra(EXTRA_FORM, form));
    }

    private static String text(EditText edit) {
        // Trimmed so that a field holding only spaces counts as empty in checkFilled and is never
        // sent with padding.
        return edit.getText().toString().trim();
    }

    /**
     * Refuses the first shown field that is empty with a toast of its hint.
     */
    private boolean checkFilled(EditText... edits) {
        for (EditText edit : edits) {
            // isShown is false when the field or any parent is GONE, so the fields hidden in
            // onCreate never block a submit. For example, the sign-in form checks only the user
            // name and password.
            if (edit.isShown() && StringUtils.isEmpty(text(edit))) {
                // The hint names the field, so the toast tells which one is missing; the first
                // empty shown field wins and the rest are not checked.
                ToastUtils.show(this, edit.getHint().toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Sends one request at a time; a reply that is not success shows its message (31001 and all)
     * through ErrorHandler, a success goes to onSuccess.
     */
    private <T extends BaseResponse> void send(Observable<T> request, final Action1<T> onSuccess) {
        // Cancelling the previous subscription means a second tap drops the earlier reply instead
        // of handling two.
        RxUtils.unsubscribe(subscription);
        showProgressHud();
        subscription = request.compose(RxUtils.<T>ioToMainThread()).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                dismissProgressHud();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHud();
                ErrorHandler.showError(SignInActivity.this, e);
            }

            @Override
            public void onNext(T response) {
                // A reply can arrive without a transport error and still fail; only isSuccess
                // decides whether the caller's action runs.
                if (response.isSuccess()) {
                    onSuccess.call(response);
                } else {
                    ErrorHandler.handleResponseError(SignInActivity.this, response);
                }
            }
        });
    }

    /**
     * The password is sent encoded, as every other password of the app. The account is stored and
     * the main screen replaces all account screens.
     */
    private void signIn(String userName, String password) {
        send(ApiClient.getStudentApi().login(userName, ApiClientFactory.encodeParam(password)),
                new Action1<UserResponse>() {
                    @Override
                    public void call(UserResponse response) {
                        App.setAccount(response.user);
                        MainActivity.start(SignInActivity.this, true);
                        // finishAffinity closes this screen and every sign-in form below it in the
                        // task, so back from the main screen does not return here.
                        finishAffinity();
                    }
                });
    }

    /**
     * A new account is named by its phone number; a reset needs the user name and the phone
     * number the account holds.
     */
    private void sendVerifyCode() {
        // In the sign-up form the user name field is GONE, so only the phone number is checked
        // there.
        if (!checkFilled(userNameEdit, phoneEdit)) {
            return;
        }
        String phone = text(phoneEdit);
        boolean isNew = form == FORM_SIGN_UP;
        // The last argument is 1 for a new account and 0 for a reset. For sign-up the phone number
        // is sent in both identity slots; for a reset, the typed user name goes first.
        send(ApiClient.getStudentApi().sendVerifyCode(isNew ? phone : text(userNameEdit), phone, isNew ? 1 : 0),
                new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        ToastUtils.show(SignInActivity.this, R.string.message_verify_code_sent);
                    }
                });
    }

    private void submit() {
        if (!checkFilled(userNameEdit, phoneEdit, verifyCodeEdit, passwordEdit)) {
            return;
        }
        final String password = text(passwordEdit);
        final String phone = text(phoneEdit);
        // The verify code and phone are read only by the sign-up and reset branches, since those
        // fields are hidden in sign-in.
        if (form == FORM_SIGN_IN) {
            signIn(text(userNameEdit), password);
        } else if (form == FORM_SIGN_UP) {
            // Registers with the phone number as the account name, a fixed 1 and an empty string,
            // then signs in with that phone number and the plain password. signIn encodes the
            // password again itself.
            send(ApiClient.getStudentApi().register(phone, ApiClientFactory.encodeParam(password), 1, "", text(verifyCodeEdit)),
                    new Action1<AccessTokenResponse>() {
                        @Override
                        public void call(AccessTokenResponse response) {
                            signIn(phone, password);
                        }
                    });
        } else {
            final String userName = text(userNameEdit);
            // On success the user signs in at once with the new password, so no extra sign-in step
            // is needed.
            send(ApiClient.getStudentApi().retrievePassword(userName, phone, ApiClientFactory.encodeParam(password), text(verifyCodeEdit)),
                    new Action1<BaseResponse>() {
                        @Override
                        public void call(BaseResponse response) {
                            signIn(userName, password);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Defaults to the sign-in form when no extra is given, which is how start opens the
        // screen.
        form = getIntent().getIntExtra(EXTRA_FORM, FORM_SIGN_IN);
        userNameEdit = findViewById(R.id.et_username);
        phoneEdit = findViewById(R.id.et_phone_number);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        passwordEdit = findViewById(R.id.et_password);
        Button submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        findViewById(R.id.btn_send_verify_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });
        findViewById(R.id.tv_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startForm(FORM_SIGN_UP);
            }
        });
        findViewById(R.id.tv_retrieve_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startForm(FORM_RETRIEVE_PASSWORD);
            }
        });

        // The sign-in form hides the phone and verify-code rows and returns early, keeping the
        // sign-up and reset links visible and showing no back icon.
        if (form == FORM_SIGN_IN) {
            setTitle(R.string.label_sign_in);
            phoneEdit.setVisibility(View.GONE);
            findViewById(R.id.layout_verify_code).setVisibility(View.GONE);
            return;
        }
        showBackIcon();
        // The sub-forms hide the links so that no further form can be stacked from them.
        findViewById(R.id.layout_links).setVisibility(View.GONE);
        if (form == FORM_SIGN_UP) {
            setTitle(R.string.label_sign_up);
            submitButton.setText(R.string.label_sign_up);
            userNameEdit.setVisibility(View.GONE);
        } else {
            setTitle(R.string.label_retrieve_password);
            submitButton.setText(R.string.complete);
            // Only the reset form keeps all four fields visible; its password hint changes to ask
            // for the new password.
            passwordEdit.setHint(R.string.hint_new_password);
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Cancelling here stops a late reply from touching views of a screen being torn down.
        RxUtils.unsubscribe(subscription);
    }
}
