/*
 * Collects a phase, a name and an exam number and binds them to the logged-in account. Tapping the
 * phase row fetches phases, fills phaseList and the parallel phaseNames, and opens
 * SingleListSelectionActivity; the chosen index comes back in onActivityResult as phaseChoice. The
 * bind button runs three input checks and then bindExamNumber: success refreshes the account
 * through loadUserInfo and finishes with RESULT_OK, while result code 32002 opens BindExamActivity
 * with the returned exam list, and its RESULT_OK is passed on. phaseChoice and both lists are
 * saved and restored across recreation, so the index keeps matching the lists.
 */
package cn.com.ry.app.android.ui.account;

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
import cn.com.ry.app.android.api.response.BindUserResponse;
import cn.com.ry.app.android.api.response.PhaseResponse;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.ExamInfo2;
import cn.com.ry.app.android.model.Phase;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.common.SingleListSelectionActivity;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.widget.SelectionItemLayout;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.util.ArrayList;

public class BindExamNumberActivity extends BaseToolbarActivity {

    /**
     * These two codes tell onActivityResult whether a phase pick or a second-step exam bind has
     * returned.
     */
    private static final int REQUEST_PHASE_CHOOSE = 1;
    private static final int REQUEST_BIND_EXAM = 2;

    private static final String KEY_PHASE_CHOICE = "key_phase_choice";
    private static final String KEY_PHASE_DATA_LIST = "key_phase_data_list";
    private static final String KEY_PHASE_NAME_LIST = "key_phase_name_list";

    private SelectionItemLayout phaseLayout;
    private EditText nameInput;
    private EditText examNumberInput;
    private Button bindButton;

    /**
     * -1 means no phase chosen; any other value is an index valid for both phaseList and
     * phaseNames, which hold the same phases in the same order.
     */
    private int phaseChoice = -1;
    private ArrayList<Phase> phaseList = new ArrayList<Phase>();
    private ArrayList<String> phaseNames = new ArrayList<String>();

