/*
 * Backs the side menu. Each row shows the item's icon and title and is marked selected when its
 * index equals select. It shows an unread badge taken from MainApplication's menuRedPoint by
 * title. Rows are recycled through a Cell holder kept in the view tag. The map is read on every
 * getView, so updating it and calling notifyDataSetChanged refreshes the badges.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.model.MenuItem;
import com.uc.jyzj.gonglue1.R;

import java.util.List;
import java.util.Map;

/**
 * 侧滑菜单：图标、标题、按标题取的未读数，选中行高亮
 */
public class MenuItemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<MenuItem> list;
	/**
	 * The first row is selected until setSelect is called.
	 */
	private int select = 0;

	public MenuItemAdapter(Context mContext, List<MenuItem> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	public void setSelect(int select) {
		this.select = select;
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
		Cell cell;
		if (convertView == null) {
			cell = new Cell();
			convertView = inflater.inflate(R.layout.cell_menu_item, null);
			cell.iconImageView = (ImageView) convertView.findViewById(R.id.image_cell_menu_icon);
			cell.titleTextView = (TextView) convertView.findViewById(R.id.text_cell_menu_title);
			cell.countTextView = (TextView) convertView.findViewById(R.id.text_cell_menu_count);
			// The holder is kept in the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(cell);
		} else {
			cell = (Cell) convertView.getTag();
		}
		MenuItem item = list.get(position);
		cell.iconImageView.setImageResource(item.getDrawable());
		cell.titleTextView.setText(item.getTitle());
		// Drives the row's selected-state drawables; only the row at select matches.
		convertView.setSelected(position == select);
		Map<String, Integer> menuRedPoint = ((MainApplication) mContext.getApplicationContext()).getMenuRedPoint();
		// A null map and a title missing from the map both mean no badge. A count of 3 for a row's
		// title shows "3", while 0 or a negative count hides the badge.
		Integer count = menuRedPoint == null ? null : menuRedPoint.get(item.getTitle());
		if (count != null && count > 0) {
			cell.countTextView.setVisibility(View.VISIBLE);
			cell.countTextView.setText(count + "");
		} else {
			cell.countTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Cell {
		ImageView iconImageView;
		TextView titleTextView;
		TextView countTextView;
	}
}
