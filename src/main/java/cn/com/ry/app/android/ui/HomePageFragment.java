/*
 * Drives the student home page: it fetches a home-info response and shows either a bind prompt or
 * a pager of scaled exam report cards, plus a countdown or tip line, then routes taps to other
 * screens. The home info is fetched each time the base fragment reports itself visible, and only
 * that request is cancelled on pause or when hidden; the other requests are cancelled in
 * onDestroy. Loaders other than the daily read give up when the stored account is invalid, each
 * cancels the earlier request of its kind before starting again, and all but the home-info load
 * show a progress HUD that completion or error hides. Two flows loop through activity results: a
 * barcode scan comes back to onActivityResult and is checked by the server, and an exam detail
 * reply with code 33012 opens an exam picker whose chosen jeId returns under request code 2 to
 * load the detail again.
 */
package cn.com.ry.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.ExamInfo;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.api.response.CardActivateResponse;
import cn.com.ry.app.android.api.response.WqCollectionResponse;
import cn.com.ry.app.android.api.response.DailyReadDetailResponse;
import cn.com.ry.app.android.api.response.ExamDetailAllSubjectResponse;
import cn.com.ry.app.android.api.response.NceeBindStatusResponse;
import cn.com.ry.app.android.api.response.RetrieveExamResponse;
import cn.com.ry.app.android.api.response.WebTokenResponse;
import cn.com.ry.app.android.ui.account.BindExamNumberActivity;
import cn.com.ry.app.android.ui.bankao.ActivateBookActivity;
import cn.com.ry.app.android.ui.bankao.BookListActivity;
import cn.com.ry.app.android.ui.daily.DailyPracticeActivity;
import cn.com.ry.app.android.ui.daily.DailyReadDetailActivity;
import cn.com.ry.app.android.ui.homework.HomeworkListActivity;
import cn.com.ry.app.android.ui.knowledge.KpExerciseMainActivity;
import cn.com.ry.app.android.ui.question.QuestionMainActivity;
import cn.com.ry.app.android.ui.report.ExamReportActivity;
import cn.com.ry.app.android.ui.report.ExamReportDetailActivity;
import cn.com.ry.app.android.ui.report.FindExamReportActivity;
import cn.com.ry.app.android.ui.report.RetrieveExamActivity;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.common.util.ActivityLauncher;
import cn.com.ry.app.common.util.BarcodeScanHelper;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.FormatUtils;
import cn.com.ry.app.common.util.ResourceUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.ui.WebViewActivity;
import cn.com.ry.app.common.ui.LazyLoadFragment;

import java.util.ArrayList;

import com.umeng.analytics.MobclickAgent;
import me.grantland.widget.AutofitTextView;

/**
 * Lazy-loading fragment whose views are bound once in onCreateView and then updated by the network
 * callbacks below.
 */
public class HomePageFragment extends LazyLoadFragment {
    private AutofitTextView dailySignIn;
    private AutofitTextView countDownText;
    private TextView scanText;
    private TextView moreText;
    private ViewPager reportPager;
    private TextView noReportText;
    private FrameLayout bindLayout;
    private Button bindButton;
    private LinearLayout knowledgeLayout;
    private LinearLayout bankaoLayout;
    private LinearLayout homeworkLayout;
    private LinearLayout questionLayout;

    /**
     * Last successful home-info response; null until the first success, and read by the daily
     * sign-in and bankao taps, which do nothing while it is null.
     */
    private NceeBindStatusResponse homeInfo;
    /**
     * Backing list for the report pager. It starts empty so the adapter reports zero pages, and it
     * is replaced by the response's exam list only when that list is non-empty.
     */
    private ArrayList<ExamInfo> reports = new ArrayList<>();

