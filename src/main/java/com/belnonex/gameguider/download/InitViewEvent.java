/*
 * Bundles the eight status views of one game's row with that game's AppInfo, so a single object
 * can carry them all. Every field is final and is set once in the constructor. views() returns the
 * same eight views as an array in a fixed order, for code that loops over them instead of naming
 * each one.
 */
package com.belnonex.gameguider.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.view.circleprogress.DonutProgress;

/**
 * 一个游戏的下载状态视图，由DownloadService决定显示哪一个
 */
public class InitViewEvent {
	public final ImageView downloadImageView, pauseImageView;
	public final DonutProgress progress;
	public final TextView sizeTextView, openTextView, updateTextView, installTextView, waitingTextView;
	public final AppInfo appInfo;

	public InitViewEvent(ImageView download, ImageView pause, DonutProgress progress, TextView size,
			TextView open, TextView update, TextView install, TextView waiting, AppInfo appInfo) {
		this.downloadImageView = download;
		this.pauseImageView = pause;
		this.progress = progress;
		this.sizeTextView = size;
		this.openTextView = open;
		this.updateTextView = update;
		this.installTextView = install;
		this.waitingTextView = waiting;
		this.appInfo = appInfo;
	}

	/**
	 * The order is download, pause, progress, size, open, update, install, waiting. appInfo is not
	 * a View, so it is left out, and a new array is built on each call.
	 */
	public View[] views() {
		return new View[] { downloadImageView, pauseImageView, progress, sizeTextView, openTextView,
				updateTextView, installTextView, waitingTextView };
	}
}
