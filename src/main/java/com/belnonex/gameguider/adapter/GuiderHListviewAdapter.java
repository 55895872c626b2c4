/*
 * Backs a horizontal list of article categories. Each cell shows the category name, and the cell
 * whose index equals select gets the selected background while every other cell gets the normal
 * one. The list is held by reference, and neither data changes nor setSelect redraw anything until
 * notifyDataSetChanged is called.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnonex.gameguider.model.ArticleCategory;
import com.uc.jyzj.gonglue1.R;

import java.util.List;

/**
 * 攻略分类的横向列表
 */
public class GuiderHListviewAdapter extends BaseAdapter {
	private Context context;
	private List<ArticleCategory> list;
	/**
	 * 选中的分类，-1 表示没有选中
	 */
	private int select = -1;

	public GuiderHListviewAdapter(Context context, List<ArticleCategory> list) {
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

	public void setSelect(int select) {
		this.select = select;
	}

	public int getSelect() {
		return select;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are; text and background are set on every call, so a
		// reused cell never keeps an old highlight.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_guiderhlistview, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text_cell_guiderhlistview);
		textView.setText(list.get(position).getName());
		// With select 2 only position 2 gets hlist_select; with -1 no position matches and all
		// cells look unselected.
		textView.setBackgroundColor(context.getResources().getColor(select == position ? R.color.hlist_select : R.color.hlist_nomal));
		return convertView;
	}
}
