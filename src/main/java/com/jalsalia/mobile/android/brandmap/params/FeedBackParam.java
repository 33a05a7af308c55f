/*
 * Feedback request holding a user token and a message. A null field is simply not sent.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class FeedBackParam extends BaseParams {
	private String user_token;
	private String message; //反馈内容

	public String getUser_token() {
		return user_token;
	}
	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
