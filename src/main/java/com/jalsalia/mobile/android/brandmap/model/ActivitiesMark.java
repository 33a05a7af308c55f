/*
 * A mutable holder of three int counters with plain getters and setters. Each counter is 0 until
 * it is set, and no value is checked.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 活动的赞、不赞数与评论数
 */
public class ActivitiesMark {
	
	private int fen1;
	private int fen2;
	private int forum_num;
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
