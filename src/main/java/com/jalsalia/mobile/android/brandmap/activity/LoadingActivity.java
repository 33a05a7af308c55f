/*
 * Startup screen that stores the display size in BaseApplication, starts notifications and then
 * works out how to reach the main screen. With a saved city and city code it waits two seconds and
 * opens MainGroupActivity. Otherwise it starts location with a five-second timeout and maps the
 * located city name to a code, from preferences or from the city settings fetched from the server.
 * A failed location, an empty result or the timeout sends the user to CityChoiceActivity, whose
 * result also leads to the main screen.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.app.BaseApplication;
import com.jalsalia.mobile.android.brandmap.model.SubscribeBrand;
import com.jalsalia.mobile.android.brandmap.model.SystemValue;
import com.jalsalia.mobile.android.brandmap.params.CodeParam;
import com.jalsalia.mobile.android.brandmap.params.SubscribeBrandParam;
import com.jalsalia.mobile.android.brandmap.push.NotificationManage;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.utils.Utils;

import java.util.List;

/**
 * 加载页
 */
public class LoadingActivity extends BaseActivity implements BDLocationListener{
	/**
	 * Action codes passed to sync and switched on in onConnection, onProcessData and onException.
	 */
	private final int GET_CITY_CODE = 564738;
	private final int FIRST_SUBSCRIBE_BRAND = 2938234;
	
	/**
	 * Message codes for handle_timeout; both are sent delayed, and TIME_OUT is removed once a
	 * location arrives.
	 */
	private final int TIME_OUT = 654641; // 获取位置超时
	private final int DELAY_LAUNCH = 587522; // 延迟跳转
	
	private Handler handle_timeout;
	
	/**
	 * Set once the city choice screen has been started, so a late location result or a second
	 * timeout cannot act again.
	 */
	private boolean isChoice = false; // 是否已经选择过位置
	/**
	 * True only when both the city name and the city code are saved; it chooses the delayed launch
	 * over locating, and lets the subscription result open the main screen.
	 */
	private boolean isCitySet = false; // 是否设置的城市
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTop = true;
		setContentView(R.layout.loading_layout);
		Display display = getWindowManager().getDefaultDisplay();
		BaseApplication.width = display.getWidth();
		BaseApplication.height = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		BaseApplication.pxWidth = dm.widthPixels;
		BaseApplication.pxHeight = dm.heightPixels;
		
		// 开启通知服务
		NotificationManage.notificationExecute(getApplicationContext(), 1);
		
		// 是否订阅tag，否则进行tag订阅
		if(!PreferencesUtils.getBooleanByKey(this, "is_first_open"))
		{
			// In this class is_first_open is set only after a subscription with result 1, so a
			// failed or unanswered subscription is sent again on the next start.
			sync(FIRST_SUBSCRIBE_BRAND);
		}
		String _city = PreferencesUtils.getStringByKey(this, "city");
		String _city_code = PreferencesUtils.getStringByKey(this, "city_code");
		isCitySet = !(Utils.isNull(_city) || Utils.isNull(_city_code));
		
