/*
 * Holds process-wide state. onCreate stores the single instance for getInstance and reads the game
 * id and channel from the manifest meta-data. The class then serves device details (Android ID,
 * model, brand, OS release) and mutable fields that screens share: the logged-in user, unread
 * counts per menu title, a pending reward count and a notice flag. getInstance returns null until
 * onCreate has run, so nothing should call it earlier.
 */
package com.belnonex.gameguider;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.belnonex.gameguider.model.UserInfo;

import java.util.Map;

public class MainApplication extends Application {

	private static MainApplication instance;

	private UserInfo userInfo;

	/**
	 * 菜单标题对应的未读数
	 */
	private Map<String, Integer> menuRedPoint;

	/**
	 * 下载奖励的金豆数，游戏界面提示后清零
	 */
	public int num = 0;

	/**
	 * 首页公告是否显示，关闭后本次运行不再显示
	 */
	public boolean showNotice = true;

	private int gid;
	private String market;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate, so static callers reach this instance from the
		// first activity onward.
		instance = this;
		// 游戏 id 与渠道写在 manifest 的 meta-data 里
		Bundle metaData = null;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			metaData = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Both values fall back when the meta-data cannot be read or the key is absent: game id 1
		// and an empty channel string.
		gid = metaData == null ? 1 : metaData.getInt("GAME_ID", 1);
		market = metaData == null ? "" : metaData.getString("UMENG_CHANNEL", "");
	}

	public static MainApplication getInstance() {
		return instance;
	}

	public int getGid() {
		return gid;
	}

	public String getImei() {
		// Settings.Secure.getString can return null; callers always get a non-null string, "" in
		// that case.
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getPhoneType() {
		return Build.MODEL;
	}

	public String getPhoneBrand() {
		return Build.BRAND;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getMarket() {
		return market;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public Map<String, Integer> getMenuRedPoint() {
		return menuRedPoint;
	}

	public void setMenuRedPoint(Map<String, Integer> menuRedPoint) {
		this.menuRedPoint = menuRedPoint;
	}
}
