/*
 * Fetches the comprehensive report and shows it as text, or sends the user to buy it or to settle
 * exam exceptions first. loadReport sends the current validate flag and getPhaseId, and showReport
 * picks what to show from the reply's status. Screens started from here come back through
 * onActivityResult, which clears validate after an exception screen and then reloads, so the flow
 * is request, detour, request again. getPhaseId and onPhasesLoaded are the points a subclass
 * overrides to choose a phase and to receive the phase list.
 */
package cn.com.ry.app.android.ui.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.CompReportResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.ReportPhase;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.ui.BaseFragment;
import cn.com.ry.app.common.util.RxUtils;

import java.util.ArrayList;

/**
 * 综合报告（报告页第三页）。Exams whose student is not found (35001) or must be confirmed (35002)
 * are shown first; once the user has seen them, the report is asked for without that check.
 */
public class CompReportFragment extends BaseFragment {

    /**
     * Request codes; the two exception codes reuse their status numbers, and all three lead to a
     * reload on RESULT_OK.
     */
    private static final int REQUEST_PURCHASE = 1;
    private static final int REQUEST_NO_STUDENT = 35001;
    private static final int REQUEST_RETRIEVE = 35002;

    private TextView contentView;
    private Button purchaseButton;
    /**
     * 1 lets the server check the exams behind the report; 0 once the user has seen the exceptions.
     */
    private int validate = 1;
    /**
     * Only one request at a time: loadReport cancels the previous one before sending.
     */
    private Subscription subscription;

    public static CompReportFragment newInstance() {
        return new CompReportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comp_report, container, false);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        purchaseButton = (Button) view.findViewById(R.id.btn_purchase);
        // Runs on every view creation, so a rebuilt view asks the server again.
        loadReport();
        return view;
    }

    /**
     * The studentSourceId of the phase whose report is shown; "" is the student's current phase.
     */
    protected String getPhaseId() {
        // The base fragment always asks for the current phase.
        return "";
    }

    /**
     * Every reply lists the student's phases; the phase page hands them to the screen's picker.
     */
    protected void onPhasesLoaded(ArrayList<ReportPhase> phases) {
    }

    private void loadReport() {
        UserInfo user = App.getAccount();
        if (!UserInfo.isValid(user)) {
            return;
        }
        // Cancels an earlier request so that only the latest reply is shown.
        RxUtils.unsubscribe(subscription);
        showProgressHud();
        subscription = ApiClient.getStudentApi()
                .getCompReport(user.accessToken, validate, getPhaseId())
                .compose(RxUtils.<CompReportResponse>ioToMainThread())
                .subscribe(new Subscriber<CompReportResponse>() {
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
                    public void onNext(CompReportResponse response) {
                        // Every reply, successful or not, goes to showReport, which handles failed
                        // statuses itself instead of passing them to ErrorHandler.
                        showReport(response);
                    }
                });
    }

    private void showReport(final CompReportResponse response) {
        // Runs before the status check, so the phase list is passed on even for a failed or
        // exception reply.
        onPhasesLoaded(response.phases);
        // Hidden first so that a reload after a purchase does not leave the button showing beside
        // the full report.
        purchaseButton.setVisibility(View.GONE);
        switch (response.getStatus()) {
            case SUCCESS:
                // payStatus 0 shows only the title with the unpaid intro and a purchase button;
                // any other value shows the whole report.
                if (response.payStatus == 0) {
                    contentView.setText(response.report.title + "\n" + getString(R.string.exam_report_unpaid_intro));
                    purchaseButton.setVisibility(View.VISIBLE);
                    purchaseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetailActivity.startFromFragment(CompReportFragment.this, response.payUrl, REQUEST_PURCHASE);
                        }
                    });
                } else {
                    contentView.setText(reportText(response.rawData));
                }
                break;
            case EXCEPTION_EXAM_NO_STUDENT:
                // The exception screens take over; the report itself appears only after they
                // return RESULT_OK and the reload with validate 0 succeeds.
                RetrieveExamEmptyActivity.startFromFragment(this, REQUEST_NO_STUDENT, response.exceptionSubjects);
                break;
            case EXCEPTION_EXAM_RETRIEVE:
                RetrieveExamActivity.startFromFragment(this, REQUEST_RETRIEVE, response.exceptionSubjects, 1, -1);
                break;
            default:
                // Any other status shows the server's message in place of the report.
                contentView.setText(response.returnMsg);
                break;
        }
    }

    /**
     * The paid report as the student reads it, from the reply the response keeps whole: its title,
     * then its parts (the trend of the exams with their scores, the advice).
     */
    private String reportText(String rawData) {
        // Needs these keys: jeNm at the top, and under sections a trend array of objects with jeNm
        // and score, plus an advice string; Gson returns null for a missing key, so the next call
        // on it throws. Example: title T, trend [A scored 90] and advice S give "T", a blank line,
        // the trend label, "A：" with 90 in format_score_point, a blank line, the advice label and
        // S.
        JsonObject report = new JsonParser().parse(rawData).getAsJsonObject();
        JsonObject sections = report.getAsJsonObject("sections");
        StringBuilder text = new StringBuilder(report.get("jeNm").getAsString());
        text.append("\n\n").append(getString(R.string.comp_report_trend));
        for (JsonElement exam : sections.getAsJsonArray("trend")) {
            text.append('\n').append(exam.getAsJsonObject().get("jeNm").getAsString()).append('：').append(
                    getString(R.string.format_score_point, exam.getAsJsonObject().get("score").getAsString()));
        }
        text.append("\n\n").append(getString(R.string.comp_report_advice)).append('\n').append(sections.get("advice").getAsString());
        return text.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen leaves the page as it was, with no reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A return from purchase keeps validate as it is; only the exception screens turn the
        // check off, and it stays off for every later reload of this fragment.
        if (requestCode == REQUEST_NO_STUDENT || requestCode == REQUEST_RETRIEVE) {
            validate = 0;
        }
        loadReport();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Cancels a report request still pending.
        RxUtils.unsubscribe(subscription);
    }
}