    private Subscription phaseSubscription;
    private Subscription bindSubscription;
    private Subscription userInfoSubscription;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BindExamNumberActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Called only after a successful bind and shows no HUD of its own; it relies on the one
     * bindExamNumber put up, which onCompleted or onError dismisses. A success stores the returned
     * user, then the activity returns RESULT_OK and finishes.
     */
    private void loadUserInfo(String accessToken) {
        RxUtils.unsubscribe(userInfoSubscription);
        userInfoSubscription = ApiClient.getStudentApi().getUserInfo(accessToken)
                .compose(RxUtils.ioToMainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(BindExamNumberActivity.this, e);
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleUserResponse((UserResponse) obj);
                    }

                    public void handleUserResponse(UserResponse response) {
                        if (response.isSuccess()) {
                            App.setAccount(response.user);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ErrorHandler.handleResponseError(BindExamNumberActivity.this, response);
                        }
                    }
                });
    }

    /**
     * BindExamActivity reports back under REQUEST_BIND_EXAM, handled in onActivityResult.
     */
    private void openBindExam(ArrayList<ExamInfo2> examList) {
        BindExamActivity.start(this, REQUEST_BIND_EXAM, examList);
    }

    private boolean checkPhaseChoice() {
        // Rejects -1, the "nothing chosen" value.
        if (phaseChoice < 0) {
            ToastUtils.show(this, R.string.message_choose_phase);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkNameInput() {
        String name = nameInput.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.hint_input_name);
            return false;
        } else {
            return true;
        }
    }

    /**
     * An empty number is reported first. The format check via isValidStudentNumber runs only on
     * non-empty input.
     */
    private boolean checkExamNumber() {
        String number = examNumberInput.getText().toString();
        if (StringUtils.isEmpty(number)) {
            ToastUtils.show(this, R.string.hint_input_exam_number);
            return false;
        } else if (!StringUtils.isValidStudentNumber(number)) {
            ToastUtils.show(this, R.string.message_valid_sno);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each tap on the phase row fetches the list again instead of reusing phaseList, then opens
     * the chooser with the current phaseChoice passed along.
     */
    private void loadPhases() {
        RxUtils.unsubscribe(phaseSubscription);
        showProgressHud();

        phaseSubscription = ApiClient.getStudentApi().getPhase().compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(BindExamNumberActivity.this, e);
                    }

                    @Override
                    public void onNext(Object obj) {
                        handlePhaseResponse((PhaseResponse) obj);
                    }

                    public void handlePhaseResponse(PhaseResponse response) {
                        if (response.isSuccess()) {
                            // Both lists are rebuilt from the same response, so index i in
                            // phaseNames names phaseList.get(i); for example, the second entry's
                            // phaseName lands at index 1.
                            phaseList = response.phases;
                            phaseNames.clear();
                            for (Phase item : phaseList) {
                                phaseNames.add(item.phaseName);
                            }
                            SingleListSelectionActivity.start(BindExamNumberActivity.this,
                                    REQUEST_PHASE_CHOOSE, R.string.title_choose_phase,
                                    phaseNames, phaseChoice);
                        } else {
                            ErrorHandler.handleResponseError(BindExamNumberActivity.this, response);
                        }
                    }
                });
    }

    /**
     * Only reached after checkPhaseChoice passed, so phaseChoice is a valid index. For example,
     * phaseChoice 1 sends phaseList.get(1).phaseId together with the raw texts of both inputs.
     */
    private void bindExamNumber() {
        final UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) return;

        RxUtils.unsubscribe(bindSubscription);
        showProgressHud();

        int phase = phaseList.get(phaseChoice).phaseId;
        String name = nameInput.getText().toString();
        String number = examNumberInput.getText().toString();

        bindSubscription = ApiClient.getStudentApi().bindUser(phase,
                name, number, userInfo.accessToken).compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    // Left empty because the success path keeps the HUD up for loadUserInfo, and
                    // every other path dismisses it in handleBindResponse.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(BindExamNumberActivity.this, e);
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleBindResponse((BindUserResponse) obj);
                    }

                    public void handleBindResponse(BindUserResponse response) {
                        if (response.isSuccess()) {
                            loadUserInfo(userInfo.accessToken);
                        } else if (response.resultCode.equals(String.valueOf(32002))) {
                            // Several exams match; let the user pick one.
                            dismissProgressHud();
                            openBindExam(response.examList);
                        } else {
                            dismissProgressHud();
                            ErrorHandler.handleResponseError(BindExamNumberActivity.this, response);
                        }
                    }
                });
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        RxUtils.unsubscribe(phaseSubscription);
        RxUtils.unsubscribe(bindSubscription);
        RxUtils.unsubscribe(userInfoSubscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PHASE_CHOOSE) {
            if (resultCode == RESULT_OK) {
                // The chooser returns the picked index under "extra_selection"; it indexes
                // phaseNames, which was filled just before the chooser opened.
                phaseChoice = data.getIntExtra("extra_selection", -1);
                phaseLayout.setValue(phaseNames.get(phaseChoice));
            }
        } else if (requestCode == REQUEST_BIND_EXAM) {
            // Forwards the second step's success so the caller sees a single RESULT_OK from this
            // screen.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_exam_number);

        setTitle(R.string.bind);
        showBackIcon();

        phaseLayout = (SelectionItemLayout) findViewById(R.id.layout_phase);
        phaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhases();
            }
        });

        nameInput = (EditText) findViewById(R.id.et_name);
        examNumberInput = (EditText) findViewById(R.id.et_exam_number);
        bindButton = (Button) findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && chain stops at the first failed check, so the user sees one toast at a
                // time, in the order phase, name, number.
                if (checkPhaseChoice() && checkNameInput() && checkExamNumber()) {
                    bindExamNumber();
                }
            }
        });

        // Restores the choice together with both lists so the index still points into matching
        // data; the phase text is shown again only when a choice was made.
        if (savedInstanceState != null) {
            phaseChoice = savedInstanceState.getInt(KEY_PHASE_CHOICE, -1);
            phaseList = savedInstanceState.getParcelableArrayList(KEY_PHASE_DATA_LIST);
            phaseNames = savedInstanceState.getStringArrayList(KEY_PHASE_NAME_LIST);
            if (phaseChoice >= 0) {
                phaseLayout.setValue(phaseNames.get(phaseChoice));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the lists together with the index so a restored phaseChoice never refers to lists
        // that were lost.
        outState.putInt(KEY_PHASE_CHOICE, phaseChoice);
        outState.putParcelableArrayList(KEY_PHASE_DATA_LIST, phaseList);
        outState.putStringArrayList(KEY_PHASE_NAME_LIST, phaseNames);
    }
}
