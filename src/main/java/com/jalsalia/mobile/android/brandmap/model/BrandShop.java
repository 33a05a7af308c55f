/*
 * Bean for one shop row. ShopAdapter shows its name and address. The coordinates stay strings, so
 * any numeric use needs parsing first.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 门店列表项
 */
public class BrandShop {
	private String shop_id;
	private String name; //店名
	private String address; //地址
	/**
	 * In this naming, pos_x holds latitude and pos_y holds longitude, the reverse of the common
	 * x-as-longitude habit.
	 */
	private String pos_x; //纬度
	private String pos_y; //经度
	private int activity_type; //0 普通, 1 促销, 2 打折

	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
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
	public int getActivity_type() {
		return activity_type;
	}
	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}
}
