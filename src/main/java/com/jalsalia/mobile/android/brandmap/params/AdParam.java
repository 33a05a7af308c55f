/*
 * Request parameters describing the app version, device type, city and screen size in pixels, each
 * held in a field with a plain getter and setter.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class AdParam extends BaseParams{
	 private String ver;//应用版本号
	 /**
	  * Starts at 2, so an instance that never calls setDevice_type keeps 2.
	  */
	 private int device_type=2;//设备类型
	 private String city;//城市名
	 private int width;//屏幕宽px
	 private int height;//屏幕高px
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public int getDevice_type() {
		return device_type;
	}
	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	 
	 
}
