/*
 * Applies the app's location options to a Baidu LocationClient: a new option object with the
 * address type set to all, and every other setting left at the option's defaults.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位参数设置
 */
public class Location {
	/** 在 start 之前调用; 要求返回地址, 定位结果才带城市名. */
	public static void setLocationOption(Context context, LocationClient client,
			BDLocationListener listener) {
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all"); // 返回地址信息
		client.setLocOption(option);
	}
}
