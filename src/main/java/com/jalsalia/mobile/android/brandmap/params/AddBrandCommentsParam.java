/*
 * Request to post a brand comment. Its four string fields become form pairs named exactly bid,
 * content, userid and agent, and any that are null are left out.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class AddBrandCommentsParam extends BaseParams {
	private String bid; //品牌ID
	private String content; //评论内容
	private String userid; //用户ID
	private String agent; //手机型号

	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAgent() {
		return agent;
	}
	public void setAgent(String agent) {
		this.agent = agent;
	}
}
