/*
 * Returns the primary external storage root by delegating to Environment.
 */
package com.belnonex.gameguider.helpers;

import android.os.Environment;

import java.io.File;

public class EnvironmentStateHelper {

	/**
	 * 外部存储根目录
	 */
	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}
