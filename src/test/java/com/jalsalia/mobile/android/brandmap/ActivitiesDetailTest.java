/*
 * Tests the activity detail screen and shares its helpers with other test classes: opening the
 * main screen in Beijing, opening a detail by id, logging in, reading text and clicking a view.
 * The click helper pumps the looper and returns the latest toast, so most checks read the toast a
 * click caused. The tests cover the content and state of the detail, the countdown, voting before
 * and after login, favourites and brand subscriptions kept on the server, web page links with
 * their use limit, and the screens the detail starts. Server data is keyed by the activity ids
 * used here, such as 1001 and 1008.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.mobile.android.brandmap.activity.*;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

public class ActivitiesDetailTest extends AppTestBase {

	static MainGroupActivity main() throws Exception {
		// The city name and code are stored before the main screen opens, so its first load uses
		// Beijing (010).
		PreferencesUtils.addConfigInfo(RuntimeEnvironment.getApplication(), "city", "北京市");
		PreferencesUtils.addConfigInfo(RuntimeEnvironment.getApplication(), "city_code", "010");
		MainGroupActivity m = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainGroupActivity.class));
		AppHost.pump(2000);
		return m;
	}

	static Activity detail(String id) throws Exception {
		Activity a = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ActivitiesDetailActivity.class).putExtra("activities_id", id));
		AppHost.pump(1000);
		return a;
	}

	/** Logs the user in on the login screen that from started (from null: one opened alone) and hands its result back. */
	static void login(Activity from) throws Exception {
		// With a non-null from, the login screen must already have been started by from for follow
		// to find it.
		Activity l = from == null ? AppHost.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)) : AppHost.follow(from);
		((EditText) l.findViewById(R.id.edt_login_id)).setText("13800138000");
		((EditText) l.findViewById(R.id.edt_password)).setText("123456");
		l.findViewById(R.id.btn_login).performClick();
		AppHost.pump(1000);
		// A login opened alone does not return a result. It starts the next screen, whose intent
		// is taken off the queue here.
		if (from == null) {
			shadowOf(l).getNextStartedActivity(); // the account screen
			return;
		}
		// The login intent must carry request 2. The result is then handed back to from under that
		// same code so that from resumes its pending action.
		assertEquals(2, l.getIntent().getIntExtra("request", 0));
		AppHost.returnResult(from, l, 2);
		AppHost.pump(1000);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppHost.pump(1000);
		// This is the latest toast shown so far, so a click that shows no toast returns the text
		// of an earlier one.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void gridItemOpensTheDetailWithPictureStateVotesAndFoldedDescription() throws Exception {
		// The coupon tab lives inside the main screen's LocalActivityManager under this tag, not
		// as a separate activity.
		Activity coupon = main().getLocalActivityManager().getActivity("CouponHomeActivity");
		GridView grid = (GridView) coupon.findViewById(R.id.grid_all_unsub);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity d = AppHost.follow(coupon);
		AppHost.pump(1500);
		assertTrue(AppHost.screen(d), AppHost.screen(d).startsWith("ActivitiesDetailActivity: | 返回 | 安步专场 | 安步春季特卖 | 全场3折起 | 订阅品牌 | 进行中 | "
				+ "春季新品与经典款同场特卖，数量有限，售完即止。 | 值得 | (3) | 不值 | (1) | 专场评论(3) | 去看看"));
		BitmapDrawable pic = (BitmapDrawable) ((ImageView) d.findViewById(R.id.img_activities_detail)).getDrawable();
		assertEquals(Color.rgb(0xDC, 0x28, 0x28), pic.getBitmap().getPixel(0, 0));
		assertEquals(7500, ((ImageView) d.findViewById(R.id.img_yes_mark)).getDrawable().getLevel());
		TextView descript = (TextView) d.findViewById(R.id.txt_descript);
		// The description starts folded to four lines. Tapping it unfolds it fully, and the "more"
		// arrow folds it back.
		assertEquals(4, descript.getMaxLines());
		descript.performClick();
		assertEquals(Integer.MAX_VALUE, descript.getMaxLines());
		d.findViewById(R.id.img_brand_intro_more).performClick();
		assertEquals(4, descript.getMaxLines());
	}

	@Test
	public void stateFollowsTheDatesAndCountsDownWithinADay() throws Exception {
		Activity soon = detail("1006"), ending = detail("1003");
		String start = text(soon, R.id.txt_activities_state), end = text(ending, R.id.txt_activities_state);
		// 1006 is less than five hours from its start and 1003 less than ten hours from its end,
		// so both show a ticking hh:mm:ss countdown.
		assertTrue(start, start.matches("距开始 04:5\\d:\\d\\d"));
		assertTrue(end, end.matches("距结束 09:5\\d:\\d\\d"));
		AppHost.pump(2100);
		// After 2.1 seconds both countdowns must have ticked.
		assertNotEquals(start, text(soon, R.id.txt_activities_state));
		assertNotEquals(end, text(ending, R.id.txt_activities_state));
		assertEquals("即将开始", text(detail("1005"), R.id.txt_activities_state));
		assertEquals("剩余1天", text(detail("1002"), R.id.txt_activities_state));
		assertEquals("已结束", text(detail("1007"), R.id.txt_activities_state));
		// 1003: no description and no web page
		assertEquals(View.GONE, ending.findViewById(R.id.linear_descript).getVisibility());
		assertEquals(View.GONE, ending.findViewById(R.id.img_activities_go).getVisibility());
	}

	@Test
	public void voteAskedBeforeLoginIsSentAfterItAndOnlyOnceAndTheUserIsSentOnFromThen() throws Exception {
		Activity d = detail("1008");
		// Voting before login only shows the login-first toast; the vote is kept for later.
		assertEquals("请先登录!", click(d, R.id.btn_no_mark));
		login(d);
		// The "no" vote held from before login is sent once login returns, bringing the "no" count
		// to three.
		assertEquals("(3)", text(d, R.id.txt_no_count));
		assertEquals("(2)", text(d, R.id.txt_yes_count));
		// A second vote is refused, and the "yes" count does not change.
		assertEquals("您已经评价过了", click(d, R.id.btn_yes_mark));
		assertEquals("(2)", text(d, R.id.txt_yes_count));
		click(d, R.id.img_activities_detail);
		assertTrue(shadowOf(d).getNextStartedActivity().getStringExtra(WebViewActivity.URL).endsWith("/files/page.html?o=1008"));
	}

	@Test
	public void favouriteAndBrandSubscriptionToggleOnTheServer() throws Exception {
		Activity d = detail("1001");
		Set<String> none = Set.of();
		assertEquals("收藏成功", click(d, R.id.btn_favorite));
		assertEquals(Set.of("1001"), AppHost.api.favourites(AppHost.DEVICE_ID));
		assertEquals("已取消收藏", click(d, R.id.btn_favorite));
		assertEquals(none, AppHost.api.favourites(AppHost.DEVICE_ID));
		// The static flag is cleared first, so the assertTrue below can only pass if subscribing
		// set it.
		CouponHomeActivity.is_brand_sub = false;
		assertEquals("订阅成功", click(d, R.id.btn_read));
		assertEquals("已订阅", text(d, R.id.btn_read));
		assertEquals(Set.of("1"), AppHost.api.subscriptions(AppHost.DEVICE_ID));
		assertTrue(CouponHomeActivity.is_brand_sub);
		assertEquals("已取消订阅", click(d, R.id.btn_read));
		assertEquals("订阅品牌", text(d, R.id.btn_read));
		assertEquals(none, AppHost.api.subscriptions(AppHost.DEVICE_ID));
	}

	@Test
	public void webPageGetsTheUserFilledInAndKeepsToItsLimit() throws Exception {
		login(null);
		Activity d = detail("1001");
		click(d, R.id.img_activities_go);
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The web address gets the stored wap_token and the logged-in id appended as t and u.
		assertEquals("http://" + AppHost.api.host() + "/files/page.html?t=" + PreferencesUtils.getStringByKey(d, "wap_token") + "&u=13800138000",
				web.getStringExtra(WebViewActivity.URL));
		Activity limited = detail("1008");
		click(limited, R.id.img_activities_detail);
		assertTrue(shadowOf(limited).getNextStartedActivity().getStringExtra(WebViewActivity.URL).endsWith("/files/page.html?o=1008"));
		// Activity 1008 allows only one visit: the second tap shows the limit toast and starts
		// nothing.
		assertEquals("您已用完本活动的参与次数", click(limited, R.id.img_activities_detail));
		assertNull(shadowOf(limited).getNextStartedActivity());
	}

	@Test
	public void shareBrandAndCommentsOpenFromTheDetail() throws Exception {
		Activity none = detail("9999"); // no such activity: its detail never comes
		// With no detail loaded, the brand and comment taps must do nothing rather than start a
		// screen.
		click(none, R.id.brand_icon);
		click(none, R.id.frame_comment);
		assertNull(shadowOf(none).getNextStartedActivity());
		Activity d = detail("1001");
		click(d, R.id.img_activities_share);
		// Sharing starts a chooser, and the share text is in the intent it wraps under
		// EXTRA_INTENT.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("分享一个品牌活动：安步春季特卖", share.getStringExtra(Intent.EXTRA_TEXT));
		click(d, R.id.brand_icon);
		assertEquals("1", shadowOf(d).getNextStartedActivity().getStringExtra("brand_id"));
		click(d, R.id.frame_comment);
		org.robolectric.shadows.ShadowActivity.IntentForResult comments = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(ActivitiesCommentsActivity.class.getName(), comments.intent.getComponent().getClassName());
		assertEquals("1001", comments.intent.getStringExtra("act_id"));
		// Request code 3 is the one whose result makes the detail reload its comment count.
		assertEquals(3, comments.requestCode);
	}
}
