/*
 * Push-setting request keyed only by the client id, which is left out when null.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class GetApnsParam extends BaseParams {
	private String devicetoken; //客户端ID

	public String getDevicetoken() {
		return devicetoken;
	}
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}
}
