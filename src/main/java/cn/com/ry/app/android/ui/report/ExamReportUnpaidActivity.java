/*
 * Shows a preview of an exam report the user has not paid for, built from a Report passed in the
 * launching Intent, and moves the user on once the full report can be reached. onCreate reads the
 * Report and fills in a title, an intro, the total score and a three-column grid of per-subject
 * scores. It also wires the purchase button to the product page. When a started screen returns,
 * onActivityResult calls loadExamDetail. Depending on the server's result code, that call opens
 * the detail screen, goes to exam retrieval or goes to exam-number lookup. Both network
 * subscriptions are kept in fields, so a repeated request cancels the earlier one and
 * releaseResources can cancel both.
 */
package cn.com.ry.app.android.ui.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import rx.Subscriber;

import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.Report;
import cn.com.ry.app.android.model.SubjectScore2;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.api.response.ExamDetailAllSubjectResponse;
import cn.com.ry.app.android.api.response.RetrieveExamResponse;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.FormatUtils;
import cn.com.ry.app.common.util.ResourceUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import me.grantland.widget.AutofitTextView;

public class ExamReportUnpaidActivity extends BaseToolbarActivity {

    /**
     * Report read from the launching Intent under "extra_unpaid". onCreate finishes before any
     * view is set up if it is absent, so the adapter, the button listener and onActivityResult
     * read it without a null check.
     */
    private Report unpaidInfo;
    private TextView topTitleView;
    private AutofitTextView totalScoreView;
    private AutofitTextView classRankView;
    private RecyclerView scoreList;
    private TextView introView;
    private Button purchaseButton;

    /**
     * Kept so that starting a new request of the same kind first unsubscribes the pending one, and
     * so releaseResources can cancel it.
     */
    private Subscription detailCall;
    private Subscription retrieveCall;

    /**
     * Builds the score text from a format resource, then shrinks only its last character to the
     * small text size. For a formatted string of length 5 the span covers [4, 5). The string must
     * not be empty, or the span start of -1 is rejected by SpannableStringBuilder.
     */
    private void showTotalScore(float score) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        strBuilder.append(getString(R.string.format_score_point,
                FormatUtils.formatFloat(score)));
        int small = ResourceUtils.getDimensionPixelSize(this, R.dimen.text_size_small);
        // Shrink the trailing unit character
        strBuilder.setSpan(new AbsoluteSizeSpan(small),
                strBuilder.length() - 1, strBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalScoreView.setText(strBuilder);
    }

