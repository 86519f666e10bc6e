/*
 * Lets the signed-in user send feedback text and browse what they sent, with each item's replies.
 * onCreate wires the list and submit button, then calls loadFeedbacks. A successful submitFeedback
 * clears the input and calls loadFeedbacks again so the new item appears. Tapping a row runs
 * loadReplies, which shows the replies in a dialog. Each of the three requests has its own
 * subscription, so a new request cancels only the earlier one of its kind, and releaseResources
 * cancels all three. FeedbackAdapter renders each FeedbackMessage with its content, date and reply
 * state.
 */
package cn.com.ry.app.android.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.FeedBackDetailResponse;
import cn.com.ry.app.android.api.response.FeedBackListResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.FeedbackMessage;
import cn.com.ry.app.android.model.FeedbackReply;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

/**
 * 意见反馈：提交反馈，查看已提交的反馈及其回复。打开回复即为已读，设置页的红点随之消失。
 */
public class FeedbackActivity extends BaseToolbarActivity {

    private EditText contentEdit;
    private FeedbackAdapter adapter;

    /**
     * Kept separate so that reloading the list after a submit cancels neither the submit nor an
     * open detail request.
     */
    private Subscription listSubscription, submitSubscription, detailSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.label_feedback);
        showBackIcon();

        adapter = new FeedbackAdapter();
        ListView listView = (ListView) findViewById(R.id.lv_feedback);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the tapped FeedbackMessage; its id is what loadReplies sends.
                loadReplies(adapter.getItem(position));
            }
        });

        contentEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        // The first load runs once the adapter exists, since onNext writes straight into it.
        loadFeedbacks();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(listSubscription);
        RxUtils.unsubscribe(submitSubscription);
        RxUtils.unsubscribe(detailSubscription);
    }

    /** 已提交的反馈，最新的在前 */
    private void loadFeedbacks() {
        UserInfo account = App.getAccount();
        // Without a valid account nothing is requested and the list stays empty.
        if (!UserInfo.isValid(account)) return;

        RxUtils.unsubscribe(listSubscription);
        // Only this one call is made, with the fixed arguments "0" and 20, so the list shows
        // whatever that single reply contains.
        listSubscription = ApiClient.getStudentApi().getFeedBackList(account.accessToken, "0", 20)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<FeedBackListResponse>() {
                    // Nothing to do: this request shows no progress hud, so there is none to
                    // dismiss.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.showError(FeedbackActivity.this, e);
                    }

                    @Override
                    public void onNext(FeedBackListResponse response) {
                        if (response.isSuccess()) {
                            // The list is cleared before the new rows are added, so a reload after
                            // a submit replaces rows instead of appending duplicates.
                            adapter.clear();
                            adapter.addAll(response.feedbacks);
                        } else {
                            ErrorHandler.handleResponseError(FeedbackActivity.this, response);
                        }
                    }
                });
    }

    private void submitFeedback() {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) return;

        // Trimming makes whitespace-only input count as empty, which shows the hint toast and
        // sends nothing.
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.hint_feedback_content);
            return;
        }

        // Any earlier submit's subscription is dropped before the new one starts.
        RxUtils.unsubscribe(submitSubscription);
        showProgressHud();
        submitSubscription = ApiClient.getStudentApi().submitFeedBackContent(account.accessToken, content)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(FeedbackActivity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            ToastUtils.show(FeedbackActivity.this, R.string.message_feedback_success);
                            // The input is cleared only on success, so text that failed to send
                            // stays in the box for another try.
                            contentEdit.setText("");
                            // Reloading the list shows the new feedback without leaving the
                            // screen.
                            loadFeedbacks();
                        } else {
                            ErrorHandler.handleResponseError(FeedbackActivity.this, response);
                        }
                    }
                });
    }

    /** 显示一条反馈的回复 */
    private void loadReplies(final FeedbackMessage feedback) {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) return;

        RxUtils.unsubscribe(detailSubscription);
        showProgressHud();
        // feedback.id identifies the tapped item; the final parameter keeps it available to the
        // dialog title in onNext.
        detailSubscription = ApiClient.getStudentApi().getFeedBackDetail(account.accessToken, feedback.id)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<FeedBackDetailResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(FeedbackActivity.this, e);
                    }

                    @Override
                    public void onNext(FeedBackDetailResponse response) {
                        if (response.isSuccess()) {
                            StringBuilder replies = new StringBuilder();
                            // Replies are joined with a blank line between them and none before
                            // the first. For example, replies "A" and "B" give "A\n\nB".
                            for (FeedbackReply reply : response.replies) {
                                replies.append(replies.length() > 0 ? "\n\n" : "").append(reply.content);
                            }
                            // The dialog is titled with the feedback's own text. feedback_no_reply
                            // stands in when the joined text is empty, which happens with no
                            // replies or only empty ones.
                            new AlertDialog.Builder(FeedbackActivity.this)
                                    .setTitle(feedback.content)
                                    .setMessage(replies.length() > 0 ? replies.toString() : getString(R.string.feedback_no_reply))
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        } else {
                            ErrorHandler.handleResponseError(FeedbackActivity.this, response);
                        }
                    }
                });
    }

    /**
     * Inflates list_item_feedback with tv_content as the text view that ArrayAdapter binds.
     * getView then writes the fields itself instead of relying on toString.
     */
    private class FeedbackAdapter extends ArrayAdapter<FeedbackMessage> {

        FeedbackAdapter() {
            super(FeedbackActivity.this, R.layout.list_item_feedback, R.id.tv_content);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the row and sets tv_content from toString; the next
            // lines overwrite it.
            View view = super.getView(position, convertView, parent);
            // The status line is the creation date in DOT_DATE_FORMAT, a space, then the replied
            // text when replyStatus is 1 and the not-replied text for any other value.
            FeedbackMessage feedback = getItem(position);
            ((TextView) view.findViewById(R.id.tv_content)).setText(feedback.content);
            ((TextView) view.findViewById(R.id.tv_status)).setText(
                    DateUtils.formatMillis(feedback.createDate, DateUtils.DOT_DATE_FORMAT) + " "
                            + getString(feedback.replyStatus == 1 ? R.string.feedback_replied : R.string.feedback_not_replied));
            return view;
        }
    }
}