		// Created in onCreate on the main thread, so the delayed messages are handled there as
		// well.
		handle_timeout = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
				case DELAY_LAUNCH: // 跳到下一界面
					regularPromote();
					break;
				case TIME_OUT: // 去让用户选择 
					timeoutToChoice();
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 判断城市信息是否设置
		if(!isCitySet)
		{
			// 进行定位
			setBDLocationListener(this);
			startLocation();
			// If no location arrives within 5000 ms, TIME_OUT sends the user to choose a city;
			// onReceiveLocation cancels it.
			handle_timeout.sendEmptyMessageDelayed(TIME_OUT, 5000L);
		}
		else
		{
			// 延迟进入界面
			handle_timeout.sendEmptyMessageDelayed(DELAY_LAUNCH, 2000L);
		}
		
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object object = null;
		switch(action)
		{
		// Asks for the system values with code city; onProcessData treats each key as a city name
		// and its value as that city's code.
		case GET_CITY_CODE:
			CodeParam param = new CodeParam();
			param.setCode("city"); // CITY
			object = RequsetDataService.getSysSetting(param,this);
			break;
		case FIRST_SUBSCRIBE_BRAND:
			SubscribeBrandParam subBrandparam = new SubscribeBrandParam();
			subBrandparam.setDevicetoken(BaseActivity.devicetoken);
			// Sent with the device token held in BaseActivity; onProcessData counts getResult() ==
			// 1 as success.
			subBrandparam.setBrand_id("0");
			subBrandparam.setOper_type(1);
			object = RequsetDataService.subscribeBrand(subBrandparam);
			break;
		}
		return object;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		switch(action)
		{
		case GET_CITY_CODE:  // 获取
			boolean initCity = false;
			if(data != null)
			{
				@SuppressWarnings("unchecked")
				List<SystemValue> values = (List<SystemValue>) data;
				citys.addAll(values);
				if(values!= null && values.size() > 0)
				{
					// This is the city saved by onReceiveLocation before the request; for example,
					// if it is X and one value has key X, that value becomes city_code.
					String city = PreferencesUtils.getStringByKey(this, "city"); // 读取定位城市
					for(SystemValue value:values)
					{
						// Every pair is cached under its key, so on a later start
						// onReceiveLocation finds the code by city name without a request.
						PreferencesUtils.addConfigInfo(this, value.getKey(), value.getValue()); // 保存key对应的value 方便下次取
						if(value.getKey().equals(city))
						{
							PreferencesUtils.addConfigInfo(this, "city_code", value.getValue()); // 保存城市代码
						}
					}
					String code = PreferencesUtils.getStringByKey(this, "city_code");
					if(code != null && !code.equals(""))
					{
						initCity = true;
						// 城市代码保存成功
						regularPromote();
					}
					else
						Toast.makeText(this, getResources().getString(R.string.location_error_tip), Toast.LENGTH_LONG).show();
				}
				else
					Toast.makeText(this, getResources().getString(R.string.location_error_tip), Toast.LENGTH_LONG).show();
			}
			// Reached for null data, an empty list, or a list with no key that matches the saved
			// city.
			if(!initCity)
			{
				// 去让用户选择
				timeoutToChoice();
			}
			break;
		case FIRST_SUBSCRIBE_BRAND: // 订阅处理
			if(data != null)
			{
				SubscribeBrand subBrand = (SubscribeBrand)data;
				if(subBrand.getResult() == 1)
				{
					PreferencesUtils.addConfigInfo(this, "is_first_open", true);
				}
			}
			// With a saved city no location was started, so this opens the main screen before the
			// two-second delay ends; regularPromote returns early if the activity is already
			// finishing.
			if(isCitySet)
				regularPromote();
			break;
		}
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		switch(action)
		{
		case GET_CITY_CODE:  // 获取 city
			Toast.makeText(this, getResources().getString(R.string.location_error_tip), Toast.LENGTH_LONG).show();
			timeoutToChoice();
			break;
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if(!isChoice)
		{
			// The first location result cancels the five-second timeout.
			handle_timeout.removeMessages(TIME_OUT);
			if(location.getCity() != null && !location.getCity().equals(""))
			{
				// Coordinates are kept only when both are positive; otherwise LATITUDE and
				// LONGITUDE keep their earlier values.
				if(location.getLatitude() > 0 && location.getLongitude()>0)
				{
					LATITUDE = location.getLatitude();
					LONGITUDE = location.getLongitude();
				}
				// City codes are cached in preferences under the city name, filled in by the
				// GET_CITY_CODE handling.
				String cityCode = PreferencesUtils.getStringByKey(this, location.getCity());
				if(cityCode == null || cityCode.equals(""))
				{
					// 没有保存城市信息 
					PreferencesUtils.addConfigInfo(this, "city", location.getCity());
					// 去远程服务端去拿
					sync(GET_CITY_CODE);
				}
				else
				{
					// 保存已获取城市
					PreferencesUtils.addConfigInfo(this, "city", location.getCity());
					PreferencesUtils.addConfigInfo(this, "city_code", cityCode);
					regularPromote();
				}
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.location_error_tip2), Toast.LENGTH_LONG).show();
				timeoutToChoice();
			}
			// Location stops after the first result, whether or not a city was found.
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.stop(); // 停止定位
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {

	}
	
	// 跳转城市选择界面
	private synchronized void timeoutToChoice()
	{
		// Location is stopped on every call, even when isChoice is already set.
		mLocationClient.unRegisterLocationListener(this);
		mLocationClient.stop(); // 停止定位
		if(!isChoice)
		{
			isChoice = true;
			Intent intent = new Intent(this,CityChoiceActivity.class);
			intent.putExtra("locate_error", true);
			// Request code 1; onActivityResult opens the main screen for any result, so leaving
			// the choice screen without choosing also continues.
			startActivityForResult(intent, 1);
		}
	}
	
	
	// 进入主界面
	private	void regularPromote()
	{
		// The delayed launch and the first subscription's result can both come here; the main
		// screen opens once.
		if(isFinishing())
			return;
		Intent intent = new Intent(this,MainGroupActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Handles the return from the city choice started in timeoutToChoice; requestCode and
	 * resultCode are not checked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // 进入主界面
		regularPromote();
	}
	
}
