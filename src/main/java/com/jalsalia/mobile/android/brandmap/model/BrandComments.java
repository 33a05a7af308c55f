/*
 * Bean for one brand comment: author, time, text and source, all strings with no parsing or
 * validation.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 品牌评论
 */
public class BrandComments {
	/**
	 * The author here is uname, while ActivitiesContent calls the same role nickname.
	 */
	private String uname; //评论人
	private String time; //评论时间
	private String content; //评论内容
	private String from; //来源

	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
}
