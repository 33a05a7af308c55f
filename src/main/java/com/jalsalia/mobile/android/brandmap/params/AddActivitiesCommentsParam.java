/*
 * Request parameters for adding a comment: a user id, a boid and the comment text, each held in a
 * field with a plain getter and setter and none checked here.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class AddActivitiesCommentsParam extends BaseParams{
    private String userid;//用户ID
    private String boid;//活动表ID
    private String content;//评论内容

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	
}
