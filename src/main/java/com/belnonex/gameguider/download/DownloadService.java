/*
 * Drives game downloads for any screen through the Otto bus. A page posts an InitViewEvent to have
 * its views match the game's state, and an OperateEvent when one is tapped. Each package has at
 * most one Task. Downloads run on two pool threads into pkg.apk.tmp, which is renamed to pkg.apk
 * when complete, and progress is posted back to the main thread, where tasks and views are
 * changed. show picks exactly one view per game, and refresh re-runs it for every view still bound
 * to a package.
 */
package com.belnonex.gameguider.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;

import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.common.ViewActionHandle;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.provider.DataProvider;
import com.squareup.otto.Subscribe;
import com.uc.jyzj.gonglue1.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 游戏下载：按总线上的事件显示下载状态、下载（可暂停续传）、安装、打开；
 * 安装完本应用下载的游戏后领取一次下载奖励
 */
public class DownloadService extends Service implements ViewActionHandle {
	/**
	 * Holds both the finished apk files and the partial .tmp files.
	 */
	public static final String DIR = Constants.SDFilePath + "download/";
	/** 下载奖励的类型（1为签到） */
	public static final int REWARD_TYPE = 2;
	/**
	 * WAITING means queued and PAUSED means stopped by the user or after a failure. post also
	 * takes -1, which means finished and removes the task.
	 */
	private static final int WAITING = 0, RUNNING = 1, PAUSED = 2;

	/** 进行中（排队、下载、暂停）的下载，按包名 */
	private final Map<String, Task> tasks = new HashMap<String, Task>();
	/** 正在显示的状态视图；事件挂在其下载按钮的tag上，行复用换了游戏或视图销毁后自动移出 */
	private final Map<InitViewEvent, Boolean> shown = new WeakHashMap<InitViewEvent, Boolean>();
	/** 见过的游戏，按包名 */
	private final Map<String, AppInfo> known = new HashMap<String, AppInfo>();
	/**
	 * At most two downloads run at once; others stay in WAITING until a thread is free.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	/**
	 * All task and view changes are posted here, so the tasks, shown and known maps are only
	 * touched on the main thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Used only to claim the install reward; its result arrives in handleActionSuccess.
	 */
	private DataProvider provider;

