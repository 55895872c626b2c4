/*
 * Small app-wide helpers: the app's own versionCode as text, and dp-to-pixel conversion.
 */
package com.belnonex.gameguider.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonFuncationHelper {

	/**
	 * 当前应用的 versionCode
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
