package com.jalsalia.mobile.android.brandmap.params;

/**
 * Request parameters holding a single mall_id.
 */
public class MallIdParam extends BaseParams{
    private String mall_id;

	public String getMall_id() {
		return mall_id;
	}

	public void setMall_id(String mall_id) {
		this.mall_id = mall_id;
	}

}
