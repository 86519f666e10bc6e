/*
 * Lists the student's exams page by page and opens an exam's report when a row is clicked. Two
 * subscriptions keep the two jobs apart: listSubscription serves onRefresh and onLoadMore through
 * loadExams, and reportSubscription serves the chain that opens a report, so paging never cancels
 * an opening report or the other way round. openReport sends an exam with a report URL to
 * openWebReport. Any other exam goes to loadExamDetail, which on 33012 moves to loadRetrieveExams
 * and the retrieve screen. That screen's result comes back to onActivityResult, which runs
 * loadExamDetail again with the chosen exam id.
 */
package cn.com.ry.app.android.ui.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.ExamDetailAllSubjectResponse;
import cn.com.ry.app.android.api.response.RetrieveExamResponse;
import cn.com.ry.app.android.api.response.ShowExamResponse;
import cn.com.ry.app.android.api.response.WebTokenResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.ExamInfo;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseListFragment;
import cn.com.ry.app.common.ui.WebViewActivity;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.FormatUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

/**
 * 考试报告（报告页第一页）：考试列表，点击一项与首页的考试卡片一样打开报告。
 */
public class ExamReportFragment extends BaseListFragment {

    /**
     * Page size sent to the server, and the full-page test that decides whether more pages may
     * follow.
     */
    private static final int PAGE_SIZE = 15;

    /**
     * Backs the adapter directly, so changes here show after notifyDataSetChanged; the last
     * entry's lastId is the paging cursor.
     */
    private final ArrayList<ExamInfo> exams = new ArrayList<>();
    private ArrayAdapter<ExamInfo> adapter;

    private Subscription listSubscription;
    private Subscription reportSubscription;

