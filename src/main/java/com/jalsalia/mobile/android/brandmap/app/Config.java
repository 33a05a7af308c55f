/*
 * Constant settings. The two hosts are read from system properties once, when the class is first
 * initialized, so later property changes have no effect.
 */
package com.jalsalia.mobile.android.brandmap.app;

public class Config {
	public static final boolean DEBUG = false;
	// 图片缓存目录, 相对外部存储 (FileHelper.removeImags 也按此清空)
	public static final String imagesPath = "brandmap/images/";
	// 接口服务器与推送服务器地址，系统属性可改为本机
	public static final String API_HOST = System.getProperty("brandmap.api.host", "service.example");
	public static final String PUSH_HOST = System.getProperty("brandmap.push.host", "203.0.113.10:8080");
}
