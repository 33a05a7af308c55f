/*
 * Wrappers over android.util.Log that use getSimpleName as the tag, so ImageLoader logs under
 * "ImageLoader". error ignores Config.DEBUG and always writes.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.util.Log;

import com.jalsalia.mobile.android.brandmap.app.Config;

/** 以调用类的类名为TAG输出日志; debug/info 只在 Config.DEBUG 时输出 */
public class MyLog {

	public static void debug(Class<?> clazz, String msg) {
		if (Config.DEBUG) {
			Log.d(clazz.getSimpleName(), msg);
		}
	}

	public static void info(Class<?> clazz, String msg) {
		if (Config.DEBUG) {
			Log.i(clazz.getSimpleName(), msg);
		}
	}

	public static void error(Class<?> clazz, String msg) {
		Log.e(clazz.getSimpleName(), msg);
	}
}
