/*
 * Records a click on one game's status view: the clicked view, plus all of that game's status
 * views and its AppInfo, wrapped in an InitViewEvent built from the constructor arguments.
 */
package com.belnonex.gameguider.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.view.circleprogress.DonutProgress;

/**
 * 点击了某个下载状态视图；view 是被点的那个
 */
public class OperateEvent {
	/**
	 * This is meant to be one of views.views(), but nothing here checks that.
	 */
	public final View view;
	/** 同一游戏的全部状态视图（不是InitViewEvent的子类，免得总线把它当作初始化事件再派发） */
	public final InitViewEvent views;

	public OperateEvent(View view, ImageView download, ImageView pause, DonutProgress progress,
			TextView size, TextView open, TextView update, TextView install, TextView waiting,
			AppInfo appInfo) {
		this.view = view;
		this.views = new InitViewEvent(download, pause, progress, size, open, update, install,
				waiting, appInfo);
	}
}
