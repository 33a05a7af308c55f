/*
 * Request parameters for setting a nickname. They carry the user ID and the new nickname, added to
 * the fields of BaseParams.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class SetNickNameParam extends BaseParams {
	private String userid; //用户ID
	private String nickname; //昵称

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
