/*
 * Generic request carrying an id and a client id. Either string is left out of the form when null.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class IdParam extends BaseParams {
	private String id;
	private String devicetoken; //客户端ID

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDevicetoken() {
		return devicetoken;
	}
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}
}
