/*
 * Reply bean for an activity vote. It holds the result code, the score that was cast and a
 * message; the class itself checks none of these codes.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 活动投票的回复
 */
public class ActvititesMark {
	private int result; //1 成功
	private int fen; //所投的分: 1 赞, 2 不赞
	private String message; //失败时的提示

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getFen() {
		return fen;
	}
	public void setFen(int fen) {
		this.fen = fen;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
