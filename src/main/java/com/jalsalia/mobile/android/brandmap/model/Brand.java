/*
 * Bean for one row of the brand list. Its flags are ints, not booleans, and subscribe_num is a
 * count. None of these values is checked or changed here.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 品牌列表项
 */
public class Brand {
	/**
	 * The brand id is a string, matching the string bid and brand_id fields used in the request
	 * classes.
	 */
	private String brand_id;
	private String cname; //中文名
	private String ename; //英文名
	private String logo;
	private int is_tm; //1 有特卖
	private int subscribe_num; //订阅人数
	private int is_subscribe; //0 未订阅

	public String getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getEname() {
		return ename;
	}
	public void setEname(String ename) {
		this.ename = ename;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getIs_tm() {
		return is_tm;
	}
	public void setIs_tm(int is_tm) {
		this.is_tm = is_tm;
	}
	public int getSubscribe_num() {
		return subscribe_num;
	}
	public void setSubscribe_num(int subscribe_num) {
		this.subscribe_num = subscribe_num;
	}
	public int getIs_subscribe() {
		return is_subscribe;
	}
	public void setIs_subscribe(int is_subscribe) {
		this.is_subscribe = is_subscribe;
	}
}
