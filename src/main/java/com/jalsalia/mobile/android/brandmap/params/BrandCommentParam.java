/*
 * Paged brand-comment request. num and page are ints, so both are always sent; for example,
 * setting them gives num=10 and page=2.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class BrandCommentParam extends BaseParams {
	private String bid; //品牌ID
	private int num; //每页条数
	private int page; //页码

	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
}
