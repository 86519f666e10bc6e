/*
 * Lets a signed-in user change their password. validateInputs checks the three fields locally;
 * changePassword sends the trimmed old and new passwords, each passed through
 * ApiClientFactory.encodeParam, to modPassword. On success, loadUserInfo fetches the account with
 * the access token returned by that call, stores it in App and closes the screen. The progress HUD
 * shown by changePassword stays up across both requests and is dismissed by whichever step ends
 * the chain; each request has its own subscription, cancelled before reuse and in
 * releaseResources.
 */
package cn.com.ry.app.android.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.AccessTokenResponse;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ApiClientFactory;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

public class ChangePasswordActivity extends BaseToolbarActivity {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button completeButton;

    /**
     * One subscription per request, so the follow-up user fetch does not cancel the password
     * change or the reverse.
     */
    private Subscription modPasswordSubscription, userInfoSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        setTitle(R.string.change_password);
        showBackIcon();

        oldPasswordEdit = findViewById(R.id.et_password);
        newPasswordEdit = findViewById(R.id.et_new_password);
        confirmPasswordEdit = findViewById(R.id.et_confirm_new_password);
        completeButton = findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    changePassword();
                }
            }
        });
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(modPasswordSubscription);
        RxUtils.unsubscribe(userInfoSubscription);
    }

    private void changePassword() {
        final UserInfo account = App.getAccount();
        // Without a valid account the click does nothing and no HUD is shown.
        if (!UserInfo.isValid(account)) return;

        RxUtils.unsubscribe(modPasswordSubscription);
        showProgressHud();

        // Trimmed the same way as in validateInputs, so the values checked there are the ones
        // sent.
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        oldPassword = ApiClientFactory.encodeParam(oldPassword);

        String newPassword = newPasswordEdit.getText().toString().trim();
        newPassword = ApiClientFactory.encodeParam(newPassword);

        modPasswordSubscription = ApiClient.getStudentApi().modPassword(account.accessToken, oldPassword, newPassword)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<AccessTokenResponse>() {
                    // Left empty because a successful change hands the still-visible HUD on to
                    // loadUserInfo, which dismisses it.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure ends the chain here, so the HUD must be dismissed on this
                        // path.
                        dismissProgressHud();
                        ErrorHandler.showError(ChangePasswordActivity.this, e);
                    }

                    @Override
                    public void onNext(AccessTokenResponse response) {
                        if (response.isSuccess()) {
                            ToastUtils.show(ChangePasswordActivity.this, R.string.success_change_password);
                            // Uses the token returned by modPassword, not the one held in the
                            // stored account.
                            loadUserInfo(response.accessToken);
                        } else {
                            dismissProgressHud();
                            ErrorHandler.handleResponseError(ChangePasswordActivity.this, response);
                        }
                    }
                });
    }

    private void loadUserInfo(String accessToken) {
        // Cancels an earlier fetch so only one response can replace the stored account.
        RxUtils.unsubscribe(userInfoSubscription);

        userInfoSubscription = ApiClient.getStudentApi().getUserInfo(accessToken)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        // The HUD from changePassword is dismissed when this second request ends,
                        // on success or error.
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(ChangePasswordActivity.this, e);
                    }

                    @Override
                    public void onNext(UserResponse response) {
                        if (response.isSuccess()) {
                            App.setAccount(response.user);
                            // Stores the fresh account first, then closes the screen.
                            ChangePasswordActivity.this.finish();
                        } else {
                            // On a failed response the screen stays open, although modPassword has
                            // already succeeded.
                            ErrorHandler.handleResponseError(ChangePasswordActivity.this, response);
                        }
                    }
                });
    }

    private boolean validateInputs() {
        String password = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        // 0 means no problem found; Android resource ids are positive, so the check below is > 0.
        int promptInfo = 0;
        // The first failing rule wins, in this order: old empty, new empty, confirm empty, new
        // differs from confirm, new same as old. For example, new "abc" with confirm "abd" shows
        // the mismatch message even if the old password is also "abc".
        if (StringUtils.isEmpty(password))
            promptInfo = R.string.message_valid_password;
        else if (StringUtils.isEmpty(newPassword))
            promptInfo = R.string.hint_new_password;
        else if (StringUtils.isEmpty(confirmPassword))
            promptInfo = R.string.hint_confirm_new_password;
        else if (!newPassword.equals(confirmPassword))
            promptInfo = R.string.message_diffent_confirm_password;
        else if (password.equals(newPassword))
            promptInfo = R.string.message_same_new_password;

        if (promptInfo > 0) {
            ToastUtils.show(this, promptInfo);
            return false;
        }
        return true;
    }
}
