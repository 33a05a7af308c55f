/*
 * Talks to the push server at Config.PUSH_HOST over HTTP GET: it registers the device with a
 * status, reports a push_id, and fetches pending messages. Each call first checks the network,
 * builds a URL, and parses the JSON reply with JsonUtils. getConfig and setConfig store the
 * reply's result under the preference key Result and return true only when it is ok.
 * NotificationTask and NotifyTask run those calls on an AsyncTask, and NotificationTask then
 * starts or stops PushService, which polls configure for messages.
 */
package com.jalsalia.mobile.android.brandmap.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.app.Config;
import com.jalsalia.mobile.android.brandmap.http.HttpClientUtils;
import com.jalsalia.mobile.android.brandmap.utils.JsonUtils;
import com.jalsalia.mobile.android.brandmap.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class NotificationManage
{
	private static final String TAG = "NotificationManage";

	/**
	 * Returns the app_push_name string resource, the app's name on the push server.
	 */
	private static String getAppPushName(Context context)
	{
		return context.getResources().getString(R.string.app_push_name);
	}

	/**
	 * Returns versionName, or an empty string if the package lookup throws.
	 */
	private static String getAppVersionName(Context context)
	{
		String appversion = "";

		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			
			appversion = pi.versionName;
		} 
		catch (Exception ex)
		{
		}

		return appversion;
	}
	
	private static String getLocalMacAddress(Context context)   
	{   
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);   
	    WifiInfo info = wifi.getConnectionInfo();   
	    return info.getMacAddress();   
	}   
	
	// Device token: MD5 of the MAC address followed by the device id
	private static String newUUID(Context context) 
	{   
	   TelephonyManager telephonyManager = (TelephonyManager)context .getSystemService(Context.TELEPHONY_SERVICE);
	
	   final String tmDevice;   
	
	   // Concatenating with an empty string turns a null device id into the text null rather than
	   // throwing.
	   tmDevice = "" + telephonyManager.getDeviceId();   
	   
	   String mac = getLocalMacAddress(context);
	   
	   String macanddev = mac + tmDevice;
	
	   try {
		   // toMd5 with an empty separator yields 32 lowercase hex digits; if the UTF-8 lookup
		   // throws, the unhashed MAC plus device id string is returned instead.
		   macanddev = MD5.toMd5(macanddev.getBytes("utf-8"));
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	   
	   return macanddev;
	} 
	
	/**
	 * Builds the device_reg registration URL used by getConfig; user_id is always 0 here, and for
	 * status 1 the query ends with &status=1&warehouse=nh.
	 */
	private static String setNotificationURL(Context context, Integer status)
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences("jalsalia_notification_preferences", 0);

		String appname = getAppPushName(context);

		String appversion = getAppVersionName(context);
		
		String deviceId = newUUID(context);
		
		String user_id = "0";



		String url = "http://" + Config.PUSH_HOST + "/apns/device_reg?app_name=" + appname
			+ "&app_version=" + appversion + "&user_id=" + user_id + "&device_token=" + deviceId + "&status="+status +
			"&warehouse=nh";

		return url;
	}
	
	/**
	 * Builds a device_reg URL carrying only push_id, so this call sends no device token or app
	 * name.
	 */
	private static String setNotifyURL(Context context, String push_id)
	{
		String url = "http://" + Config.PUSH_HOST + "/apns/device_reg?push_id=" + push_id;

		return url;
	}
	
	/**
	 * Returns false without storing anything when there is no network or the reply is empty, so
	 * the saved Result keeps its old value; exceptions from the request or parsing propagate.
	 */
	public static boolean getConfig(Context context, Integer status) throws Exception {
		SharedPreferences sharedPrefs = context.getSharedPreferences("jalsalia_notification_preferences", 0);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		Boolean notificationResult = false;
		if (NetworkUtils.isNetworkAvailable(context)) {
			 
			String url = setNotificationURL(context, status);
			String json = new HttpClientUtils().doGet(url);
			
			if (!TextUtils.isEmpty(json))
			{
				NotificationConfig result = JsonUtils.parseJson2Obj(json, NotificationConfig.class);
				// Surrounding spaces are ignored, so " ok " succeeds while "OK" fails; if
				// getResult returns null, trim throws and the calling task reports false.
				if(result.getResult().trim().equals("ok")){
					notificationResult = true;
				}
				// The raw result is saved whether or not it was ok, overwriting the value in the
				// preferences file PushService also opens.
				editor.putString("Result", result.getResult());
	    		editor.commit();
			}
		}
		return notificationResult;
	}
	
	/**
	 * Same flow and return rules as getConfig, but sends the push_id URL and is driven by
	 * NotifyTask.
	 */
	public static boolean setConfig(Context context, String push_id) throws Exception {
		SharedPreferences sharedPrefs = context.getSharedPreferences("jalsalia_notification_preferences", 0);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		Boolean notifyResult = false;
		if (NetworkUtils.isNetworkAvailable(context)) {
			
			String url = setNotifyURL(context, push_id);
			
			String json = new HttpClientUtils().doGet(url);
			
			if (!TextUtils.isEmpty(json))
			{
				NotificationConfig result = JsonUtils.parseJson2Obj(json, NotificationConfig.class);
				if(result.getResult().trim().equals("ok")){
					notifyResult = true;
				}
				editor.putString("Result", result.getResult());
	    		editor.commit();
			}
		}
		return notifyResult;
	}
	
	/**
	 * Returns the empty list created here when offline or when the reply is empty; otherwise the
	 * list JsonUtils parses from the reply. PushService.show calls this on each poll.
	 */
	public static ArrayList<NotificationConfig> configure(Context context) throws Exception {
		ArrayList<NotificationConfig> notificationConfig = new ArrayList<NotificationConfig>();
		if (NetworkUtils.isNetworkAvailable(context)) {
			
			 
			// This is the one-argument overload, which builds the get_single_msg URL rather than
			// device_reg.
			String url = setNotificationURL(context);
			String json = new HttpClientUtils().doGet(url);
			
			if (!TextUtils.isEmpty(json))
			{
				notificationConfig = JsonUtils.parseJson2List(json, NotificationConfig.class);
				
			}
		}
		return notificationConfig;
	}
	
	/**
	 * Keys the message fetch by the same hashed device token the registration URL sends.
	 */
	private static String setNotificationURL(Context context)
	{
		String deviceId = newUUID(context);

		String appname = context.getResources().getString(R.string.app_push_name);
		
		String url = "http://" + Config.PUSH_HOST + "/apns/get_single_msg?" + "devicetoken=" + deviceId
			+ "&appname=" + appname;

		return url;
	}
	
	public static void stopNotification(Context context)
	{
		Intent intent = new Intent(context, PushService.class);
        context.stopService(intent);
	}
	
	/**
	 * Starting an already running service delivers a new onStart, which replaces its timer.
	 */
	public static void startNotification(Context context)
	{
		Intent intent = new Intent(context, PushService.class);
        context.startService(intent);
	}
	
	/**
	 * The empty string passed to execute is ignored by doInBackground.
	 */
	public static void notificationExecute(Context mContext, Integer status)
	{
		 new NotificationTask(mContext, status).execute("");
	}
	
	public static void notifyExecute(Context mContext, String push_id)
	{
		 new NotifyTask(mContext, push_id).execute("");
	}
	/**
	 * status is kept from construction so the same value decides both the request and whether the
	 * service is started or stopped.
	 */
	static class NotificationTask extends AsyncTask<Object, Object, Object>{
		
		private Context context;
		private Integer status;

	    public NotificationTask(Context context, Integer status) {
	        this.context = context;
	        this.status = status;
	    }

	    protected Object doInBackground(Object... params) {
	    	Boolean notificationResult = false;
	    	// Any exception is swallowed and leaves the result false, so the service is neither
	    	// started nor stopped.
	    	try {
				notificationResult = NotificationManage.getConfig(this.context, status);
				
			} catch (Exception e) {
			}
			return notificationResult;
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	    	// doInBackground returns a Boolean, so its text is true or false and parses back to
	    	// the same value.
	    	boolean succeeded  = Boolean.valueOf(result.toString());
	      if(succeeded){
	    	// Only after an ok reply: status 0 stops PushService, any other value such as 1 starts
	    	// it.
	    	if(status.intValue() == 0){
	    		NotificationManage.stopNotification(context);	  	    	
	    	} else {
	    		NotificationManage.startNotification(context);	  	    	
	    	}
	      }
	    }
	}
	
	/**
	 * Has no onPostExecute, so the boolean from setConfig is discarded and failures go unreported.
	 */
	static class NotifyTask extends AsyncTask<Object, Object, Object>{
		
		private Context context;
		private String push_id;

	    public NotifyTask(Context context, String push_id) {
	        this.context = context;
	        this.push_id = push_id;
	    }

	    protected Object doInBackground(Object... params) {
	    	Boolean notifyResult = false;
	    	try {
	    		notifyResult = NotificationManage.setConfig(this.context, push_id);
				
			} catch (Exception e) {
			}
			return notifyResult;
	    }
	}
	
}
