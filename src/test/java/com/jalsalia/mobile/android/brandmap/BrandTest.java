/*
 * Tests the brand tab of the main screen: brands grouped under pinyin letters, the side index bar,
 * opening a brand, the subscribe switch on each row and its subscriber count, and reloading after
 * a city change. brands() switches to the tab and fetches its embedded activity. rows() turns
 * every adapter row into a short text, so one assertion covers headers, names, sale marks and
 * counts. Subscription results are checked both on screen and in AppHost.api.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.mobile.android.brandmap.activity.*;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BrandTest extends AppTestBase {

	/** The brand tab of the main screen of a phone launched in Beijing. */
	static BrandHomeActivity brands(MainGroupActivity m) {
		m.findViewById(R.id.btn_brand).performClick();
		AppHost.pump(1000);
		// The brand tab runs inside the main screen's LocalActivityManager under this tag.
		return (BrandHomeActivity) m.getLocalActivityManager().getActivity("BrandHomeActivity");
	}

	/** Every row: its letter header, name, sale mark (*) and subscriber count. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// A fresh view is built for each position, so every row is read, including rows off
			// screen.
			View v = list.getAdapter().getView(i, null, list);
			TextView hint = v.findViewById(R.id.text_first_char_hint);
			// For example, the first row gives "A:安步*120 人,": its header, its name, "*" if the
			// sale mark is visible, then its count.
			sb.append(hint.getVisibility() == View.VISIBLE ? hint.getText() + ":" : "").append(((TextView) v.findViewById(R.id.txt_brand_name)).getText())
					.append(v.findViewById(R.id.layout_item).getVisibility() == View.VISIBLE ? "*" : "")
					.append(((TextView) v.findViewById(R.id.txt_brand_num)).getText()).append(',');
		}
		return sb.toString();
	}

	@Test
	public void brandsUnderPinyinLettersWithTheIndexBarAndARowOpensTheBrandPage() throws Exception {
		BrandHomeActivity b = brands(MainGroupTest.launch().get());
		ListView list = b.findViewById(R.id.lst_brand);
		assertEquals("A:安步*120 人,B:贝岚*86 人,C:晨星45 人,D:东篱*33 人,F:枫尚210 人,H:和风57 人,L:琳琅*64 人,S:松石18 人,", rows(list));
		// the bar holds # A B C D F H L S; touching H jumps to 和风, touching # to the top
		View bar = b.findViewById(R.id.rightCharacterListView);
		// Nine slots share the bar's height, and H is slot 6 (from 0), so y = 6.5/9 of the height
		// hits its middle. The list then jumps to 和风 at position 5.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 6.5f / 9, 0));
		AppHost.pump(100);
		assertEquals(5, list.getFirstVisiblePosition());
		assertTrue(AppHost.screen(b).startsWith("BrandHomeActivity: | H | 和风"));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 1, 0));
		AppHost.pump(100);
		// Moving to y=1 touches "#", which scrolls back to the top.
		assertEquals(0, list.getFirstVisiblePosition());

		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity page = AppHost.follow(b);
		assertTrue(page instanceof BrandDetailActivity);
		// Row 1 is 贝岚, the brand with id 2.
		assertEquals("2", page.getIntent().getStringExtra("brand_id"));
	}

	@Test
	public void theSwitchSubscribesAndUnsubscribesAndCountsTheSubscribers() throws Exception {
		BrandHomeActivity b = brands(MainGroupTest.launch().get());
		View row = ((ListView) b.findViewById(R.id.lst_brand)).getChildAt(0);
		TextView sw = row.findViewById(R.id.sbtn_read), num = row.findViewById(R.id.txt_brand_num);
		sw.performClick();
		AppHost.pump(800);
		assertEquals("订阅 安步 成功", ShadowToast.getTextOfLatestToast());
		// A successful subscribe raises the count by one, from 120 to 121.
		assertEquals("已订阅 121人", sw.getText() + " " + num.getText());
		assertEquals("[1]", AppHost.api.subscriptions(AppHost.DEVICE_ID).toString());
		sw.performClick();
		AppHost.pump(800);
		assertEquals("取消订阅 安步 成功", ShadowToast.getTextOfLatestToast());
		assertEquals("订阅 120人", sw.getText() + " " + num.getText());
		assertTrue(AppHost.api.subscriptions(AppHost.DEVICE_ID).isEmpty());
		BaseActivity.devicetoken = null; // a phone without a device id: the server refuses
		sw.performClick();
		AppHost.pump(800);
		// Without a device id the server refuses, and both the switch and the count stay as they
		// were.
		assertEquals("订阅 安步 失败", ShadowToast.getTextOfLatestToast());
		assertEquals("订阅 120人", sw.getText() + " " + num.getText());
		BaseActivity.devicetoken = AppHost.DEVICE_ID;
		sw.performClick();
		AppHost.pump(800);
		assertEquals("订阅 安步 成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[1]", AppHost.api.subscriptions(AppHost.DEVICE_ID).toString());
	}

	@Test
	public void aNewCityReloadsTheListOnceWithThatCitysSaleMarks() throws Exception {
		ActivityController<MainGroupActivity> main = MainGroupTest.launch();
		BrandHomeActivity b = brands(main.get());
		main.get().findViewById(R.id.menu_locate).performClick();
		CityChoiceActivity chooser = (CityChoiceActivity) AppHost.follow(main.get());
		AppHost.pump(1500);
		ListView cities = chooser.findViewById(R.id.lst_city);
		cities.performItemClick(cities.getChildAt(2), 2, 2);
		// The third city in the chooser has code 020, and it is saved as soon as it is tapped.
		assertEquals("020", PreferencesUtils.getStringByKey(b, "city_code"));
		main.pause().resume();
		AppHost.pump(1000);
		// The reload on resume clears the flag, so a later resume does not reload again.
		assertFalse(BrandHomeActivity.is_city_change);
		// In the new city 安步 and 贝岚 lose their sale marks, while 东篱 and 琳琅 keep theirs.
		assertEquals("A:安步120 人,B:贝岚86 人,C:晨星45 人,D:东篱*33 人,F:枫尚210 人,H:和风57 人,L:琳琅*64 人,S:松石18 人,",
				rows((ListView) b.findViewById(R.id.lst_brand)));
	}
}
