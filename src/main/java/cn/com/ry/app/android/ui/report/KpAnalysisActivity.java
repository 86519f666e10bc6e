/*
 * Shows one Kp entry of an exam: its total and scored points, a level label with a colored dot, a
 * row of buttons for its questions, and a chart in a local HTML page. All of it comes from a
 * ScoreSummaryResponse that start puts in the Intent. The handler given to setupWebView exposes
 * getExamKnowledgeRdata to JavaScript, which returns four score rates and their labels as JSON
 * built by buildChartData. Tapping a question button calls openAnswerCard, which fetches that
 * question's answer card and opens AnswerCardDetailActivity. onCreate sets kpDetail before
 * building the buttons or the web view, because both read it.
 */
package cn.com.ry.app.android.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.TestQuestion;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.api.response.JsonStringResponse;
import cn.com.ry.app.android.api.response.ScoreSummaryResponse;
import cn.com.ry.app.common.ui.BaseWebActivity;
import cn.com.ry.app.common.util.JsBridge;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KpAnalysisActivity extends BaseWebActivity {

    private TextView totalScoreView;
    private TextView scoreView;
    private TextView kpView;
    private FlowLayout knowledgeLayout;

    /**
     * Both ids default to -1 when the Intent lacks them, and are passed unchanged to the
     * answer-card request.
     */
    private int jeId = -1;
    private int phaseSubjectId = -1;

    public static void start(Context context, String kpName,
                             ScoreSummaryResponse kpDetail, int jeId, int phaseSubjectId) {
        Intent intent = new Intent(context, KpAnalysisActivity.class);
        intent.putExtra("extra_kp_name", kpName);
        intent.putExtra("extra_kp_detail", kpDetail);
        intent.putExtra("extra_je_id", jeId);
        intent.putExtra("extra_phase_subject_id", phaseSubjectId);
        context.startActivity(intent);
    }

    /**
     * Set once in onCreate, which finishes before touching any view if it is missing, so later
     * readers treat it as non-null.
     */
    private ScoreSummaryResponse kpDetail;

    private final class ChartBridge implements JsBridge.JsBridgeHandler {

        @Override
        public String getInterfaceName() {
            return "Chart";
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getExamKnowledgeRdata() {
            return buildChartData();
        }

    }

    private Subscription answerCardCall;

    /**
     * Requests the answer card of one question, identified by the test page id, exam id,
     * phase-subject id and the question's id, then opens it labelled with the question's display
     * number. Nothing happens without a valid account. A new tap first cancels a request that is
     * still pending.
     */
    private void openAnswerCard(final TestQuestion question) {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        RxUtils.unsubscribe(answerCardCall);
        showProgressHud();
        answerCardCall = ApiClient.getStudentApi()
                .getAnswerCard(account.accessToken, kpDetail.testPageId,
                        jeId, phaseSubjectId, question.testQuestionId, 0)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {

                    public void onResponse(JsonStringResponse response) {
                        if (response.isSuccess()) {
                            AnswerCardDetailActivity.launch(KpAnalysisActivity.this,
                                    question.questionShowNo, response.json);
                        } else {
                            ErrorHandler.handleResponseError(KpAnalysisActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(KpAnalysisActivity.this, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onResponse((JsonStringResponse) o);
                    }
                });
    }

    /**
     * Produces an object with a "data" array and an "xAxis" array of four entries each, in the
     * same order, so the i-th label names the i-th rate. If JSONObject rejects a value, the page
     * gets an empty string instead of partial JSON.
     */
    private String buildChartData() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray dataArray = new JSONArray();
            dataArray.put(kpDetail.scoreRate); //我的得分率
            dataArray.put(kpDetail.classAverageRate); //班级得分率
            dataArray.put(kpDetail.schoolAverageRate); //学校得分率
            dataArray.put(kpDetail.orgAverageRate); //机构得分率
            JSONArray xAxisArray = new JSONArray();
            xAxisArray.put(getString(R.string.my_score_rate));
            xAxisArray.put(getString(R.string.class_score_rate));
            xAxisArray.put(getString(R.string.school_score_rate));
            xAxisArray.put(getString(R.string.organ_score_rate));
            jsonObject.put("data", dataArray);
            jsonObject.put("xAxis", xAxisArray);
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Clears the flow layout first, so a second call replaces the buttons rather than adding more.
     * Each button stores its list index as its tag, and the shared listener reads the tag back to
     * look up the question in kpDetail.questions. For example, three questions give tags 0, 1 and
     * 2.
     */
    private void buildKnowledgeButtons() {
        LayoutInflater inflater = LayoutInflater.from(this);
        ArrayList<TestQuestion> questions = kpDetail.questions;
        knowledgeLayout.removeAllViews();
        for (int i = 0; i < questions.size(); i++) {
            Button button = (Button) inflater.inflate(R.layout.flow_item_kp_button,
                    knowledgeLayout, false);
            button.setTag(i);
            button.setText(questions.get(i).questionShowNo);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    TestQuestion question = kpDetail.questions.get(tag);
                    openAnswerCard(question);
                }
            });
            knowledgeLayout.addView(button);
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(answerCardCall);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kp_analysis);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        final String kpName = intent.getStringExtra("extra_kp_name");
        setTitleText(kpName);
        kpDetail = intent.getParcelableExtra("extra_kp_detail");
        if (kpDetail == null) {
            finish();
            return;
        }
        jeId = intent.getIntExtra("extra_je_id", -1);
        phaseSubjectId = intent.getIntExtra("extra_phase_subject_id", -1);
        showBackIcon();
        knowledgeLayout = (FlowLayout) findViewById(R.id.layout_question);
        totalScoreView = (TextView) findViewById(R.id.tv_total_score);
        // Both score lines use the same format resource.
        totalScoreView.setText(getString(R.string.format_score_point, kpDetail.totalScore));
        scoreView = (TextView) findViewById(R.id.tv_score);
        scoreView.setText(getString(R.string.format_score_point, kpDetail.score));
        kpView = (TextView) findViewById(R.id.tv_kp);
        kpView.setText(kpDetail.levelName);
        // A blank level leaves the label without a dot.
        if (!StringUtils.isBlank(kpDetail.level)) {
            // Maps level "1" to "4" onto 0 to 3 and anything else onto -1. Only 1, 2 and 3 change
            // the dot; 0 and -1 keep the green default. So level "3" gives kpLevel 2 and a yellow
            // dot, while level "9" gives green.
            int kpLevel;
            switch (kpDetail.level) {
                case "1":
                    kpLevel = 0;
                    break;
                case "2":
                    kpLevel = 1;
                    break;
                case "3":
                    kpLevel = 2;
                    break;
                case "4":
                    kpLevel = 3;
                    break;
                default:
                    kpLevel = -1;
                    break;
            }
            int drawable = R.drawable.kp_dot_green;
            switch (kpLevel) {
                case 1:
                    drawable = R.drawable.kp_dot_blue;
                    break;
                case 2:
                    drawable = R.drawable.kp_dot_yellow;
                    break;
                case 3:
                    drawable = R.drawable.kp_dot_orange;
                    break;
            }
            kpView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        }
        buildKnowledgeButtons();
        // The web view is set up last, after kpDetail and every view exist, because the chart
        // bridge reads kpDetail when JavaScript calls it.
        setupWebView(kpName, new ChartBridge());
        // JavaScript is switched on so the loaded page's scripts, including calls into the Chart
        // bridge, can run.
        webView.getSettings().setJavaScriptEnabled(true);
        loadUrl("file:///android_asset/RuiYun-HTML/exam/exam_report_knowledge.html");
    }

}
