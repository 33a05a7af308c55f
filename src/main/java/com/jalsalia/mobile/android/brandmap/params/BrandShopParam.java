/*
 * Shop search request, either for nearby shops or for one brand's counters. The three int fields
 * are always sent, so an unset distance goes out as distance=0. Null strings, such as an unset
 * brand_id, are omitted.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class BrandShopParam extends BaseParams {
	private String city; //城市代码
	private int display_type; //1 附近, 2 品牌专柜
	private int distance; //范围(米)
	private int num; //条数
	private String brand_id; //品牌ID
	/**
	 * Coordinates travel as strings, with x as latitude and y as longitude, matching BrandShop.
	 */
	private String pos_current_x; //当前纬度
	private String pos_current_y; //当前经度

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getDisplay_type() {
		return display_type;
	}
	public void setDisplay_type(int display_type) {
		this.display_type = display_type;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	public String getPos_current_x() {
		return pos_current_x;
	}
	public void setPos_current_x(String pos_current_x) {
		this.pos_current_x = pos_current_x;
	}
	public String getPos_current_y() {
		return pos_current_y;
	}
	public void setPos_current_y(String pos_current_y) {
		this.pos_current_y = pos_current_y;
	}
}
