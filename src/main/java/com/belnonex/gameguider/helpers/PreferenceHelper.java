/*
 * Static access to the app's default SharedPreferences, fetched through
 * MainApplication.getInstance() on every call. MainApplication must therefore exist before any of
 * these are used. Reads return the given default when a key is absent.
 */
package com.belnonex.gameguider.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belnonex.gameguider.MainApplication;

/**
 * 应用全局的 SharedPreferences
 */
public class PreferenceHelper {

	/**
	 * getDefaultSharedPreferences returns the same cached instance for the same file, so repeated
	 * calls all see one store.
	 */
	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit() writes synchronously and blocks the caller until the write finishes. Each put
		// is its own edit.
		getPreferences().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	/**
	 * SharedPreferences holds listeners weakly, so the caller must keep a strong reference to the
	 * listener or it can stop receiving changes.
	 */
	public static void registerOnPrefChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		getPreferences().registerOnSharedPreferenceChangeListener(listener);
	}

	public static void unregisterOnPrefChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
	}
}
