/*
 * Both constructors pass the marker and the map view on to ItemizedOverlay. The short constructor
 * leaves shops null, which makes onTap take the toast path.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.jalsalia.mobile.android.brandmap.activity.ShopDetailActivity;
import com.jalsalia.mobile.android.brandmap.model.BrandShop;

import java.util.List;

/**
 * 店铺标注覆盖物. 第 i 个标注对应 shops 的第 i 个店铺, 点中即打开该店详情;
 * 没有店铺列表时点中只提示标注的标题.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {
	private Context context;
	private List<BrandShop> shops;

	public MapOverlay(Drawable marker, Context context, MapView mapView) {
		this(marker, context, mapView, null);
	}

	public MapOverlay(Drawable marker, Context context, MapView mapView, List<BrandShop> shops) {
		super(marker, mapView);
		this.context = context;
		this.shops = shops;
	}

	@Override
	public boolean onTap(int index) {
		if (shops == null) {
			Toast.makeText(context, getItem(index).getTitle(), Toast.LENGTH_SHORT).show();
			return true;
		}
		Intent intent = new Intent(context, ShopDetailActivity.class);
		// The index must be within shops, so markers have to be added in the same order as the
		// list.
		intent.putExtra("shop_id", shops.get(index).getShop_id());
		context.startActivity(intent);
		return true;
	}
}
