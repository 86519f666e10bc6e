/*
 * Shows answer card data in a bundled local HTML page. launch puts a title and a data string into
 * the intent, and onCreate reads them back and sets the title, falling back to a string resource.
 * It then loads the page, whose script pulls the data by calling getCardData on the object
 * registered as "answerCardJS".
 */
package cn.com.ry.app.android.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseWebActivity;
import cn.com.ry.app.common.util.JsBridge;

/**
 ******************************************************************************
 * <b>功能描述:</b>		答题卡详情<br>
 ******************************************************************************
 */
public class AnswerCardDetailActivity extends BaseWebActivity {
	
	/**
	 * Create launch intent and launch the activity.
	 */
	public static void launch(Context context, String title, String answerCardData) {
		Intent intent = new Intent(context, AnswerCardDetailActivity.class);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_answer_card_data", answerCardData);
		context.startActivity(intent);
	}
	
	/**
	 * onCreate overwrites this with the intent extra, which is null when the extra is absent;
	 * getCardData returns whatever is held without substituting the empty default.
	 */
	private String cardData = "";
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		
		String title = intent.getStringExtra("extra_title");
		if (title == null) {
			title = getString(R.string.label_answer_card_detail);
		}
		setTitleText(title);
		
		cardData = intent.getStringExtra("extra_answer_card_data");
		
		showBackIcon();
		
		// The bridge is registered before loadUrl so the page can reach it from its first load.
		setupWebView(title, new CardDataBridge());
		
		String url = "file:///android_asset/RuiYun-HTML/report/subject_card.html";
		loadUrl(url);
	}

	@SuppressWarnings("unused")
	private final class CardDataBridge implements JsBridge.JsBridgeHandler {
		@Override public String getInterfaceName() {
			return "answerCardJS";
		}
		
		@JavascriptInterface
		public String getCardData() {
			return cardData;
		}
	}
	
}
