/*
 * Reply bean for subscribe or favourite requests. result says whether the request worked, and type
 * says which action was done.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 订阅或收藏的回复
 */
public class SubscribeBrand {
	private int result; //1 成功, 0 失败
	private int type; //1 订阅/收藏, 2 取消

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
