/*
 * Sort options list: each entry is a map, and its "name" value is shown in a plain TextView made
 * in code.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 排序条件列表，每项显示 "name"
 */
public class OrderHListviewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public OrderHListviewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast straight to TextView, which holds because this adapter creates
		// nothing else.
		TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
		// String.valueOf shows a missing "name" as the text "null" and converts other value types
		// with toString.
		textView.setText(String.valueOf(list.get(position).get("name")));
		return textView;
	}
}
