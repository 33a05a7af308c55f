/*
 * Reply to a push-setting request. result tells whether the change applied, and status gives the
 * push state it reports.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 推送开关的回复
 */
public class ApnsResult {
	private int result; //1 设置成功, 0 失败
	private int status; //推送状态: 1 开, 0 关

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
