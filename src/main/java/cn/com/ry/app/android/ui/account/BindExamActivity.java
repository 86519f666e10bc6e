/*
 * Shows a list of candidate exam records handed in by the caller, lets the user check one, and
 * binds it to the logged-in account. onCreate reads the list from the intent extra and gives it to
 * ExamAdapter. The OK button takes the checked row and calls bindSelectedExam, which on success
 * chains into loadUserInfo to refresh the stored account before returning RESULT_OK and finishing.
 * The progress HUD shown before the bind stays up across both requests and is dismissed by
 * whichever callback ends the chain. The "none" button instead offers a dialog to call the service
 * hotline, gated by the phone-call permission.
 */
package cn.com.ry.app.android.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.ExamInfo2;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.DialogUtils;
import cn.com.ry.app.common.util.ExamBindHelper;
import cn.com.ry.app.common.util.PermissionUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.util.ArrayList;

public class BindExamActivity extends BaseToolbarActivity {

    /**
     * Replaced in onCreate by the list from the intent; the adapter reads this field on every
     * call, so it always sees the current reference.
     */
    private ArrayList<ExamInfo2> examList = new ArrayList<ExamInfo2>();
    private Subscription userInfoSubscription;
    private Subscription bindSubscription;
    private ListView listView;
    private Button noneButton;
    private Button okButton;

    /**
     * The caller gets RESULT_OK back under requestCode only after a bind and account refresh both
     * succeed; the list travels under the key that onCreate reads.
     */
    public static void start(Activity activity, int requestCode, ArrayList<ExamInfo2> examList) {
        Intent intent = new Intent(activity, BindExamActivity.class);
        intent.putExtra("extra_bind_exam_list", examList);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs only after a successful bind and shows no HUD of its own, relying on the one
     * bindSelectedExam put up; onCompleted or onError dismisses it. A success response replaces
     * the stored account before the activity finishes, so the caller sees the new binding.
     */
    private void loadUserInfo(String accessToken) {
        // Cancels any earlier refresh so only one request is in flight.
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
                        ErrorHandler.showError(BindExamActivity.this, e);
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
                            ErrorHandler.handleResponseError(BindExamActivity.this, response);
                        }
                    }
                });
    }

    /**
     * position indexes examList in the same order the adapter displays it; the entry's
     * studentSource is what identifies the chosen record to the server. With no valid account it
     * returns before any HUD is shown.
     */
    private void bindSelectedExam(int position) {
        final UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) return;

        RxUtils.unsubscribe(bindSubscription);
        showProgressHud();

        bindSubscription = ApiClient.getStudentApi().bindUserSelect(userInfo.accessToken,
                examList.get(position).studentSource).compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    // Left empty on purpose: on success the HUD must stay up until loadUserInfo
                    // finishes.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(BindExamActivity.this, e);
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleBindResponse((BaseResponse) obj);
                    }

                    public void handleBindResponse(BaseResponse response) {
                        if (response.isSuccess()) {
                            // Hands the still-visible HUD over to the account refresh.
                            loadUserInfo(userInfo.accessToken);
                        } else {
                            // Dismissed here because no further request will follow on this path.
                            dismissProgressHud();
                            ErrorHandler.handleResponseError(BindExamActivity.this, response);
                        }
                    }
                });
    }

    /**
     * When requestCallPhone returns true the call is placed at once; otherwise the call can still
     * come from onRequestPermissionsResult once grant results arrive.
     */
    private void showHotlineDialog() {
        DialogUtils.showDialog(this, R.string.dialog_bind_exam_message, R.string.dial,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PermissionUtils.requestCallPhone(BindExamActivity.this)) {
                            ExamBindHelper.callServiceHotline(BindExamActivity.this);
                        }
                    }
                });
    }

    /**
     * Cancels both requests so their callbacks cannot touch this activity after its resources are
     * released.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(bindSubscription);
        RxUtils.unsubscribe(userInfoSubscription);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_exam);

        // Get extras.
        Intent intent = getIntent();
        // Without an intent or a list there is nothing to show, so the activity closes; the
        // returns skip all view setup.
        if (intent == null) {
            finish();
            return;
        }

        examList = intent.getParcelableArrayListExtra("extra_bind_exam_list");
        if (examList == null) {
            finish();
            return;
        }

        setTitle(R.string.label_bind_exam);
        showBackIcon();

        listView = (ListView) findViewById(R.id.lv_exam);
        listView.setAdapter(new ExamAdapter());

        noneButton = (Button) findViewById(R.id.btn_none);
        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHotlineDialog();
            }
        });

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ListView returns INVALID_POSITION (-1) when no row is checked, which leads to
                // the hint toast instead of a bind.
                int position = listView.getCheckedItemPosition();
                if (position >= 0) {
                    bindSelectedExam(position);
                } else {
                    ToastUtils.show(BindExamActivity.this, R.string.hint_bind_exam);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grant results for request code 10005 lead to the hotline call, and only if
        // checkGrantResults accepts them.
        if (requestCode == 10005) {
            if (PermissionUtils.checkGrantResults(this, grantResults)) {
                ExamBindHelper.callServiceHotline(this);
            }
        }
    }

    /**
     * Item ids are simply positions, and every row text is built from one ExamInfo2.
     */
    private class ExamAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ExamAdapter() {
            inflater = LayoutInflater.from(BindExamActivity.this);
        }

        @Override
        public int getCount() {
            return examList.size();
        }

        @Override
        public Object getItem(int position) {
            return examList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;

            // A new row is inflated only when none is recycled; its CheckedTextView is cached in a
            // ViewHolder stored as the view's tag, so reused rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.list_item_bind_exam, parent, false);
                viewHolder.text = (CheckedTextView) view.findViewById(R.id.ctv_exam);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            ExamInfo2 examInfo = examList.get(position);
            if (examInfo != null) {
                // Six values fill the format string in this order; score is passed through
                // String.valueOf.
                viewHolder.text.setText(getString(R.string.format_bind_exam_info,
                        examInfo.school, examInfo.clazz, examInfo.name, examInfo.exam,
                        examInfo.examDate, String.valueOf(examInfo.score)));
            }

            return view;
        }
    }

    /**
     * Static, so it keeps no reference to the activity; one instance lives in each row view's tag.
     */
    private static class ViewHolder {
        public CheckedTextView text;
    }
}
