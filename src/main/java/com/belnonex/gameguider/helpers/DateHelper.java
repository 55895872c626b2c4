/*
 * Formats millisecond timestamps as Chinese-locale text, either as an absolute date or relative to
 * now.
 */
package com.belnonex.gameguider.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 距今多久，如 "刚刚"、"5分钟前"、"3小时前"、"2天前"，超过 30 天显示日期
	 */
	public static String dayToNow(long time) {
		// Integer division floors each unit. 150 minutes gives "2小时前", 2879 minutes gives "1天前",
		// and from 43200 minutes (30 days) on, the plain date is shown. Future times give negative
		// minutes and return "刚刚".
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 30) {
			return minutes / 60 / 24 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