    /**
     * One handle per request kind, so starting a request can cancel the previous one of the same
     * kind and lifecycle callbacks can cancel them.
     */
    private Subscription homeInfoSubscription;
    private Subscription examDetailSubscription;
    private Subscription retrieveExamSubscription;
    private Subscription scanSubscription;
    private Subscription webTokenSubscription;
    private Subscription dailyReadSubscription;
    private Subscription dailyPracticeSubscription;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back anywhere in
     * the fragment.
     */
    public static HomePageFragment newInstance() {
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the layout without attaching it (the framework attaches it) and wires every click
     * listener; the network data arrives later through onVisible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
        dailySignIn = (AutofitTextView) rootView.findViewById(R.id.tv_daily_sign_in);
        dailySignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the home info has arrived are ignored, because todayPractice is not
                // known yet. Type 0 opens the daily read; any other value opens the daily
                // practice.
                if (homeInfo == null) {
                    return;
                }
                if (homeInfo.todayPractice == 0) {
                    MobclickAgent.onEvent(getActivity(), "P1004");
                    loadDailyRead();
                } else {
                    MobclickAgent.onEvent(getActivity(), "P1005");
                    loadDailyPractice();
                }
            }
        });
        countDownText = (AutofitTextView) rootView.findViewById(R.id.tv_count_down);
        scanText = (TextView) rootView.findViewById(R.id.tv_scan);
        scanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BarcodeScanHelper.startScanFromFragment(HomePageFragment.this);
            }
        });
        moreText = (TextView) rootView.findViewById(R.id.tv_more);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "P1007");
                ActivityLauncher.startActivity(getActivity(), ExamReportActivity.class);
            }
        });
        reportPager = (ViewPager) rootView.findViewById(R.id.vp_report);
        // Keeps up to three pages on each side of the current one alive, so neighbouring cards
        // stay built while the transformer scales them.
        reportPager.setOffscreenPageLimit(3);
        // Lets pages draw into any padding the layout gives the pager, so neighbouring cards can
        // show beside the current one.
        reportPager.setClipToPadding(false);
        // False keeps the normal drawing order; the transformer only scales and shifts pages.
        reportPager.setPageTransformer(false, new ScalePageTransformer());
        noReportText = (TextView) rootView.findViewById(R.id.tv_no_report);
        // When there is no report, tapping the placeholder text retries the home-info request.
        noReportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHomeInfo();
            }
        });
        bindLayout = (FrameLayout) rootView.findViewById(R.id.layout_bind);
        bindButton = (Button) rootView.findViewById(R.id.btn_bind_now);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivity(getActivity(), BindExamNumberActivity.class);
            }
        });
        knowledgeLayout = (LinearLayout) rootView.findViewById(R.id.layout_knowledge);
        knowledgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivity(getActivity(), KpExerciseMainActivity.class);
            }
        });
        bankaoLayout = (LinearLayout) rootView.findViewById(R.id.layout_bankao);
        // The analytics event is logged before the null check, so it is recorded even when the tap
        // does nothing because home info has not arrived yet.
        bankaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "P4001");
                if (homeInfo == null) {
                    return;
                }
                BookListActivity.start(getActivity(), homeInfo.validEduAid);
            }
        });
        homeworkLayout = (LinearLayout) rootView.findViewById(R.id.layout_homework);
        homeworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "P5001");
                ActivityLauncher.startActivity(getActivity(), HomeworkListActivity.class);
            }
        });
        questionLayout = (LinearLayout) rootView.findViewById(R.id.layout_question);
        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "P3001");
                ActivityLauncher.startActivity(getActivity(), QuestionMainActivity.class);
            }
        });
        return rootView;
    }

    /**
     * Routes results back into the request flows: the scan result starts the server check, and the
     * exam picker result restarts the exam detail load with the chosen id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Scan result
            case 49374:
                // A cancelled scan or picker returns another result code and is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    String text = BarcodeScanHelper.getScanResult(requestCode, resultCode, data);
                    handleScanResult(text);
                }
                break;
            // Result of RetrieveExamActivity
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen exam under this extra; -1 is the fallback when
                    // the extra is absent.
                    int jeId = data.getIntExtra("extra_je_id", -1);
                    loadExamDetail(jeId);
                }
                break;
        }
    }

    /**
     * Hook from LazyLoadFragment; cancels only the home-info request, since its callbacks update
     * this page's views, while user-started requests keep running.
     */
    @Override
    protected void onInvisible() {
        RxUtils.unsubscribe(homeInfoSubscription);
    }

    /**
     * Cancels every request started on demand; the home-info request is already cancelled in
     * onPause and onInvisible.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(examDetailSubscription);
        RxUtils.unsubscribe(retrieveExamSubscription);
        RxUtils.unsubscribe(scanSubscription);
        RxUtils.unsubscribe(webTokenSubscription);
        RxUtils.unsubscribe(dailyReadSubscription);
        RxUtils.unsubscribe(dailyPracticeSubscription);
    }

    /**
     * Refreshes the home info every time the base class reports the fragment visible, not only the
     * first time.
     */
    @Override
    protected void onVisible() {
        loadHomeInfo();
    }

    /**
     * Cancelling here means a home-info response never reaches the views while the fragment is
     * paused; the next onVisible starts a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        RxUtils.unsubscribe(homeInfoSubscription);
    }

    /**
     * Sends the scanned text to the server to check it, then opens the screen that the returned
     * URL points to; nothing happens without a valid account.
     */
    private void handleScanResult(String result) {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        // A new scan cancels any check still running, so only the latest scan can open a screen.
        RxUtils.unsubscribe(scanSubscription);
        showProgressHud();
        scanSubscription = ApiClient.getStudentApi().checkScanUrl(userInfo.accessToken, result)
                .compose(RxUtils.ioToMainThread()).subscribe(new Subscriber<CardActivateResponse>() {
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
                    public void onNext(CardActivateResponse response) {
                        handleScanCheck(response);
                    }

                    // The returned URL selects the target by its path, and its query parameters
                    // carry the data. For example, a path of /bankao/bookActivation with url and
                    // bookId parameters opens book activation with both values; any path other
                    // than the two known ones is handed to the generic URI launcher.
                    private void handleScanCheck(CardActivateResponse response) {
                        if (response.isSuccess()) {
                            Uri uri = Uri.parse(response.url);
                            String path = uri.getPath();
                            String webUrl = uri.getQueryParameter("url");
                            String bookId = uri.getQueryParameter("bookId");
                            if (path.equals("/webview")) {
                                WebViewActivity.start(getActivity(), webUrl, "", false);
                            } else if (path.equals("/bankao/bookActivation")) {
                                ActivateBookActivity.start(getActivity(), webUrl, bookId);
                            } else {
                                ActivityLauncher.openUri(getActivity(), uri);
                            }
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    /**
     * Fetches the home info, stores it only on success and renders it. While the request is
     * pending the placeholder shows the loading text, and it switches to the no-report text on
     * completion or error.
     */
    private void loadHomeInfo() {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        // Both onVisible and the retry tap call this, so any earlier request is cancelled first to
        // keep only one response applying to the views.
        RxUtils.unsubscribe(homeInfoSubscription);
        homeInfoSubscription = ApiClient.getStudentApi().getHomeInfo(userInfo.accessToken)
                .compose(RxUtils.ioToMainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        noReportText.setText(R.string.home_page_report_loading);
                    }
                })
                .subscribe(new rx.Subscriber<NceeBindStatusResponse>() {
                    @Override
                    public void onCompleted() {
                        noReportText.setText(R.string.home_page_no_report);
                    }

                    @Override
                    public void onError(Throwable e) {
                        noReportText.setText(R.string.home_page_no_report);
                        ErrorHandler.showError(getActivity(), e);
                    }

                    @Override
                    public void onNext(NceeBindStatusResponse response) {
                        handleHomeInfo(response);
                    }

                    // A failed result keeps the previous homeInfo and views unchanged, and only
                    // the error is reported.
                    private void handleHomeInfo(NceeBindStatusResponse response) {
                        if (response.isSuccess()) {
                            homeInfo = response;
                            renderHomeInfo(homeInfo);
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    /**
     * Loads the per-subject detail of one exam and opens the report detail screen. jeId is final
     * because the error branches reuse it.
     */
    private void loadExamDetail(final int jeId) {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        RxUtils.unsubscribe(examDetailSubscription);
        showProgressHud();
        examDetailSubscription = ApiClient.getStudentApi()
                .getExamDetailAllSubject(userInfo.accessToken, jeId)
                .compose(RxUtils.ioToMainThread())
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
                        handleExamDetail(response);
                    }

                    private void handleExamDetail(ExamDetailAllSubjectResponse response) {
                        if (response.isSuccess()) {
                            ExamReportDetailActivity.launch(getActivity(), response);
                        } else {
                            // The result code is a numeric string; two values get their own flows
                            // and any other goes to the generic handler.
                            int errorCode = Integer.parseInt(response.resultCode);
                            switch (errorCode) {
                                // Leads to the exam picker; its choice comes back through
                                // onActivityResult request code 2, which calls this method again
                                // with the new id.
                                case 33012:
                                    loadRetrieveExams(jeId);
                                    break;
                                // Opens the screen for finding the report of this exam.
                                case 33002:
                                    FindExamReportActivity.start(getActivity(), jeId);
                                    break;
                                default:
                                    ErrorHandler.handleResponseError(getActivity(), response);
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the candidate subjects for the exam and opens the picker for a result.
     */
    private void loadRetrieveExams(final int jeId) {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        RxUtils.unsubscribe(retrieveExamSubscription);
        showProgressHud();
        retrieveExamSubscription = ApiClient.getStudentApi().getRetrieveExamList(jeId, userInfo.accessToken)
                .compose(RxUtils.ioToMainThread()).subscribe(new Subscriber<RetrieveExamResponse>() {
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
                        handleRetrieveExams(response);
                    }

                    private void handleRetrieveExams(RetrieveExamResponse response) {
                        if (response.isSuccess()) {
                            // Request code 2 must match the case in onActivityResult, or the
                            // picked exam is never loaded; the 0 and jeId arguments are passed
                            // through to the picker unchanged.
                            RetrieveExamActivity.startFromFragment(HomePageFragment.this,
                                    2, response.subjects, 0, jeId);
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    /**
     * Asks the server for a web token key and opens a web view on baseUrl with the key appended.
     */
    private void openWebWithToken(final String baseUrl) {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        RxUtils.unsubscribe(webTokenSubscription);
        showProgressHud();
        webTokenSubscription = ApiClient.getStudentApi()
                .getWebTokenKey(userInfo.accessToken)
                .compose(RxUtils.ioToMainThread())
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
                        handleWebToken(response);
                    }

                    private void handleWebToken(WebTokenResponse response) {
                        if (response.isSuccess()) {
                            // The key is concatenated straight onto baseUrl with no separator, so
                            // baseUrl must already end where the key belongs.
                            WebViewActivity.start(getActivity(), baseUrl + response.webTokenKey, "", false);
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    /**
     * Fetches the daily reading detail and opens the reading screen with it. Unlike the other
     * loaders it does not read the account.
     */
    private void loadDailyRead() {
        RxUtils.unsubscribe(dailyReadSubscription);
        showProgressHud();
        dailyReadSubscription = ApiClient.getStudentApi().getHomeDailyReadDetail("")
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<DailyReadDetailResponse>() {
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
                    public void onNext(DailyReadDetailResponse response) {
                        handleDailyReadDetail(response);
                    }

                    private void handleDailyReadDetail(DailyReadDetailResponse response) {
                        if (response.isSuccess()) {
                            DailyReadDetailActivity.start(getActivity(), response, true);
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    /**
     * Fetches the daily practice lists and opens the practice screen with the video and
     * knowledge-point lists from the response.
     */
    private void loadDailyPractice() {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        RxUtils.unsubscribe(dailyPracticeSubscription);
        showProgressHud();
        dailyPracticeSubscription = ApiClient.getStudentApi().getDailyPractice(userInfo.accessToken)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<WqCollectionResponse>() {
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
                    public void onNext(WqCollectionResponse response) {
                        handleDailyPractice(response);
                    }

                    private void handleDailyPractice(WqCollectionResponse response) {
                        if (response.isSuccess()) {
                            DailyPracticeActivity.start(getActivity(), response.wqVideoList, response.wqKnowledgePointList);
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    /**
     * Chooses what the top of the page shows. When the user is not bound (userBindStatus 0), only
     * the bind prompt is visible; otherwise it shows either the placeholder or the report pager,
     * and then the countdown line is set in every case.
     */
    private void renderHomeInfo(NceeBindStatusResponse response) {
        if (response.userBindStatus == 0) {
            bindLayout.setVisibility(View.VISIBLE);
            noReportText.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the pager's space in the layout while the bind
            // prompt covers it.
            reportPager.setVisibility(View.INVISIBLE);
            moreText.setVisibility(View.INVISIBLE);
        } else {
            bindLayout.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);
            // A null or empty exam list shows the placeholder; the reports field then keeps its
            // earlier contents, but the pager is hidden.
            if (response.exams == null || response.exams.size() == 0) {
                noReportText.setVisibility(View.VISIBLE);
                reportPager.setVisibility(View.INVISIBLE);
            } else {
                noReportText.setVisibility(View.GONE);
                reports = response.exams;
                moreText.setVisibility(View.VISIBLE);
                reportPager.setVisibility(View.VISIBLE);
                // The current page is read before the new adapter is set, so it can be restored
                // after every page is rebuilt from the new list.
                int pos = reportPager.getCurrentItem();
                reportPager.setAdapter(new ReportPagerAdapter());
                // Clamps the saved page into the new list. For example, if page 3 was showing and
                // the new list has 2 exams, 3 > 1 and the pager returns to page 0; page 1 would be
                // kept.
                pos = pos > (reports.size() - 1) ? 0 : pos;
                reportPager.setCurrentItem(pos);
            }
        }

        // Grade 4 shows the NCEE countdown instead of the tip text
        if (response.phaseId == 4) {
            // A positive day count shows the styled countdown; zero or a negative count shows the
            // fixed string instead.
            if (response.nextNCEEdays > 0) {
                showCountDown(response.nextNCEEdays);
            } else {
                countDownText.setText(R.string.ncee_day);
            }
        } else {
            countDownText.setText(response.messageNCEE);
        }
    }

    /**
     * Builds the countdown as head text, day number and tail text, with only the number coloured
     * orange and drawn at the extra-large size.
     */
    private void showCountDown(int day) {
        FragmentActivity activity = getActivity();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String head = getString(R.string.ncee_count_down_1);
        builder.append(head);
        // The number starts where the head ends. For example, if the head were 5 characters and
        // day were 120, the spans would cover characters 5 to 8.
        int from = head.length();
        String count = String.valueOf(day);
        int color = ContextCompat.getColor(activity, R.color.orange);
        int textSize = ResourceUtils.getDimensionPixelSize(activity, R.dimen.text_size_xlarge);
        builder.append(count);
        // Spans are set before the tail is appended, and with exclusive bounds text added at the
        // end does not extend them, so the tail keeps the default style.
        builder.setSpan(new ForegroundColorSpan(color), from, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(textSize), from, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(getString(R.string.ncee_count_down_2));
        countDownText.setText(builder);
    }

    // Scales down and shifts pages by their distance from the pager's center
    private static class ScalePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Assumes the page's parent is the ViewPager; it reads the page and pager widths
            // measured during layout.
            ViewPager parent = (ViewPager) page.getParent();
            int pageWidth = page.getMeasuredWidth();
            int halfPageWidth = pageWidth / 2;
            int halfParentWidth = parent.getMeasuredWidth() / 2;
            // Horizontal distance between the page's centre and the visible centre of the pager.
            // For example, with pageWidth 400 and a pager 600 wide (halfParentWidth 300), a centred
            // page gets offset 0, scale 1 and translation 0. The next page, one width to the
            // right, gets offset 400, ratio 0.2, scale 0.8 and translation -0.2 * (400 - 300) =
            // -20.
            float offset = (float) (page.getLeft() + halfPageWidth - parent.getScrollX() - halfParentWidth);
            float ratio = 0.20f * offset / (float) pageWidth;
            float scaleX = 1 - Math.abs(ratio);
            float translate = -ratio * (pageWidth - halfParentWidth);
            // The guard skips extreme offsets: once the offset reaches five page widths, the ratio
            // reaches 1 and the scale would be zero or negative, so the page keeps its last
            // transform.
            if (scaleX > 0) {
                page.setScaleX(scaleX);
                page.setScaleY(scaleX);
                page.setTranslationX(translate);
            }
        }
    }

    /**
     * Builds one report card per entry in reports. Each card is its own key object, so
     * isViewFromObject and destroyItem work on the view directly.
     */
    private class ReportPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ReportPagerAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Reads the fragment's field on every call, so the count follows whatever list
            // renderHomeInfo last assigned before creating this adapter.
            return reports == null ? 0 : reports.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the item view itself as the key, so identity is the whole
            // check.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so that addView below attaches it exactly once.
            View itemView = inflater.inflate(R.layout.pager_item_exam_report, container, false);
            TextView examName = (TextView) itemView.findViewById(R.id.tv_exam_name);
            LinearLayout scoreLayout = (LinearLayout) itemView.findViewById(R.id.layout_score);
            TextView scoreText = (TextView) itemView.findViewById(R.id.tv_total_score);
            TextView rankText = (TextView) itemView.findViewById(R.id.tv_class_rank);
            Button link = (Button) itemView.findViewById(R.id.btn_link);
            Button student = (Button) itemView.findViewById(R.id.btn_student);
            Button exam = (Button) itemView.findViewById(R.id.btn_exam);
            TextView date = (TextView) itemView.findViewById(R.id.tv_date);
            TextView isPayed = (TextView) itemView.findViewById(R.id.tv_is_payed);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getActivity(), "P1006");

                    // The position comes from the tag set at the end of instantiateItem rather
                    // than from the enclosing parameter, and the current reports list is looked up
                    // with it.
                    int position = (Integer) view.getTag();
                    ExamInfo examInfo = reports.get(position);
                    String rpUrl = examInfo.rpUrl;
                    // Cards without a report URL load the native exam detail; cards with one open
                    // that URL in a web view with a token key appended.
                    if (StringUtils.isEmpty(rpUrl)) {
                        loadExamDetail(examInfo.jeId);
                    } else {
                        openWebWithToken(rpUrl);
                    }
                }
            });
            ExamInfo examInfo = reports.get(position);
            if (examInfo != null) {
                // Each of the four statuses shows exactly one of the score block, the student
                // button, the link button or the exam button. The score block becomes INVISIBLE
                // rather than GONE so the card keeps its height.
                switch (examInfo.getStatus()) {
                    case NORMAL:
                        scoreLayout.setVisibility(View.VISIBLE);
                        student.setVisibility(View.GONE);
                        link.setVisibility(View.GONE);
                        exam.setVisibility(View.GONE);

                        scoreText.setText(FormatUtils.formatFloat(examInfo.totalScore));
                        // The class rank is shown only when rankFlag is 1; otherwise it shows
                        // "--".
                        rankText.setText(examInfo.rankFlag == 1 ? examInfo.totalScoreRank : "--");
                        break;
                    case STUDENT_NOT_FOUND:
                        scoreLayout.setVisibility(View.INVISIBLE);
                        student.setVisibility(View.VISIBLE);
                        link.setVisibility(View.GONE);
                        exam.setVisibility(View.GONE);
                        break;
                    case BIND_EXAM:
                        scoreLayout.setVisibility(View.INVISIBLE);
                        link.setVisibility(View.VISIBLE);
                        student.setVisibility(View.GONE);
                        exam.setVisibility(View.GONE);
                        break;
                    case SEARCH_EXAM:
                        scoreLayout.setVisibility(View.INVISIBLE);
                        exam.setVisibility(View.VISIBLE);
                        student.setVisibility(View.GONE);
                        link.setVisibility(View.GONE);
                        break;
                }
                examName.setText(examInfo.exam);
                date.setText(DateUtils.formatMillis(examInfo.examDate, DateUtils.DOT_DATE_FORMAT));
                // The purchased label shows only when buyStatus is 1; any other value hides it.
                if (examInfo.buyStatus == 1) {
                    isPayed.setVisibility(View.VISIBLE);
                } else {
                    isPayed.setVisibility(View.GONE);
                }
            }
            // A null entry still produces a blank card with a tag, so the pager keeps one view per
            // position.
            itemView.setTag(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which is the same object returned as
            // the key.
            container.removeView((View) object);
        }
    }
}
