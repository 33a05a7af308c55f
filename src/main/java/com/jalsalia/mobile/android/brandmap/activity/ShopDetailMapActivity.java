/*
 * Shows one shop on a Baidu map. The position, title, address and marker type come from intent
 * extras. The map is centred and zoomed on that point, and a single overlay item is added there
 * with a marker chosen by type. Tapping a map point of interest shows its name in a toast. The
 * activity forwards its pause, resume and destroy events to the MapView.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.app.BaseApplication;
import com.jalsalia.mobile.android.brandmap.utils.MapOverlay;

public class ShopDetailMapActivity extends BaseActivity{
	
	private TextView txt_shop_detail_map_title;
	private MapView map_shop_detail;
	
	//百度地图
	private MapController mMapController = null;
	private MKMapViewListener mMapListener = null;
	
	//所需要的参数
	private String lat, lon, name, addr;
	/**
	 * Selects the marker icon in init: 0, 1 or 2; it defaults to 0 when the extra is absent.
	 */
	private int type;
	
	private MapOverlay ov;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_shopdetail_layout);
		// Must run before init, which parses lat and lon and sets the title from name.
		getIntentData();
		init();
	}
	
	/**
	 * 读取启动本页时传入的参数
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		lat = intent.getStringExtra("lat");
		lon = intent.getStringExtra("lon");
		name = intent.getStringExtra("name");
		addr = intent.getStringExtra("addr");
		type = intent.getIntExtra("type", 0);
	}

	private void init() {
		txt_shop_detail_map_title = (TextView)findViewById(R.id.txt_shop_detail_map_title);
		map_shop_detail = (MapView)findViewById(R.id.map_shop_detail);
		txt_shop_detail_map_title.setText(name);
		mMapController = map_shop_detail.getController();
		// GeoPoint takes integer microdegrees, so a lat of "31.2304" becomes 31230400, with the
		// cast truncating the fraction. lat and lon must be decimal strings, because
		// Double.valueOf throws on null or non-numeric text.
		GeoPoint point = new GeoPoint(
				(int) (Double.valueOf(lat) * 1E6),
				(int) (Double.valueOf(lon) * 1E6));
		mMapController.setCenter(point);
		mMapController.setZoom(18);
		//允许点击地图
		mMapController.enableClick(true);
		
		mMapListener = new MKMapViewListener() {
			
			@Override
			public void onMapMoveFinish() {
			}
			
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				if (mapPoiInfo != null) {
					String title = mapPoiInfo.strText;
					Toast.makeText(ShopDetailMapActivity.this, title, Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		//注册地图的监听
		map_shop_detail.regMapViewListener(BaseApplication.getInstance().mBMapManager, mMapListener);
		
		//添加位置
		ov = new MapOverlay(getResources().getDrawable(R.drawable.map_tag_zhekou), ShopDetailMapActivity.this, map_shop_detail);
		
		//标签位置
		GeoPoint tagPoint = new GeoPoint((int) (Double.valueOf(lat)*1E6), (int)(Double.valueOf(lon)*1E6));
		// The address is the item's title, and the snippet is left empty.
		OverlayItem item = new OverlayItem(tagPoint, addr, "");
		// For any type other than 0, 1 or 2, setMarker is not called.
		switch (type) {
		case 0:
			item.setMarker(getResources().getDrawable(R.drawable.map_tag_putong));
			break;
		case 1:
			item.setMarker(getResources().getDrawable(R.drawable.map_tag_cuxiao));
			break;
		case 2:
			item.setMarker(getResources().getDrawable(R.drawable.map_tag_zhekou));
			break;

		default:
			break;
		}
		
		ov.addItem(item);
		map_shop_detail.getOverlays().add(ov);
		// Redraws the map so that the newly added overlay appears.
		map_shop_detail.refresh();
	}

	@Override
	protected void onPause() {
		// The MapView is paused before the activity itself and resumed before super.onResume;
		// onDestroy destroys it the same way.
		map_shop_detail.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		map_shop_detail.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		map_shop_detail.destroy();
		super.onDestroy();
	}

	/**
	 * This page makes no data requests, so every action returns nothing.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		return null;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		
	}
	
}
