/*
 * Request parameters pairing a user id and a boid with an integer fen, each field exposed through
 * a plain getter and setter.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class AddActivitiesFourmParam extends BaseParams{
    private String userid;//用户ID
    private String boid;//活动表ID
    /**
     * Any int is accepted; no range is checked here.
     */
    private int fen;//评分

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBoid() {
		return boid;
	}

	public void setBoid(String boid) {
		this.boid = boid;
	}

	public int getFen() {
		return fen;
	}

	public void setFen(int fen) {
		this.fen = fen;
	}

	
	
}
