/*
 * File utilities for cached text and downloads: directory creation, an existence check, saving and
 * loading UTF-8 text, and an HTTP download written through a temporary file.
 */
package com.belnonex.gameguider.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileHelper {

	public static void creatDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs also creates missing parent folders. Its result is not checked, so a failed
			// create only shows up later when the write fails.
			dir.mkdirs();
		}
	}

	public static boolean checkFileExists(String dir, String name) {
		return new File(dir, name).exists();
	}

	public static void saveStringToFile(String dir, String name, String content) {
		creatDir(dir);
		try {
			OutputStream out = new FileOutputStream(new File(dir, name));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载到文件：先写临时文件再改名，失败时返回 false 且不留下文件
	 */
	public static boolean download(String url, File file) {
		// The target appears only once the whole body has been written, by renaming "<path>.tmp".
		// Any exception deletes the temporary file.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 returns false before a file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				conn.disconnect();
			}
			// Returns renameTo's result, so true means the final file is in place.
			return tmp.renameTo(file);
		} catch (Exception e) {
			tmp.delete();
			return false;
		}
	}

	/**
	 * 读取文件内容，文件不存在或读取失败返回 null
	 */
	public static String getStringFromFile(String dir, String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			// Loops because a single read may return fewer bytes than were asked for.
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
