/*
 * Brand list request. type is an int and is always sent, as 0 if unset, while a null devicetoken
 * or city is left out.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class BrandListParam extends BaseParams {
	private int type;
	private String devicetoken; //客户端ID
	private String city; //城市代码

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDevicetoken() {
		return devicetoken;
	}
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
}
