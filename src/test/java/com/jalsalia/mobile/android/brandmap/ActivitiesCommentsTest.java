/*
 * Tests the activity comment screen against the local test server: first load, paging through the
 * footer, pull-to-refresh, and posting a comment that waits for a login. The helpers seed comments
 * through the real request service as the test user. Other helpers drive the list by touch or by
 * clicking its footer, and hold the server silent so that a request fails. Positions are read
 * through the adapter, where position 0 is a header and the last position is the "查看更多" footer.
 * Every test starts from the server state that AppTestBase resets, with three comments on activity
 * 1001.
 */
package com.jalsalia.mobile.android.brandmap;

import static com.jalsalia.mobile.android.brandmap.ActivitiesDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.mobile.android.brandmap.activity.ActivitiesCommentsActivity;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.model.ActivitiesContent;
import com.jalsalia.mobile.android.brandmap.params.AddActivitiesCommentsParam;
import com.jalsalia.mobile.android.brandmap.params.LoginParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActivitiesCommentsTest extends AppTestBase {

	/** Comments c<from>..c<to> on the activity, posted to the server by the test user. */
	private static void post(String boid, int from, int to) throws Exception {
		// Each call logs in afresh and uses the returned user token as the commenter's id, so
		// comments are posted as the same test user as the UI login.
		LoginParam lp = new LoginParam();
		lp.setLogin_id("13800138000");
		lp.setPassword("123456");
		String token = RequsetDataService.userLogin(lp).getUser_token();
		// Both bounds are inclusive: post(id, 1, 7) adds c1..c7, with c7 posted last and so shown
		// first.
		for (int i = from; i <= to; i++) {
			AddActivitiesCommentsParam p = new AddActivitiesCommentsParam();
			p.setBoid(boid);
			p.setUserid(token);
			p.setContent("c" + i);
			RequsetDataService.addUserOutletForum(p);
		}
	}

	/** Pulls the list down far enough to refresh it, and lets the reply come. */
	static void pull(ListView l) {
		// All three events share one timestamp. The drag goes from y=10 to y=600, a 590-pixel
		// pull, which the comment above says is far enough to trigger a refresh.
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		AppHost.pump(1000);
	}

	/** Runs the step while the server does not answer, so that its requests time out. */
	static void whileServerHangs(Runnable step) {
		// The step runs and the 11-second pump happens while this thread holds the monitor of
		// AppHost.api. Any request made in that window is given time to time out before the
		// monitor is released.
		synchronized (AppHost.api) {
			step.run();
			AppHost.pump(11000);
		}
	}

	private static ListView list(Activity c) {
		return (ListView) c.findViewById(R.id.lst_activities_detail_comments);
	}

	/** The list's footer ("查看更多"), which loads the next page when clicked. */
	private static TextView more(Activity c) {
		ListView l = list(c);
		// The footer's view is built directly from the adapter at its last position (getCount() -
		// 1), and its first child is the text.
		return (TextView) ((ViewGroup) l.getAdapter().getView(l.getCount() - 1, null, l)).getChildAt(0);
	}

	private static String item(Activity c, int i) {
		// Comment i sits at list position i + 1 because position 0 is the header.
		return ((ActivitiesContent) list(c).getItemAtPosition(i + 1)).getContent();
	}

	private static void assertPage(Activity c, int count, String first, boolean more) {
		// Header and footer are subtracted: ten comments give a list count of 12.
		assertEquals(count, list(c).getCount() - 2);
		assertEquals(first, item(c, 0));
		assertEquals(more ? View.VISIBLE : View.GONE, more(c).getVisibility());
	}

	@Test
	public void detailOpensTheCommentsNewestFirst() throws Exception {
		Activity d = detail("1001");
		click(d, R.id.frame_comment);
		Activity c = AppHost.follow(d);
		AppHost.pump(1000);
		String s = AppHost.screen(c);
		// Three seeded comments appear newest first, then the compose area's "发表" button.
		assertTrue(s, s.matches(".*\\| 小北 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\| 码数基本都有。 \\| 跑者阿杰 \\| [-\\d: ]+ \\| 尺码还全吗？ "
				+ "\\| 小北 \\| [-\\d: ]+ \\| 价格很划算，已经入手两双。 \\| 发表.*"));
		// Three comments fit on one page, so there is nothing more to load.
		assertEquals(View.GONE, more(c).getVisibility());
	}

	@Test
	public void moreLoadsPagesUntilTheEndAndRefreshStartsOver() throws Exception {
		// Seven new comments plus the three seeded ones make ten, which exactly fills the first
		// page.
		post("1001", 1, 7);
		Activity c = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ActivitiesCommentsActivity.class).putExtra("act_id", "1001"));
		AppHost.pump(1000);
		assertPage(c, 10, "c7", true);
		more(c).performClick();
		AppHost.pump(1000);
		assertPage(c, 10, "c7", false); // page 2 was empty
		// That brings the total to 14, with c11 the newest.
		post("1001", 8, 11);
		click(c, R.id.btn_refresh);
		// A refresh starts again at page one, so the footer comes back because four more comments
		// now exist.
		assertPage(c, 10, "c11", true);
		more(c).performClick();
		AppHost.pump(1000);
		// Page two adds the four oldest comments, and the seeded oldest one ends up last at index
		// 13.
		assertPage(c, 14, "c11", false);
		assertEquals("价格很划算，已经入手两双。", item(c, 13));
	}

	@Test
	public void aFailedOrEmptyLoadLeavesTheListLoadingAgain() throws Exception {
		post("1001", 1, 8);
		Activity c = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ActivitiesCommentsActivity.class).putExtra("act_id", "1001"));
		AppHost.pump(1000);
		// The page-two request times out. The footer must return to its "查看更多" text so that the
		// user can try again.
		whileServerHangs(() -> more(c).performClick());
		assertEquals("查看更多", more(c).getText().toString());
		more(c).performClick();
		AppHost.pump(1000);
		// Eleven comments total: the retry loads the single remaining one and then hides the
		// footer.
		assertPage(c, 11, "c8", false);
		assertEquals("价格很划算，已经入手两双。", item(c, 10));

		Activity none = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ActivitiesCommentsActivity.class).putExtra("act_id", "1002"));
		AppHost.pump(1000);
		// Activity 1002 has no comments. An empty refresh must not block the next pull, which then
		// finds the newly posted c1.
		pull(list(none));
		post("1002", 1, 1);
		pull(list(none));
		assertEquals("c1", item(none, 0));
	}

	@Test
	public void commentWaitsForLoginThenShowsAndCountsOnTheDetail() throws Exception {
		Activity d = detail("1001");
		click(d, R.id.frame_comment);
		Activity c = AppHost.follow(d);
		AppHost.pump(1000);
		EditText edit = (EditText) c.findViewById(R.id.edt_comment);
		// Text that is only spaces is refused with a toast and must not start the login screen.
		edit.setText("   ");
		assertEquals("请填写内容!", click(c, R.id.btn_commit_comments));
		assertNull(shadowOf(c).peekNextStartedActivity());
		edit.setText(" 好看 ");
		assertEquals("请先登录！", click(c, R.id.btn_commit_comments));
		// login follows the login screen that the comment screen started. After the result comes
		// back, the pending comment is posted without a second click.
		login(c);
		assertEquals("评论成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The seeded three plus the new one. The text is stored trimmed, without its surrounding
		// spaces.
		assertPage(c, 4, "好看", false);
		assertEquals("小北", ((ActivitiesContent) list(c).getItemAtPosition(1)).getNickname());
		assertEquals("", edit.getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		c.finish();
		// Returning to the detail screen with request code 3 makes it reload its count from the
		// server, which now shows four.
		AppHost.returnResult(d, c, 3);
		AppHost.pump(1000);
		assertEquals("专场评论(4)", text(d, R.id.txt_comment_count));
	}
}
