/*
 * Lists a brand's counters and shows them on a map. onCreate reads brand_id and brand_name from
 * the Intent, builds a BrandShopParam with the city code, a 10000 distance, up to 100 results and
 * the current position, and passes it to sync. onConnection sends it, and onProcessData replaces
 * the shops list, refreshes or creates the ShopAdapter and redraws the map. The shops list is
 * shared by the list adapter, the map overlay and the item-click handler. The header button flips
 * between list and map, and location updates recenter the map and rebuild its markers.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.adapter.ShopAdapter;
import com.jalsalia.mobile.android.brandmap.app.BaseApplication;
import com.jalsalia.mobile.android.brandmap.model.BrandShop;
import com.jalsalia.mobile.android.brandmap.params.BrandShopParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.MapOverlay;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.utils.Utils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**品牌的代营专柜*/
public class BrandDetailShopsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,BDLocationListener{
	private TextView txt_title;
	private ImageButton btn_head_right;
	private ListView lst_shop;
	private MapView map_shop;
	private ImageButton img_location;
	private RelativeLayout layout_map;
	private ViewFlipper MyViewflipper ;
	/**
	 * Child indexes in the ViewFlipper; child 0, the list, matches isMapView starting as false.
	 */
	private int MAP_VIEW = 1;//地图
	private int LIST_VIEW = 0;//列表
	private final int GET_BRAND_SHOPS=0x35622F;
	private final int GET_CITY_CODE=0x3563E6;
	private String brand_id;
	private ShopAdapter shopAdapter;
	/**
	 * Filled in place, so the adapter built on it sees each reload through notifyDataSetChanged.
	 */
	private List<BrandShop> shops=new ArrayList<BrandShop>();//专柜
	/**
	 * Search distance sent with the shop request.
	 */
	private int scope=10000;
	
