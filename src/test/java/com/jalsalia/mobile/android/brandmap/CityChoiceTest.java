/*
 * Tests the city chooser, reached either from the main screen's locate button or from a failed
 * location at launch. Each test reaches the chooser through a real launch and takes the started
 * chooser with AppHost.follow. It then checks the screen text, the letter index, the stored city
 * preferences, and what the coupon tab shows after the main screen is paused and resumed. The city
 * helper joins the stored name and code so one assertion covers both, for example "广州市" plus "020"
 * gives "广州市020". A pick made from the main screen leaves the chooser open, while a pick after a
 * failed location finishes it with RESULT_OK.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.jalsalia.mobile.android.brandmap.activity.*;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CityChoiceTest extends AppTestBase {

	/**
	 * Clicks the locate button, takes the activity it started and pumps 1500 ms before the caller
	 * reads the chooser's screen.
	 */
	private static CityChoiceActivity chooser(MainGroupActivity m) throws Exception {
		m.findViewById(R.id.menu_locate).performClick();
		CityChoiceActivity a = (CityChoiceActivity) AppHost.follow(m);
		AppHost.pump(1500);
		return a;
	}

	private static String city(Activity a) {
		return PreferencesUtils.getStringByKey(a, "city") + PreferencesUtils.getStringByKey(a, "city_code");
	}

	@Test
	public void locatedHotAndAllCitiesUnderLettersAndAPickReloadsTheHomeTabs() throws Exception {
		ActivityController<MainGroupActivity> main = MainGroupTest.launch();
		CityChoiceActivity a = chooser(main.get());
		// The located city shows under 定 and the hot cities under 热, ahead of the full list.
		assertEquals("CityChoiceActivity: | 选择城市 | 搜索 | 定 | 北京市 | 热 | 深圳市 | 广州市 | 上海市 | 北京市", AppHost.screen(a));
		ListView list = a.findViewById(R.id.lst_city);
		assertEquals(13, list.getCount());
		// the index: # 定 热 B C G H N S W; touching B jumps to the cities under B
		View index = a.findViewById(R.id.rightCharacterListView);
		// The touch y is 3.5/10 of the index height, the middle of the fourth of the ten entries
		// "# 定 热 B C G H N S W", which is B; the list then scrolls so position 5 is the first
		// visible row.
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 3.5f / 10, 0));
		AppHost.pump(200);
		assertEquals(5, list.getFirstVisiblePosition());
		assertTrue(AppHost.screen(a).contains("| B | 北京市 | C | 成都市 | G | 广州市"));

		// Scrolls back to the top so that child index 2 and position 2 name the same row before
		// the click.
		list.setSelection(0);
		AppHost.pump(200);
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("广州市", ShadowToast.getTextOfLatestToast());
		// The pick is stored as name plus code and shown as a toast, but the chooser stays open
		// because it was opened from the main screen.
		assertEquals("广州市020", city(a));
		assertFalse(a.isFinishing());
		// The pick must flag both the brand and the nearby tabs for reload.
		assertTrue(BrandHomeActivity.is_city_change && NearlyHomeActvity.is_city_change);
		// Pausing and resuming the main screen makes the coupon tab reload for the new city, so
		// its unsubscribed grid differs from the one shown for 北京市.
		main.pause().resume();
		AppHost.pump(1500);
		assertEquals("剩3天:东篱换季清仓,剩2天:琳琅限时抢购,松石周年庆", CouponHomeTest.grid(CouponHomeTest.coupon(main.get()), R.id.grid_all_unsub));
	}

	@Test
	public void searchRefusesShortAndUnknownNamesAndSuggestsWhileTyping() throws Exception {
		ActivityController<MainGroupActivity> main = MainGroupTest.launch();
		CityChoiceActivity a = chooser(main.get());
		AutoCompleteTextView text = a.findViewById(R.id.edt_search_city);
		text.setText("上");
		// Typing one character already gives suggestions: "上" yields exactly one, 上海市.
		assertEquals(1, text.getAdapter().getCount());
		assertEquals("上海市", text.getAdapter().getItem(0));
		// A one-character name is refused with the example hint and no search is made.
		a.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入正确的城市名,例如:北京市", ShadowToast.getTextOfLatestToast());
		text.setText("火星");
		a.findViewById(R.id.btn_search).performClick();
		assertEquals("对不起,没有找到您输入的城市", ShadowToast.getTextOfLatestToast());
		// Neither refused search changed the stored city, which is still the launch's 北京市010.
		assertEquals("北京市010", city(a));
		// "上海" without the trailing 市 still matches; 上海市021 is stored and the row under 定 shows
		// the new city.
		text.setText("上海");
		a.findViewById(R.id.btn_search).performClick();
		AppHost.pump(200);
		assertEquals("上海市021", city(a));
		assertTrue(AppHost.screen(a).contains("| 定 | 上海市 | 热"));
		main.pause().resume();
		AppHost.pump(1500);
		assertEquals("安步春季特卖,未开始:枫尚新店开业,已过期:和风年终特卖,松石周年庆", CouponHomeTest.grid(CouponHomeTest.coupon(main.get()), R.id.grid_all_unsub));
	}

	@Test
	public void aPickAfterAFailedLocationReturnsToTheLaunchScreen() throws Exception {
		// A device that reports no city makes launch open the chooser, whose list starts at the
		// hot cities with no 定 row.
		AppHost.device(null, 0, 0);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppHost.pumpUntilStart(loading, 7000);
		CityChoiceActivity a = (CityChoiceActivity) AppHost.follow(loading);
		AppHost.pump(1500);
		assertTrue(AppHost.screen(a).startsWith("CityChoiceActivity: | 选择城市 | 搜索 | 热 | 深圳市"));
		ListView list = a.findViewById(R.id.lst_city);
		// Row 0 is 深圳市 here because there is no located section; this pick finishes the chooser
		// with RESULT_OK for the launch screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("深圳市0755", city(a));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(a).getResultCode());
	}
}
