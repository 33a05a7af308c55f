/*
 * Bean for an online activity's detail page. It holds the activity and its brand, its texts and
 * image, its time window, per-user flags, and vote and comment counts. Dates, discount and ids are
 * strings, so any comparison or arithmetic needs parsing first. No method here checks or derives a
 * value; every getter returns the field as it was set.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 线上活动详情
 */
public class OnLineDetail {
	/**
	 * id names this activity and bid names its brand; they are separate keys.
	 */
	private String id; //活动ID
	private String bid; //品牌ID
	private String brand_name;
	private String brand_logo;
	private String title;
	private String discount;
	private String pic;
	private String memo; //活动说明
	/**
	 * The placeholders stay literal in this string, and nothing here substitutes them.
	 */
	private String wap; //活动网页, 可含 {waptoken} {loginid}
	private String startdate; //yyyy-MM-dd HH:mm:ss
	private String enddate;
	private int limit; //0 不限次数
	private int is_favourite;
	private int is_subscribe;
	/**
	 * fen1 and fen2 are separate counters, and their total is fen1 + fen2. For example, 12 and 3
	 * give 15 votes.
	 */
	private int fen1; //赞
	private int fen2; //不赞
	private int forum_num; //评论数

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getBrand_logo() {
		return brand_logo;
	}
	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getWap() {
		return wap;
	}
	public void setWap(String wap) {
		this.wap = wap;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public int getIs_favourite() {
		return is_favourite;
	}
	public void setIs_favourite(int is_favourite) {
		this.is_favourite = is_favourite;
	}
	public int getIs_subscribe() {
		return is_subscribe;
	}
	public void setIs_subscribe(int is_subscribe) {
		this.is_subscribe = is_subscribe;
	}
	public int getFen1() {
		return fen1;
	}
	public void setFen1(int fen1) {
		this.fen1 = fen1;
	}
	public int getFen2() {
		return fen2;
	}
	public void setFen2(int fen2) {
		this.fen2 = fen2;
	}
	public int getForum_num() {
		return forum_num;
	}
	public void setForum_num(int forum_num) {
		this.forum_num = forum_num;
	}
}
