/*
 * Shows the analysis of one ability point: score labels, a coloured level dot, a button per
 * question, and a chart page in the web view. The chart page pulls its data from buildChartData
 * through the "Chart" bridge. Tapping a question button requests that question's answer card from
 * the student API and, on success, opens AnswerCardDetailActivity with the returned JSON. The
 * single subscription field holds the request in flight; a new tap cancels the previous one, and
 * releaseResources cancels whatever is left.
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
import cn.com.ry.app.android.api.response.JsonStringResponse;
import cn.com.ry.app.android.api.response.ScoreResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.TestQuestion;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseWebActivity;
import cn.com.ry.app.common.util.JsBridge;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApAnalysisActivity extends BaseWebActivity {
	
	/**
	 * Create launch intent and launch the activity.
	 */
	public static void launch(Context context, String apName, ScoreResponse response, int jeId, int phaseSubjectId) {
		Intent intent = new Intent(context, ApAnalysisActivity.class);
		intent.putExtra("extra_ap_name", apName);
		intent.putExtra("extra_ap_detail", response);
		intent.putExtra("extra_je_id", jeId);
		intent.putExtra("extra_phase_subject_id", phaseSubjectId);
		context.startActivity(intent);
	}
	
	private ScoreResponse detail;
	/**
	 * Both ids stay -1 when the intent lacks the extra, and that value is sent unchanged in the
	 * answer card request.
	 */
	private int jeId = -1;
	private int phaseSubjectId = -1;
	
	private TextView totalScoreView;
	private TextView scoreView;
	private TextView apView;
	private FlowLayout questionLayout;
	
	private Subscription subscription;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_analysis);
		
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		
		String apName = intent.getStringExtra("extra_ap_name");
		setTitleText(apName);
		
		// Every later step reads detail, so the screen closes without it.
		detail = intent.getParcelableExtra("extra_ap_detail");
		if (detail == null) {
			finish();
			return;
		}
		jeId = intent.getIntExtra("extra_je_id", -1);
		phaseSubjectId = intent.getIntExtra("extra_phase_subject_id", -1);
		
		showBackIcon();
		
		questionLayout = (FlowLayout)findViewById(R.id.layout_question);
		totalScoreView = (TextView)findViewById(R.id.tv_total_score);
		totalScoreView.setText(getString(R.string.format_score_point, detail.totalScore));
		scoreView = (TextView)findViewById(R.id.tv_score);
		scoreView.setText(getString(R.string.format_score_point, detail.score));
		apView = (TextView) findViewById(R.id.tv_ap);
		apView.setText(detail.levelName);
		
		// Level "1" to "4" maps to ordinal 0 to 3, and any other non-empty value to 0; ordinal 0
		// keeps green, 1 is blue, 2 yellow, 3 orange. For example, level "3" gives ordinal 2 and a
		// yellow dot. An empty level draws no dot.
		if (!StringUtils.isEmpty(detail.level)) {
			int ordinal;
			switch (detail.level) {
			case "1":
				ordinal = 0;
				break;
			case "2":
				ordinal = 1;
				break;
			case "3":
				ordinal = 2;
				break;
			case "4":
				ordinal = 3;
				break;
			default:
				ordinal = 0;
				break;
			}
			
			int dotResId = R.drawable.kp_dot_green;
			switch (ordinal) {
			case 1:
				dotResId = R.drawable.kp_dot_blue;
				break;
			case 2:
				dotResId =  R.drawable.kp_dot_yellow;
				break;
			case 3:
				dotResId =  R.drawable.kp_dot_orange;
				break;
			case 0:
			default:
				break;
			}
			
			apView.setCompoundDrawablesWithIntrinsicBounds(dotResId, 0, 0, 0);
			
		}
		
		renderQuestionButtons();
		
		setupWebView(apName, new ChartBridge());
		setUseAnimation(true);
		
		String url = "file:///android_asset/RuiYun-HTML/exam/exam_report_knowledge.html";
		loadUrl(url);
	}
	
	private void renderQuestionButtons() {
		LayoutInflater inflater = LayoutInflater.from(this);
		ArrayList<TestQuestion> questions = detail.dsQuestions;
		
		// Clearing first keeps a second render from adding duplicate buttons.
		questionLayout.removeAllViews();
		
		for (int i = 0; i < questions.size(); ++i) {
			Button button = (Button)inflater.inflate(R.layout.flow_item_ap_button, questionLayout, false);
			// The list index is kept as the tag, so the click handler can look the question up
			// again in detail.dsQuestions.
			button.setTag(i);
			button.setText(questions.get(i).questionShowNo);
			button.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The tag holds a boxed Integer, which the cast unboxes.
					int index = (int)v.getTag();
					requestAnswerCard(detail.dsQuestions.get(index));
				}
			});
			questionLayout.addView(button);
		}
	}
	
	@SuppressWarnings("unused")
	private final class ChartBridge implements JsBridge.JsBridgeHandler {
		@Override public String getInterfaceName() {
			return "Chart";
		}
		
		@JavascriptInterface
		public String getExamKnowledgeRdata() {
			return buildChartData();
		}
	}
	
	@Override
	protected void releaseResources() {
		super.releaseResources();
		RxUtils.unsubscribe(subscription);
	}
	
	private void requestAnswerCard(final TestQuestion question) {
		UserInfo user = App.getAccount();
		// Without a valid account the tap does nothing: no progress HUD and no error.
		if (!UserInfo.isValid(user)) return;
		
		// Cancelling the earlier request means only the latest tapped question's answer card can
		// open.
		RxUtils.unsubscribe(subscription);
		showProgressHud();
		subscription = ApiClient.getStudentApi()
				.getAnswerCard(
				user.accessToken,
				detail.testPageId,
				jeId,
				phaseSubjectId,
				question.testQuestionId,
				0)
				.compose(RxUtils.ioToMainThread())
				.subscribe(new Subscriber() {
					@Override public void onCompleted() {
						dismissProgressHud();
					}
					
					@Override public void onError(Throwable e) {
						dismissProgressHud();
						ErrorHandler.showError(ApAnalysisActivity.this, e);
					}
					
					@Override public void onNext(Object oResponse) {
						// The response is cast to JsonStringResponse, so the API is expected to
						// emit that type here.
						handleAnswerCard(question, (JsonStringResponse)oResponse);
					}
				});
		
	}
	
	private void handleAnswerCard(TestQuestion question, JsonStringResponse response) {
		if (response.isSuccess()) {
			// The question's show number becomes the title of the answer card screen.
			AnswerCardDetailActivity.launch(this, question.questionShowNo, response.json);
		} else {
			ErrorHandler.handleResponseError(this, response);
		}
	}
	
	/**
	 * Builds {"data":[...],"xAxis":[...]}, where data holds four rates in the order: own, class,
	 * school, organisation. xAxis holds the matching labels in the same order, so index i of each
	 * array describes the same bar. If building throws JSONException, the page receives an empty
	 * string.
	 */
	private String buildChartData() {
		JSONObject json = new JSONObject();
		String data = "";
		
		try {
			JSONArray dataArray = new JSONArray();
			dataArray.put(detail.scoreRate);
			dataArray.put(detail.classAvgRate);
			dataArray.put(detail.schoolAvgRate);
			dataArray.put(detail.orgAvgRate);
			
			JSONArray xAxis = new JSONArray();
			xAxis.put(getString(R.string.my_score_rate));
			xAxis.put(getString(R.string.class_score_rate));
			xAxis.put(getString(R.string.school_score_rate));
			xAxis.put(getString(R.string.organ_score_rate));
			
			json.put("data", dataArray);
			json.put("xAxis", xAxis);
			
			data = json.toString();
			
		} catch (JSONException e) {
			data = "";
		}
		return data;
	}
}
