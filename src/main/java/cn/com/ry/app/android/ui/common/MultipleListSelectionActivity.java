/*
 * Shows a checkable list of strings and returns the positions of the checked rows as an int array
 * under "extra_selections" when the OK menu item is pressed. Leaving any other way returns
 * RESULT_CANCELED. With hasAllOption, row 0 is an "all" entry that cannot be checked together with
 * any other row.
 */
package cn.com.ry.app.android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

import java.util.ArrayList;

public class MultipleListSelectionActivity extends BaseToolbarActivity {
	/**
	 * These extra keys must match the ones read back in onCreate.
	 */
	private static Intent createIntent(Context context, int titleRes, ArrayList<String> items, int[] selections, boolean hasAllOption) {
		Intent intent = new Intent(context, MultipleListSelectionActivity.class);
		intent.putExtra("extra_title", titleRes);
		intent.putStringArrayListExtra("extra_list", items);
		intent.putExtra("extra_selections", selections);
		intent.putExtra("extra_has_all", hasAllOption);
		return intent;
	}

	public static void start(Activity activity, int requestCode, int titleRes, ArrayList<String> items, int[] selections, boolean hasAllOption) {
		Intent intent = createIntent(activity, titleRes, items, selections, hasAllOption);
		activity.startActivityForResult(intent, requestCode);
	}

	private ListView listView;

	private boolean hasAllOption;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiple_list_selection);

		Intent intent = getIntent();
		// With no intent there is nothing to show, so the screen closes straight away.
		if (intent == null) {
			finish();
			return;
		}
		int titleRes = intent.getIntExtra("extra_title", R.string.select);
		ArrayList<String> items = intent.getStringArrayListExtra("extra_list");
		int[] selections = intent.getIntArrayExtra("extra_selections");
		hasAllOption = intent.getBooleanExtra("extra_has_all", false);

		setTitle(titleRes);
		showBackIcon();

		listView = (ListView) findViewById(R.id.lv_selection);
		listView.setAdapter(new SelectionAdapter(this, items));
		// 仅第一次创建时，使Selection生效
		if (selections != null && savedInstanceState == null) {
			// Each saved index is checked directly, so the caller must pass positions that exist
			// in items.
			for (int i : selections)
				listView.setItemChecked(i, true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping row 0 clears every other check, and tapping any other row unchecks row
				// 0, so "all" and single items are never checked together.
				if (hasAllOption) {
					if (position == 0) {
						listView.clearChoices(); // 取消所有勾选项
						listView.setItemChecked(0, true);
						return;
					} else
						listView.setItemChecked(0, false); // 取消全选项的勾选
				}
				// Re-applies the checked state the clicked row already has after the list's own
				// toggle.
				listView.setItemChecked(position, listView.isItemChecked(position));
			}
		});

		// This default result is what the caller receives on back navigation; only the OK menu
		// item replaces it.
		setResult(RESULT_CANCELED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_multiple_list_selection, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_ok:
				returnSelections();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void returnSelections() {
		Intent intent = new Intent();
		intent.putExtra("extra_selections", collectCheckedPositions());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Scans every row in order. For example, five rows with rows 1 and 3 checked give [1, 3], and
	 * with none checked it gives an empty array.
	 */
	private int[] collectCheckedPositions() {
		ArrayList<Integer> positions = new ArrayList<>();
		int count = listView.getCount();
		for (int i = 0; i < count; i++) {
			if (listView.isItemChecked(i))
				positions.add(i);
		}
		int[] checked = new int[positions.size()];
		for (int i = 0; i < positions.size(); i++) {
			checked[i] = positions.get(i);
		}
		return checked;
	}
}
