/*
 * Plain bean for one activity comment, read by ActivitiesContentAdapter to fill each row. Its time
 * stays a plain string with no parsing.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 活动评论
 */
public class ActivitiesContent {
	private String nickname; //评论人昵称
	private String time; //评论时间
	private String content; //评论内容

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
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
}
