/*
 * Bean for a shop's detail page. It holds contact, hours and travel text, a single string of image
 * addresses, and coordinates kept as strings.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 门店详情
 */
public class BrandShopDetail {
	private String name;
	private String address;
	private String telephone;
	private String traffic; //交通
	private String hours; //营业时间
	/**
	 * Split this value on commas to get each address. A value with no comma is a single address.
	 */
	private String img; //逗号分隔的图片地址
	/**
	 * As in BrandShop, x is latitude and y is longitude.
	 */
	private String pos_x; //纬度
	private String pos_y; //经度

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getTraffic() {
		return traffic;
	}
	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}
	public String getHours() {
		return hours;
	}
	public void setHours(String hours) {
		this.hours = hours;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getPos_x() {
		return pos_x;
	}
	public void setPos_x(String pos_x) {
		this.pos_x = pos_x;
	}
	public String getPos_y() {
		return pos_y;
	}
	public void setPos_y(String pos_y) {
		this.pos_y = pos_y;
	}
}
