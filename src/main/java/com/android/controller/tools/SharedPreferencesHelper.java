/*
 * Wraps SharedPreferences in two ways. Instances read and write keys in a file whose name the
 * caller gives. Static helpers always use the fixed "LedController" file for the screen password
 * and the host address, so those two values are the same whichever instance exists.
 */
package com.android.controller.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.controller.global.C;

/**
 * 参数存储
 * Keeps only the SharedPreferences, not the Context, since the instance lives in the static C.sph.
 * Writes commit at once. Missing Strings read as "" and missing ints as 0.
 */
public class SharedPreferencesHelper {

	/** File and keys of the static screen password and host address. */
	private static final String FILE = "LedController";
	/**
	 * Keys inside the static file only; an instance opened on a different name does not see them.
	 */
	private static final String KEY_SCREEN_PWD = "screenPwd";
	private static final String KEY_HOST_URL = "hostUrl";

	private SharedPreferences sp;

	public SharedPreferencesHelper(Context c, String name) {
		// MODE_PRIVATE keeps the file readable by this app only.
		sp = c.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getStringValue(String key) {
		return sp.getString(key, "");
	}

	public int getIntValue(String key) {
		return sp.getInt(key, 0);
	}

	/**
	 * Unlike getIntValue, lets the caller tell a missing key apart from a stored 0.
	 */
	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putValue(String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is dropped.
		sp.edit().putString(key, value).commit();
	}

	public void putIntValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	private static SharedPreferences sPrefs(Context c) {
		return c.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/**
	 * 屏密码，没有设置时为空字符串（发送12个空格）
	 */
	public static String sGetScreenPwd(Context c) {
		// Protocol.getData pads this to 12 bytes with 0x20, so the empty default is sent as 12
		// spaces.
		return sPrefs(c).getString(KEY_SCREEN_PWD, "");
	}

	public static void sPutScreenPwd(Context c, String pwd) {
		sPrefs(c).edit().putString(KEY_SCREEN_PWD, pwd).commit();
	}

	/**
	 * 服务器地址，以"http"开头、"/"结尾，默认 C.HTTP_FONT
	 */
	public static String sGetHostUrl(Context c) {
		// The default is returned only when the key was never stored; an empty string stored
		// earlier comes back as empty.
		return sPrefs(c).getString(KEY_HOST_URL, C.HTTP_FONT);
	}

	public static void sPutHostUrl(Context c, String url) {
		sPrefs(c).edit().putString(KEY_HOST_URL, url).commit();
	}
}
