/*
 * Adapts a list of strings to rows with a single text view, using each position as its row id.
 */
package cn.com.ry.app.android.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ry.app.android.R;

import java.util.ArrayList;

public class SelectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> items;

	public SelectionAdapter(Context context, ArrayList<String> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, which is what the selection screens read back as their
		// result.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text is replaced.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_item_selection, parent, false);
		TextView selectionView = (TextView) convertView.findViewById(R.id.tv_selection);
		selectionView.setText(items.get(position));
		return convertView;
	}
}
