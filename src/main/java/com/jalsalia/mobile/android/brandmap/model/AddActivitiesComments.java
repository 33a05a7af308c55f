/*
 * Two-field reply bean shared by several requests. The success value of result differs by request,
 * as noted on the field.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 评论、昵称与次数检查的回复
 */
public class AddActivitiesComments {
	private int result; //1 成功 (次数检查为 9 可进入)
	private String message; //否则显示的提示

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
