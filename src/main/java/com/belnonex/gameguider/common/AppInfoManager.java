/*
 * Process-wide holder of two game lists, the loaded quality games and the recommended games, so
 * list and detail pages share the same objects. Getters return the live lists, not copies; add
 * appends and clear empties. Nothing is synchronized, so all access should stay on one thread.
 */
package com.belnonex.gameguider.common;

import com.belnonex.gameguider.model.AppInfo;

import java.util.ArrayList;

/**
 * 已加载的精品游戏和推荐游戏，供列表页和详情页共用
 */
public class AppInfoManager {
	/**
	 * Created eagerly when the class loads; there is only one instance.
	 */
	private static final AppInfoManager INSTANCE = new AppInfoManager();
	private final ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	private final ArrayList<AppInfo> recommendAppList = new ArrayList<AppInfo>();

	public static AppInfoManager getInstance() {
		return INSTANCE;
	}

	public ArrayList<AppInfo> getAppList() {
		return appList;
	}

	public void addAppInfoList(ArrayList<AppInfo> list) {
		appList.addAll(list);
	}

	public void clearAppInfo() {
		appList.clear();
	}

	public ArrayList<AppInfo> getRecommendAppList() {
		return recommendAppList;
	}

	public void addRecommendAppList(ArrayList<AppInfo> list) {
		recommendAppList.addAll(list);
	}

	public void clearRecommendAppList() {
		recommendAppList.clear();
	}
}
