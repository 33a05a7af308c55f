/*
 * Tests how the launch screen chooses between the main screen and the city chooser. Each test
 * builds LoadingActivity, pumps for up to 7000 ms until it starts another activity, and then
 * follows that activity. AppHost.device is given a city name with coordinates, or null and zeros
 * for a fix without a city. A stored city skips locating. A located city that the server lists is
 * stored with its code. A fix without a city, an unlisted city, no fix at all, or a hanging server
 * each lead to the chooser.
 */
package com.jalsalia.mobile.android.brandmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.mobile.android.brandmap.activity.CityChoiceActivity;
import com.jalsalia.mobile.android.brandmap.activity.LoadingActivity;
import com.jalsalia.mobile.android.brandmap.activity.MainGroupActivity;
import com.jalsalia.mobile.android.brandmap.host.AppHost;
import com.jalsalia.mobile.android.brandmap.push.PushService;
import com.jalsalia.mobile.android.brandmap.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestBase {

	/**
	 * Returns the launch screen itself, not the activity it started; callers pass it to
	 * AppHost.follow.
	 */
	private Activity launch() throws Exception {
		LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppHost.pumpUntilStart(a, 7000);
		return a;
	}

	@Test
	public void locatedCityIsStoredWithItsCodeAndOpensTheMainScreen() throws Exception {
		Activity loading = launch();
		Activity main = AppHost.follow(loading);
		assertTrue(main instanceof MainGroupActivity);
		// The located 北京市 is stored with its code 010, and the first-open flag is set.
		assertEquals("北京市", PreferencesUtils.getStringByKey(main, "city"));
		assertEquals("010", PreferencesUtils.getStringByKey(main, "city_code"));
		assertTrue(PreferencesUtils.getBooleanByKey(main, "is_first_open"));
		// Launch registers this device with the push server with status "1", and every registered
		// token is 32 lowercase hex characters.
		assertEquals("1", AppHost.push.devices().values().iterator().next().get("status"));
		for (String token : AppHost.push.devices().keySet())
			assertTrue(token, token.matches("[0-9a-f]{32}")); // MD5 of the MAC and device id
		// Launch also starts PushService.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void fixWithoutCityOpensTheChooserWhoseResultOpensTheMainScreen() throws Exception {
		AppHost.device(null, 0, 0);
		Activity loading = launch();
		Activity chooser = AppHost.follow(loading);
		assertTrue(chooser instanceof CityChoiceActivity);
		// The chooser gets locate_error set to true; returning its result to the launch screen
		// then opens the main screen.
		assertTrue(chooser.getIntent().getBooleanExtra("locate_error", false));
		AppHost.returnResult(loading, chooser, 1);
		assertTrue(AppHost.follow(loading) instanceof MainGroupActivity);
	}

	@Test
	public void cityThatTheServerDoesNotListShowsTheTipAndOpensTheChooser() throws Exception {
		// 苏州市 is located but the server does not list it, so the tip toast shows and the chooser
		// opens.
		AppHost.device("苏州市", 31.30, 120.58);
		Activity chooser = AppHost.follow(launch());
		assertTrue(chooser instanceof CityChoiceActivity);
		assertEquals("定位失败，请手动选择城市", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cityTableThatDoesNotComeOpensTheChooser() throws Exception {
		PreferencesUtils.addConfigInfo(RuntimeEnvironment.getApplication(), "is_first_open", true);
		Activity[] loading = new Activity[1];
		// The activity is built while the server hangs, so no city table arrives and the chooser
		// opens.
		ActivitiesCommentsTest.whileServerHangs(() -> loading[0] = Robolectric.buildActivity(LoadingActivity.class).setup().get());
		assertTrue(AppHost.follow(loading[0]) instanceof CityChoiceActivity);
	}

	@Test
	public void noFixWithinFiveSecondsOpensTheChooser() throws Exception {
		// With this property set, no fix is ever reported; the launch screen still moves on within
		// launch's 7000 ms pump and opens the chooser.
		System.setProperty("brandmap.location.none", "true");
		assertTrue(AppHost.follow(launch()) instanceof CityChoiceActivity);
	}

	@Test
	public void storedCityOpensTheMainScreenWithoutLocating() throws Exception {
		// A stored city and code make the launch open the main screen even though the device
		// reports no city, and 021 is kept.
		PreferencesUtils.addConfigInfo(RuntimeEnvironment.getApplication(), "city", "上海市");
		PreferencesUtils.addConfigInfo(RuntimeEnvironment.getApplication(), "city_code", "021");
		AppHost.device(null, 0, 0);
		Activity loading = launch();
		Activity main = AppHost.follow(loading);
		assertTrue(main instanceof MainGroupActivity);
		assertEquals("021", PreferencesUtils.getStringByKey(main, "city_code"));
		// Another 2500 ms of pumping shows that the launch screen starts nothing more after the
		// main screen.
		AppHost.pump(2500);
		assertNull("the main screen opens once", shadowOf(loading).getNextStartedActivity());
	}
}
