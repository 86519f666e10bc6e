/*
 * Lets the user attach an exam to their account by typing an exam number, then opens that exam's
 * full report. start passes the exam id under "jeId". onCreate shows the student's name and wires
 * the find button, which validates the input and then calls bindExamHistory. A successful bind
 * chains into loadExamDetail, which opens the detail screen and ends this one. Each request is
 * kept in its own field, so a repeat cancels the previous one and releaseResources can cancel
 * both.
 */
package cn.com.ry.app.android.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.ExamDetailAllSubjectResponse;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

public class FindExamReportActivity extends BaseToolbarActivity {

    private TextView nameView;
    private EditText examNumberInput;
    private Button findButton;

    /**
     * Holds -1 until onCreate reads the "jeId" extra, and stays -1 when the launching Intent lacks
     * it. That value is then sent to the server as is.
     */
    private int jeId = -1;

    private Subscription bindCall;
    private Subscription detailCall;

    /**
     * Started without a result, so the calling screen gets no report of how this one ended.
     */
    public static void start(Context context, int jeId) {
        Intent intent = new Intent(context, FindExamReportActivity.class);
        intent.putExtra("jeId", jeId);
        context.startActivity(intent);
    }

    /**
     * Returns true only for text that is non-empty and passes StringUtils.isValidStudentNumber.
     * Both failures show the same toast.
     */
    private boolean checkExamNumber() {
        String number = examNumberInput.getText().toString();
        if (StringUtils.isEmpty(number)) {
            ToastUtils.show(this, R.string.message_valid_sno);
            return false;
        }
        if (!StringUtils.isValidStudentNumber(number)) {
            ToastUtils.show(this, R.string.message_valid_sno);
            return false;
        }
        return true;
    }

    /**
     * Binds the typed exam number to exam jeId for the logged-in student, and returns without a
     * request if there is no valid account. The number is sent trimmed. Only a successful bind
     * moves on to loadExamDetail. A refused bind shows the error and keeps the screen open so the
     * number can be corrected.
     */
    private void bindExamHistory() {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        RxUtils.unsubscribe(bindCall);
        showProgressHud();
        String examNumber = examNumberInput.getText().toString().trim();
        bindCall = ApiClient.getStudentApi()
                .bindStudentExamHis(account.accessToken, jeId, examNumber)
                .compose(RxUtils.ioToMainThread()).subscribe(new Subscriber() {

                    public void onResponse(BaseResponse response) {
                        if (response.isSuccess()) {
                            loadExamDetail();
                        } else {
                            ErrorHandler.handleResponseError(FindExamReportActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(FindExamReportActivity.this, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onResponse((BaseResponse) o);
                    }
                });
    }

    /**
     * Loads the full report of jeId once the bind has succeeded. The progress HUD is hidden in
     * onCompleted or onError, whichever ends the stream.
     */
    private void loadExamDetail() {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        RxUtils.unsubscribe(detailCall);
        showProgressHud();
        detailCall = ApiClient.getStudentApi()
                .getExamDetailAllSubject(account.accessToken, jeId)
                .compose(RxUtils.ioToMainThread()).subscribe(new Subscriber() {

                    public void onResponse(ExamDetailAllSubjectResponse response) {
                        if (response.isSuccess()) {
                            ExamReportDetailActivity.launch(FindExamReportActivity.this, response);
                        } else {
                            ErrorHandler.handleResponseError(FindExamReportActivity.this, response);
                        }
                        // Ends this screen whether or not the report loaded, so the input form is
                        // not shown again after a reply.
                        finish();
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure, unlike a refused reply, keeps this screen open.
                        dismissProgressHud();
                        ErrorHandler.showError(FindExamReportActivity.this, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onResponse((ExamDetailAllSubjectResponse) o);
                    }
                });
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(bindCall);
        RxUtils.unsubscribe(detailCall);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_exam_report);
        setTitle(R.string.find);
        showBackIcon();
        Intent intent = getIntent();
        if (intent != null) {
            jeId = intent.getIntExtra("jeId", -1);
        }
        nameView = (TextView) findViewById(R.id.tv_name);
        // The name line stays empty when there is no valid account.
        UserInfo account = App.getAccount();
        if (UserInfo.isValid(account)) {
            nameView.setText(getString(R.string.name_with_colon, account.studentName));
        }
        examNumberInput = (EditText) findViewById(R.id.et_exam_number);
        findButton = (Button) findViewById(R.id.btn_find);
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkExamNumber()) {
                    bindExamHistory();
                }
            }
        });
    }

}
