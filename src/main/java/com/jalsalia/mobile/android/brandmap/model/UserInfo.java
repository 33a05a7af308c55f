/*
 * Bean for the user's points and nickname. points is an int, so an unset value reads 0.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 用户信息
 */
public class UserInfo {
	private int points; //积分
	private String nickname;

	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