	private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The package name is the scheme-specific part of the "package:" data URI.
			String pkg = intent.getData().getSchemeSpecificPart();
			// Only games bound through an event are in known, so installs of any other package
			// cannot trigger a reward.
			AppInfo info = known.get(pkg);
			// 本应用下载过其安装包的游戏装好后，登录用户领取奖励，每个游戏一次；安装包随即删除
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && info != null && apk(pkg).delete()
					&& PreferenceHelper.getBoolean("islogin", false)
					&& !PreferenceHelper.getBoolean("game_reward_" + pkg, false)) {
				// The flag is written before the request, so that package never claims again, even
				// if the request fails.
				PreferenceHelper.putBoolean("game_reward_" + pkg, true);
				provider.signReward(REWARD_TYPE, info.getId());
			}
			// Runs on both add and remove, so views switch among open, update, install and
			// download as the installed version changes.
			refresh(pkg);
		}
	};

	/**
	 * One per package. state is touched only on the main thread; gen, done and total are shared
	 * with the download thread, which is why they are volatile.
	 */
	private static class Task {
		final AppInfo info;
		int state = WAITING;
		/** 每次开始或暂停加一，旧的下载线程见到不同的值就停下 */
		volatile int gen;
		volatile long done, total;

		Task(AppInfo info) {
			this.info = info;
		}

		/**
		 * Integer percent: 2,500,000 of 10,000,000 bytes gives 25, and an unknown total of 0 or
		 * less gives 0.
		 */
		int percent() {
			return total > 0 ? (int) (done * 100 / total) : 0;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The directory must exist before the first FileOutputStream opens a .tmp file in it.
		FileHelper.creatDir(DIR);
		provider = new DataProvider(this, this);
		BusProvider.getInstance().register(this);
		// 冷启动时页面先于本服务显示，它们的事件没人接：告诉这些页面再发一次
		BusProvider.getInstance().post(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would never
		// match.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	@Override
	public void onDestroy() {
		BusProvider.getInstance().unregister(this);
		unregisterReceiver(packageReceiver);
		// Bumping gen stops each running read loop at its next chunk and makes its pending posts
		// ignored.
		for (Task t : tasks.values()) {
			t.gen++;
		}
		// Tasks still queued will run after shutdown, but each returns at once at its gen check.
		pool.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Subscribe
	public void onInitView(InitViewEvent e) {
		// bind comes first so the view is tagged and registered before show, and refresh can find
		// it later.
		bind(e);
		show(e);
	}

	@Subscribe
	public void onOperate(OperateEvent o) {
		// The event carries the tapped view and the InitViewEvent of the same game.
		InitViewEvent e = o.views;
		bind(e);
		String pkg = e.appInfo.getPackagename();
		Task t = tasks.get(pkg);
		View v = o.view;
		try {
			// The action is chosen by which of the event's views was tapped.
			if (v == e.openTextView) {
				Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
				if (intent != null) {
					v.getContext().startActivity(intent);
				}
			} else if (v == e.installTextView) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk(pkg)), "application/vnd.android.package-archive");
				v.getContext().startActivity(intent);
			} else if (v == e.progress || v == e.waitingTextView) {
				// Pausing bumps gen: a running loop stops, a queued run returns, and both of their
				// final posts are dropped, so PAUSED stays.
				if (t != null) {
					t.gen++;
					t.state = PAUSED;
				}
			} else if (t == null || t.state == PAUSED) { // 下载、更新、继续
				// Any other view, such as download, update or the pause image, starts or resumes
				// only when there is no task or it is paused; taps during WAITING or RUNNING are
				// handled above.
				if (t == null) {
					tasks.put(pkg, t = new Task(e.appInfo));
				}
				t.state = WAITING;
				final Task task = t;
				// A new gen per start means any older thread for this task stops and its posts are
				// ignored.
				final int gen = ++t.gen;
				pool.execute(new Runnable() {
					@Override
					public void run() {
						download(task, gen);
					}
				});
			}
		} catch (android.content.ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
		// Views update at once, for example to WAITING, before the download thread posts anything.
		refresh(pkg);
	}

	private void bind(InitViewEvent e) {
		// The tag records which event now owns this view, so refresh can skip events whose view
		// was rebound to another game.
		e.downloadImageView.setTag(R.id.game_event, e);
		shown.put(e, true);
		known.put(e.appInfo.getPackagename(), e.appInfo);
	}

	/** 只显示符合游戏当前状态的一个视图 */
	private void show(InitViewEvent e) {
		for (View v : e.views()) {
			v.setVisibility(View.GONE);
		}
		String pkg = e.appInfo.getPackagename();
		Task t = tasks.get(pkg);
		int installed = installedVersion(pkg);
		View v;
		// Checked in order. Installed version at least the offered one shows open; otherwise a
		// task shows progress, pause or waiting; a downloaded apk shows install; an older
		// installed version shows update; otherwise download with the size. For example, installed
		// 3 and offered 5, with no task and no apk, shows update.
		if (installed >= e.appInfo.getVersioncode()) {
			v = e.openTextView;
		} else if (t != null) {
			e.progress.setProgress(t.percent());
			v = t.state == RUNNING ? e.progress : t.state == PAUSED ? e.pauseImageView : e.waitingTextView;
		} else if (apk(pkg).exists()) {
			v = e.installTextView;
		} else if (installed >= 0) {
			v = e.updateTextView;
		} else {
			e.sizeTextView.setText(Formatter.formatFileSize(this, e.appInfo.getSize()));
			e.sizeTextView.setVisibility(View.VISIBLE);
			v = e.downloadImageView;
		}
		v.setVisibility(View.VISIBLE);
	}

	private void refresh(String pkg) {
		// Iterates over a snapshot of the weak map's keys, so entries the map drops during the
		// loop do not disturb it.
		for (InitViewEvent e : shown.keySet().toArray(new InitViewEvent[0])) {
			// Skips events whose download view now carries a different event, which happens after
			// a row is recycled for another game.
			if (e.downloadImageView.getTag(R.id.game_event) == e && pkg.equals(e.appInfo.getPackagename())) {
				show(e);
			}
		}
	}

	/** 已安装的版本号，未安装为-1 */
	private int installedVersion(String pkg) {
		try {
			// A package that is not installed throws NameNotFoundException, which becomes -1.
			return getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * The final path sits next to the .tmp file, so renameTo stays inside one directory.
	 */
	private static File apk(String pkg) {
		return new File(DIR, pkg + ".apk");
	}

	/** 下载线程：从已下载的字节处续传，停在暂停（gen改变）或下完 */
	private void download(final Task t, final int gen) {
		// The lock is per task, so a resumed run waits until the old thread for the same task has
		// left before it reads the .tmp length.
		synchronized (t) {
			// A pause or a newer start happened since this run was queued, so it does nothing.
			if (t.gen != gen) {
				return;
			}
			String pkg = t.info.getPackagename();
			File tmp = new File(DIR, pkg + ".apk.tmp");
			boolean ok = false;
			HttpURLConnection conn = null;
			try {
				// Bytes already on disk become the resume point; 3,000,000 bytes sends "Range:
				// bytes=3000000-".
				long done = tmp.length();
				conn = (HttpURLConnection) new URL(t.info.getDownloadurl()).openConnection();
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code != 200 && code != 206) {
					throw new IOException("HTTP " + code);
				}
				// A 200 reply ignores the range, so counting restarts at 0, and the file is
				// overwritten because append is only used for 206.
				if (code == 200) {
					done = 0;
				}
				t.done = done;
				// For a 206 reply the content length is the remaining bytes: 3,000,000 done plus
				// 7,000,000 remaining gives a total of 10,000,000.
				t.total = done + conn.getContentLength();
				post(t, gen, RUNNING);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp, code == 206);
				byte[] buf = new byte[8192];
				int n, percent = t.percent();
				// gen is checked before every read, so a pause takes effect within one 8 KB chunk.
				while (t.gen == gen && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					t.done += n;
					// Posts only when the whole percent changes, so progress updates number about
					// a hundred, not one per chunk.
					if (t.percent() != percent) {
						percent = t.percent();
						post(t, gen, RUNNING);
					}
				}
				out.close();
				in.close();
				// Complete only when not paused, all bytes are counted and the rename succeeds;
				// anything else ends as PAUSED.
				ok = t.gen == gen && t.done >= t.total && tmp.renameTo(apk(pkg));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			// 下完则移除任务（显示安装），失败则停在暂停，可再点继续
			post(t, gen, ok ? -1 : PAUSED);
		}
	}

	/**
	 * Runs on the main thread. Updates from an outdated gen are dropped, and a negative state
	 * removes the task so show falls through to the install view.
	 */
	private void post(final Task t, final int gen, final int state) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (t.gen != gen) {
					return;
				}
				String pkg = t.info.getPackagename();
				if (state < 0) {
					tasks.remove(pkg);
				} else {
					t.state = state;
				}
				refresh(pkg);
			}
		});
	}

	@Override
	public void handleActionStart(String tag, Object obj) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String tag, Object obj) {
		// 奖励记在MainApplication.num，游戏页面回到前台时提示
		Map<String, Integer> map = (Map<String, Integer>) obj;
		MainApplication app = (MainApplication) getApplication();
		// The only request this service makes is signReward, so tag is not checked and the result
		// is taken as a map with "num" and "total".
		app.num += map.get("num");
		if (app.getUserInfo() != null) {
			// Keeps the cached user's golden bean total in line with the server's reply.
			app.getUserInfo().setGoldenbeannum(map.get("total"));
		}
	}

	@Override
	public void handleActionError(String tag, Object obj) {
	}

	@Override
	public void handleActionFinish(String tag, Object obj) {
	}
}
