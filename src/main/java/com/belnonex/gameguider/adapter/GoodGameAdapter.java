/*
 * Lists AppInfo games with an icon, name and summary, plus a group of download-state controls. The
 * adapter does not decide which control shows: getView hides them all and posts an InitViewEvent
 * on the shared bus with the row's controls and the app, and a tap posts an OperateEvent the same
 * way. Each newly inflated holder is appended to holderList, and each of its controls gets that
 * index as its plain tag, so onClick can find the holder. The holder's download view carries the
 * row's current position under R.id.tag_download. addData and clearData only change the backing
 * list, so the caller must refresh the view after them.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.gameguider.download.BusProvider;
import com.belnonex.gameguider.download.InitViewEvent;
import com.belnonex.gameguider.download.OperateEvent;
import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.belnonex.gameguider.view.circleprogress.DonutProgress;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;

/**
 * 精品游戏的适配器
 */
public class GoodGameAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * The adapter owns this list; it starts empty and is filled only through addData.
	 */
	private ArrayList<AppInfo> list;
	private ImageViewLoader imageViewLoader;
	private Context context;
	/**
	 * Gains one holder per inflated row and is never cleared. A holder's index here is what its
	 * controls carry as their plain tag.
	 */
	private ArrayList<ViewHolder> holderList;

	public GoodGameAdapter(Context mContext) {
		this.context = mContext;
		holderList = new ArrayList<ViewHolder>();
		list = new ArrayList<AppInfo>();
		// The application context is passed to the loader, while row inflation uses the context
		// given here.
		imageViewLoader = ImageViewLoader.getinstance(context
				.getApplicationContext());
	}

	public void addData(ArrayList<AppInfo> mList) {
		// The given list is appended after existing entries; clearData must run first for a full
		// replacement.
		list.addAll(mList);
	}

	public void clearData() {
		list.clear();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cell_goodgame, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.cell_goodgame_iv);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.cell_goodgame_name_tv);
			holder.summaryTextView = (TextView) convertView
					.findViewById(R.id.cell_goodgame_summary_tv);

			// 下载中的视图
			holder.downloadImageView = (ImageView) convertView
					.findViewById(R.id.cell_goodgame_download_iv);
			// These plain tags hold the index this holder gets in holderList; they are set only
			// at inflation and stay as they are when the row is recycled.
			holder.downloadImageView.setTag(holderList.size());
			holder.downloadImageView.setOnClickListener(this);

			holder.pauseImageView = (ImageView) convertView
					.findViewById(R.id.cell_goodgame_pause_iv);
			holder.pauseImageView.setTag(holderList.size());
			holder.pauseImageView.setOnClickListener(this);

			holder.progress = (DonutProgress) convertView
					.findViewById(R.id.cell_goodgame_progress);
			holder.progress.setTag(holderList.size());
			holder.progress.setOnClickListener(this);

			holder.sizeTextView = (TextView) convertView
					.findViewById(R.id.cell_goodgame_size_tv);
			holder.sizeTextView.setTag(holderList.size());
			holder.sizeTextView.setOnClickListener(this);

			holder.openTextView = (TextView) convertView
					.findViewById(R.id.cell_goodgame_open_tv);
			holder.openTextView.setTag(holderList.size());
			holder.openTextView.setOnClickListener(this);

			holder.updateTextView = (TextView) convertView
					.findViewById(R.id.cell_goodgame_update_tv);
			holder.updateTextView.setTag(holderList.size());
			holder.updateTextView.setOnClickListener(this);

			holder.installTextView = (TextView) convertView
					.findViewById(R.id.cell_goodgame_install_tv);
			holder.installTextView.setTag(holderList.size());
			holder.installTextView.setOnClickListener(this);

			holder.waitingTextView = (TextView) convertView
					.findViewById(R.id.cell_goodgame_waiting_tv);
			holder.waitingTextView.setTag(holderList.size());
			holder.waitingTextView.setOnClickListener(this);

			convertView.setTag(holder);
			holderList.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All controls are reset before the event is posted, so a recycled row starts with none of
		// the previous app's state visible.
		hideView(holder);
		AppInfo appInfo = list.get(position);

		// 加载应用图标
		imageViewLoader.loadImageFromUrl(holder.imageView, appInfo
				.getLogopic().getIconBigUrl());
		holder.nameTextView.setText(appInfo.getName());
		holder.summaryTextView.setText(appInfo.getDescription());
		// This keyed tag is rewritten on every bind, unlike the plain index tags. For example
		// holder 0 recycled to show position 12 stores 12, and a tap on its pause view then
		// resolves list.get(12).
		holder.downloadImageView.setTag(R.id.tag_download, position);
		BusProvider
				.getInstance()
				.post(new InitViewEvent(holder.downloadImageView,
						holder.pauseImageView, holder.progress,
						holder.sizeTextView, holder.openTextView,
						holder.updateTextView, holder.installTextView,
						holder.waitingTextView, appInfo));
		return convertView;
	}

	/**
	 * 先隐藏所有下载状态的视图，再由事件决定显示哪一个
	 * 
	 * @param holder
	 */
	private void hideView(ViewHolder holder) {
		holder.downloadImageView.setVisibility(View.GONE);
		holder.pauseImageView.setVisibility(View.GONE);
		holder.progress.setVisibility(View.GONE);
		holder.sizeTextView.setVisibility(View.GONE);
		holder.openTextView.setVisibility(View.GONE);
		holder.updateTextView.setVisibility(View.GONE);
		holder.installTextView.setVisibility(View.GONE);
		holder.waitingTextView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		AppInfo appInfo = null;
		// Every clickable control carries its holder's index as a plain Integer tag, so the holder
		// is found the same way whichever control was tapped.
		ViewHolder holder = holderList.get((Integer) v.getTag());
		if (holder != null) {
			int positon = (Integer) holder.downloadImageView
					.getTag(R.id.tag_download);
			appInfo = list.get(positon);
		}
		// The tapped view goes first, followed by all of the row's controls and the app at the
		// row's current position.
		if (appInfo != null) {
			BusProvider.getInstance().post(
					new OperateEvent(v, holder.downloadImageView,
							holder.pauseImageView, holder.progress,
							holder.sizeTextView, holder.openTextView,
							holder.updateTextView, holder.installTextView,
							holder.waitingTextView, appInfo));
		}
	}

	/**
	 * Holds one row's child views. The download controls are handed as a set to the bus events,
	 * not shown or hidden here.
	 */
	public static class ViewHolder {
		ImageView imageView;
		TextView nameTextView;
		TextView summaryTextView;

		// 下载中的视图
		ImageView downloadImageView;
		ImageView pauseImageView;
		DonutProgress progress;
		TextView sizeTextView;
		TextView openTextView;
		TextView updateTextView;
		TextView installTextView;
		TextView waitingTextView;
	}
}
