/*
 * Manages push notification status and image cache clearing for this device. onCreate asks the
 * server for the device's push status, and the reply sets the check box and starts or stops local
 * notifications. Toggling the box sends SET_APNS with 1 or 0. A result of 1 applies the returned
 * status, and a result of 0 puts the box back to the server's status. Clearing the cache asks for
 * confirmation before removing images.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.model.ApnsResult;
import com.jalsalia.mobile.android.brandmap.params.GetApnsParam;
import com.jalsalia.mobile.android.brandmap.params.SetApnsParam;
import com.jalsalia.mobile.android.brandmap.push.NotificationManage;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.FileHelper;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

/**
 * 设置界面方法
 */
public class SettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	private CheckBox cbox_notify;
	private RelativeLayout layout_setting_clear;
	/**
	 * Action codes compared in the switch statements of onConnection and onProcessData.
	 */
	private final int GET_APNS_STATUS=2349344;
	private final int SET_APNS=234980432;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		init();
		SimpleProgressDialog.show(SettingActivity.this);
		sync(GET_APNS_STATUS);
	}

	private void init() {
		cbox_notify=(CheckBox)findViewById(R.id.cbox_notify);
		layout_setting_clear=(RelativeLayout)findViewById(R.id.layout_setting_clear);
		cbox_notify.setOnCheckedChangeListener(this);
		layout_setting_clear.setOnClickListener(this);
	}

	/**
	 * 发起请求获取数据.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object result = null;
		switch (action) {
		case GET_APNS_STATUS:
			GetApnsParam param=new GetApnsParam();
			// devicetoken comes from BaseActivity and identifies this device to the push service.
			param.setDevicetoken(devicetoken);
			result=RequsetDataService.getDeviceApnsStatus(param);
			break;
		case SET_APNS:
			SetApnsParam setParam=new SetApnsParam();
			setParam.setDevicetoken(devicetoken);
			// The Integer 1 or 0 that onCheckedChanged passes to sync.
			setParam.setStatus((Integer)params[0]);
			result=RequsetDataService.setDeviceApnsStatus(setParam);
			break;
		}
		return result;
	}

	/**
	 * 获取数据完成后回调的方法.
	 */
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		SimpleProgressDialog.dismiss();
		switch (action) {
		case GET_APNS_STATUS:
			if(data!=null){
				ApnsResult apns=(ApnsResult)data;
				// Status 0 means off and 1 means on; any other status changes nothing.
				if(apns.getStatus()==0){
					// setChecked calls onCheckedChanged whenever the state actually changes, which
					// sends SET_APNS with that same value.
					cbox_notify.setChecked(false);
					NotificationManage.stopNotification(SettingActivity.this);
				}else if(apns.getStatus()==1){
					cbox_notify.setChecked(true);
					NotificationManage.startNotification(SettingActivity.this);
				}
			}else{
				cbox_notify.setChecked(false);
				NotificationManage.stopNotification(SettingActivity.this);
			}
			break;
		case SET_APNS:
			if(data!=null){
				ApnsResult setApns=(ApnsResult)data;
				// Result 1 is success and applies the returned status locally. Result 0 restores
				// the box to the returned status. Any other result does nothing.
				if(setApns.getResult()==1){
					Toast.makeText(SettingActivity.this, "操作成功!", 3000).show();
					if(setApns.getStatus()==0){
						NotificationManage.stopNotification(SettingActivity.this);
					}else if(setApns.getStatus()==1){
						NotificationManage.startNotification(SettingActivity.this);
					}
				}else if(setApns.getResult()==0){
					Toast.makeText(SettingActivity.this, "操作失败!", 3000).show();
					if(setApns.getStatus()==0){
						cbox_notify.setChecked(false);
					}else if(setApns.getStatus()==1){
						cbox_notify.setChecked(true);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		// No message is shown, and the check box keeps the value the user chose.
		SimpleProgressDialog.dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// Maps the checked state to the status value: checked sends 1 and unchecked sends 0.
			sync(SET_APNS, 1);
		}else{
			sync(SET_APNS, 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.layout_setting_clear:
			showDialog();
			break;
		}
	}
	
	/**
	 * 显示清空缓存确认对话框.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认清空吗？");
		builder.setTitle("清空缓存");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Images are removed only after the user confirms; cancelling just closes
						// the dialog.
						FileHelper.removeImags();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
