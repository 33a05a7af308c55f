/*
 * Tests the feedback screen, the about screen and the in-app web page. The main, click, login and
 * detail helpers come statically from ActivitiesDetailTest; click returns a string that the
 * assertions compare with toast texts. Feedback reaches AppHost.api only after a login and only
 * with text that is not blank. The web test calls the WebViewClient and WebChromeClient shadows
 * directly to check link handling, the progress bar and certificate errors.
 */
package com.jalsalia.mobile.android.brandmap;

import static com.jalsalia.mobile.android.brandmap.ActivitiesDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.jalsalia.mobile.android.brandmap.activity.AboutUsActivity;
import com.jalsalia.mobile.android.brandmap.activity.FeedActivity;
import com.jalsalia.mobile.android.brandmap.activity.MainGroupActivity;
import com.jalsalia.mobile.android.brandmap.activity.WebViewActivity;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

public class FeedAboutWebTest extends AppTestBase {

	@Test
	public void feedbackNeedsLoginAndSendsTheTrimmedText() throws Exception {
		MainGroupActivity m = main();
		// Without a login the feedback item only shows the login toast and starts nothing.
		assertEquals("请登录!", click(m, R.id.more_feed));
		assertNull(shadowOf(m).getNextStartedActivity());
		// After login(null) the same item opens FeedActivity.
		login(null);
		click(m, R.id.more_feed);
		Activity f = AppHost.follow(m);
		assertTrue(f instanceof FeedActivity);
		EditText edit = (EditText) f.findViewById(R.id.edt_feed);
		// Text of spaces only sends nothing to the server.
		edit.setText("  ");
		click(f, R.id.btn_commit_feed);
		assertTrue(AppHost.api.feedbacks().isEmpty());
		// Surrounding spaces are trimmed before sending, the request carries the stored
		// user_token, and success finishes the screen.
		edit.setText(" 希望多些城市 ");
		assertEquals("提交成功!", click(f, R.id.btn_commit_feed));
		Map<String, String> sent = AppHost.api.feedbacks().get(0);
		assertEquals("希望多些城市", sent.get("message"));
		assertEquals(PreferencesUtils.getStringByKey(f, "user_token"), sent.get("user_token"));
		assertTrue(f.isFinishing());
	}

	@Test
	public void aboutShowsTheAppText() throws Exception {
		MainGroupActivity m = main();
		click(m, R.id.more_about_us);
		Activity a = AppHost.follow(m);
		assertTrue(a instanceof AboutUsActivity);
		assertEquals("AboutUsActivity: | 品牌地图 | 品牌地图汇集所在城市的品牌特卖、打折活动和附近专柜。订阅喜欢的品牌，第一时间收到它的优惠消息。",
				AppHost.screen(a));
	}

	@Test
	public void webPageLoadsTheAddressKeepsLinksInsideAndRefusesBadCertificates() throws Exception {
		// The go button of the 1004 detail opens the web page for that activity's address.
		Activity d = detail("1004");
		click(d, R.id.img_activities_go);
		Activity w = AppHost.follow(d);
		WebView web = (WebView) w.findViewById(R.id.web_view);
		ShadowWebView sw = shadowOf(web);
		assertEquals("http://" + AppHost.api.host() + "/files/page.html?o=1004", sw.getLastLoadedUrl());
		// Returning true means the WebView does not handle the link itself; the client loads it
		// into the same view, so it becomes the last loaded URL.
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/next"));
		assertEquals("http://example.com/next", sw.getLastLoadedUrl());
		ProgressBar bar = (ProgressBar) w.findViewById(R.id.progress_horizontal);
		// The bar is visible and follows the value below 100, and is gone at 100.
		sw.getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		sw.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		boolean[] cancelled = { false };
		// The handler only records cancel; the client must cancel the load on an SSL error.
		sw.getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
		w.findViewById(R.id.btn_back).performClick();
		assertTrue(w.isFinishing());
		// An empty URL extra loads nothing into the WebView.
		Activity empty = AppHost.open(new Intent(d, WebViewActivity.class).putExtra(WebViewActivity.URL, ""));
		assertNull(shadowOf((WebView) empty.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
