/*
 * Generic key-value bean for one global setting. Both parts are strings, so numeric codes stay as
 * text.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 全局配置的一项, 如 城市名 -> 城市代码
 */
public class SystemValue {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
