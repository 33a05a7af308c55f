/*
 * Login request. The form pair names are login_id and password, taken straight from the field
 * names.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class LoginParam extends BaseParams {
	private String login_id;
	private String password;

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
}
