/*
 * Refreshes the splash advert when its broadcast arrives. onReceive keeps the application context
 * and asks DataProvider for one advert, passing this receiver as the handler. On success the raw
 * JSON is saved in preferences before it is parsed, and then the advert picture is downloaded on a
 * new thread. The other callbacks do nothing.
 */
package com.belnonex.gameguider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.common.ViewActionHandle;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.Adv;
import com.belnonex.gameguider.model.SplashInfo;
import com.belnonex.gameguider.provider.DataProvider;

import java.io.File;

/**
 * 收到 com.belnonex.gameguider.splash.CHECK_UPGRADE 后取闪屏广告：
 * 结果存为 "splash_content"，广告图片存为 cacheDir/splash.jpg，下次启动页读取
 */
public class SplashReceiver extends BroadcastReceiver implements ViewActionHandle {

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application context outlives the receiver, and the later callback and download
		// thread still use it.
		this.context = context.getApplicationContext();
		new DataProvider(this.context, this).getSingleAdv();
	}

	@Override
	public void handleActionSuccess(String tag, Object obj) {
		String result = (String) obj;
		PreferenceHelper.putString("splash_content", result);
		SplashInfo splashInfo = new MyGsonBuilder().createGson().fromJson(result, SplashInfo.class);
		final Adv adv = splashInfo.getAdv();
		// When there is no advert or picture, the JSON has already been saved and any earlier
		// splash.jpg is left as it was.
		if (adv == null || adv.getPicurl() == null) {
			return;
		}
		final File file = new File(context.getCacheDir(), "splash.jpg");
		new Thread() {
			@Override
			public void run() {
				FileHelper.download(adv.getPicurl().getAppAdvUrl(), file);
			}
		}.start();
	}

	@Override
	public void handleActionStart(String tag, Object obj) {
	}

	@Override
	public void handleActionError(String tag, Object obj) {
	}

	@Override
	public void handleActionFinish(String tag, Object obj) {
	}
}
