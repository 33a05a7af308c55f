/*
 * Request parameters for a subscribe operation on one brand_id, carrying devicetype, devicetoken
 * and oper_type; every field has a plain getter and setter and none is validated.
 */
package com.jalsalia.mobile.android.brandmap.params;

/**
 * 订阅品牌
 *
 */
public class SubscribeBrandParam extends BaseParams{
    /**
     * Starts at 2, which stays unless setDevicetype is called.
     */
    private int devicetype = 2;//客户端类型
    private String devicetoken;//客户端ID
    private String brand_id;//品牌ID
    private int oper_type;//操作类型
    
	public int getDevicetype() {
		return devicetype;
	}
	public void setDevicetype(int devicetype) {
		this.devicetype = devicetype;
	}
	public String getDevicetoken() {
		return devicetoken;
	}
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}
	public String getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	public int getOper_type() {
		return oper_type;
	}
	public void setOper_type(int oper_type) {
		this.oper_type = oper_type;
	}
    
    
}