	/**
	 * Rebuilt from the current shops on every call to setMapViewData.
	 */
	private MapOverlay ov;//覆盖物，用来处理点击事件
	private boolean isMapView=false;
	private MapController mMapController = null;
	private MKMapViewListener mMapListener = null;
	private MyLocationOverlay myLocationOverlay = null;
	private LocationData locData = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_shops);
		init();
		brand_id=getIntent().getStringExtra("brand_id");
		String brand_name=getIntent().getStringExtra("brand_name");
		txt_title.setText(brand_name);
		// Routes location callbacks to onReceiveLocation.
		setBDLocationListener(this);
		SimpleProgressDialog.show(this);
		BrandShopParam params=new BrandShopParam();
		params.setCity(PreferencesUtils.getStringByKey(this, "city_code"));
		params.setDisplay_type(2);
		params.setDistance(scope);
		params.setNum(100);
		params.setBrand_id(brand_id);
		params.setCity(PreferencesUtils.getStringByKey(this, "city_code"));
		// LATITUDE goes into pos_current_x and LONGITUDE into pos_current_y; setMapViewData reads
		// a shop's pos_x as latitude and pos_y as longitude in the same way.
		params.setPos_current_x(String.valueOf(LATITUDE));
		params.setPos_current_y(String.valueOf(LONGITUDE));
		// The params travel as param[0], which onConnection casts back.
		sync(GET_BRAND_SHOPS,params);
	}
	
	private void init() {
		MyViewflipper = (ViewFlipper)findViewById(R.id.MyViewflipper);
		layout_map=(RelativeLayout) findViewById(R.id.layout_map);
		map_shop=(MapView) findViewById(R.id.map_shop);
		img_location=(ImageButton) findViewById(R.id.img_location);
		lst_shop=(ListView) findViewById(R.id.lst_shop);
		btn_head_right=(ImageButton) findViewById(R.id.btn_head_right);
		txt_title=(TextView) findViewById(R.id.txt_title);
		img_location.setOnClickListener(this);
		lst_shop.setOnItemClickListener(this);
		btn_head_right.setOnClickListener(this);
		map_shop.setLongClickable(true);
		mMapController=map_shop.getController();
		// GeoPoint takes microdegrees, meaning degrees × 1E6 truncated to int.
		GeoPoint point = new GeoPoint((int)(LATITUDE* 1E6),(int)(LONGITUDE* 1E6));
		mMapController.setCenter(point);
		mMapController.setZoom(18);
		mMapController.enableClick(true);
		mMapListener=new MKMapViewListener()
		{
			@Override
			public void onMapMoveFinish() {
			}
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				String title = "";
				if (mapPoiInfo != null){
					title = mapPoiInfo.strText;
					Toast.makeText(BrandDetailShopsActivity.this,title,Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The listener is registered with the application's shared map manager.
		map_shop.regMapViewListener(BaseApplication.getInstance().mBMapManager, mMapListener);
		myLocationOverlay = new MyLocationOverlay(map_shop);
		locData = new LocationData();
		locData.latitude=LATITUDE;
		locData.longitude=LONGITUDE;
		locData.direction=2.0f;
		// The own-position marker is drawn from locData, which later updates change in place
		// rather than replace.
		myLocationOverlay.setData(locData);
		map_shop.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		map_shop.refresh();
	}
	
	@Override
	protected void onPause() {
		// The map view's lifecycle follows the activity's, so the map pauses, resumes and is
		// destroyed along with it.
		map_shop.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		map_shop.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		map_shop.destroy();
		super.onDestroy();
	}
	
	@Override
	public Object onConnection(int for_what, Object... param) throws Exception {
		Object object=null;
		switch (for_what) {
		case GET_BRAND_SHOPS:
			object=RequsetDataService.getBrandShopListV2((BrandShopParam)param[0]);
			break;
		}
		return object;
	}
	
	@Override
	public void onProcessData(int for_what, Object back_date, Object... param) {
		SimpleProgressDialog.dismiss();
		switch (for_what) {
		case GET_BRAND_SHOPS:
			if(back_date!=null)
			{
				// Clears and refills the same list object the adapter already holds.
				if(shops.size()>0)
					shops.clear();
				shops.addAll((List<BrandShop>)back_date);
			
				// The adapter is created on the first result only; later results just notify it.
				if(shopAdapter!=null)
				{
					shopAdapter.notifyDataSetChanged();
				}else{
					shopAdapter=new ShopAdapter(this, shops);
					lst_shop.setAdapter(shopAdapter);
				}
				setMapViewData();
			}
			break;
		}
		
	}

	@Override
	public void onException(int for_what, Exception e, Object... param) {
		SimpleProgressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_right:
			isMapView=!isMapView;
			if(isMapView)//地图模式
			{
				// isMapView true shows child 1, the map; false shows child 0, the list. The header
				// icon shows the mode a tap would switch to.
				MyViewflipper.setDisplayedChild(MAP_VIEW);
				btn_head_right.setImageResource(R.drawable.nearly_list);
			}else{//列表模式
				MyViewflipper.setDisplayedChild(LIST_VIEW);
				btn_head_right.setImageResource(R.drawable.nearly_map);
			}
			break;
		case R.id.img_location:
			startLocation();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,ShopDetailActivity.class);
		// position indexes straight into shops, the same list the adapter displays.
		intent.putExtra("shop_id", shops.get(position).getShop_id());
		startActivity(intent);
	}
	

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A fix counts only when it names a city, and is applied only when both coordinates are
		// positive; a fix without a city shows an error toast and stops the location client.
		if(!(location.getCity()==null||location.getCity().equals("")))
		{
			if(location.getLatitude()>0&&location.getLongitude()>0)
			{
				LATITUDE=location.getLatitude();
				LONGITUDE=location.getLongitude();
				locData.latitude=LATITUDE;
				locData.longitude=LONGITUDE;
				locData.direction=2.0f;
				GeoPoint point=new GeoPoint((int)(LATITUDE*1E6), (int)(LONGITUDE*1E6));
				mMapController.setCenter(point);
				myLocationOverlay.setData(locData);
				// Clearing removes the shop overlay too; setMapViewData below adds a fresh one.
				map_shop.getOverlays().clear();
				map_shop.getOverlays().add(myLocationOverlay);
				myLocationOverlay.enableCompass();
				map_shop.refresh();
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.location_error_tip),Toast.LENGTH_LONG).show();
			mLocationClient.stop();
		}
		// Runs on every update, even one without a city, so the markers are rebuilt each time.
		setMapViewData();
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {}
	
	/**填充地图数据*/
	private void setMapViewData()
	{
		// On the first call nothing is cleared, and the position overlay added in init stays.
		// Later calls clear every overlay, re-add the position marker from locData and build a
		// fresh shop overlay.
		if(ov==null)
		{
			ov= new MapOverlay(getResources().getDrawable(R.drawable.map_tag_zhekou), this, map_shop, shops);
		}else{
			map_shop.getOverlays().clear();
			ov= new MapOverlay(getResources().getDrawable(R.drawable.map_tag_zhekou), this, map_shop, shops);
			locData.latitude=LATITUDE;
			locData.longitude=LONGITUDE;
			locData.direction=2.0f;
			myLocationOverlay.setData(locData);
			map_shop.getOverlays().add(myLocationOverlay);
			myLocationOverlay.enableCompass();
			map_shop.refresh();
		}
		int j=shops.size();
		for (int i = 0; i < j; i++) {
			BrandShop m=shops.get(i);
			// A shop without a position gets no marker. Double.valueOf throws if a position is not
			// numeric, and that stops the whole marker loop.
			if(Utils.isNull(m.getPos_x())||Utils.isNull(m.getPos_y()))
				continue;
			// Converts to microdegrees; for example a pos_x of "31.5" becomes 31500000.
			int lat=(int)(Double.valueOf(m.getPos_x())*1E6);
			int lon=(int)(Double.valueOf(m.getPos_y())*1E6);
			// The marker title holds the name and the address on two lines.
			OverlayItem item=new OverlayItem(new GeoPoint(lat, lon), m.getName()+"\n"+m.getAddress(), "");
			// Activity types 0, 1 and 2 each pick a marker; any other value sets no marker on the
			// item.
			switch (m.getActivity_type()) {
			case 0://普通
				item.setMarker(this.getResources().getDrawable(R.drawable.map_tag_putong));
				break;
			case 1://促销
				item.setMarker(this.getResources().getDrawable(R.drawable.map_tag_cuxiao));
				break;
			case 2://打折
				item.setMarker(this.getResources().getDrawable(R.drawable.map_tag_zhekou));
				break;
			}
			ov.addItem(item);
		}
		// Added once every item is in, then the map is redrawn.
		map_shop.getOverlays().add(ov);
		map_shop.refresh();
	}
	
}
