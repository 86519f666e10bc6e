/*
 * Lets the user look up a classmate by name within one exam, identified by examJeId, and return
 * the match to the calling screen. The caller opens it through start with startActivityForResult.
 * The OK button checks for a non-empty trimmed name, and searchClassmate then queries
 * findPKStudent. When sameNameFlag is 0, the result is returned at once as "extra_pk_student" and
 * the screen finishes. When it is 1, FindClassmateDuplicateActivity is opened with request code 1,
 * and its OK result is forwarded unchanged to the caller. releaseResources cancels any search
 * still pending.
 */
package cn.com.ry.app.android.ui.pk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.SameNameResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

public class FindClassmateActivity extends BaseToolbarActivity {

    /**
     * Stays -1 when no id is supplied. The value is sent as-is to the API and to the
     * duplicate-name screen.
     */
    private int examJeId = -1;

    private EditText nameInput;
    private Button okButton;

    /**
     * The one pending search, replaced on each search and cancelled in releaseResources.
     */
    private Subscription searchSubscription;

    /**
     * The caller receives the chosen classmate in onActivityResult under its own requestCode.
     */
    public static void start(Activity fromActivity, int examJeId, int requestCode) {
        Intent intent = new Intent(fromActivity, FindClassmateActivity.class);
        intent.putExtra("extra_exam_je_id", examJeId);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_classmate);

        Intent intent = getIntent();
        if (intent != null) {
            examJeId = intent.getIntExtra("extra_exam_je_id", -1);
        }

        setTitle(R.string.label_find_classmate);
        showBackIcon();

        nameInput = (EditText) findViewById(R.id.et_name);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty and only shows a toast. The trimmed name
                // is what gets sent.
                if (StringUtils.isEmpty(nameInput.getText().toString().trim())) {
                    ToastUtils.show(FindClassmateActivity.this, R.string.message_input_name);
                    return;
                }
                searchClassmate();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the duplicate-name screen started below. Its data is passed
        // through so the caller gets the picked student; a cancel keeps this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    // Stops the pending search request
    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(searchSubscription);
    }

    private void searchClassmate() {
        UserInfo userInfo = App.getAccount();
        // With no valid account the tap silently does nothing, and no progress indicator appears.
        if (UserInfo.isValid(userInfo)) {
            // Cancels an earlier search, so repeated taps cannot both deliver a result.
            RxUtils.unsubscribe(searchSubscription);
            showProgressHud();
            searchSubscription = ApiClient.getStudentApi()
                    .findPKStudent(userInfo.accessToken, nameInput.getText().toString().trim(), examJeId, "", "")
                    .compose(RxUtils.<SameNameResponse> ioToMainThread())
                    .subscribe(new Subscriber<SameNameResponse>() {
                        @Override
                        public void onNext(SameNameResponse response) {
                            if (response.isSuccess()) {
                                // When sameNameFlag is 0, the name matched uniquely and the list
                                // is returned directly. Values other than 0 and 1 leave the screen
                                // open with no message.
                                if (response.sameNameFlag == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("extra_pk_student", response.sameNameList);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else if (response.sameNameFlag == 1) {
                                    FindClassmateDuplicateActivity.start(FindClassmateActivity.this, examJeId, nameInput.getText().toString().trim(), 1);
                                }
                            } else {
                                ErrorHandler.handleResponseError(FindClassmateActivity.this, response);
                            }
                        }

                        @Override
                        public void onCompleted() {
                            // The progress indicator is dismissed in both terminal callbacks
                            // because only one of them runs per request.
                            dismissProgressHud();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressHud();
                            ErrorHandler.showError(FindClassmateActivity.this, e);
                        }
                    });
        }
    }

}