    /**
     * Starts for a result so the caller learns when this screen finishes. The Report travels as a
     * Parcelable under "extra_unpaid", the key onCreate reads.
     */
    public static void start(Activity activity, Report info, int requestCode) {
        Intent intent = new Intent(activity, ExamReportUnpaidActivity.class);
        intent.putExtra("extra_unpaid", info);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Looks up the views of one grid cell once per inflated cell, so binding a recycled cell needs
     * no further findViewById calls.
     */
    private static class ScoreViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView scoreView;
        public TextView rankView;
        public TextView rankTitleView;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_subject_name);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            rankView = (TextView) itemView.findViewById(R.id.tv_class_rank);
            rankTitleView = (TextView) itemView.findViewById(R.id.tv_rank_title);
        }
    }

    /**
     * Asks the server for the full report of exam jeId and decides where to go next. It returns
     * without a request if there is no valid account. The progress HUD shown here is hidden in
     * onCompleted or onError, whichever ends the stream.
     */
    private void loadExamDetail(final int jeId) {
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
                            ExamReportDetailActivity.launch(ExamReportUnpaidActivity.this, response);
                        } else {
                            // The result code arrives as a string and is parsed to an int before
                            // the switch.
                            int resultCode = Integer.parseInt(response.resultCode);
                            // 33012: choose the exam to retrieve; 33002: look the report up by exam number
                            switch (resultCode) {
                                case 33012:
                                    loadRetrieveExamList(jeId);
                                    // Returns instead of breaking so this screen stays open,
                                    // because the retrieval screen started with code 2 reports
                                    // back to onActivityResult.
                                    return;
                                case 33002:
                                    FindExamReportActivity.start(ExamReportUnpaidActivity.this, jeId);
                                    break;
                                default:
                                    ErrorHandler.handleResponseError(ExamReportUnpaidActivity.this, response);
                                    break;
                            }
                        }
                        // Every path except retrieval ends this screen: after the detail screen
                        // opens, after lookup starts and after an error is shown.
                        finish();
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure shows the error but leaves this screen open, unlike
                        // a non-success reply.
                        dismissProgressHud();
                        ErrorHandler.showError(ExamReportUnpaidActivity.this, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onResponse((ExamDetailAllSubjectResponse) o);
                    }
                });
    }

    /**
     * Fetches the subjects that can be retrieved for jeId and opens the retrieval screen with
     * them. The 2 passed to RetrieveExamActivity.start is the same value onActivityResult checks.
     * A non-success reply shows the error and ends this screen instead.
     */
    private void loadRetrieveExamList(final int jeId) {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        RxUtils.unsubscribe(retrieveCall);
        showProgressHud();
        retrieveCall = ApiClient.getStudentApi()
                .getRetrieveExamList(jeId, account.accessToken)
                .compose(RxUtils.ioToMainThread()).subscribe(new Subscriber() {

                    public void onResponse(RetrieveExamResponse response) {
                        if (response.isSuccess()) {
                            RetrieveExamActivity.start(ExamReportUnpaidActivity.this,
                                    2,
                                    response.subjects, 0, jeId);
                        } else {
                            ErrorHandler.handleResponseError(ExamReportUnpaidActivity.this, response);
                            finish();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(ExamReportUnpaidActivity.this, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onResponse((RetrieveExamResponse) o);
                    }
                });
    }

    /**
     * Reads straight from unpaidInfo.subjectScores. A null list gives zero cells rather than an
     * exception.
     */
    private class ScoreAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return unpaidInfo.subjectScores == null ? 0 : unpaidInfo.subjectScores.size();
        }

        @Override
        public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.rv_item_exam_score_unpaid, parent, false);
            return new ScoreViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder uncastHolder, int position) {
            ScoreViewHolder holder = (ScoreViewHolder) uncastHolder;
            bindItem(holder, position);
        }

        /**
         * Shows the subject name and formatted score, and always shows "--" as the rank. A null
         * entry is skipped.
         */
        public void bindItem(ScoreViewHolder holder, int position) {
            SubjectScore2 info = unpaidInfo.subjectScores.get(position);
            if (info != null) {
                holder.nameView.setText(info.subject);
                holder.scoreView.setText(FormatUtils.formatFloat(info.score));
                holder.rankView.setText("--");
            }
        }
    }

    /**
     * Colors the title orange from its third character to the end. The resource string must be at
     * least two characters long, or setSpan rejects the start index.
     */
    private void showTitle() {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        String title = getString(R.string.exam_report_unpaid_title);
        strBuilder.append(title);
        int color = ContextCompat.getColor(this, R.color.orange);
        strBuilder.setSpan(new ForegroundColorSpan(color),
                2, strBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topTitleView.setText(strBuilder);
    }

    private void showIntro() {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        String intro = getString(R.string.exam_report_unpaid_intro);
        strBuilder.append(intro);
        int color = ContextCompat.getColor(this, R.color.orange);
        // Highlight fixed character ranges of the intro text
        strBuilder.setSpan(new ForegroundColorSpan(color),
                4, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.setSpan(new ForegroundColorSpan(color),
                19, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.setSpan(new ForegroundColorSpan(color),
                30, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        introView.setText(strBuilder);
    }

    /**
     * Cancels both pending requests in addition to the base cleanup, so their callbacks no longer
     * run.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(detailCall);
        RxUtils.unsubscribe(retrieveCall);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int jeId;
        // Request code 1, the same value the purchase button passes to
        // ProductDetailActivity.start, reloads this report's own detail only on RESULT_OK;
        // otherwise the preview stays open. Request code 2 takes the chosen exam id from
        // "extra_je_id" and closes the preview when the result is not OK. Other codes are ignored.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                return;
            }
            jeId = unpaidInfo.jeId;
        } else if (requestCode == 2) {
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
            // If the extra is missing, the id becomes -1 and is sent as is.
            jeId = data.getIntExtra("extra_je_id", -1);
        } else {
            return;
        }
        loadExamDetail(jeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_report_unpaid);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        unpaidInfo = (Report) intent.getParcelableExtra("extra_unpaid");
        if (unpaidInfo == null) {
            finish();
            return;
        }
        setTitleText(unpaidInfo.title);
        showBackIcon();
        topTitleView = (TextView) findViewById(R.id.tv_top_title);
        totalScoreView = (AutofitTextView) findViewById(R.id.tv_total_score);
        classRankView = (AutofitTextView) findViewById(R.id.tv_class_rank);
        // The class rank label always ends in "--" on this screen.
        classRankView.setText(getString(R.string.class_rank_with_colon) + "--");
        scoreList = (RecyclerView) findViewById(R.id.rv_score);
        // Lays out the subject cells three per row.
        scoreList.setLayoutManager(new GridLayoutManager(this, 3));
        scoreList.setNestedScrollingEnabled(false);
        scoreList.setAdapter(new ScoreAdapter());
        introView = (TextView) findViewById(R.id.tv_intro);
        purchaseButton = (Button) findViewById(R.id.btn_purchase);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a product id the button does nothing.
                if (!StringUtils.isBlank(unpaidInfo.productId)) {
                    ProductDetailActivity.start(ExamReportUnpaidActivity.this,
                            unpaidInfo.productId, 1);
                }
            }
        });
        // These three calls write into topTitleView, introView and totalScoreView, so they must
        // stay after the findViewById lines above.
        showTitle();
        showIntro();
        showTotalScore(unpaidInfo.totalScore);
    }

}
