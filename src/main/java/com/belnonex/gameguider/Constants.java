/*
 * App-wide constants: three string keys for view action errors, a cache lifetime of one day in
 * milliseconds, and a tree of storage folders built by appending names to the external storage
 * root. Every path is computed once, when the class is first used.
 */
package com.belnonex.gameguider;

import com.belnonex.gameguider.helpers.EnvironmentStateHelper;

public class Constants
{

	public static final String ViewActionHandle_Error_Server = "serverError";


	public static final String ViewActionHandle_Error_VOLLEY = "volleyError";

	public static final String ViewActionHandle_Error_Exception = "exception";

	/**
	 * 网络缓存过期时间，一天换一次
	 */
	public static final long CacheTime = 1000*60*60*24;


	public static final String ExternalStorageRootPath = EnvironmentStateHelper.getExternalStorageDirectory().getPath();

	/**
	 * The trailing slash lets each subfolder below be appended as a bare name.
	 */
	public static final String SDFilePath = ExternalStorageRootPath + "/gameguider/";

	public static final String CameraTempFilePath = SDFilePath + "CameraFile/";

	/**
	 * 图片缓存路径
	 */
	public static final String ImageCachePath = SDFilePath + "ImageCache/";

	/**
	 * 网络信息缓存路径
	 */
	public static final String OfflineDatePath = SDFilePath + "OfflineDate/";

	public static final String ViewDataCachePath = SDFilePath + "ViewDataCache/";

}
