/*
 * Request for one page of an activity's comments. page is an int, so it is always sent, as 0 when
 * unset.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class ActivitiesContentParam extends BaseParams {
	private String boid; //活动表ID
	private int page; //页码

	public String getBoid() {
		return boid;
	}
	public void setBoid(String boid) {
		this.boid = boid;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
}
