/*
 * Registration request. login_type is a string, so unlike an int field it is left out of the form
 * when never set.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class RegParam extends BaseParams {
	private String login_id; //手机号
	private String password;
	private String login_type;

	public String getLogin_id() {
		return login_id;
	}
	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLogin_type() {
		return login_type;
	}
	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}
}
