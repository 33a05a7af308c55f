/*
 * Activity list request by city and client, with an optional brand and type. Because datatype is
 * an Integer, setDatatype(2) sends datatype=2 and setDatatype(null) drops it.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class SaleActivitiesParam extends BaseParams {
	private String city; //城市代码
	private String devicetoken; //客户端ID
	private Integer datatype; //活动类型, 不设则不发送
	private String brand_id; //品牌ID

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
	public Integer getDatatype() {
		return datatype;
	}
	public void setDatatype(Integer datatype) {
		this.datatype = datatype;
	}
	public String getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
}
