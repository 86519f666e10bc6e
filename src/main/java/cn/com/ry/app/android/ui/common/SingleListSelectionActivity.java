/*
 * Shows a list of strings with the current choice checked. Tapping any row returns its position
 * under "extra_selection" and closes the screen at once, while back returns RESULT_CANCELED.
 */
package cn.com.ry.app.android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

import java.util.ArrayList;

public class SingleListSelectionActivity extends BaseToolbarActivity {
	private static Intent createIntent(Context context, int titleRes, ArrayList<String> items, int selection) {
		Intent intent = new Intent(context, SingleListSelectionActivity.class);
		intent.putExtra("extra_title", titleRes);
		intent.putStringArrayListExtra("extra_list", items);
		intent.putExtra("extra_selection", selection);
		return intent;
	}

	public static void start(Activity activity, int requestCode, int titleRes, ArrayList<String> items, int selection) {
		Intent intent = createIntent(activity, titleRes, items, selection);
		activity.startActivityForResult(intent, requestCode);
	}

	private ListView listView;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_list_selection);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		int titleRes = intent.getIntExtra("extra_title", R.string.select);
		ArrayList<String> items = intent.getStringArrayListExtra("extra_list");
		// -1 means no preset choice.
		int selection = intent.getIntExtra("extra_selection", -1);

		setTitle(titleRes);
		showBackIcon();

		listView = (ListView) findViewById(R.id.lv_selection);
		listView.setAdapter(new SelectionAdapter(this, items));
		// The preset is applied only when it lies within the list, so -1 or a stale index leaves
		// every row unchecked.
		if (selection > -1 && selection < items.size())
			listView.setItemChecked(selection, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row is checked before the screen closes, so the choice is visible
				// during the exit.
				listView.setItemChecked(position, true);
				Intent intent = new Intent();
				intent.putExtra("extra_selection", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Stays the result unless a row is tapped.
		setResult(RESULT_CANCELED);
	}
}
