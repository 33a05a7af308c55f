/*
 * Lists shops near the user and marks them on a Baidu map, with the two views held in a
 * ViewFlipper and swapped by the group activity's right button. Every shop request is sent through
 * sync with GET_NEARLY_SHOP, a BrandShopParam built from the stored city_code, a distance of scope
 * and a count of 100. Each reply replaces the contents of the shared shops list, which backs both
 * the ShopAdapter and the map markers. A location fix updates the static BaseActivity coordinates
 * and re-centres the map. If the city has changed, GET_CITY_CODE runs first and its reply stores
 * the new code and then asks for shops around the map centre.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.jalsalia.mobile.android.brandmap.model.SystemValue;
import com.jalsalia.mobile.android.brandmap.params.BrandShopParam;
import com.jalsalia.mobile.android.brandmap.params.CodeParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.utils.MapOverlay;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;
import com.jalsalia.mobile.android.brandmap.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页附近活动.
 */
public class NearlyHomeActvity extends BaseActivity implements View.OnClickListener,
		BDLocationListener,
		MainGroupActivity.RightButtonClickListener,AdapterView.OnItemClickListener{
	private ViewFlipper MyViewflipper;
	/**
	 * Child indexes of the ViewFlipper: 0 is the map page and 1 is the list page.
	 */
	private int MAP_VIEW=0;
	private int LIST_VIEW=1;
	/**
	 * Tracks which page is showing; clickRightButton flips it and onResume resets it to false, the
	 * list page.
	 */
	private boolean isMapView=false;
	private RelativeLayout layout_map;
	private MapView map_shop;
	private MapController mMapController = null;
	private MKMapViewListener mMapListener = null;
	private MyLocationOverlay myLocationOverlay = null;
	/**
	 * A single LocationData instance is reused for every update of the location overlay.
	 */
	private LocationData locData = null;
	private ImageButton img_location;
	private ImageButton img_refresh;
	private ListView lst_shop;
	/**
	 * Action codes only need to be distinct, because onConnection and onProcessData compare them
	 * in switch statements.
	 */
	private final int GET_NEARLY_SHOP=3498792;
	/**
	 * The one list shared by the adapter and the map overlay; replies change it in place (clear,
	 * then addAll), so the adapter's reference stays valid.
	 */
	private List<BrandShop> shops=new ArrayList<BrandShop>();
	private ShopAdapter shopAdapter;
	private MapOverlay ov;
	/**
	 * Upper bound on how many shops get a marker on the map.
	 */
	private final int setShopNum=20;
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private final int GET_CITY_CODE=564739;
	/**
	 * Read and cleared in onResume, which reloads shops only when this is true and the list is
	 * empty.
	 */
	public static boolean is_city_change=false;
	private int scope=2000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_nearly_layout);
		BaseApplication.getInstance().addActivity(this);
		init();
		isTop=true;
		// The screen always opens on the list page.
		MyViewflipper.setDisplayedChild(LIST_VIEW);
		setBDLocationListener(this);
		// The group activity's right button is routed to clickRightButton, which toggles between
		// map and list.
		MainGroupActivity.getInstance().setOnRightButtonClickListener(this);
		MainGroupActivity.getInstance().setIsRuning(true);
		// The progress dialog is dismissed in onProcessData or onException.
		SimpleProgressDialog.show(this);
		BrandShopParam param=new BrandShopParam();
		param.setCity(PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city_code"));
		param.setDisplay_type(1);
		param.setDistance(scope);
		param.setNum(100);
		param.setCity(PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city_code"));
		// Uses the last position held in BaseActivity's static fields, sent as decimal strings.
		param.setPos_current_x(String.valueOf(BaseActivity.LATITUDE));
		param.setPos_current_y(String.valueOf(BaseActivity.LONGITUDE));
		sync(GET_NEARLY_SHOP,param);
	}

	/**
	 * 初始化.
	 */
	private void init() {
		MyViewflipper=(ViewFlipper)findViewById(R.id.MyViewflipper);
		layout_map=(RelativeLayout)findViewById(R.id.layout_map);
		map_shop=(MapView)findViewById(R.id.map_shop);
		img_location=(ImageButton)findViewById(R.id.img_location);
		img_refresh=(ImageButton)findViewById(R.id.img_refresh);
		lst_shop=(ListView)findViewById(R.id.lst_shop);
		img_location.setOnClickListener(this);
		img_refresh.setOnClickListener(this);
		lst_shop.setOnItemClickListener(this);
		map_shop.setLongClickable(true);
		mMapController = map_shop.getController();
		// Converts degrees to the integer microdegrees GeoPoint expects: 31.2304 becomes 31230400,
		// and the cast truncates any further digits.
		GeoPoint point = new GeoPoint((int) (BaseActivity.LATITUDE * 1E6),
				(int) (BaseActivity.LONGITUDE * 1E6));
		mMapController.setCenter(point);
		mMapController.setZoom(15);
		mMapController.enableClick(true);
		// Only the POI tap does anything: tapping a point of interest on the base map shows its
		// text in a short toast.
		mMapListener=new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {


			}
			/**
			 * 点中底图poi点
			 * @param mapPoiInfo
			 */
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				if(mapPoiInfo!=null){
					String title="";
					title=mapPoiInfo.strText;
					Toast.makeText(NearlyHomeActvity.this, title, Toast.LENGTH_SHORT).show();
				}
			}
		};
		map_shop.regMapViewListener(BaseApplication.getInstance().mBMapManager, mMapListener);
		// The location overlay is added before any shop overlay; setMapViewData and
		// onReceiveLocation clear all overlays later and add it back.
		myLocationOverlay = new MyLocationOverlay(map_shop);
		locData = new LocationData();
		locData.latitude = BaseActivity.LATITUDE;
		locData.longitude = BaseActivity.LONGITUDE;
		locData.direction = 2.0f;
		myLocationOverlay.setData(locData);
		map_shop.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		map_shop.refresh();
	}

	@Override
	protected void onPause() {
		// Forwards lifecycle events to the MapView, as the Baidu map view requires.
		map_shop.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		map_shop.onResume();
		MyViewflipper.setDisplayedChild(LIST_VIEW);
		MainGroupActivity.getInstance().setIsRuning(true);
		isMapView=false;
		// Reloads only when the static flag is set and no shops are held; the flag is cleared once
		// the request has been sent.
		if(is_city_change&&shops.size()<1){
			BrandShopParam param=new BrandShopParam();
			param.setCity(PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city_code"));
			param.setDisplay_type(1);
			param.setDistance(scope);
			param.setNum(100);
			param.setCity(PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city_code"));
			param.setPos_current_x(String.valueOf(BaseActivity.LATITUDE));
			param.setPos_current_y(String.valueOf(BaseActivity.LONGITUDE));
			sync(GET_NEARLY_SHOP,param);
			is_city_change=false;
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map_shop.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		map_shop.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		map_shop.destroy();
		super.onDestroy();
	}

	/**
	 * 发起请求获取数据.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object result = null;
		switch (action) {
		case GET_NEARLY_SHOP:
			// params[0] must be a BrandShopParam; the callers in this class always pass one.
			result=RequsetDataService.getBrandShopListV2((BrandShopParam)params[0]);
			break;
		case GET_CITY_CODE:
			CodeParam codeParam=new CodeParam();
			// The code "city" requests the city settings table, whose entries map city names to
			// city codes.
			codeParam.setCode("city");
			result=RequsetDataService.getSysSetting(codeParam, NearlyHomeActvity.this);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 获取数据完成后回调的方法.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Dismissed first, whatever the action, so the dialog closes even when data is null.
		SimpleProgressDialog.dismiss();
		switch (action) {
		case GET_CITY_CODE:
			if(data!=null){
				List<SystemValue> values=(List<SystemValue>)data;
				if(values!=null&&values.size()>0){
					String city=PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city");
					// Every entry is saved as a preference. The entry whose key equals the stored
					// city name is also saved as city_code; for example, with stored city A and an
					// entry A→101, city_code becomes 101.
					for(SystemValue value:values){
						PreferencesUtils.addConfigInfo(NearlyHomeActvity.this, value.getKey(), value.getValue());
						if(value.getKey().equals(city)){
							PreferencesUtils.addConfigInfo(NearlyHomeActvity.this, "city_code", value.getValue());
						}
					}
					String code=PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city_code");
					// The location client is stopped only when a city code is known. The shop
					// request below is sent either way, with city set to code even when it is
					// empty.
					if(code!=null&&!code.equals("")){
						mLocationClient.stop();
					}else{
						Toast toast = Toast.makeText(NearlyHomeActvity.this, getResources().getString(R.string.location_error_tip), Toast.LENGTH_LONG);
						toast.show();
					}
					BrandShopParam param=new BrandShopParam();
					param.setCity(PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city_code"));
					param.setDisplay_type(1);
					param.setDistance(scope);
					param.setCity(code);
					param.setNum(100);
					// The map centre's microdegrees are divided back to degrees: 31230400 becomes
					// 31.2304.
					param.setPos_current_x(String.valueOf(map_shop.getMapCenter().getLatitudeE6()/1E6));
					param.setPos_current_y(String.valueOf(map_shop.getMapCenter().getLongitudeE6()/1E6));
					sync(GET_NEARLY_SHOP,param);
				}else{
					Toast toast = Toast.makeText(NearlyHomeActvity.this, getResources().getString(R.string.location_error_tip), Toast.LENGTH_LONG);
					toast.show();
				}
			}
			break;
		case GET_NEARLY_SHOP:
			if(data!=null){
				// A non-null reply replaces the previous shops, so an empty reply clears both the
				// list and the markers.
				if(shops.size()>0){
					shops.clear();
				}
				shops.addAll((List<BrandShop>)data);
				// The adapter is created once, on the same shops list; later replies only notify
				// it.
				if(shopAdapter!=null){
					shopAdapter.notifyDataSetChanged();
				}else{
					shopAdapter=new ShopAdapter(NearlyHomeActvity.this, shops);
					lst_shop.setAdapter(shopAdapter);
				}
				// Markers are rebuilt after the list so that both views show the same reply.
				setMapViewData();
			}
			break;
		}
	}

	private void setMapViewData() {
		// On the first call the location overlay from init is still on the map. On later calls
		// every overlay is removed, a new MapOverlay is built, and the location overlay is added
		// back at the current static coordinates.
		if(ov==null){
			ov =new MapOverlay(getResources().getDrawable(R.drawable.map_tag_zhekou), NearlyHomeActvity.this,map_shop,shops);
		}else{
			map_shop.getOverlays().clear();
			ov =new MapOverlay(getResources().getDrawable(R.drawable.map_tag_zhekou), NearlyHomeActvity.this,map_shop,shops);
			locData.latitude = BaseActivity.LATITUDE;
			locData.longitude = BaseActivity.LONGITUDE;
			locData.direction = 2.0f;
			myLocationOverlay.setData(locData);
			map_shop.getOverlays().add(myLocationOverlay);
			myLocationOverlay.enableCompass();
			map_shop.refresh();
		}
		// 地图上最多标注 setShopNum 个店铺
		for(int i=0;i<setShopNum&&i<shops.size();i++){
			BrandShop shop=shops.get(i);
			// pos_x is read as latitude and pos_y as longitude. A value that is not a number
			// throws NumberFormatException, and a null throws NullPointerException.
			int lat = (int)(Double.valueOf(shop.getPos_x())*1E6);
			int lon = (int)(Double.valueOf(shop.getPos_y())*1E6);
			OverlayItem item=new OverlayItem(new GeoPoint(lat,lon), shop.getName(), shop.getAddress());
			// Activity types 0, 1 and 2 each choose their own marker. Any other value sets no
			// marker on the item.
			switch(shop.getActivity_type()){
			case 0:
				item.setMarker(getResources().getDrawable(R.drawable.map_tag_putong));
				break;
			case 1:
				item.setMarker(getResources().getDrawable(R.drawable.map_tag_cuxiao));
				break;
			case 2:
				item.setMarker(getResources().getDrawable(R.drawable.map_tag_zhekou));
				break;
			}
			ov.addItem(item);
		}
		// The overlay is added only after all its items, and then the map is redrawn.
		map_shop.getOverlays().add(ov);
		map_shop.refresh();
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		// Only closes the dialog; the list and map keep the previous shops.
		SimpleProgressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.img_location:
			startLocation();
			break;
		case R.id.img_refresh:
			// Refresh searches around the current map centre rather than the stored position, so
			// panning the map and then refreshing finds shops near the new centre.
			BrandShopParam param=new BrandShopParam();
			param.setCity(PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city_code"));
			param.setDisplay_type(1);
			param.setDistance(scope);
			param.setNum(100);
			param.setCity(PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city_code"));
			param.setPos_current_x(String.valueOf(map_shop.getMapCenter().getLatitudeE6()/1E6));
			param.setPos_current_y(String.valueOf(map_shop.getMapCenter().getLongitudeE6()/1E6));
			sync(GET_NEARLY_SHOP,param);
			break;
		}
	}

	/**
	 * 百度地图返回的接口.
	 * 接收经纬度的方法.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Without a city name the fix is not used at all, and location updates stop.
		if(location.getCity()==null||location.getCity().equals("")){
			Toast toast = Toast.makeText(NearlyHomeActvity.this, getResources().getString(R.string.location_error_tip), Toast.LENGTH_LONG);
			toast.show();
			mLocationClient.stop();
		}else{
			// The map moves only for positive coordinates. A fix at 0,0 skips the re-centring but
			// still goes through the city logic below.
			if(location.getLatitude()>0&&location.getLongitude()>0){
				BaseActivity.LATITUDE=location.getLatitude();
				BaseActivity.LONGITUDE=location.getLongitude();
				locData.latitude =BaseActivity.LATITUDE;
				locData.longitude = BaseActivity.LONGITUDE;
				locData.direction = 2.0f;
				GeoPoint point = new GeoPoint((int) (BaseActivity.LATITUDE * 1E6),
						(int) (BaseActivity.LONGITUDE * 1E6));
				mMapController.setCenter(point);
				myLocationOverlay.setData(locData);
				// This also removes the shop markers; they come back when the next shop reply
				// reaches setMapViewData.
				map_shop.getOverlays().clear();
				map_shop.getOverlays().add(myLocationOverlay);
				myLocationOverlay.enableCompass();
				map_shop.refresh();
			}
			String city=PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city");
			String cityCode=PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city_code");
			// A different city replaces the stored one, drops the code and fetches the code table
			// first; GET_CITY_CODE then saves its code and loads shops. If the city is unchanged
			// but no code is stored, nothing is requested and the location client keeps running.
			if((city!=null&&!city.equals(location.getCity()))){
				PreferencesUtils.addConfigInfo(NearlyHomeActvity.this, "city", location.getCity());
				PreferencesUtils.remove(NearlyHomeActvity.this, "city_code");
				mLocationClient.stop();
				sync(GET_CITY_CODE);
			}else if(cityCode!=null&&!cityCode.equals("")){
				mLocationClient.stop();
				BrandShopParam param=new BrandShopParam();
				param.setCity(PreferencesUtils.getStringByKey(NearlyHomeActvity.this, "city_code"));
				param.setDisplay_type(1);
				param.setDistance(scope);
				param.setCity(cityCode);
				param.setNum(100);
				// When the fix had positive coordinates, the map centre was just moved to it, so
				// the search is around the new position.
				param.setPos_current_x(String.valueOf(map_shop.getMapCenter().getLatitudeE6()/1E6));
				param.setPos_current_y(String.valueOf(map_shop.getMapCenter().getLongitudeE6()/1E6));
				sync(GET_NEARLY_SHOP,param);
			}
		}
	}
	
	@Override
	public void onReceivePoi(BDLocation location) {
		
	}
	@Override
	public void clickRightButton(ImageButton imageButton) {
		// Each press alternates the page and sets the button icon to the page not shown.
		isMapView=!isMapView;
		if(isMapView){
			MyViewflipper.setDisplayedChild(MAP_VIEW);
			MainGroupActivity.getInstance().setIsRuning(false);
			imageButton.setImageResource(R.drawable.nearly_list);
		}else{
			MyViewflipper.setDisplayedChild(LIST_VIEW);
			MainGroupActivity.getInstance().setIsRuning(true);
			imageButton.setImageResource(R.drawable.nearly_map);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(NearlyHomeActvity.this, ShopDetailActivity.class);
		// position indexes shops directly, which matches the adapter built on the same list.
		intent.putExtra("shop_id", shops.get(position).getShop_id());
		startActivity(intent);
	}
}
