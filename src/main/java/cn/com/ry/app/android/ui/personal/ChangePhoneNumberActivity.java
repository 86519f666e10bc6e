/*
 * Edits the student's and the parent's mobile numbers. Each onResume reloads the account through
 * loadUserInfo and fills both fields from the server. The complete button runs validateInputs
 * against the stored account, then submitPhoneChange, which sends both trimmed numbers to
 * modMobiles and, on success, starts a reload and finishes. Separate subscriptions keep the update
 * and the reload apart, and both are cancelled in releaseResources.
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
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

public class ChangePhoneNumberActivity extends BaseToolbarActivity {

    /**
     * Student's number; filled from the server on every onResume.
     */
    private EditText mobileEdit;
    private EditText parentMobileEdit;
    private Button completeButton;

    private Subscription modMobilesSubscription;
    private Subscription userInfoSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);

        setTitle(R.string.change_phone_number);
        showBackIcon();

        mobileEdit = findViewById(R.id.et_student_number);
        parentMobileEdit = findViewById(R.id.et_parent_number);
        completeButton = findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    submitPhoneChange();
                }
            }
        });
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(modMobilesSubscription);
        RxUtils.unsubscribe(userInfoSubscription);
    }

    /**
     * A number already on record may not be blanked, a non-empty entry must pass isMobile, and at
     * least one number must exist somewhere. The student field is checked before the parent field.
     * For example, with no student number on record, an empty student field and a valid parent
     * number pass.
     */
    private boolean validateInputs() {
        UserInfo account = App.getAccount();
        // No valid account fails validation without any toast.
        if (!UserInfo.isValid(account)) return false;

        String mobile = mobileEdit.getText().toString().trim();
        String parentMobile = parentMobileEdit.getText().toString().trim();
        int resource = 0;
        if (StringUtils.isEmpty(mobile) && StringUtils.isEmpty(parentMobile)
                && StringUtils.isEmpty(account.mobile) && StringUtils.isEmpty(account.parentsMobile)) {
            // Reached only when both fields are empty and the account has neither number.
            resource = R.string.message_check_mobile_input1;
        } else if (StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(account.mobile)) {
            // The same message is used for the parent number at the matching branch below.
            resource = R.string.message_check_mobile_input4;
        } else if (!StringUtils.isEmpty(mobile) && !StringUtils.isMobile(mobile)) {
            resource = R.string.message_check_mobile_input2;
        } else if (StringUtils.isEmpty(parentMobile) && !StringUtils.isEmpty(account.parentsMobile)) {
            resource = R.string.message_check_mobile_input4;
        } else if (!StringUtils.isEmpty(parentMobile) && !StringUtils.isMobile(parentMobile)) {
            resource = R.string.message_check_mobile_input3;
        }
        if (resource > 0) {
            ToastUtils.show(this, resource);
            return false;
        }
        return true;
    }

    private void submitPhoneChange() {
        final UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) return;

        RxUtils.unsubscribe(modMobilesSubscription);
        showProgressHud();

        String mobile = mobileEdit.getText().toString().trim();
        String parentMobile = parentMobileEdit.getText().toString().trim();

        // A field left empty is sent as an empty string; validation allows this only when the
        // account had no number there.
        modMobilesSubscription = ApiClient.getStudentApi().modMobiles(account.accessToken, mobile, parentMobile)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        // The HUD is shown here and again by loadUserInfo, and each request
                        // dismisses it on its own.
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(ChangePhoneNumberActivity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if(response.isSuccess()) {
                            ToastUtils.show(ChangePhoneNumberActivity.this, R.string.message_success_update_phone);
                            // Uses the token captured before the request; the reload is started,
                            // then the screen finishes without waiting for it.
                            loadUserInfo(account.accessToken);
                            finish();
                        } else {
                            ErrorHandler.handleResponseError(ChangePhoneNumberActivity.this, response);
                        }

                    }
                });
    }

    private void loadUserInfo(String accessToken) {
        RxUtils.unsubscribe(userInfoSubscription);
        // Shows the HUD itself because it is also called from onResume, where no other request has
        // shown it.
        showProgressHud();

        userInfoSubscription = ApiClient.getStudentApi().getUserInfo(accessToken)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(ChangePhoneNumberActivity.this, e);
                    }

                    @Override
                    public void onNext(UserResponse response) {
                        if (response.isSuccess()) {
                            App.setAccount(response.user);
                            // Runs on every onResume, so coming back to this screen replaces any
                            // typed numbers with the stored ones.
                            mobileEdit.setText(response.user.mobile);
                            parentMobileEdit.setText(response.user.parentsMobile);
                        } else {
                            ErrorHandler.handleResponseError(ChangePhoneNumberActivity.this, response);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        final UserInfo account = App.getAccount();
        // An invalid account leaves the fields empty, since nothing fills them.
        if (UserInfo.isValid(account)) {
            loadUserInfo(account.accessToken);
        }
    }
}
