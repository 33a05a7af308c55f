/*
 * Tests the brand page reached from the brand list and the pages it opens: the brand's activities
 * in the current city, its shops as a list and as map markers, and its comments. The page helper
 * launches the main screen, scrolls the brand list to a row and follows the click. The open helper
 * follows any part of the brand page to the screen it starts. The tests check screen text, folding
 * of the story, the picture gallery and its dots, playback of the sound through Robolectric's
 * media player shadow, subscribing, and the comment paging, refreshing and posting rules. Server
 * state is checked through AppHost.api.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.baidu.mapapi.map.MapView;
import com.jalsalia.mobile.android.brandmap.activity.*;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.params.AddBrandCommentsParam;
import com.jalsalia.mobile.android.brandmap.params.LoginParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class BrandPagesTest extends AppTestBase {

	/** The brand page opened from the given row of the brand list. */
	private static Activity page(int row) throws Exception {
		BrandHomeActivity b = BrandTest.brands(MainGroupTest.launch().get());
		ListView list = b.findViewById(R.id.lst_brand);
		// setSelection scrolls the row to the top, so child 0 is that row's view when it is
		// clicked at position row.
		list.setSelection(row);
		AppHost.pump(100);
		list.performItemClick(list.getChildAt(0), row, row);
		Activity page = AppHost.follow(b);
		AppHost.pump(1000);
		return page;
	}

	/** The page that the given part of the brand page opens, loaded. */
	private static Activity open(Activity page, int part) throws Exception {
		page.findViewById(part).performClick();
		Activity a = AppHost.follow(page);
		AppHost.pump(1000);
		return a;
	}

	@Test
	public void brandPageShowsNamesStoryPicturesPlaysTheSoundAndSubscribes() throws Exception {
		Activity page = page(0);
		assertEquals("BrandDetailActivity: | 返回 | 安步 | 订阅 | 安步 | Anbu |         安步创立于1998年，专注于跑步与户外运动装备。品牌相信每一步都值得认真对待，"
				+ "从材料到剪裁都追求轻便与耐穿。二十多年来，安步的门店遍布全国各大城市，陪伴无数跑者完成了他们的第一个马拉松。 | 品牌活动 | 品牌专柜 | 品牌评论", AppHost.screen(page));
		TextView story = page.findViewById(R.id.txt_brand_intro);
		story.performClick();
		// The story unfolds to 100 lines and folds back to 4 on a second tap.
		assertEquals(100, story.getMaxLines());
		story.performClick();
		assertEquals(4, story.getMaxLines());
		// three pictures, three dots; the dot follows the picture shown
		RadioGroup dots = page.findViewById(R.id.rg_brand_imgs_choice);
		Gallery pictures = page.findViewById(R.id.vp_brand_img);
		assertEquals(3, pictures.getCount());
		assertEquals(3, dots.getChildCount());
		pictures.setSelection(2);
		AppHost.pump(100);
		// The checked dot's id equals the gallery position: selecting picture 2 checks dot 2.
		assertEquals(2, dots.getCheckedRadioButtonId());

		String sound = "http://" + AppHost.api.host() + "/files/sound.wav";
		// The sound's address is registered with a 1000 ms duration and 300 ms preparation delay.
		// The create listener keeps the shadow of the newest player, so player[0] always refers to
		// the latest one.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 300));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
		page.findViewById(R.id.img_brand_sound).performClick();
		assertEquals(ShadowMediaPlayer.State.PREPARING, player[0].getState()); // the tap does not wait for the sound
		AppHost.pump(400);
		// 400 ms exceeds the 300 ms preparation, so the player has prepared and started.
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		assertEquals(DataSource.toDataSource(sound), player[0].getDataSource());
		ShadowMediaPlayer first = player[0];
		page.findViewById(R.id.img_brand_sound).performClick();
		AppHost.pump(400);
		assertEquals(ShadowMediaPlayer.State.END, first.getState()); // a second tap plays the sound anew
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

		page.findViewById(R.id.sbtn_brand_read).performClick();
		AppHost.pump(800);
		assertEquals("订阅 安步 成功", ShadowToast.getTextOfLatestToast());
		// Brand 1 is now in this device's subscriptions, and the second tap removes it.
		assertEquals("[1]", AppHost.api.subscriptions(AppHost.DEVICE_ID).toString());
		page.findViewById(R.id.sbtn_brand_read).performClick();
		AppHost.pump(800);
		assertTrue(AppHost.api.subscriptions(AppHost.DEVICE_ID).isEmpty());
	}

	@Test
	public void aBrandWithoutSoundOrPicturesShowsNeither() throws Exception {
		// Row 3 of the alphabetical list is 东篱, a brand with neither sound nor pictures.
		Activity page = page(3);
		assertEquals("东篱", ((TextView) page.findViewById(R.id.txt_brand_title)).getText());
		assertFalse(page.findViewById(R.id.img_brand_sound).isShown());
		assertFalse(page.findViewById(R.id.vp_brand_img).isShown());
		assertFalse(page.findViewById(R.id.rg_brand_imgs_choice).isShown());
	}

	@Test
	public void theBrandsActivitiesInTheCityAndItsShopsInAListAndOnTheMap() throws Exception {
		Activity page = page(0);
		Activity acts = open(page, R.id.layout_brand_detail_huodong);
		GridView grid = acts.findViewById(R.id.grid_brand_activities);
		// Only the brand's two activities in the current city are shown. The second one opens
		// detail 1006, which has not started yet.
		assertEquals(2, grid.getCount());
		assertTrue(AppHost.screen(acts).contains("| 安步春季特卖 | 3折起 | 未开始 | 安步跑步节 | 满减"));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent detail = shadowOf(acts).getNextStartedActivity();
		assertEquals(ActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1006", detail.getStringExtra("activities_id"));

		Activity shops = open(page, R.id.layout_brand_detail_shops);
		assertEquals("BrandDetailShopsActivity: | 安步(Anbu) | 安步王府井店 | 北京市东城区王府井大街138号3层 | 安步西单店 | 北京市西城区西单北大街120号", AppHost.screen(shops));
		ViewFlipper flipper = shops.findViewById(R.id.MyViewflipper);
		shops.findViewById(R.id.btn_head_right).performClick();
		// The header's right button flips between the list (child 0) and the map (child 1).
		assertEquals(1, flipper.getDisplayedChild());
		MapView map = shops.findViewById(R.id.map_shop);
		assertEquals(2, map.getOverlays().size());
		// Each marker's title is the shop name and address on two lines, so item 1 is the second
		// shop.
		assertEquals("安步西单店\n北京市西城区西单北大街120号", ((com.baidu.mapapi.map.ItemizedOverlay<?>) map.getOverlays().get(1)).getItem(1).getTitle());
		AppHost.device("北京市", 39.92, 116.41);
		shops.findViewById(R.id.img_location).performClick();
		AppHost.pump(300);
		// After the device moves, locating centres the map on it: 39.92 degrees is 39920000 in E6
		// units.
		assertEquals(39920000, map.getMapCenter().getLatitudeE6());
		// Locating again must not add another overlay.
		assertEquals(2, map.getOverlays().size());
		shops.findViewById(R.id.btn_head_right).performClick();
		assertEquals(0, flipper.getDisplayedChild());

		ListView list = shops.findViewById(R.id.lst_shop);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity shop = AppHost.follow(shops);
		AppHost.pump(1000);
		assertEquals("ShopDetailActivity: | 返回 | 安步西单店 | 地址 | 北京市西城区西单北大街120号 | 电话 | 暂无电话信息 | 交通/营业 |  地铁4号线西单站 09:30-21:30",
				AppHost.screen(shop));
		// The shop has no phone number, so tapping the phone row must not open a dialog.
		shop.findViewById(R.id.table_shop_detail_phone).performClick();
		assertFalse(AppHost.screen(shop).contains("[dialog]"));
	}

	@Test
	public void brandCommentsLoadAgainAfterAnEmptyOrFailedRefresh() throws Exception {
		Activity c = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), BrandCommentsActivity.class).putExtra("brand_id", "4"));
		AppHost.pump(1000);
		ListView list = c.findViewById(R.id.lst_brand_comments);
		// Brand 4 starts with no comments. An empty pull and a timed-out pull follow, and neither
		// may stop the later pull that finds the new comment.
		ActivitiesCommentsTest.pull(list);
		ActivitiesCommentsTest.whileServerHangs(() -> ActivitiesCommentsTest.pull(list));
		LoginParam login = new LoginParam();
		login.setLogin_id("13800138000");
		login.setPassword("123456");
		AddBrandCommentsParam comment = new AddBrandCommentsParam();
		comment.setBid("4");
		comment.setUserid(RequsetDataService.userLogin(login).getUser_token());
		comment.setContent("好穿");
		// The comment is posted through the service as the test user, not through this screen.
		RequsetDataService.addBrandComment(comment);
		ActivitiesCommentsTest.pull(list);
		assertTrue(AppHost.screen(c), AppHost.screen(c).contains(" | 好穿 | "));
	}

	@Test
	public void commentsComeByPagesAndOnlyALoggedInUserAddsOne() throws Exception {
		Activity page = page(0);
		BrandCommentsActivity c = (BrandCommentsActivity) open(page, R.id.layout_brand_detail_comments);
		ListView list = c.findViewById(R.id.lst_brand_comments);
		assertEquals(12, list.getCount()); // ten, header and footer
		assertTrue(AppHost.screen(c).contains("| 小北 | "));
		c.onLoadMore();
		AppHost.pump(800);
		// Page two holds the remaining two comments, making twelve plus header and footer.
		assertEquals(14, list.getCount());
		c.onLoadMore();
		// At the last page the toast appears at once, without a request or a pump.
		assertEquals("已到达尾页", ShadowToast.getTextOfLatestToast());

		EditText text = c.findViewById(R.id.edt_brand_comments);
		text.setText("  ");
		c.findViewById(R.id.btn_commit_comments).performClick();
		assertEquals("请填写内容!", ShadowToast.getTextOfLatestToast());
		text.setText("好穿");
		c.findViewById(R.id.btn_commit_comments).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		// The login is done on a separately built login screen. Its next started screen is taken
		// off the queue, and then a new comments page is opened.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_login_id)).setText("13800138000");
		((EditText) login.findViewById(R.id.edt_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		AppHost.pump(800);
		shadowOf(login).getNextStartedActivity();
		c = (BrandCommentsActivity) open(page, R.id.layout_brand_detail_comments);
		text = c.findViewById(R.id.edt_brand_comments);
		list = c.findViewById(R.id.lst_brand_comments);
		text.setText("好穿");
		c.findViewById(R.id.btn_commit_comments).performClick();
		AppHost.pump(1500);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text.getText().toString());
		// After posting, the list reloads from page one: ten comments plus header and footer, with
		// the new comment first.
		assertEquals(12, list.getCount());
		assertTrue(AppHost.screen(c).contains(" | 好穿 | robolectric | 小北 | "));
	}
}
