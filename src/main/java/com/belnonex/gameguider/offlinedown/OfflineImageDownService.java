/*
 * Downloads pending offline images on a single background thread. Each start command records its
 * id. If a pass is already running, the command only sets again; otherwise it starts the thread.
 * The thread downloads every down=0 row and marks it done. After each pass, next decides under the
 * lock whether to run another pass or stop the service.
 */
package com.belnonex.gameguider.offlinedown;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.provider.DBProvider;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;

/**
 * 离线图片下载：把数据库里记录的、还没下载的图片存到 Constants.OfflineDatePath
 * （文件名为图片地址的 Md5FileNameGenerator 名字），下载完成后标记为已下载
 */
public class OfflineImageDownService extends Service implements Runnable {

	/**
	 * running and again are touched only inside synchronized methods, so a start command cannot
	 * race with the end of a pass.
	 */
	private boolean running;
	private boolean again;
	private int lastStartId;

	public static void actionStart(Context context) {
		context.startService(new Intent(context, OfflineImageDownService.class).setAction("start"));
	}

	/**
	 * 有新的图片记录时调用，正在下载时下载完本轮后再查一遍
	 */
	public static void actionUpDate(Context context) {
		context.startService(new Intent(context, OfflineImageDownService.class).setAction("update"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		if (running) {
			again = true;
		} else {
			running = true;
			new Thread(this, "offline-image").start();
		}
		// The system will not restart the service after killing it; unfinished rows keep down=0
		// until the next start.
		return START_NOT_STICKY;
	}

	@Override
	public void run() {
		DBProvider dbProvider = DBProvider.getinstance(this);
		FileHelper.creatDir(Constants.OfflineDatePath);
		do {
			for (String url : dbProvider.getUndownImages()) {
				if (download(url)) {
					dbProvider.setImageDown(url);
				}
			}
		} while (next());
	}

	private synchronized boolean next() {
		// When again was set during the pass, another pass runs, so rows added in the meantime are
		// not missed.
		running = again;
		again = false;
		if (!running) {
			// stopSelf with the latest id stops the service only if no newer start command has
			// arrived since.
			stopSelf(lastStartId);
		}
		return running;
	}

	/**
	 * 先写临时文件再改名，文件已存在说明已完整下载过
	 */
	private boolean download(String url) {
		File file = new File(Constants.OfflineDatePath, new Md5FileNameGenerator().generate(url));
		if (file.exists()) {
			return true;
		}
		return FileHelper.download(url, file);
	}
}