    public static ExamReportFragment newInstance() {
        return new ExamReportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ptr_list, container, false);
        initDefaultViews(view);
        // The layout id given to ArrayAdapter is not what draws rows, because the overridden
        // getView inflates and binds each row itself.
        adapter = new ArrayAdapter<ExamInfo>(getActivity(), R.layout.pager_item_exam_report, exams) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list offers one, and bindExam sets every field
                // again, so nothing from a previous exam stays visible.
                View v = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.pager_item_exam_report, parent, false);
                bindExam(v, getItem(position));
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes exams, the same list the adapter draws.
                openReport(exams.get(position));
            }
        });
        scheduleRefresh();
        return view;
    }

    /**
     * The row is the home page's exam card: the score block for a normal exam, else the button of
     * its status.
     */
    private void bindExam(View v, ExamInfo exam) {
        // The status is read once and decides which of the score block and the three buttons
        // shows. The class rank shows only when rankFlag is 1, otherwise "--".
        ExamInfo.ExamStatus status = exam.getStatus();
        ((TextView) v.findViewById(R.id.tv_exam_name)).setText(exam.exam);
        ((TextView) v.findViewById(R.id.tv_date)).setText(DateUtils.formatMillis(exam.examDate, DateUtils.DOT_DATE_FORMAT));
        ((TextView) v.findViewById(R.id.tv_total_score)).setText(FormatUtils.formatFloat(exam.totalScore));
        ((TextView) v.findViewById(R.id.tv_class_rank)).setText(exam.rankFlag == 1 ? exam.totalScoreRank : "--");
        // INVISIBLE keeps the score block's space so rows line up, while the status buttons use
        // GONE and take no space.
        v.findViewById(R.id.layout_score).setVisibility(status == ExamInfo.ExamStatus.NORMAL ? View.VISIBLE : View.INVISIBLE);
        // At most one of these three buttons shows, the one matching the status; a NORMAL exam
        // shows none.
        v.findViewById(R.id.btn_student).setVisibility(status == ExamInfo.ExamStatus.STUDENT_NOT_FOUND ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.btn_link).setVisibility(status == ExamInfo.ExamStatus.BIND_EXAM ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.btn_exam).setVisibility(status == ExamInfo.ExamStatus.SEARCH_EXAM ? View.VISIBLE : View.GONE);
        // The paid mark shows only when buyStatus is 1.
        v.findViewById(R.id.tv_is_payed).setVisibility(exam.buyStatus == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefresh() {
        // "0" asks for the first page and makes loadExams replace the list.
        loadExams("0");
    }

    @Override
    protected void onLoadMore() {
        // With an empty list there is no cursor, so load-more does nothing.
        if (exams.size() > 0) {
            // The cursor is the lastId of the last exam loaded, e.g. the 15th exam's lastId after
            // one full page.
            loadExams(exams.get(exams.size() - 1).lastId);
        }
    }

    /**
     * lastId "0" loads the first page again and replaces the list; any other id appends the page
     * after it.
     */
    private void loadExams(final String lastId) {
        UserInfo user = App.getAccount();
        if (!UserInfo.isValid(user)) {
            return;
        }
        // A new page request cancels the previous one, so two pages cannot land out of order.
        RxUtils.unsubscribe(listSubscription);
        listSubscription = ApiClient.getStudentApi()
                .getExamList(user.accessToken, lastId, PAGE_SIZE)
                .compose(RxUtils.<ShowExamResponse>ioToMainThread())
                .subscribe(new Subscriber<ShowExamResponse>() {
                    @Override
                    public void onCompleted() {
                        // The pull-to-refresh indicator is ended on completion and on error,
                        // whichever comes.
                        ptrLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrLayout.refreshComplete();
                        // On failure the load-more footer is finished with fixed values, since no
                        // page size came back.
                        loadMoreContainer.loadMoreFinish(false, true);
                        ErrorHandler.showError(getActivity(), e);
                    }

                    @Override
                    public void onNext(ShowExamResponse response) {
                        if (response.isSuccess()) {
                            // Cleared inside onNext and only after a successful reply, so a failed
                            // refresh keeps the old rows.
                            if (lastId.equals("0")) {
                                exams.clear();
                            }
                            exams.addAll(response.exams);
                            adapter.notifyDataSetChanged();
                            // The second argument is true when a full page came back: 15 exams
                            // mean more may follow, while 9 mean the end was reached. The first
                            // argument is true when nothing is listed at all.
                            loadMoreContainer.loadMoreFinish(exams.isEmpty(), response.exams.size() >= PAGE_SIZE);
                        } else {
                            // A failed reply leaves the list and the footer as they were.
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    /**
     * As the home page's exam card: a report URL opens in the web view with a web token key, else
     * the exam detail opens.
     */
    private void openReport(ExamInfo exam) {
        // An empty or missing rpUrl sends the exam through the in-app detail instead of the web
        // view.
        if (StringUtils.isEmpty(exam.rpUrl)) {
            loadExamDetail(exam.jeId);
        } else {
            openWebReport(exam.rpUrl);
        }
    }

    /**
     * 33012 asks which exam record is the student's (the answer comes back in onActivityResult
     * with request 2); 33002 asks for the exam number.
     */
    private void loadExamDetail(final int jeId) {
        // Final because the callback hands it on to loadRetrieveExams.
        final UserInfo user = App.getAccount();
        if (!UserInfo.isValid(user)) {
            return;
        }
        // Cancels any other report request so that only the last click opens a screen.
        RxUtils.unsubscribe(reportSubscription);
        showProgressHud();
        reportSubscription = ApiClient.getStudentApi()
                .getExamDetailAllSubject(user.accessToken, jeId)
                .compose(RxUtils.<ExamDetailAllSubjectResponse>ioToMainThread())
                .subscribe(new Subscriber<ExamDetailAllSubjectResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(getActivity(), e);
                    }

                    @Override
                    public void onNext(ExamDetailAllSubjectResponse response) {
                        if (response.isSuccess()) {
                            ExamReportDetailActivity.launch(getActivity(), response);
                        } else if (response.resultCode.equals("33012")) {
                            // The same jeId is carried on, so the retrieve screen and the next
                            // detail load stay on this exam.
                            loadRetrieveExams(user, jeId);
                        } else if (response.resultCode.equals("33002")) {
                            // Started with the exam id alone.
                            FindExamReportActivity.start(getActivity(), jeId);
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    private void loadRetrieveExams(UserInfo user, final int jeId) {
        // Takes over reportSubscription from loadExamDetail, whose reply has already arrived.
        RxUtils.unsubscribe(reportSubscription);
        showProgressHud();
        reportSubscription = ApiClient.getStudentApi()
                .getRetrieveExamList(jeId, user.accessToken)
                .compose(RxUtils.<RetrieveExamResponse>ioToMainThread())
                .subscribe(new Subscriber<RetrieveExamResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(getActivity(), e);
                    }

                    @Override
                    public void onNext(RetrieveExamResponse response) {
                        if (response.isSuccess()) {
                            // Request 2 routes the chosen record back to onActivityResult, and
                            // jeId goes along so the screen stays on this exam.
                            RetrieveExamActivity.startFromFragment(ExamReportFragment.this, 2, response.subjects, 0, jeId);
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    private void openWebReport(final String rpUrl) {
        UserInfo user = App.getAccount();
        if (!UserInfo.isValid(user)) {
            return;
        }
        RxUtils.unsubscribe(reportSubscription);
        showProgressHud();
        reportSubscription = ApiClient.getStudentApi()
                .getWebTokenKey(user.accessToken)
                .compose(RxUtils.<WebTokenResponse>ioToMainThread())
                .subscribe(new Subscriber<WebTokenResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(getActivity(), e);
                    }

                    @Override
                    public void onNext(WebTokenResponse response) {
                        if (response.isSuccess()) {
                            // The key is appended to rpUrl with no separator, so rpUrl must
                            // already end where the key belongs; the title passed is empty.
                            WebViewActivity.start(getActivity(), rpUrl + response.webTokenKey, "", false);
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 with RESULT_OK reloads; cancelling the retrieve screen leaves the page as
        // it was.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The id comes from the retrieve screen's result; -1 is used when that extra is
            // missing.
            loadExamDetail(data.getIntExtra("extra_je_id", -1));
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Both requests are cancelled, so neither reply reaches a fragment that has released its
        // views.
        RxUtils.unsubscribe(listSubscription);
        RxUtils.unsubscribe(reportSubscription);
    }
}
