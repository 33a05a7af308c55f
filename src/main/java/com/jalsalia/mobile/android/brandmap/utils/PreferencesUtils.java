/*
 * Every read and write goes through getPreferences, which opens the private file "config". Writes
 * use commit, so they are stored when the call returns, and the boolean that commit returns is
 * dropped.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序配置(城市、登录信息等)都存放在同一个SharedPreferences文件中
 */
public class PreferencesUtils {

	private static final String CONFIG_NAME = "config";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	/** 未保存过的key返回"" */
	public static String getStringByKey(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static boolean getBooleanByKey(Context context, String key) {
		// A key that was never saved reads as false.
		return getPreferences(context).getBoolean(key, false);
	}

	public static void addConfigInfo(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void addConfigInfo(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}

	/** 保存了user_token即为已登录 */
	public static boolean isLogin(Context context) {
		// A blank token counts as logged out, because notNull treats whitespace-only strings as
		// null.
		return Utils.notNull(getStringByKey(context, "user_token"));
	}

	/** 清除登录、注册时保存的用户信息 */
	public static void logOut(Context context) {
		// One commit removes all four keys, and every other key stays.
		getPreferences(context).edit().remove("user_login_id").remove("user_token")
				.remove("wap_token").remove("is_auto_login").commit();
	}
}
