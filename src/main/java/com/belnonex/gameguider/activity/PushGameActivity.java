/*
 * Shows a single game delivered by a push or an ad. initData starts DownloadService, parses the
 * "push_content" extra as AppInfo JSON and puts a GoodGameInfoFragment for that game into the
 * content frame. The fragment gets the same download controls as the detail page, and the back
 * arrow closes the screen.
 */
package com.belnonex.gameguider.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.download.DownloadService;
import com.belnonex.gameguider.fragment.GoodGameInfoFragment;
import com.belnonex.gameguider.model.AppInfo;
import com.uc.jyzj.gonglue1.R;

/**
 * 推送或广告带来的单个游戏（push_content为游戏的JSON），与游戏详情页同样的下载控制
 */
public class PushGameActivity extends BaseActivity {

	@Override
	public void initViewFromXML() {
		setContent(R.layout.activity_pushgame);
		setTitelBar(R.layout.titlebar_goodgame);
		setFrontStatuColor(R.color.primary_color);
		((TextView) findViewById(R.id.goodgame_title_tv)).setText("精品游戏");
	}

	@Override
	public void initData() {
		// Started here so the fragment's download controls have a running DownloadService;
		// starting a service that is already running does not create a second instance.
		startService(new Intent(this, DownloadService.class));
		AppInfo appInfo = new MyGsonBuilder().createGson().fromJson(
				getIntent().getStringExtra("push_content"), AppInfo.class);
		// Gson returns null for a null or empty JSON string, so a missing extra ends the screen
		// here instead of building an empty fragment.
		if (appInfo == null) {
			finish();
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.activity_pushgame_content, GoodGameInfoFragment.newInstance(appInfo)).commit();
	}

	@Override
	public void fillView() {
	}

	@Override
	public void initListener() {
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
