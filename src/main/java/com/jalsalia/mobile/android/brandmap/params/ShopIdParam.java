/*
 * Request parameters that carry one shop's id as shop_id, beside the fields of BaseParams.
 */
package com.jalsalia.mobile.android.brandmap.params;

public class ShopIdParam extends BaseParams {
	private String shop_id;

	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
}
