/*
 * A splash screen that creates cache directories, starts background services, shows a splash image
 * and then opens MainActivity. initData schedules a JUMP_MAIN message three seconds ahead. A tap
 * on the image instead sends JUMP_MAIN at once, followed by JUMP_ADV. The handler field processes
 * both messages: JUMP_MAIN starts MainActivity and finishes the splash, and JUMP_ADV may open an
 * ad or game screen described by a JSON string saved in preferences. onDestroy drops any messages
 * still queued.
 */
package com.belnonex.gameguider.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.download.DownloadService;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.Adv;
import com.belnonex.gameguider.model.SplashInfo;
import com.belnonex.gameguider.offlinedown.OfflineImageDownService;
import com.belnonex.gameguider.provider.DataProvider;
import com.uc.jyzj.gonglue1.R;

import java.io.File;

public class StartPageActivity extends BaseActivity {
	/**
	 * Message codes for the handler. JUMP_ADV is sent only from a tap, so the timed path never
	 * opens an ad screen.
	 */
	private static final int JUMP_MAIN = 1;
	private static final int JUMP_ADV = 2;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);

		FileHelper.creatDir(Constants.CameraTempFilePath);
		FileHelper.creatDir(Constants.ImageCachePath);
		FileHelper.creatDir(Constants.OfflineDatePath);
		FileHelper.creatDir(Constants.ViewDataCachePath);
		//离线缓存
		Intent mIntent = new Intent(this, OfflineImageDownService.class);
		startService(mIntent);
		OfflineImageDownService.actionStart(this);
		//判断是否显示隐藏游戏
		DataProvider provider = new DataProvider(this, this);
		provider.isGameShow();
	}

	@Override
	public void initViewFromXML() {
		hideBackStatuBar();
		hideBackTitleBar();
		hideFrontStatuBar();
		hideFrontTitleBar();
		setContent(R.layout.activity_startpage);
		imageView = (ImageView) findViewById(R.id.activity_splish_img);
	}

	@Override
	public void initData() {
		Intent service = new Intent(StartPageActivity.this, DownloadService.class);
		startService(service);
		// If the splash is neither tapped nor left, MainActivity opens after 3000 ms.
		handler.sendEmptyMessageDelayed(JUMP_MAIN, 3000);

		// A splash image cached as splash.jpg in the app cache directory takes priority. If it is
		// missing, or BitmapFactory returns null because it cannot decode the file, the bundled
		// splash drawable is shown.
		File file = new File(getCacheDir().getPath(), "splash.jpg");
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
				return;
			}
		}
		imageView.setImageResource(R.drawable.splash);
	}

	@Override
	public void fillView() {

	}

	@Override
	public void initListener() {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pending timed jump is cancelled so MainActivity starts only once. JUMP_MAIN
				// is queued before JUMP_ADV, so any ad screen starts after MainActivity and sits
				// above it. Only the first tap counts.
				v.setOnClickListener(null);
				handler.removeMessages(JUMP_MAIN);
				handler.sendEmptyMessage(JUMP_MAIN);
				handler.sendEmptyMessage(JUMP_ADV);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash before the jump drops the pending jumps.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Initialized as a field, so it exists before onCreate and is ready for initData and the click
	 * listener. The no-argument Handler binds to the looper of the thread that constructs the
	 * activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = null;
			switch (msg.what) {
			case JUMP_MAIN:
				intent = new Intent(StartPageActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case JUMP_ADV:
				// The ad comes from JSON stored under splash_content, and an empty value skips it.
				// Type 1 opens the content as a URL in ADDetailActivity. Type 2 opens
				// PushGameActivity only when isgameshow is "1". Any other type starts nothing.
				String splashContent = PreferenceHelper.getString("splash_content", "");
				if (!TextUtils.isEmpty(splashContent)) {

					Gson gson = new MyGsonBuilder().createGson();
					SplashInfo splashInfo = gson.fromJson(splashContent, SplashInfo.class);
					Adv adv = splashInfo.getAdv();
					String content = adv.getContent();
					if (!TextUtils.isEmpty(content)) {
						if (adv.getType() == 1) {
							intent = new Intent(StartPageActivity.this, ADDetailActivity.class);
							intent.putExtra("url", adv.getContent());
						} else if (adv.getType() == 2 && PreferenceHelper.getString("isgameshow", "0").equals("1")) {
							intent = new Intent(StartPageActivity.this, PushGameActivity.class);
							intent.putExtra("push_content", adv.getContent());
						}
						if (intent != null)
							startActivity(intent);
					}
				}
				break;
			}
		}
	};

}
