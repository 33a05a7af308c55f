/*
 * Request parameters for turning push notifications on or off. They carry a device token and a
 * status, added to the fields of BaseParams.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class SetApnsParam extends BaseParams {
	private String devicetoken; //客户端ID
	private int status; //1 开, 0 关

	public String getDevicetoken() {
		return devicetoken;
	}
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
