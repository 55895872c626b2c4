/*
 * Binds Gallerycategory entries to a horizontal row of name labels over rounded images, marking
 * one chosen entry by background color. select holds the chosen position, and getView compares
 * every position against it. setSelect only stores the value, so the caller has to refresh the
 * list before the highlight moves.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnonex.gameguider.model.Gallerycategory;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.belnonex.gameguider.view.roundedimageview.RoundedImageView;
import com.uc.jyzj.gonglue1.R;

import java.util.List;

/**
 * 横向的分类选择列表
 */
public class CondationHListviewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ImageViewLoader imageViewLoader;
	private List<Gallerycategory> list;
	/**
	 * -1 matches no position, so no entry is highlighted until setSelect is called.
	 */
	private int select = -1;

	public CondationHListviewAdapter(Context context, List<Gallerycategory> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
		imageViewLoader = ImageViewLoader.getinstance(this.context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Cell cell;
		if (convertView == null) {
			cell = new Cell();
			convertView = inflater.inflate(R.layout.cell_condationhlistview, null);
			cell.textView = (TextView) convertView.findViewById(R.id.text_cell_condation);
			cell.imageView = (RoundedImageView) convertView.findViewById(R.id.roundedimage_cell_condation);
			convertView.setTag(cell);
		} else {
			cell = (Cell) convertView.getTag();
		}
		cell.textView.setText(list.get(position).getName());
		// Clearing the drawable on each bind means only the background color shows, including on
		// recycled rows.
		cell.imageView.setImageDrawable(null);
		// Both branches set a color, so a recycled row that was selected loses its highlight when
		// it shows another position.
		if (select == position) {
			cell.imageView.setBackgroundColor(context.getResources().getColor(R.color.hlist_select));
		} else {
			cell.imageView.setBackgroundColor(context.getResources().getColor(R.color.hlist_nomal));
		}
		return convertView;
	}

	private class Cell {
		TextView textView;
		RoundedImageView imageView;

	}
}
