/*
 * Strip of game icons under the detail page. Each item view from item_rhythm is used as an
 * ImageView and loaded with the game's big icon URL. The adapter keeps its own copy of the games,
 * and addData appends to it.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;

/**
 * 详情页底部的游戏图标条
 */
public class RhythmAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<AppInfo> list;

	public RhythmAdapter(Context context, ArrayList<AppInfo> mList) {
		this.context = context;
		// Copied, so later changes to the caller's list do not reach this adapter.
		list = new ArrayList<AppInfo>(mList);
	}

	/** 只加数据；图标由RhythmLayout.addItemView补上 */
	public void addData(ArrayList<AppInfo> mList) {
		list.addAll(mList);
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
		if (convertView == null) {
			// The root of item_rhythm must be an ImageView, because the view is cast to one below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rhythm, parent, false);
		}
		ImageViewLoader.getinstance(context).loadImageFromUrl((ImageView) convertView,
				list.get(position).getLogopic().getIconBigUrl());
		return convertView;
	}
}
