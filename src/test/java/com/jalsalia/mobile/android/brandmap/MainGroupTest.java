/*
 * Tests the main screen: its tabs, the sliding side menus, the menu items, the activity filters,
 * the exit dialog and the update offer. Other test classes share launch; it resets static state,
 * runs the launch screen and builds MainGroupActivity from the intent that screen started, so each
 * test begins from the same located city. The start helper clicks a button and names what it
 * started, key sends Back, and press clicks a button of the latest alert dialog. Each helper pumps
 * briefly so the effect shows before the next assertion.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.jalsalia.mobile.android.brandmap.activity.*;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainGroupTest extends AppTestBase {

	/** A fresh process: the launch screen locates the phone in Beijing and opens the main screen. */
	static ActivityController<MainGroupActivity> launch() {
		// Static fields outlive a single test in the same JVM, so the cached city list and the
		// three is_city_change flags are cleared; otherwise a change made by an earlier test would
		// carry into this launch.
		BaseActivity.citys.clear();
		CouponHomeActivity.is_city_change = BrandHomeActivity.is_city_change = NearlyHomeActvity.is_city_change = false;
		LoadingActivity l = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppHost.pumpUntilStart(l, 7000);
		// Builds the main screen from the intent the launch screen started, so it gets the extras
		// a real launch passes.
		ActivityController<MainGroupActivity> c = Robolectric.buildActivity(MainGroupActivity.class, shadowOf(l).getNextStartedActivity()).setup();
		AppHost.pump(1500);
		return c;
	}

	private static String start(Activity m, int button) {
		m.findViewById(button).performClick();
		AppHost.pump(600);
		Intent i = shadowOf(m).getNextStartedActivity();
		// Returns null when nothing started, the action for an intent without a component such as
		// a share chooser, and otherwise the bare class name; the greedy ".*\\." strips everything
		// up to the last dot, so ".activity.SettingActivity" becomes "SettingActivity".
		return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	private static void key(Activity m) {
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.pump(100);
	}

	/**
	 * The button argument is a DialogInterface.BUTTON_ constant; other test classes use this to
	 * answer dialogs.
	 */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppHost.pump(100);
	}

	@Test
	public void tabsShowTheCouponBrandAndNearbyScreens() throws Exception {
		MainGroupActivity m = launch().get();
		assertTrue(AppHost.screen(m).startsWith("MainGroupActivity: | 品牌打折 | 全部 | 特卖 | 活动 | 收藏"));
		m.findViewById(R.id.btn_brand).performClick();
		AppHost.pump(1500);
		assertTrue(AppHost.screen(m), AppHost.screen(m).contains("| 品牌汇 | A | 安步 | 订阅"));
		// The refresh button is hidden on the brand tab, shown on the nearby map switch, and shown
		// again on the coupon tab.
		assertEquals(View.INVISIBLE, m.findViewById(R.id.btn_refresh).getVisibility());
		m.findViewById(R.id.btn_nearly).performClick();
		AppHost.pump(1500);
		assertTrue(m.getLocalActivityManager().getCurrentActivity() instanceof NearlyHomeActvity);
		assertTrue(AppHost.screen(m).contains("| 周边"));
		assertEquals(View.VISIBLE, m.findViewById(R.id.btn_map_switch).getVisibility());
		m.findViewById(R.id.btn_activities).performClick();
		AppHost.pump(500);
		assertTrue(AppHost.screen(m).contains("| 品牌打折 | 全部 | 特卖 | 活动 | 收藏 | 我订阅的品牌 | 更多品牌 | 安步春季特卖"));
		assertEquals(View.VISIBLE, m.findViewById(R.id.btn_refresh).getVisibility());
	}

	@Test
	public void headerButtonsSlideThePanelAndHomeTogglesTheSecondMenu() throws Exception {
		MainGroupActivity m = launch().get();
		String[] menus = { "| 新品上线 | 即将结束 | 活动预告 | 选择城市 | 我的账号", "| 设置 | 告诉朋友 | 意见反馈 | 关于我们" };
		int[] buttons = { R.id.btn_head_left, R.id.btn_head_right };
		for (int i = 0; i < 2; i++) {
			assertFalse(AppHost.screen(m).contains(menus[i]));
			m.findViewById(buttons[i]).performClick();
			Animation slide = m.findViewById(R.id.panel).getAnimation(); // sideways, whichever way it opens
			Transformation t = new Transformation();
			float[] at = new float[9];
			// A 1×1 size lets the animation compute its translation; at its start time a sideways
			// slide has a nonzero x shift and no y shift.
			slide.initialize(1, 1, 1, 1);
			slide.getTransformation(slide.getStartTime(), t);
			t.getMatrix().getValues(at);
			assertTrue(at[Matrix.MTRANS_X] != 0 && at[Matrix.MTRANS_Y] == 0);
			AppHost.pump(600);
			assertTrue(AppHost.screen(m).contains(menus[i]));
			// Clicking the same header button again closes the menu.
			start(m, buttons[i]);
			assertFalse(AppHost.screen(m).contains(menus[i]));
		}
		View level2 = m.findViewById(R.id.layout_level2);
		// The home button toggles layout_level2 between INVISIBLE and VISIBLE on each click.
		assertEquals(View.INVISIBLE, level2.getVisibility());
		start(m, R.id.btn_home);
		assertEquals(View.VISIBLE, level2.getVisibility());
		start(m, R.id.btn_home);
		assertEquals(View.INVISIBLE, level2.getVisibility());
	}

	@Test
	public void menuItemsOpenTheirScreensAndFeedbackAndTasksNeedALogin() throws Exception {
		MainGroupActivity m = launch().get();
		// These items open their screens without a login; share starts ACTION_CHOOSER.
		assertEquals("SettingActivity", start(m, R.id.more_set));
		assertEquals("AboutUsActivity", start(m, R.id.more_about_us));
		assertEquals("CityChoiceActivity", start(m, R.id.menu_locate));
		assertEquals(Intent.ACTION_CHOOSER, start(m, R.id.more_share));
		// Without a login, feedback starts nothing and shows the toast, while the task item opens
		// LoginActivity instead.
		assertNull(start(m, R.id.more_feed));
		assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
		assertEquals("LoginActivity", start(m, R.id.menu_task));
		// Once a user_token is stored, the same two items open FeedActivity and MyAccountActivity.
		PreferencesUtils.addConfigInfo(m, "user_token", "t");
		assertEquals("FeedActivity", start(m, R.id.more_feed));
		assertEquals("MyAccountActivity", start(m, R.id.menu_task));
	}

	@Test
	public void activityFiltersListByTypeCloseTheMenuAndRefreshKeepsTheFilter() throws Exception {
		MainGroupActivity m = launch().get();
		CouponHomeActivity c = CouponHomeTest.coupon(m);
		int[] items = { R.id.menu_new_online, R.id.menu_toend, R.id.menu_notice };
		// Each left-menu item replaces the unsubscribed grid with its own filtered list and closes
		// the menu.
		String[] shown = { "安步春季特卖,剩3天:东篱换季清仓", "剩1天:贝岚新品特卖,剩1天:晨星会员日,剩2天:琳琅限时抢购", "未开始:枫尚新店开业,未开始:安步跑步节" };
		for (int i = 0; i < 3; i++) {
			start(m, R.id.btn_head_left);
			start(m, items[i]);
			AppHost.pump(1000);
			assertEquals(shown[i], CouponHomeTest.grid(c, R.id.grid_all_unsub));
			assertFalse(AppHost.screen(m).contains("新品上线"));
		}
		// Refresh reloads with the last filter, so the third item's list stays.
		start(m, R.id.btn_refresh);
		AppHost.pump(1000);
		assertEquals(shown[2], CouponHomeTest.grid(c, R.id.grid_all_unsub));
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		MainGroupActivity m = launch().get();
		m.findViewById(R.id.btn_refresh).performClick();
		// The first Back only closes the progress dialog that the refresh opened; the second opens
		// the exit dialog.
		key(m);
		assertFalse(AppHost.screen(m).contains("[dialog]")); // only the progress dialog closed
		key(m);
		assertTrue(AppHost.screen(m).endsWith("[dialog] | 退出程序 | 确定要退出吗？ | 确认 | 取消"));
		// The negative button keeps the screen open; the positive one finishes it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(m.isFinishing());
		key(m);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
	}

	@Test
	public void newerVersionIsOfferedAndRefusingAForcedOneClosesTheMainScreen() throws Exception {
		// With the server offering version 9.9 and a last argument of 1, launch shows the update
		// dialog, and its negative button finishes the main screen.
		AppHost.api.setVersion("9.9", null, "修复问题", 1);
		MainGroupActivity m = launch().get();
		assertTrue(AppHost.screen(m).endsWith("[dialog] | 发现新版本 | 修复问题 | 立即更新 | 退出"));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(m.isFinishing());
	}
}
