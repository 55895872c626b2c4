/*
 * Reads a whole text asset into a String.
 */
package com.belnonex.gameguider.helpers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

	/**
	 * 读取assets中的文本文件（UTF-8），读取失败返回空字符串
	 */
	public static String loadText(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4 KB chunks until read returns -1, so the size does not need to be known
			// in advance. UTF-8 decoding happens once at the end, so multi-byte characters split
			// across chunks still decode correctly.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
