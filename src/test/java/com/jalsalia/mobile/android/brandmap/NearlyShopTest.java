/*
 * Tests the nearby tab and the shop screens it leads to. openNearby launches the main screen,
 * switches to the nearby tab and keeps both activities in fields for the test. The map helper
 * prints the map centre in E6 units, then the titles of the last overlay's items, so one string
 * checks where the map is and which shops it marks. Shops load first around the phone's location,
 * and around the map centre after the map's refresh button. Locating again in a new city stores
 * that city, and the shop screens show details, a map and a call that needs confirming.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalsalia.mobile.android.brandmap.activity.*;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NearlyShopTest extends AppTestBase {
	private MainGroupActivity main;
	private NearlyHomeActvity nearly;

	private void openNearby() {
		main = MainGroupTest.launch().get();
		main.findViewById(R.id.btn_nearly).performClick();
		AppHost.pump(1000);
		nearly = (NearlyHomeActvity) main.getLocalActivityManager().getActivity("NearlyHomeActvity");
	}

	/** The centre of the map and the titles of its shop marks. */
	private static String map(MapView map) {
		// E6 values are degrees times 1,000,000, so 39.91 prints as 39910000.
		StringBuilder sb = new StringBuilder(map.getMapCenter().getLatitudeE6() + "," + map.getMapCenter().getLongitudeE6());
		// The shop marks are read from the last overlay only; any overlays before it are not
		// printed.
		ItemizedOverlay<?> shops = (ItemizedOverlay<?>) map.getOverlays().get(map.getOverlays().size() - 1);
		for (int i = 0; i < shops.size(); i++)
			sb.append(' ').append(shops.getItem(i).getTitle());
		return sb.toString();
	}

	@Test
	public void shopsAroundThePhoneInTheListAndOnTheMapAndRefreshAroundTheMapCentre() throws Exception {
		openNearby();
		ViewFlipper flipper = nearly.findViewById(R.id.MyViewflipper);
		MapView map = nearly.findViewById(R.id.map_shop);
		assertEquals("NearlyHomeActvity: | 安步王府井店 | 北京市东城区王府井大街138号3层 | 贝岚王府井店 | 北京市东城区王府井大街138号2层", AppHost.screen(nearly));
		// The list and the map show the same two shops around the phone.
		assertEquals("39910000,116400000 安步王府井店 贝岚王府井店", map(map));
		main.findViewById(R.id.btn_map_switch).performClick();
		assertTrue(flipper.getCurrentView() == nearly.findViewById(R.id.layout_map));
		// Centres the map on 39.9835, 116.3165; the refresh searches around that point instead of
		// the phone, and only 东篱中关村店 is found.
		map.getController().setCenter(new GeoPoint(39983500, 116316500));
		nearly.findViewById(R.id.img_refresh).performClick();
		AppHost.pump(800);
		assertEquals("39983500,116316500 东篱中关村店", map(map));
		// Two overlays after the refresh show that the old shop overlay is replaced, not stacked.
		assertEquals(2, map.getOverlays().size());
		main.findViewById(R.id.btn_map_switch).performClick();
		AppHost.pump(100);
		assertTrue(flipper.getCurrentView() == nearly.findViewById(R.id.lst_shop));
		// The list now holds the shops found around the map centre.
		assertEquals("NearlyHomeActvity: | 东篱中关村店 | 北京市海淀区中关村大街15号", AppHost.screen(nearly));

		ListView list = nearly.findViewById(R.id.lst_shop);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent shop = shadowOf(nearly).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		// The shop id goes as a string extra, "105" for this shop.
		assertEquals("105", shop.getStringExtra("shop_id"));
		Activity detail = AppHost.open(shop); // a shop that gave no telephone
		AppHost.pump(1000);
		assertTrue(AppHost.screen(detail), AppHost.screen(detail).contains("| 电话 | 暂无电话信息 |"));
	}

	@Test
	public void locatingInANewCityStoresItWithItsCodeAndShowsItsShops() throws Exception {
		openNearby();
		// Moving the device to 上海市 and pressing locate stores the city with code 021 and centres
		// the map on 31.2357, 121.4808, which prints as 31235700, 121480800.
		AppHost.device("上海市", 31.2357, 121.4808);
		nearly.findViewById(R.id.img_location).performClick();
		AppHost.pump(1500);
		assertEquals("上海市021", PreferencesUtils.getStringByKey(nearly, "city") + PreferencesUtils.getStringByKey(nearly, "city_code"));
		assertEquals("31235700,121480800 安步南京东路店 枫尚南京东路店", map((MapView) nearly.findViewById(R.id.map_shop)));
		assertTrue(AppHost.screen(nearly).contains("| 安步南京东路店 | 上海市黄浦区南京东路800号1层 | 枫尚南京东路店 |"));
	}

	@Test
	public void shopDetailShowsTheShopOpensItsMapAndCallsAfterAsking() throws Exception {
		openNearby();
		ListView list = nearly.findViewById(R.id.lst_shop);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity shop = AppHost.follow(nearly);
		AppHost.pump(1000);
		// The first shop's detail shows its address, phone and transport text, with two intro
		// images in the pager.
		assertEquals("ShopDetailActivity: | 返回 | 安步王府井店 | 地址 | 北京市东城区王府井大街138号3层 | 电话 | 010-65120001 | 交通/营业 |  地铁1号线王府井站A口 10:00-22:00",
				AppHost.screen(shop));
		assertEquals(2, ((ViewPager) shop.findViewById(R.id.vp_intro_image)).getAdapter().getCount());

		// The address row opens the map screen centred on the shop and marked with its address.
		shop.findViewById(R.id.table_shop_detail_addr).performClick();
		Activity shopMap = AppHost.follow(shop);
		assertEquals("ShopDetailMapActivity: | 安步王府井店", AppHost.screen(shopMap));
		assertEquals("39913900,116410300 北京市东城区王府井大街138号3层", map((MapView) shopMap.findViewById(R.id.map_shop_detail)));

		// The phone row only asks first; nothing starts until the positive button, which starts
		// ACTION_CALL with a tel: URI of the number.
		shop.findViewById(R.id.table_shop_detail_phone).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppHost.screen(shop).endsWith("[dialog] | 拨打电话 010-65120001 ？ | 拨打 | 取消"));
		assertNull(shadowOf(shop).getNextStartedActivity());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.pump(100);
		Intent call = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65120001", call.getDataString());
	}
}
