/*
 * Tests the main screen's coupon tab: its four pages of activity grids, the item actions and the
 * advert pager. A subscribe request sent straight to AppHost.api's HTTP endpoint before launch
 * puts brand 1's activities into the subscribed grids. The grid helper turns a grid into one comma
 * list, so a single assertion checks order, titles and countdown labels. The page helper switches
 * the radio group, and tests then read the flipper's displayed child and that page's grids. Other
 * test classes reuse coupon and grid to read the tab after a city change or a filter.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalsalia.mobile.android.brandmap.activity.*;
import com.jalsalia.mobile.android.brandmap.host.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CouponHomeTest extends AppTestBase {

	/**
	 * Finds the tab in the main screen's LocalActivityManager by the id "CouponHomeActivity", so
	 * it works only once the main screen has started that tab.
	 */
	static CouponHomeActivity coupon(MainGroupActivity m) {
		return (CouponHomeActivity) m.getLocalActivityManager().getActivity("CouponHomeActivity");
	}

	/** The items a grid shows: "countdown:title", or the title alone when no countdown shows. */
	static String grid(Activity a, int id) {
		// Walks the grid's child views, which are only the rows laid out on screen.
		GridView g = a.findViewById(id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			TextView left = g.getChildAt(i).findViewById(R.id.txt_last_time);
			// A hidden countdown adds no prefix, so a visible "剩1天" with title "贝岚新品特卖" gives
			// "剩1天:贝岚新品特卖", while a hidden one gives just the title.
			sb.append(i > 0 ? "," : "").append(left.getVisibility() == View.VISIBLE ? left.getText() + ":" : "")
					.append(((TextView) g.getChildAt(i).findViewById(R.id.txt_activities_title)).getText());
		}
		return sb.toString();
	}

	private static void page(Activity a, int radio) {
		((RadioGroup) a.findViewById(R.id.rg_choice)).check(radio);
		// Pumps 200 ms after checking the radio button, before the caller reads the grids.
		AppHost.pump(200);
	}

	@Test
	public void cityActivitiesAreSplitBySubscriptionInTheFourPages() throws Exception {
		// Subscribes brand 1 for this device through the server before launch, so the tab loads
		// with the 安步 activities in the subscribed grid.
		new java.net.URL("http://" + AppHost.api.host() + "/api.php?m=Export&a=subscribeBrand&brand_id=1&oper_type=1&devicetoken="
				+ AppHost.DEVICE_ID).openStream().close();
		CouponHomeActivity c = coupon(MainGroupTest.launch().get());
		assertEquals("安步春季特卖,未开始:安步跑步节", grid(c, R.id.grid_all_sub));
		assertEquals("剩1天:贝岚新品特卖,剩1天:晨星会员日,剩3天:东篱换季清仓,未开始:枫尚新店开业,已过期:和风年终特卖,剩2天:琳琅限时抢购",
				grid(c, R.id.grid_all_unsub));
		// Page rb_temai is flipper child 1; it and rb_huodong split each grid between them, with
		// no item on both pages and none left out.
		page(c, R.id.rb_temai);
		assertEquals(1, ((ViewFlipper) c.findViewById(R.id.vf_coupon)).getDisplayedChild());
		assertEquals("安步春季特卖", grid(c, R.id.grid_temai_sub));
		assertEquals("剩1天:贝岚新品特卖,剩3天:东篱换季清仓,已过期:和风年终特卖,剩2天:琳琅限时抢购", grid(c, R.id.grid_temai_unsub));
		page(c, R.id.rb_huodong);
		assertEquals("未开始:安步跑步节", grid(c, R.id.grid_huodong_sub));
		assertEquals("剩1天:晨星会员日,未开始:枫尚新店开业", grid(c, R.id.grid_huodong_unsub));
		page(c, R.id.rb_shoucang);
		assertEquals(3, ((ViewFlipper) c.findViewById(R.id.vf_coupon)).getDisplayedChild());
		// The favourites page is child 3, and both its grids are empty because nothing has been
		// favoured yet.
		assertEquals("", grid(c, R.id.grid_shoucang_sub) + grid(c, R.id.grid_shoucang_unsub));
	}

	@Test
	public void itemOpensItsDetailAndIsFavouredAndShared() throws Exception {
		MainGroupActivity m = MainGroupTest.launch().get();
		CouponHomeActivity c = coupon(m);
		GridView g = c.findViewById(R.id.grid_all_unsub);
		// Child 1 of the unsubscribed grid is 贝岚新品特卖, whose id 1002 the detail intent carries as a
		// string extra.
		View item = g.getChildAt(1);
		g.performItemClick(item, 1, 1);
		Intent detail = shadowOf(c).getNextStartedActivity();
		assertEquals(ActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("activities_id"));

		// Favouring goes through the server: the toast names the item and the server's favourite
		// list for this device becomes [1002].
		item.findViewById(R.id.img_favorite).performClick();
		AppHost.pump(1000);
		assertEquals("收藏 贝岚新品特卖 成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[1002]", AppHost.api.favourites(AppHost.DEVICE_ID).toString());
		// The favourites page shows the item only after the refresh button reloads the tab.
		m.findViewById(R.id.btn_refresh).performClick();
		AppHost.pump(1500);
		page(c, R.id.rb_shoucang);
		assertEquals("剩1天:贝岚新品特卖", grid(c, R.id.grid_shoucang_unsub));
		page(c, R.id.rb_all);
		// The same button on the same row now removes the favourite, both in the toast and on the
		// server.
		g.getChildAt(1).findViewById(R.id.img_favorite).performClick();
		AppHost.pump(1000);
		assertEquals("取消收藏 贝岚新品特卖 成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.api.favourites(AppHost.DEVICE_ID).isEmpty());

		g.getChildAt(1).findViewById(R.id.imbtn_share).performClick();
		// Sharing starts a chooser; the wrapped intent in EXTRA_INTENT carries the text with the
		// item's title.
		Intent share = shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("分享一个品牌活动：贝岚新品特卖", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aRecycledRowShowsAndActsOnItsNewItem() throws Exception {
		new java.net.URL("http://" + AppHost.api.host() + "/api.php?m=Export&a=subscribeBrand&brand_id=1&oper_type=1&devicetoken="
				+ AppHost.DEVICE_ID).openStream().close();
		CouponHomeActivity c = coupon(MainGroupTest.launch().get());
		GridView sub = c.findViewById(R.id.grid_all_sub), unsub = c.findViewById(R.id.grid_all_unsub);
		sub.getAdapter().getView(1, sub.getChildAt(0), sub); // the row of 安步春季特卖, whose countdown is hidden
		// Binding position 1 into child 0 must make its countdown visible again, so both rows now
		// read the same.
		assertEquals("未开始:安步跑步节,未开始:安步跑步节", grid(c, R.id.grid_all_sub));
		// Rebinds child 0, which showed 贝岚新品特卖, to position 3; the favourite and share buttons of
		// the returned row must act on 枫尚新店开业.
		View row = unsub.getAdapter().getView(3, unsub.getChildAt(0), unsub);
		assertEquals("未开始:枫尚新店开业", grid(c, R.id.grid_all_unsub).split(",")[0]);
		row.findViewById(R.id.img_favorite).performClick();
		AppHost.pump(1000);
		assertEquals("收藏 枫尚新店开业 成功", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.imbtn_share).performClick();
		Intent share = shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("分享一个品牌活动：枫尚新店开业", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void advertsOfTheCityPageAndOpenTheirWebPage() throws Exception {
		MainGroupActivity m = MainGroupTest.launch().get();
		CouponHomeActivity c = coupon(m);
		// The advert panel is visible right after launch.
		assertEquals(View.VISIBLE, c.findViewById(R.id.panel_layout).getVisibility());
		m.findViewById(R.id.btn_refresh).performClick();
		AppHost.pump(1500);
		// After a refresh layout_content still has one child, so a reload replaces the advert
		// pager instead of adding a second one.
		assertEquals("one pager after reloads", 1, ((ViewGroup) c.findViewById(R.id.layout_content)).getChildCount());
		ViewPager vp = c.findViewById(R.id.advert_vp);
		// With two adverts, moving to page 1 checks the indicator button whose id is 1.
		assertEquals(2, vp.getAdapter().getCount());
		vp.setCurrentItem(1);
		AppHost.pump(500);
		assertEquals(1, ((RadioGroup) c.findViewById(R.id.advert_radio)).getCheckedRadioButtonId());
		((ViewGroup) vp).getChildAt(1).performClick();
		Intent web = shadowOf(c).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra(WebViewActivity.URL).endsWith("/files/page.html?ad=2"));
	}
}
