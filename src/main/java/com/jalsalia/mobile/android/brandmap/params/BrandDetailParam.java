/*
 * Brand detail request. All four fields are strings, so only those that are set are sent. For
 * example, setting only id and city sends just id and city.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class BrandDetailParam extends BaseParams {
	private String city; //城市代码
	private String devicetoken; //客户端ID
	private String id; //品牌ID
	private String uid; //用户ID

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDevicetoken() {
		return devicetoken;
	}
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
