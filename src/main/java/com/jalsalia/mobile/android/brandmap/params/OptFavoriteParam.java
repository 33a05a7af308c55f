/*
 * Request parameters for a favorite operation on one outlet_id, carrying devicetype, devicetoken
 * and oper_type; every field has a plain getter and setter and none is validated.
 */
package com.jalsalia.mobile.android.brandmap.params;

/**
 * 商场收藏夹
 *
 */
public class OptFavoriteParam extends BaseParams{
    /**
     * Starts at 2, which stays unless setDevicetype is called.
     */
    private int devicetype = 2;//客户端类型
    private String devicetoken;//客户端ID
    private String outlet_id;//商家当地资讯ID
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
	public String getOutlet_id() {
		return outlet_id;
	}
	public void setOutlet_id(String outlet_id) {
		this.outlet_id = outlet_id;
	}
	public int getOper_type() {
		return oper_type;
	}
	public void setOper_type(int oper_type) {
		this.oper_type = oper_type;
	}

    
}
