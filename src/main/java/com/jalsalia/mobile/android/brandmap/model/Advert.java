/*
 * Bean for one home-page ad: the image to show and the page it links to, both stored as strings.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 首页广告
 */
public class Advert {
	private String imgFullPath; //广告图片地址
	private String url; //点击打开的网页

	public String getImgFullPath() {
		return imgFullPath;
	}
	public void setImgFullPath(String imgFullPath) {
		this.imgFullPath = imgFullPath;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
