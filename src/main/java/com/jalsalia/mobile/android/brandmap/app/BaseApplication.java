/*
 * Application object shared process-wide. On creation it records itself in a static field and
 * creates the map manager. It also keeps a list of registered activities, which exit finishes and
 * then empties.
 */
package com.jalsalia.mobile.android.brandmap.app;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

	private static BaseApplication instance;
	// 屏幕尺寸, 由LoadingActivity填入
	public static int width;
	public static int height;
	public static int pxWidth;
	public static int pxHeight;
	// 地图管理对象, 地图界面注册MapView时使用
	public BMapManager mBMapManager;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mBMapManager = new BMapManager(this);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * The list accepts duplicates and is emptied only by exit.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有登记过的界面; 不结束进程, 由系统回收 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
