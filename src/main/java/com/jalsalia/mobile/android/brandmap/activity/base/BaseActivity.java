/*
 * Base screen for the app's activities: onCreate hides the title bar, builds a BaseExecutor,
 * stores the device identifier in a static field and replaces the static location client.
 * Subclasses run work through the executor with async, which hands a BaseTask or Runnable to its
 * pool, or with sync, which queues a BaseTask. stopTask disconnects and drops the executor; after
 * that, async calls do nothing while sync builds a new one. Location needs setBDLocationListener
 * to be called before startLocation.
 */
package com.jalsalia.mobile.android.brandmap.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.jalsalia.mobile.android.brandmap.app.BaseApplication;
import com.jalsalia.mobile.android.brandmap.http.BaseExecutor;
import com.jalsalia.mobile.android.brandmap.http.BaseTask;
import com.jalsalia.mobile.android.brandmap.http.OnTaskHandlerListener;
import com.jalsalia.mobile.android.brandmap.model.SystemValue;
import com.jalsalia.mobile.android.brandmap.utils.Location;
import com.jalsalia.mobile.android.brandmap.utils.MyLog;
import com.jalsalia.mobile.android.brandmap.utils.Utils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity implements
		OnTaskHandlerListener {

	// 定位对象
	public static LocationClient mLocationClient = null;
	/**
	 * Null until setBDLocationListener is called; while it is null, startLocation does nothing and
	 * onDestroy skips unregistering.
	 */
	public BDLocationListener myListener;
	/**
	 * Shared by every screen and 0 until something writes it; nothing in this class writes either
	 * coordinate.
	 */
	public static double LATITUDE = 0;
	public static double LONGITUDE = 0;
	// 过滤的全国城市数据
	public static List<SystemValue> citys = new ArrayList<SystemValue>();
	// 唯一标识某手机的设备号
	public static String devicetoken;
	private BaseExecutor mConnectionTask;
	/**
	 * When true, Back asks for exit confirmation instead of finishing this screen.
	 */
	public boolean isTop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this has to run before
		// setContentView.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		mConnectionTask = new BaseExecutor(this);
		// 获取手机唯一标识设备号
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Kept static so other classes, such as CouponGridAdapter's favourite task, can read it
		// without an activity; each new screen overwrites it.
		devicetoken = tm.getDeviceId();
		mLocationClient = new LocationClient(getApplicationContext());
	}

	public void setBDLocationListener(BDLocationListener listener) {
		this.myListener = listener;

	}

	/**
	 * Wraps the method code and arguments in a BaseTask for the pool; the task is dropped silently
	 * once stopTask has run.
	 */
	protected void async(int method, Object... params) {
		BaseTask task = new BaseTask(method, params);
		async(task);
	}

	protected void async(Runnable r) {
		if (Utils.notNull(mConnectionTask)) {
			mConnectionTask.connectInPool(r);
		}

	}

	private void async(BaseTask task) {
		if (Utils.notNull(mConnectionTask)) {
			mConnectionTask.connectInPool(task);
		}
	}

	protected void sync(int method, Object... params) {
		BaseTask task = new BaseTask(method, params);
		sync(task);
	}

	private void sync(BaseTask task) {
		// Unlike async, a missing executor is recreated here, so queued work still runs after
		// stopTask.
		if (Utils.isNull(mConnectionTask)) {
			MyLog.error(getClass(), "---mConnectionTask null------");
			mConnectionTask = new BaseExecutor(this);
		}
		mConnectionTask.connectInQueue(task);
	}

	/** 停止并释放任务调度器 */
	protected void stopTask() {
		if (Utils.notNull(mConnectionTask)) {
			mConnectionTask.disconnect();
			MyLog.debug(getClass(), "------mConnectionTask close----------");
		}
		// A null executor makes async a no-op until sync or a new onCreate builds another one.
		mConnectionTask = null;
	}

	@Override
	protected void onDestroy() {
		MyLog.debug(getClass(), "------------------stopTask-------------------");
		stopTask();
		mConnectionTask = null;
		// The shared client must not keep calling a destroyed screen.
		if (myListener != null && mLocationClient != null)
			mLocationClient.unRegisterLocationListener(myListener);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled in this order: an open progress dialog is closed and its work
			// stopped while the screen stays; otherwise a top screen asks to exit; otherwise the
			// screen finishes and stops its tasks.
			if (SimpleProgressDialog.isShowing()) {
				SimpleProgressDialog.dismiss();
				stopTask();
			} 
			else 
				if(isTop)
			{
					showOutDialog(this);
			} else {
				this.finish();
				this.stopTask();
			}
			// Returning true consumes Back, so the default handling does not also finish the
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void startLocation() {

		if (myListener != null) {
			mLocationClient.registerLocationListener(myListener); // 注册监听函数

			Location.setLocationOption(this.getApplicationContext(),
					mLocationClient, myListener);

			// A client that is already running is asked for a fresh fix; a stopped one is started.
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			} else if (mLocationClient != null) {
				mLocationClient.start();
			}
		}

	}

	private void showOutDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗？");
		builder.setTitle("退出程序");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirm exits through BaseApplication; the negative button only closes the
				// dialog.
				BaseApplication.getInstance().exit();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();

	}
}
