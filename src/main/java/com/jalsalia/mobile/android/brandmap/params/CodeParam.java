/*
 * Requests global settings by code. A null code means no pairs are sent.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class CodeParam extends BaseParams {
	private String code; //配置代码, 如 city

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
