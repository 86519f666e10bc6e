/*
 * Edits one line of text with optional suggestions and an optional length limit, and returns the
 * trimmed text under "extra_input" when the complete menu item is pressed. Back returns
 * RESULT_CANCELED.
 */
package cn.com.ry.app.android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

public class TextInputActivity extends BaseToolbarActivity {
	private static Intent createIntent(Context context, int titleRes, String input, int maxLength, ArrayList<String> suggestedItems) {
		Intent intent = new Intent(context, TextInputActivity.class);
		intent.putExtra("extra_title", titleRes);
		intent.putExtra("extra_input", input);
		intent.putExtra("extra_limit", maxLength);
		intent.putStringArrayListExtra("extra_list", suggestedItems);
		return intent;
	}

	public static void start(Activity activity, int requestCode, int titleRes, String input, int maxLength, ArrayList<String> suggestedItems) {
		Intent intent = createIntent(activity, titleRes, input, maxLength, suggestedItems);
		activity.startActivityForResult(intent, requestCode);
	}

	private AutoCompleteTextView inputView;
	private TextView limitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_input);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		int titleRes = intent.getIntExtra("extra_title", R.string.input);
		String input = intent.getStringExtra("extra_input");
		// A limit of 0 or less means unlimited, which hides the limit label and adds no filter.
		int maxLength = intent.getIntExtra("extra_limit", 0);
		boolean isLimited = maxLength > 0;
		ArrayList<String> suggestedItems = intent.getStringArrayListExtra("extra_list");

		setTitle(titleRes);
		showBackIcon();

		inputView = (AutoCompleteTextView) findViewById(R.id.atv_input);
		// The preset text is only inserted on first creation, so text restored after recreation is
		// not overwritten.
		if (savedInstanceState == null && !StringUtils.isEmpty(input)) {
			inputView.setText("");
			// 显示被截断的
			if (isLimited && input.length() > maxLength) {
				// For example, a limit of 10 and a 15-character preset keeps the first 10
				// characters.
				inputView.append(input.substring(0, maxLength));
			} else {
				inputView.append(input);
			}
		}
		// The length filter limits what the user types afterwards. It is added after the preset
		// text, which is cut to the limit above.
		if (isLimited)
			inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		// Suggestions are only attached when the caller passed a list.
		if (suggestedItems != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item_text_input, suggestedItems);
			inputView.setAdapter(adapter);
		}

		limitView = (TextView) findViewById(R.id.tv_limit);
		if (isLimited) {
			limitView.setVisibility(View.VISIBLE);
			// The label shows the limit through a string resource that takes the number as its
			// argument.
			limitView.setText(getString(R.string.text_input_limit, maxLength));
		} else {
			limitView.setVisibility(View.GONE);
		}

		setResult(RESULT_CANCELED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_text_input, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_complete:
				Intent intent = new Intent();
				// Leading and trailing spaces are dropped, so input made only of spaces comes back
				// as an empty string.
				intent.putExtra("extra_input", inputView.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
