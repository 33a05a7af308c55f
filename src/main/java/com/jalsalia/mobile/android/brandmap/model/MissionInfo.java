/*
 * Bean for one mission, bound by MissionAdapter. The adapter labels the row as joined only when
 * status equals 1.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 用户任务
 */
public class MissionInfo {
	private String name; //任务名
	private String content; //任务说明
	private int status; //1 已参与

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
