package com.jalsalia.mobile.android.brandmap.utils;

/**
 * 下载状态码定义
 */
public class DownStatus {
	public static final String KEY_DOWN_SIZE = "downloadsize";

	public static final String KEY_DOWN_URL = "downloadUrl";

	// 下载完成
	public static final int DOWN_SUCCEED = 2222;
	// 下载中
	public static final int DOWN_ING = 11111;

	// 下载出错
	public static final int DOWN_ERROR = 3333;
	// The error codes equal the HTTP statuses 404, 400 and 500.
	public static final int DOWN_ERROR_404 = 404;
	public static final int DOWN_ERROR_400 = 400;
	public static final int DOWN_ERROR_500 = 500;
	// 安装APK
	public static final int APK_INSTALL = 444;
}
